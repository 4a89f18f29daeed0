package app.model;

/** The selection listener IFSSpinner holds; its callers set it and call no member. */
public interface OnSpinnerSelectionListener {
}
