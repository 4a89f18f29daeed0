package navigation;

/**
 * The screen that handles navigation for the session; SessionState only holds it.
 */
public interface NavigationHandler {
}
