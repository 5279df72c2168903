// Stand-in for Play services' Task: an already finished task holding a result or a failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Answers the result, or throws the failure when it is of the given type. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (failure != null) {
            if (type.isInstance(failure)) {
                throw type.cast(failure);
            }
            // Play services throws RuntimeExecutionException for a failure of another type, not
            // IllegalStateException.
            throw new IllegalStateException(failure);
        }
        return result;
    }
}
