/*
 * Loads an image from a content or file URI as a Bitmap that fits inside a maximum width and
 * height, in two passes. loadScaledBitmap first opens the URI and has calculateSampleSize read
 * only the image bounds to choose a subsampling factor. It then opens the URI again, decodes the
 * pixels at that factor in RGB_565, and passes the result to BitmapScaler.scale for the exact fit.
 */
package app.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

	/**
	 * Reads only the bounds and returns the ceiling of the larger of width/maxWidth and
	 * height/maxHeight; for example, 2500x1000 with limits 1000x1000 gives ceil(max(2.5, 1.0)) =
	 * 3. It consumes the stream, so the stream cannot be reused for decoding.
	 */
	public static int calculateSampleSize(InputStream is, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		return (int) Math.ceil(Math.max(
			(double) options.outWidth / (double) maxWidth,
			(double) options.outHeight / (double) maxHeight
		));
	}
	
	public static Bitmap loadScaledBitmap(Context context, String path, int maxWidth, int maxHeight) throws IOException {
	    Bitmap scaledBitmap = null;
	    
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inScaled = false;
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    
	    BufferedInputStream fileStream = null;
	    // Only paths starting with "content" or "file" are opened; any other path leaves the
	    // stream null and the method returns null.
	    if (path.startsWith("content") || path.startsWith("file")) {
	        ContentResolver cr = context.getContentResolver();
	        fileStream = new BufferedInputStream(cr.openInputStream(Uri.parse(path)), 16384);
	    }
	    
	    if (fileStream == null) {
	        return null;
	    }
	    
	    try {
	        options.inSampleSize = calculateSampleSize(fileStream, maxWidth, maxHeight);
	    } finally {
	        fileStream.close();
	    }
	    // The first stream was used up by the bounds pass and then closed, so a new stream is
	    // opened for the pixel decode.
	    fileStream = new BufferedInputStream(context.getContentResolver().openInputStream(Uri.parse(path)), 16384);
	    options.inDither = false;
	    options.inJustDecodeBounds = false;
	    options.inPurgeable = true;
	    
	    Bitmap sampleBitmap;
	    try {
	        sampleBitmap = BitmapFactory.decodeStream(fileStream, null, options);
	    } finally {
	        fileStream.close();
	    }
	    
	    // decodeStream returns null for undecodable data, in which case the method returns null as
	    // well.
	    if (sampleBitmap != null) {
	        scaledBitmap = BitmapScaler.scale(sampleBitmap, maxWidth, maxHeight);
	    }
	    
	    return scaledBitmap;
	}
	
}
