/*
 * Holds one text string that starts null and can be reassigned.
 */
package app.events;

public class MutableText {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
