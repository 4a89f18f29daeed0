/*
 * Callbacks for text input, text validation, and text changes flagged as filtering or not.
 */
package app.model;

public interface TextListener {
    void onInput(String text);
    void onValidate(String text);
    void onTextChanged(String text, boolean isFiltering);
}
