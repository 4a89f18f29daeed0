package listeners;

/** Takes a touch (or D-pad center press) on a PRSpinner in place of its own dialog. */
public interface ViewTouchListener {
    void onTouched();
}
