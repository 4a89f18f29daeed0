package app.ui;

/** A view whose checked state a list adapter sets (CheckableLayout, CheckableOptionAdapter). */
public interface CheckListener {
    void setChecked(boolean checked);
}
