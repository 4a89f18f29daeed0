/*
 * Paired callbacks for something being shown and being hidden.
 */
package app.model;

public interface LifecycleListener {
    void onShow();

    void onHide();
}
