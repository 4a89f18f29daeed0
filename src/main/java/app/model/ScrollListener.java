/*
 * Single callback that reports a scroll with an int direction.
 */
package app.model;

public interface ScrollListener {
    void onScrolled(int direction);
}
