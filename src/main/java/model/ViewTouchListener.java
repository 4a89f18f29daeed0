package model;

/** Told when the user touches a view (MoneyControl's amount editors). */
public interface ViewTouchListener {
    void onViewTouched();
}
