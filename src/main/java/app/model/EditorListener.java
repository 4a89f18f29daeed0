/*
 * Checks input validity, handles done and clear, and handles TextView editor actions with a
 * boolean result.
 */
package app.model;

import android.view.KeyEvent;
import android.widget.TextView;

public interface EditorListener {
    boolean isInputValid();

    void onDone();

    boolean onEditorAction2(TextView textView, int actionId, KeyEvent keyEvent);

    void onClear();
}
