/*
 * Declares no members of its own, so its behavior is whatever Listener provides by default.
 */
package session2;

import callbacks.Listener;

public final class NoOpListener implements Listener {
}
