/*
 * Declares no members of its own, so its behavior is whatever Callback provides by default.
 */
package session2;

import callbacks.Callback;

public final class NoOpCallback implements Callback {
}
