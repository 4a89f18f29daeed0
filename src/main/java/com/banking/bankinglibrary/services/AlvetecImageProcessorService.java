package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.IBinder;

import com.alvetec.viplibrary.VIPLibrary;
import com.banking.bankinglibrary.activities.fragment.CameraFragment;
import com.banking.bankinglibrary.components.CameraPreview;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.IntentListener;
import app.session.SessionState;
import executors.AppExecutors;

/**
 * Processes the check photo the camera screen took (CameraFragment's image data) off the main
 * thread: the image library finds the check inside the camera's guide frame, crops and
 * straightens it, turns it black and white and checks its lighting, focus, MICR line, endorsement
 * and size (VIPLibrary.processPhoto); the back is scaled to the front's crop (KEY_RECT_CHECK).
 * The result goes to the screen waiting for it, SessionState's request handler: the side
 * (KEY_CHECK_SIDE), the black and white image (KEY_IMAGE_DATA), the cropped photo
 * (KEY_ADDITIONAL_IMAGE_DATA), the errors found (KEY_PROCESS_VERTIFY_ERROR), or
 * KEY_IMAGE_PROCESS_ERROR 100 when memory ran out.
 */
public class AlvetecImageProcessorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final int checkSide = intent.getIntExtra("KEY_CHECK_SIDE", 1001);
        final int[] rect = intent.getIntArrayExtra("KEY_RECT_CHECK");
        final byte[] photo = CameraFragment.getImageData();
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                final Intent result = process(photo, checkSide, rect);
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        IntentListener handler = SessionState.getInstance().getRequestHandler();
                        if (handler != null) {
                            handler.onIntent(result);
                        }
                        stopSelf(startId);
                    }
                });
            }
        });
        return START_NOT_STICKY;
    }

    public static Intent process(byte[] photo, int checkSide, int[] rect) {
        Intent result = new Intent();
        result.putExtra("KEY_CHECK_SIDE", checkSide);
        try {
            Bitmap bitmap = photo != null ? BitmapFactory.decodeByteArray(photo, 0, photo.length) : null;
            if (bitmap == null) {
                result.putExtra("KEY_PROCESS_VERTIFY_ERROR", new String[]{"SystemError"});
                return result;
            }
            RectF viewport = new RectF();
            CameraPreview.frameFractions(bitmap.getWidth(), bitmap.getHeight(), viewport);
            Rect reference = rect != null ? new Rect(rect[0], rect[1], rect[2], rect[3]) : null;
            JSONObject metadata = new VIPLibrary().processPhoto(bitmap, reference, viewport, 0.5f);
            if (metadata.has("imageBWData")) {
                result.putExtra("KEY_IMAGE_DATA", (byte[]) metadata.get("imageBWData"));
                result.putExtra("KEY_ADDITIONAL_IMAGE_DATA", (byte[]) metadata.get("imageColorData"));
            }
            JSONArray errors = metadata.optJSONArray("errors");
            if (errors != null && errors.length() > 0) {
                String[] names = new String[errors.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = errors.getString(i);
                }
                result.putExtra("KEY_PROCESS_VERTIFY_ERROR", names);
            }
        } catch (OutOfMemoryError e) {
            result.putExtra("KEY_IMAGE_PROCESS_ERROR", 100);
        } catch (Exception e) {
            result.putExtra("KEY_PROCESS_VERTIFY_ERROR", new String[]{"SystemError"});
        }
        return result;
    }
}
