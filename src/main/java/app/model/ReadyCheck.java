/*
 * Single query that reports whether the implementer is ready.
 */
package app.model;

public interface ReadyCheck {
    boolean isReady();
}
