/*
 * Process-wide cache of offer images by image id, reached through the single instance. A cached
 * image is set on the view at once; a missing one is downloaded on a new thread with the request's
 * URL and headers, decoded, and stored. The listener then hears the id on the main thread, and the
 * caller must call loadImage again to show it, because the view passed in is not updated after a
 * fetch.
 */
package com.banking.bankinglibrary.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.banking.bankinglibrary.model.request.PRImageRequest;
import com.banking.bankinglibrary.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import imaging.ImageLoadCallback;

/**
 * The offers' images, by image id. An image not yet here is fetched (PRImageRequest) when its
 * offer is given; once it is here the listener is told, and asks again to show it.
 */
public final class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    /**
     * One listener for the whole cache; setting it replaces the previous one, and it is only told
     * about images that were decoded.
     */
    public ImageLoadCallback listener;

    /**
     * A concurrent map, because download threads write to it while the main thread reads it.
     */
    private final Map<String, Bitmap> images = new ConcurrentHashMap<>();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public void loadImage(final String imageId, ImageView imageView, String offerId) {
        Bitmap image = imageId == null ? null : images.get(imageId);
        if (image != null) {
            imageView.setImageBitmap(image);
            return;
        }
        // A missing image id or offer id means no request can be built, so the view is left as it
        // is.
        if (imageId == null || offerId == null) {
            return;
        }
        final PRImageRequest request = new PRImageRequest();
        request.setOfferId(offerId);
        request.setImageId(imageId);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getURL()).openConnection();
                for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                Bitmap fetched;
                try (InputStream in = connection.getInputStream()) {
                    fetched = BitmapFactory.decodeStream(in);
                }
                // If the stream cannot be decoded, nothing is cached and the listener is not told.
                if (fetched != null) {
                    images.put(imageId, fetched);
                    // Posted to the main looper, so the listener may touch views.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (listener != null) {
                            listener.onImageLoaded(imageId);
                        }
                    });
                }
            } catch (Exception e) {
                // Network and decode failures are only logged; the caller hears nothing, and a
                // later call tries again.
                Utils.logMessage("ImageCache", String.valueOf(e));
            }
        }).start();
    }
}
