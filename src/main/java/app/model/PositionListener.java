/*
 * Single callback that reports an int index position.
 */
package app.model;

public interface PositionListener {
    void onPosition(int index);
}
