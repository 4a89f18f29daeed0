package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Holds a bitmap with a rotation in degrees and caches the width and height of its rotated
 * bounding box.
 */
public class RotatableBitmap {
	public Bitmap bitmap;
	public int originalHeight, originalWidth;
	public int rotatedHeight, rotatedWidth;
	public int rotation;
	
	public RotatableBitmap(Bitmap bitmap, int rotation) {
		// Reduced modulo 360. A negative input stays negative, e.g. -90 stays -90 and 450 becomes
		// 90.
		this.rotation = rotation % 360;
		setBitmap(bitmap); // Update dimensions and boundaries
	}
	
	public Bitmap getBitmap() { return bitmap; }
	public int getRotatedHeight() { return rotatedHeight; }
	
	/**
	 * @return Transform to apply when drawing this rotatable bitmap. Pivot is at the centre of the bitmap.
	 */
	public Matrix getMatrix() { 
		Matrix mx = new Matrix();
		
		// Rotation happens about the top, left of the bitmap
		// Offset to move it to centre of bitmap
		// Rotate
		// Offset to move it to centre of rectangle bounding boundaries
		if (rotation != 0) {
			// Moves the centre to the origin, rotates, then centres the result in the rotated
			// bounds. Example: 200x100 at 90 degrees lands in 0..100 by 0..200.
			mx.preTranslate(-(originalWidth / 2), -(originalHeight / 2));
			mx.postRotate(rotation);
			mx.postTranslate(rotatedWidth / 2, rotatedHeight / 2);
		}
		
		return mx;
	}
	
	public int getRotation() { return rotation % 360; }
	public int getRotatedWidth() { return rotatedWidth; }
	
	public final void updateBounds() {
		Matrix mx = new Matrix();
		
		// Rotation happens about the top, left of the bitmap
		// Offset to move it to centre of bitmap
		// Rotate
		// Offset to move it to centre of rectangle bounding boundaries
		mx.preTranslate(-(originalWidth / 2), -(originalHeight / 2));
		mx.postRotate(rotation);
		mx.postTranslate(originalWidth / 2, originalWidth / 2);
		
		RectF rectangle = new RectF(0, 0, originalWidth, originalHeight);
		mx.mapRect(rectangle);
		
		// Only the size of the mapped box is kept, so the translation never changes these values.
		rotatedWidth = (int) rectangle.width();
		rotatedHeight = (int) rectangle.height();
	}
	
	/** Sets the bitmap and recomputes the rotated dimensions when it is not null. */
	public void setBitmap(Bitmap bitmap) { 
		this.bitmap = bitmap;
		
		if (bitmap != null) {
			originalWidth = bitmap.getWidth();
			originalHeight = bitmap.getHeight();
			updateBounds();
		}
	}
	
	/**
	 * Unlike the constructor, this stores the value unreduced. getRotation reduces it on read.
	 */
	public void setRotation(int rotation) { 
		this.rotation = rotation;
		updateBounds();
	}
}
