/*
 * Paired no-argument callbacks for switching something on and off.
 */
package app.model;

public interface ToggleListener {
    void onEnabled();

    void onDisabled();
}
