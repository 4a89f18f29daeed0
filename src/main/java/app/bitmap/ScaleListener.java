/*
 * Single-method callback that receives one float, the current scale.
 */
package app.bitmap;

public interface ScaleListener {
	public void onScaleChanged(float currentScale);
}
