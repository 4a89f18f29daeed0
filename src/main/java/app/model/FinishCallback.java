/*
 * Single no-argument callback invoked when something finishes.
 */
package app.model;

public interface FinishCallback {
    void onFinish();
}
