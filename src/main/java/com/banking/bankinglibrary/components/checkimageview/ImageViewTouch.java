/*
 * Image view drawn through matrices that are kept separate: a base matrix that turns the bitmap
 * and fits it into the view, and a zoom matrix built up from pinch and drag gestures. The shown
 * matrix is always the base followed by the zoom, rebuilt in applyMatrix after each change. A new
 * size or bitmap rebuilds the base from the rotation, and resetScale also clears the zoom. Both
 * gesture detectors see every touch while a drawable is set and the view is enabled.
 */
package com.banking.bankinglibrary.components.checkimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.bitmap.CompletionListener;
import app.bitmap.ScaleListener;

/**
 * A check image that fits the view and can be zoomed with two fingers and moved while zoomed. A
 * fling at fit size is reported to the fling listener, a single tap to the tap listener.
 */
public class ImageViewTouch extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Rotation about the image centre, then a centred fit into the view; it does not depend on
     * zoom.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Pinch scaling and drag offsets in view coordinates, applied after the base.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Total zoom over fit size, kept from 1 to MAX_SCALE.
     */
    private float scale = 1f;
    private int rotation;
    private ScaleListener flingListener;
    private CompletionListener singleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped first, then only the ratio is applied. Example: at 3.5
                // with a factor of 1.5, the target is 5.25, clamped to 4, so a ratio of about
                // 1.143 is posted.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at fit size, the zoom is cleared so any leftover drag offset is dropped
                // too.
                if (scale <= 1f) zoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector receive the rest of the gesture, so
                // taps, scrolls and flings are seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) singleTapListener.onCompleted();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit size a drag is not taken, so the image cannot be moved away from its
                // fitted place.
                if (scale <= 1f) return false;
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are reported only at fit size, so the scale passed on is always 1.
                if (scale > 1f || flingListener == null) return false;
                flingListener.onScaleChanged(scale);
                return true;
            }
        });
    }

    public void setOnFlingNotificationListener(ScaleListener listener) {
        flingListener = listener;
    }

    public void setOnSingleTapListener(CompletionListener listener) {
        singleTapListener = listener;
    }

    /** Shows the bitmap turned by rotation degrees; reset goes back to fit size. */
    public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
        this.rotation = rotation;
        setImageBitmap(bitmap);
        // Without reset the current zoom is kept on top of the refitted base.
        if (reset) resetScale();
        else fitBase();
    }

    public void resetScale() {
        scale = 1f;
        zoomMatrix.reset();
        fitBase();
    }

    public void clear() {
        setImageDrawable(null);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getDrawable() == null) return super.onTouchEvent(event);
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called before the OR, so it sees each event even when the scale
        // detector handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBase();
    }

    private void fitBase() {
        baseMatrix.reset();
        // With no drawable or no size yet, the base stays identity; it is rebuilt once the size is
        // known.
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            Matrix rotate = new Matrix();
            rotate.setRotate(rotation, image.centerX(), image.centerY());
            RectF turned = new RectF();
            // The bounds after turning give the size to fit. Example: a 400×200 image turned 90
            // degrees takes 200×400, which fits a 1000×1000 view at 2.5 times, as 500×1000 with
            // 250 pixels on each side.
            rotate.mapRect(turned, image);
            baseMatrix.setRotate(rotation, image.centerX(), image.centerY());
            Matrix fit = new Matrix();
            fit.setRectToRect(turned, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            baseMatrix.postConcat(fit);
        }
        // Applied even when the base stays identity, so the shown matrix always matches the
        // current base and zoom.
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        setImageMatrix(displayMatrix);
    }
}
