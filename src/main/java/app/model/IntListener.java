/*
 * Single callback that receives a selected int value.
 */
package app.model;

public interface IntListener {
    void onSelect(int value);
}
