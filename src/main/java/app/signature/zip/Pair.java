/*
 * Immutable two-value holder with value equality, used inside this package; SigningBlockReader
 * takes the first element of the pair returned when the signing block is located.
 */
package app.signature.zip;

final class Pair<A, B> {
    private final A first;
    private final B second;

    public static <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<>(a, b);
    }

    private Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    public A getFirst() {
        return this.first;
    }



    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only the exact Pair class matches, so a subclass instance never compares equal; in
        // either slot a null equals only a null.
        if (o == null || o.getClass() != Pair.class) {
            return false;
        }
        Pair<?, ?> pair = (Pair<?, ?>) o;
        if (first != null ? !first.equals(pair.first) : pair.first != null) {
            return false;
        }
        if (second != null) {
            return second.equals(pair.second);
        }
        if (pair.second != null) {
            return false;
        }
        return true;
    }


    public int hashCode() {
        int i = 0;
        // Computes 31 * hash(first) + hash(second), counting null as 0; for example, element
        // hashes 2 and 5 give 67.
        int hashCode = (first != null ? first.hashCode() : 0) * 31;
        if (second != null) {
            i = second.hashCode();
        }
        return hashCode + i;
    }
}
