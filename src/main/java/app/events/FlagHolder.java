/*
 * Holds a single boolean fixed at construction, exposed as field and getter.
 */
package app.events;

public class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
