/*
 * Holds two final strings in order; the getters are declared second then first, but each returns
 * its matching field.
 */
package app.events;

public class TextPair {

    public final String first;
    public final String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

}
