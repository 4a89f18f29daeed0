/*
 * Reports a labelled string value change, and separately signals that loading finished.
 */
package app.model;

public interface DataListener {
    void onChange(String label, String value);

    void onLoaded();
}
