/*
 * Holds one final label string set at construction.
 */
package app.events;

public class LabelHolder {

    public final String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
