/*
 * Holds one final value string set at construction.
 */
package app.events;

public class ValueHolder {
    public final String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
