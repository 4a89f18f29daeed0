/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package app.bitmap;

public interface CompletionListener {
	public void onCompleted();
}
