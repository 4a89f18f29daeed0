/*
 * Camera preview surface for check capture, with the camera opened lazily by openCamera and reused
 * until the surface is destroyed or the view is detached. Size changes lay the guide and frame
 * fractions into the shared RDC display info and start the preview once the view has a size. While
 * previewing, each frame goes through analyseFrame, which runs the image library on a background
 * thread and posts scaled corners to the listener on the main thread. focusOnArea, then
 * takePicture, then onPictureTaken form the capture path; a failed focus or an empty picture
 * restarts the preview. The previewing and capturing flags keep stopPreview and focusOnArea from
 * acting twice.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvetec.viplibrary.VIPLibrary;
import com.banking.bankinglibrary.properties.PropertyFactory;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.rdc.screen.RdcDisplayInfo;
import executors.AppExecutors;
import geometry.QuadCorners;

/**
 * The camera's live picture on the check capture screen (CameraFragment). It lays the guide (the
 * preview's area) and the check-shaped frame in it (CHECK_RATIO wide to high, FRAME_WIDTH of the
 * width) into the RDC display info, runs the
 * preview, hands each preview frame's paper corners to the listener while its overlay shows (in
 * vertify mode, where the image library analyses the check), and takes the photo once the camera
 * has focused on the touched area.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPreviewListener {
        void onCameraReady();

        boolean hasOverlayDisplayed();

        void setCorners(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight);

        void onPictureTaken(byte[] data);
    }

    /**
     * Width over height of the check frame: a frame 2.2 units wide is 1 unit high.
     */
    private static final float CHECK_RATIO = 2.2f;
    /**
     * The frame's share of the guide width, unless the height cap in frameFractions narrows it.
     */
    private static final float FRAME_WIDTH = 0.8f;

    /**
     * Static, so the mode set here applies to every preview instance in the process.
     */
    private static boolean isVertify;

    private Camera camera;
    private boolean previewing;
    private boolean capturing;
    private OnPreviewListener listener;
    /**
     * The frame region in picture coordinates, computed when the camera opens and passed to the
     * image library with each frame.
     */
    private final RectF libraryRegion = new RectF();
    /**
     * Set while one frame is being analysed; frames that arrive meanwhile are dropped.
     */
    private final AtomicBoolean analysing = new AtomicBoolean(false);

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // Until the view has its size, the guide is laid out over the whole screen
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        layoutGuide(metrics.widthPixels, metrics.heightPixels);
    }

    public static void setIsVertify(boolean vertify) {
        isVertify = vertify;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        layoutGuide(w, h);
        // The camera opens only once the view has a real size, and the preview is not restarted if
        // it is already running.
        if (openCamera() != null && !previewing) {
            resumePreview(true);
        }
    }

    private void layoutGuide(int w, int h) {
        RectF fractions = new RectF();
        frameFractions(w, h, fractions);
        // The display info comes from the shared property store, so every reader of the RDC
        // properties sees this layout.
        RdcDisplayInfo info = (RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
        // The overlay spans the guide; the check-shaped frame inside it is given as fractions
        info.setFrameRectF(fractions);
        info.setDocumentRectF(new RectF(fractions));
        info.setGuideRect(new Rect(0, 0, w, h));
    }

    /**
     * Example: 1080 by 1920 gives frameHeight 1080·0.8/2.2/1920 ≈ 0.2045 and frameWidth 0.8, so
     * the rectangle is 0.1, 0.398, 0.9, 0.602. For 3000 by 1000 the height would be about 1.09, so
     * it is capped at 0.9 and the width falls to about 0.66.
     */
    public static void frameFractions(float width, float height, RectF fractions) {
        float frameHeight = Math.min(width * FRAME_WIDTH / CHECK_RATIO / height, 0.9f);
        float frameWidth = frameHeight * height * CHECK_RATIO / width;
        fractions.set((1 - frameWidth) / 2, (1 - frameHeight) / 2, (1 + frameWidth) / 2, (1 + frameHeight) / 2);
    }

    /**
     * Returns the open camera if there is one; otherwise opens the default camera and sets it up.
     * It returns null when the camera cannot be opened.
     */
    private Camera openCamera() {
        if (camera != null) {
            return camera;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return null;
        }
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size largest = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Picks the largest supported picture size by pixel count; on a tie the first size
                // listed is kept.
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
        }
        if (largest != null) {
            parameters.setPictureSize(largest.width, largest.height);
            camera.setParameters(parameters);
        }
        // The library region follows the picture size the camera actually uses, and falls back to
        // the view size if that size is unusable.
        Camera.Size picture = camera.getParameters().getPictureSize();
        if (picture != null && picture.width > 0 && picture.height > 0) {
            frameFractions(picture.width, picture.height, libraryRegion);
        } else {
            frameFractions(getWidth(), getHeight(), libraryRegion);
        }
        try {
            // A failure here is only logged, and the camera is still returned.
            camera.setPreviewDisplay(getHolder());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // An open camera is moved to the new surface; otherwise the camera is opened here only
            // when the view already has a size.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            } else if (getWidth() > 0 && getHeight() > 0 && openCamera() != null && !previewing) {
                resumePreview(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released and the field cleared, so the next access opens it again.
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDetachedFromWindow();
    }

    /** Starts (or restarts) the live picture; with notifyReady the listener hears that it may capture. */
    public void resumePreview(boolean notifyReady) {
        Camera device = openCamera();
        if (device == null) {
            return;
        }
        // Clearing capturing lets focusOnArea start a new capture after a failed focus or an empty
        // picture.
        capturing = false;
        device.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                analyseFrame(data);
            }
        });
        device.startPreview();
        // Set after startPreview so that stopPreview only stops a preview that was started.
        previewing = true;
        if (notifyReady && listener != null) {
            listener.onCameraReady();
        }
    }

    public void stopPreview() {
        // Does nothing when no camera is open or no preview is running, so calling it twice does
        // no harm.
        if (camera == null || !previewing) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        previewing = false;
    }

    public boolean isFlashSupported() {
        Camera device = openCamera();
        if (device == null) {
            return false;
        }
        List<String> modes = device.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    public boolean setFlashMode(String mode) {
        Camera device = openCamera();
        if (device == null) {
            return false;
        }
        Camera.Parameters parameters = device.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        device.setParameters(parameters);
        return true;
    }

    /**
     * Focuses on the area (camera focus coordinates, -1000..1000) and takes the photo; after a
     * failed focus the preview runs again and the listener may capture anew.
     */
    public void focusOnArea(Rect area) {
        final Camera device = openCamera();
        // While a capture is under way, further taps are ignored until resumePreview clears the
        // flag.
        if (device == null || capturing) {
            return;
        }
        capturing = true;
        try {
            Camera.Parameters parameters = device.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // A weight of 1000 is the largest the Camera API allows for an area. Devices that
                // support no focus areas skip this and focus on their default area.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                device.setParameters(parameters);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        device.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera cam) {
                if (success) {
                    takePicture(device);
                } else {
                    resumePreview(true);
                }
            }
        });
    }

    private void takePicture(Camera device) {
        device.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The camera stops its preview when it takes a picture, so the flag is cleared to
                // match.
                previewing = false;
                if (data != null && data.length > 0 && listener != null) {
                    listener.onPictureTaken(data);
                } else {
                    resumePreview(true);
                }
            }
        });
    }

    /**
     * One frame at a time is analysed off the main thread; its corners are mapped from the frame
     * onto this view before the listener gets them.
     */
    private void analyseFrame(byte[] data) {
        final Camera device = camera;
        // Analysis runs only in vertify mode, with an open camera, a frame, and a listener whose
        // overlay is shown.
        if (!isVertify || device == null || data == null || listener == null || !listener.hasOverlayDisplayed()) {
            return;
        }
        final Camera.Size size = device.getParameters().getPreviewSize();
        // The frame must hold at least width × height bytes, one per pixel of the first plane.
        // compareAndSet lets only one analysis run at a time.
        if (size == null || data.length < size.width * size.height || !analysing.compareAndSet(false, true)) {
            return;
        }
        // Copied so the background task reads its own array, not the one passed to the callback.
        final byte[] frame = data.clone();
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = VIPLibrary.Companion.processPreview(frame, new Rect(0, 0, size.width, size.height), libraryRegion);
                    if (result == null) {
                        return;
                    }
                    final QuadCorners quad = (QuadCorners) result.get(VIPLibrary.Companion.getKeyQuadPoints());
                    // Maps preview pixels to view pixels: with a 1280×720 preview in a 640×360
                    // view both scales are 0.5, so (200, 100) becomes (100, 50).
                    final float scaleX = (float) getWidth() / size.width;
                    final float scaleY = (float) getHeight() / size.height;
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.setCorners(map(quad.getTopLeft(), scaleX, scaleY), map(quad.getTopRight(), scaleX, scaleY),
                                        map(quad.getBottomLeft(), scaleX, scaleY), map(quad.getBottomRight(), scaleX, scaleY));
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The flag is cleared in finally, so a null result or an exception still lets
                    // the next frame through.
                    analysing.set(false);
                }
            }
        });
    }

    private static Point map(Point p, float scaleX, float scaleY) {
        // The cast truncates toward zero, so mapped corners lose any fraction of a pixel.
        return new Point((int) (p.x * scaleX), (int) (p.y * scaleY));
    }
}
