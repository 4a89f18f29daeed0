/*
 * Holds one identifier string, set once in the constructor and final afterward.
 */
package app.events;

public class IdentifierHolder {
    public final String identifier;

    public IdentifierHolder(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
