/*
 * Carries a handler's string reply; getValue turns null into an empty string.
 */
package app.billing.bridge;

public class ValueHolder {
    private String value;

    public ValueHolder() {
        this.value = "";
    }

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value == null ? "" : this.value;
    }
}
