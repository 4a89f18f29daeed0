/*
 * Lets callers set a control's enabled state, visibility and ValueListener.
 */
package app.model;

public interface ActionBinding {
    void setEnabled(boolean isActive);

    void setVisibility(int visibility);

    void setActionListener(ValueListener listener);
}
