/*
 * Shrinks a Bitmap to fit within a maximum width and height while keeping its aspect ratio. It
 * uses filtered scaling and does nothing when the image already fits.
 */
package app.bitmap;

import android.graphics.Bitmap;

public class BitmapScaler {

	/**
	 * Returns the input object itself when neither side exceeds its limit, so a caller that
	 * recycles the input would also free the result. The scaled side is truncated by the int cast,
	 * so 999x1500 at limits 1000x1000 gives 666x1000.
	 */
	public static Bitmap scale(Bitmap image, int maxWidth, int maxHeight) {
	    int origWidth = image.getWidth();
	    int origHeight = image.getHeight();
	    int resizedWidth = origWidth;
	    int resizedHeight = origHeight;
	    boolean bResize = false;
	    
	    if (origWidth > maxWidth || origHeight > maxHeight) {
	        bResize = true;
	        // Images scale by whichever side needs the larger reduction, so both sides fit.
	        // Example: 2000x1000 with limits 1000x1000 gives 1000x500.
	        if ((float)maxWidth / origWidth <= (float)maxHeight / origHeight) {
	            float ratio = (float)maxWidth / origWidth;
	            resizedWidth = maxWidth;
	            resizedHeight = (int) (origHeight * ratio);
	        } else {
	            float ratio = (float)maxHeight / origHeight;
	            resizedHeight = maxHeight;
	            resizedWidth = (int) (origWidth * ratio);
	        }
	    }
	    
	    if (bResize) {
	    	Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, resizedWidth, resizedHeight, true);
	    	return scaledBitmap;
	    } else {
	    	return image;
	    }
	}

}
