/*
 * Hosts a SurfaceView for a camera preview and starts the camera only after both a CameraSource
 * has been set and the surface exists. setCameraSource raises startPending and the surface
 * callback raises surfaceReady. startCameraIfReady is called from both of those paths and from
 * onLayout, and it starts the camera once both flags hold. Start failures are not thrown but
 * posted as a QRCodeErrorEvent with a permission or camera error kind, and onLayout sizes the
 * surface to keep the preview's aspect ratio.
 */
package com.banking.bankinglibrary.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.images.Size;

import app.events.QRCodeErrorEvent;
import camera.CameraSource;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {
    public SurfaceView surfaceView;
    public CameraSource cameraSource;
    /**
     * startPending stays true from the moment a source is set until a start succeeds; surfaceReady
     * follows the surface's lifetime.
     */
    public boolean startPending = false;
    public boolean surfaceReady = false;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        // The surface view is the only child added here, and onLayout gives every child the same
        // size.
        addView(surfaceView);
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceReady = true;
            // The source may have been set before the surface existed, so the start is attempted
            // again here.
            startCameraIfReady();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Clearing the flag keeps startCameraIfReady from using the destroyed surface; the
            // camera itself is not stopped here.
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            //Do Nothing
        }
    }

    /**
     * A different source causes the old one to be stopped first, while setting the same instance
     * again skips the stop. A null source leaves nothing pending, so nothing starts.
     */
    public void setCameraSource(CameraSource cameraSource) throws IOException, SecurityException {
        if (cameraSource != this.cameraSource) {
            releaseCamera();
        }
        this.cameraSource = cameraSource;
        startPending = false;

        if (this.cameraSource != null) {
            startPending = true;
            startCameraIfReady();
        }

    }

    public final void startCameraIfReady() {
        if (startPending && surfaceReady) {
            try {
                cameraSource.start(surfaceView.getHolder());
                // The flag is cleared only on success, so after a failure a later layout pass or
                // surface creation tries to start the camera again.
                startPending = false;
            } catch (SecurityException e) {
                Utils.getCacheInstance().post(new QRCodeErrorEvent(QRCodeErrorEnum.PERMISSIONS_ERROR, e));
            } catch (IOException e) {
                Utils.getCacheInstance().post(new QRCodeErrorEvent(QRCodeErrorEnum.CAMERA_ERROR, e));
            }
        }
    }

    public void releaseCamera() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The default of 320 by 320 is used until a source with a known preview size is present.
        int width = 320;
        int height = 320;
        if (cameraSource != null) {
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                // In portrait the preview size's width and height are swapped; in landscape they
                // are used as reported.
                if (Utils.isLandscape()) {
                    width = size.getWidth();
                } else {
                    width = size.getHeight();
                }

                if (Utils.isLandscape()) {
                    height = size.getHeight();
                } else {
                    height = size.getWidth();
                }
            }
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        final float widthRatio = (float) width / (float) layoutWidth;
        final float heightRatio = (float) height / (float) layoutHeight;

        // Fill the layout along the side where the preview's aspect ratio is narrower
        if ((float) width / (float) height < (float) layoutWidth / (float) layoutHeight) {
            // Here the preview is relatively taller, so the width is set to the layout width and
            // the height is scaled by the same factor, which can exceed the layout height.
            if (width != layoutWidth) {
                height = (int) ((float) height / widthRatio);
                width = layoutWidth;
            }
        } else {
            // Example: a 480x640 preview in a 720x1280 layout (0.75 against 0.5625) lands here.
            // heightRatio is 0.5, so the child becomes 960x1280, which fills the height and
            // extends past the right edge.
            if (height != layoutHeight) {
                width = (int) ((float) width / heightRatio);
                height = layoutHeight;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.layout(0, 0, width, height);
        }

        // Layout can happen after both the surface and the source are ready, so a pending start is
        // attempted again.
        startCameraIfReady();
    }

}
