/*
 * Pairs a final string with a final boolean; the constructor takes the flag first, then the text.
 */
package app.events;

public class FlaggedText {

    public final String text;
    public final boolean flag;

    public FlaggedText(boolean flag, String text) {
        this.text = text;
        this.flag = flag;

    }

    public String getText() {
        return text;
    }

    public boolean getFlag() {
        return flag;
    }
}
