/*
 * Callbacks for selecting a tab by index and for back navigation.
 */
package app.model;

public interface NavigationListener {
    void onTab(int index);
    void onBack();
}
