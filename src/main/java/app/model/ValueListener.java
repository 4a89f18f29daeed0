/*
 * Single callback that carries an int event code and an untyped data payload.
 */
package app.model;

public interface ValueListener {
    void onChanged(int event, Object data);
}
