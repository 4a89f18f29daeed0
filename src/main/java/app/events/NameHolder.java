/*
 * Holds one final name string set at construction.
 */
package app.events;

public class NameHolder {

    public final String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
