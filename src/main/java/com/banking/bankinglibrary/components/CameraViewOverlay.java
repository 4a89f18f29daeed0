package com.banking.bankinglibrary.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.properties.PropertyFactory;

import androidx.core.content.ContextCompat;
import fonts.FontLoader;
import app.rdc.screen.RdcDisplayInfo;

/**
 * Overlay drawn above the camera preview. It dims the area outside the guide frame and always
 * outlines the frame. It fills and strokes the detected document quad once all four corners lie
 * beyond the detection region at near-right angles. In mode 0 it then counts 3-2-1 and fires the
 * listener; in mode 1 a tap inside the frame fires it.
 */
public class CameraViewOverlay extends View implements View.OnTouchListener {
    /**
     * Milliseconds a lock outlives the last good detection; losing corners before lockTime does
     * not clear it. The countdown also starts this far ahead of the first good detection.
     */
    private static final int MANUAL_CAPTURE_TIME_FRAME = 400;
    /**
     * Each countdown digit shows for this many milliseconds, so auto capture fires about 1500 ms
     * after countdownStart.
     */
    private static final int CAMERA_COUNTDOWN_INTERVAL = 500;
    /**
     * Tap tolerance in dp per axis, scaled by density: at density 3 a finger may move up to 36 px
     * between down and up.
     */
    private static final int CAMERA_MANUAL_TOUCH_RANGE = 12;
    public Context context;
    public boolean active, actionTextVisible, touchEnabled;
    public Paint paint;
    public Path overlayPath, framePath;
    public int frameWidth, frameHeight;
    public int frameLeft, frameRight, frameTop, frameBottom;
    public Point touchDownPoint;
    public Point topLeft, topRight, bottomLeft, bottomRight;
    public Point lockedTopLeft, lockedTopRight, lockedBottomLeft, lockedBottomRight;
    public RdcDisplayInfo frameSpec;
    public float borderWidth, cornerStrokeWidth;
    public int backgroundColor, borderColor, cornerFillColor, cornerStrokeColor, textColor, countdownColor, shadowColor;
    public int actionTextY, countdownOffset, actionFontSize, countdownFontSize;
    public String actionText, countdownText;
    public TakePictureListener takePictureListener;
    public int cameraMode;
    public Rect topRect, bottomRect, leftRect, rightRect, detectionRect;
    public long lockTime, countdownStart;
    public Typeface typeface;

    public interface TakePictureListener {
        void onTakePicture(MotionEvent motionEvent);
    }

    public CameraViewOverlay(Context context) {
        super(context);
        init(context);
    }

    public CameraViewOverlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public CameraViewOverlay(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        float density = frameSpec.getDensity();
        // create the paint, paths and rects on the first draw
        if (paint == null) {
            paint = new Paint();
            RectF frameRectF = frameSpec.getDocumentRectF();
            // The document rect is given as fractions of the frame size: left 0.05 on a width of
            // 1000 gives 50 px.
            frameLeft = (int) (frameRectF.left * frameWidth);
            frameRight = (int) (frameRectF.right * frameWidth);
            frameTop = (int) (frameRectF.top * frameHeight);
            frameBottom = (int) (frameRectF.bottom * frameHeight);
            detectionRect = new Rect();
            // The frame is inset by 20% of its width on each side and 30% of its height top and
            // bottom. For a frame spanning x 100..900 this gives left 260 and right 740.
            detectionRect.left = (int) ((frameRight - frameLeft) * 0.2) + frameLeft;
            detectionRect.top = (int) ((frameBottom - frameTop) * 0.3) + frameTop;
            detectionRect.bottom = frameBottom - (int) ((frameBottom - frameTop) * 0.3);
            detectionRect.right = frameRight - (int) ((frameRight - frameLeft) * 0.2);
            overlayPath = new Path();
            framePath = new Path();
            // rect the size of the guides
            RectF r = new RectF(frameLeft, frameTop, frameRight, frameBottom);
            framePath.addRect(r, Path.Direction.CW);
            // create all of the rects we need for the background
            if (frameTop > 0) {
                topRect = new Rect(0, 0, frameWidth, frameTop);
            }
            if (frameBottom < frameHeight) {
                bottomRect = new Rect(0, frameBottom, frameWidth, frameHeight);
            }
            if (frameLeft > 0) {
                leftRect = new Rect(0, frameTop, frameLeft, frameBottom);
            }
            if (frameRight < frameWidth) {
                rightRect = new Rect(frameRight, frameTop, frameWidth, frameBottom);
            }
            // set Y text coordinate
            int textDrawMargin = (int) (density * 8);
            // Action text baseline sits below centre by one font size plus 8 dp.
            actionTextY = (frameHeight / 2) + actionFontSize + textDrawMargin;
            countdownOffset = (int) (density * 8);
        }
        // fill the background
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        if (topRect != null) {
            canvas.drawRect(topRect, paint);
        }
        if (bottomRect != null) {
            canvas.drawRect(bottomRect, paint);
        }
        if (leftRect != null) {
            canvas.drawRect(leftRect, paint);
        }
        if (rightRect != null) {
            canvas.drawRect(rightRect, paint);
        }
        long currentTime = System.currentTimeMillis();
        // if the frame is active and we have the corners then draw the rest
        if (active) {
            // if all corners are detected beyond the detection region and form a right-angled quad
            int cornersInDRegion = countCornersOutside(topLeft, topRight, bottomLeft, bottomRight, detectionRect);
            // Despite its name, cornersInDRegion counts corners outside the detection rect. Corner
            // order must match isRightAngleQuad.
            if (cornersInDRegion == 4 && isRightAngleQuad(topLeft, topRight, bottomLeft, bottomRight)) {
                // reset at a time ahead of now
                lockTime = currentTime + MANUAL_CAPTURE_TIME_FRAME;
                // if we are in automatic mode and should start the countdown
                if (cameraMode == 0 && countdownStart == -1) {
                    countdownStart = lockTime;
                }
                // Coordinates are copied, so the drawn quad keeps these values even if the
                // detected points change.
                lockedTopLeft.x = topLeft.x;
                lockedTopLeft.y = topLeft.y;
                lockedTopRight.x = topRight.x;
                lockedTopRight.y = topRight.y;
                lockedBottomLeft.x = bottomLeft.x;
                lockedBottomLeft.y = bottomLeft.y;
                lockedBottomRight.x = bottomRight.x;
                lockedBottomRight.y = bottomRight.y;
            }
            // if its past the lock time and we have lost corners
            if (currentTime >= lockTime && cornersInDRegion < 4) {
                // reset the locked points
                lockedTopLeft.x = 0;
                lockedTopLeft.y = 0;
                lockedTopRight.x = 0;
                lockedTopRight.y = 0;
                lockedBottomLeft.x = 0;
                lockedBottomLeft.y = 0;
                lockedBottomRight.x = 0;
                lockedBottomRight.y = 0;
                // Reset the locked time
                lockTime = -1;
                countdownStart = -1;
                countdownText = null;
            }
            // if we are in automatic mode
            if (countdownStart > 0 && currentTime > countdownStart && cornersInDRegion == 4) {
                if (cameraMode == 0) {
                    // if its still under one interval
                    if ((currentTime - countdownStart) < CAMERA_COUNTDOWN_INTERVAL) {
                        countdownText = "3";
                    } else if ((currentTime - countdownStart) < 2 * CAMERA_COUNTDOWN_INTERVAL) {
                        countdownText = "2";
                    } else if ((currentTime - countdownStart) < 3 * CAMERA_COUNTDOWN_INTERVAL) {
                        countdownText = "1";
                    } else {
                        // Set back to -1 so the listener fires once; a later good detection in
                        // mode 0 starts a fresh countdown.
                        countdownStart = -1;
                        countdownText = "0";
                        // take the picture
                        takePictureListener.onTakePicture(null);
                    }
                }
            }
            // so long as all corners are good
            if (lockedTopLeft.x != 0 && lockedTopLeft.y != 0) {
                // fill the border
                paint.setColor(cornerFillColor);
                paint.setStyle(Paint.Style.FILL);
                overlayPath.reset();
                overlayPath.moveTo(lockedTopLeft.x, lockedTopLeft.y);
                overlayPath.lineTo(lockedTopRight.x, lockedTopRight.y);
                overlayPath.lineTo(lockedBottomRight.x, lockedBottomRight.y);
                overlayPath.lineTo(lockedBottomLeft.x, lockedBottomLeft.y);
                overlayPath.lineTo(lockedTopLeft.x, lockedTopLeft.y);

                // clip to the detected quad
                canvas.save();
                canvas.clipPath(overlayPath);
                // fill the frame inside the clip
                canvas.drawPath(framePath, paint);
                // further clip to the frame
                canvas.clipPath(framePath);
                // draw the detected path
                paint.setColor(cornerStrokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cornerStrokeWidth);
                overlayPath.reset();
                overlayPath.moveTo(lockedTopLeft.x, lockedTopLeft.y);
                overlayPath.lineTo(lockedTopRight.x, lockedTopRight.y);
                overlayPath.lineTo(lockedBottomRight.x, lockedBottomRight.y);
                overlayPath.lineTo(lockedBottomLeft.x, lockedBottomLeft.y);
                overlayPath.lineTo(lockedTopLeft.x, lockedTopLeft.y);
                canvas.drawPath(overlayPath, paint);
                // If we have some instructions draw it
                if (actionText.length() > 0 && actionTextVisible) {
                    // draw shadow and foreground in one
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(textColor);
                    paint.setAlpha(224);
                    paint.setAntiAlias(true);
                    paint.setTypeface(typeface);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(actionFontSize);
                    // Paint is reused across draws; the shadow is cleared before the border stroke
                    // below.
                    paint.setShadowLayer(density * 4, 1, -1, shadowColor);
                    canvas.drawText(actionText, (frameWidth / 2), actionTextY, paint);
                    // if we are in auto and have some countdown text
                    if (cameraMode == 0 && countdownText != null) {
                        paint.setColor(countdownColor);
                        paint.setTextSize(countdownFontSize);
                        // Countdown sits above centre by countdownOffset, while the action text
                        // sits below.
                        canvas.drawText(countdownText, (frameWidth / 2), (frameHeight / 2) - countdownOffset, paint);
                    }
                }
                canvas.restore();
            }
        }
        // always draw the frame
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.clearShadowLayer();
        overlayPath.reset();
        overlayPath.moveTo(frameLeft, frameTop);
        overlayPath.lineTo(frameRight, frameTop);
        overlayPath.lineTo(frameRight, frameBottom);
        overlayPath.lineTo(frameLeft, frameBottom);
        overlayPath.lineTo(frameLeft, frameTop);
        canvas.drawPath(overlayPath, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Events are consumed even while touch is disabled.
        if (!touchEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A cancel resets this to (0,0), which fails the strict inside-frame test below
                // whenever frameLeft and frameTop are not negative.
                touchDownPoint.x = (int) event.getX();
                touchDownPoint.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchDownPoint.x = 0;
                touchDownPoint.y = 0;
                break;
            case MotionEvent.ACTION_UP:
                // if the touch down point is within the of the overlay frame
                if (touchDownPoint.x > frameLeft && touchDownPoint.x < frameRight &&
                        touchDownPoint.y > frameTop && touchDownPoint.y < frameBottom) {
                    float density = frameSpec.getDensity();
                    // get the x axis diff and compare it to our threshold
                    int xDiff = Math.abs(touchDownPoint.x - (int) event.getX());
                    int xDifAllowed = (int) (CAMERA_MANUAL_TOUCH_RANGE * density);
                    // get the y axis diff and compare it to our threshold
                    int yDiff = Math.abs(touchDownPoint.y - (int) event.getY());
                    int yDifAllowed = (int) (CAMERA_MANUAL_TOUCH_RANGE * density);
                    // if either are out of bounds
                    if (xDiff > xDifAllowed || yDiff > yDifAllowed) {
                        // do nothing
                        return true;
                    }
                    // Stays off until setEnableTouch or setCameraMode(1), so one tap captures only
                    // once.
                    touchEnabled = false;
                    // take the picture
                    takePictureListener.onTakePicture(event);
                }
                break;
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // use canvas size
        setMeasuredDimension(frameWidth, frameHeight);
    }

    public final void init(Context context) {
        this.context = context;
        // load the spec for this camera
        frameSpec = (RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
        // set the layer type to software so that this view is not hardware accelerated
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
        // set defaults
        actionText = "";
        active = false;
        // Mode defaults to manual, but active stays false, so nothing is detected or drawn until
        // setCameraMode is called.
        cameraMode = 1;
        touchDownPoint = new Point(0, 0);
        touchEnabled = true;
        // times for locking and countdown
        lockTime = -1;
        countdownStart = -1;
        // font size of text and countdown
        actionFontSize = (int) context.getResources().getDimension(R.dimen.rdc_font_action);
        countdownFontSize = (int) context.getResources().getDimension(R.dimen.rdc_font_countdown);
        // cache the stroke widths
        float density = frameSpec.getDensity();
        borderWidth = 2 * density;
        cornerStrokeWidth = 1 * density;
        // get the height and width of our frame
        Rect r = frameSpec.getGuideRect();
        frameWidth = r.width();
        frameHeight = r.height();
        // create some points for locations
        topLeft = new Point();
        topRight = new Point();
        bottomLeft = new Point();
        bottomRight = new Point();
        lockedTopLeft = new Point();
        lockedTopRight = new Point();
        lockedBottomLeft = new Point();
        lockedBottomRight = new Point();
        // theme colors
        textColor = ContextCompat.getColor(this.context, R.color.overlaytext);
        countdownColor = ContextCompat.getColor(this.context, R.color.overlayCountdown);
        backgroundColor = ContextCompat.getColor(this.context, R.color.overlaybackground);
        borderColor = ContextCompat.getColor(this.context, R.color.overlayborder);
        cornerFillColor = ContextCompat.getColor(this.context, R.color.overlaycornerfill);
        cornerStrokeColor = ContextCompat.getColor(this.context, R.color.overlaycornerstroke);
        shadowColor = ContextCompat.getColor(this.context, R.color.overlayshadow);
        typeface = FontLoader.getTypeface(this.context, 13);
    }

    /**
     * Determine if p0, p1, p2 and p3 are the corners of a quadrilateral where all vertex angles are ~90°.
     *
     * @param p0 the first corner of the quadrilateral.
     * @param p1 the second corner of the quadrilateral.
     * @param p2 the third corner of the quadrilateral.
     * @param p3 the fourth corner of the quadrilateral.
     * @return true if the four points are corners of a quadrilateral, with all vertex angles close to 90°.
     */
    public static boolean isRightAngleQuad(final Point p0, final Point p1, final Point p2, final Point p3) {
        // Order is top-left, top-right, bottom-left, bottom-right, not perimeter order; each angle
        // uses that corner's two neighbours. Tolerance is ±5°. Coincident points yield NaN, so the
        // check returns false.
        double angleA = angleAt(p0, p1, p2);
        double angleB = angleAt(p1, p0, p3);
        double angleC = angleAt(p2, p0, p3);
        double angleD = angleAt(p3, p1, p2);
        return angleA >= 85 && angleA <= 95 && angleB >= 85 && angleB <= 95 &&
                angleD >= 85 && angleD <= 95 && angleC >= 85 && angleC <= 95;
    }

    /**
     * Calculate the angle at corner in the corner, using the dot product of the two legs.
     * answer is in degrees.
     *
     * @param corner the corner to calculate angle in
     * @param leg1   the end of one leg starting at corner (order doesn't matter)
     * @param leg2   the end of the other leg starting at corner
     * @return the angle in corner, expressed in degrees
     */
    public static double angleAt(final Point corner, final Point leg1, final Point leg2) {
        // Dot product of the two legs: a corner at (0,0) with legs (10,0) and (0,10) gives 0, and
        // acos(0) is 90°.
        double angle = (leg1.x - corner.x) * (leg2.x - corner.x) + (leg1.y - corner.y) * (leg2.y - corner.y);
        angle = Math.acos(angle / (Math.hypot(leg1.x - corner.x, leg1.y - corner.y) * Math.hypot(leg2.x - corner.x, leg2.y - corner.y)));
        // convert to degrees
        return angle * (180 / Math.PI);
    }

    /**
     * how many of the detected corner points lie beyond the matching corner of the detection region.
     *
     * @param ul                the detected top left corner
     * @param ur                the detected top right corner
     * @param ll                the detected bottom left corner
     * @param lr                the detected bottom right corner
     * @param detectionRectAREA the rect which is the area to be checked
     * @return number of corners beyond the region
     */
    public static int countCornersOutside(Point ul, Point ur, Point ll, Point lr, Rect detectionRectAREA) {
        // A corner counts only when both coordinates are positive (0 means undetected) and it lies
        // at or beyond its matching detection-rect corner on both axes.
        int numCornersOutside = 0;
        // point to left
        if (ul.x > 0 && ul.y > 0 && ul.x <= detectionRectAREA.left && ul.y <= detectionRectAREA.top) {
            numCornersOutside++;
        }
        if (ll.x > 0 && ll.y > 0 && ll.x <= detectionRectAREA.left && ll.y >= detectionRectAREA.bottom) {
            numCornersOutside++;
        }
        // point to right
        if (ur.x > 0 && ur.y > 0 && ur.x >= detectionRectAREA.right && ur.y <= detectionRectAREA.top) {
            numCornersOutside++;
        }
        if (lr.x > 0 && lr.y > 0 && lr.x >= detectionRectAREA.right && lr.y >= detectionRectAREA.bottom) {
            numCornersOutside++;
        }
        return numCornersOutside;
    }

    public void setOnTakePictureListener(TakePictureListener listener) {
        takePictureListener = listener;
    }

    public void setActionTextVisibility(boolean visible) {
        actionTextVisible = visible;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * @param mode - can be one of these:
     *             0: automatic detection
     *             1: manual detection
     *             2: no detection
     */
    public void setCameraMode(int mode) {
        // Unknown modes leave active, text and touch unchanged but are still stored. lockTime is
        // not reset here.
        switch (mode) {
            case 0:
                active = true;
                actionText = context.getResources().getString(R.string.camera_auto_message);
                touchEnabled = false;
                break;
            case 1:
                active = true;
                actionText = context.getResources().getString(R.string.camera_manual_message);
                touchEnabled = true;
                break;
            case 2:
                active = false;
                actionText = "";
                touchEnabled = false;
                break;
        }
        cameraMode = mode;
        countdownText = null;
        countdownStart = -1;
        // update the view
        invalidate();
    }

    /**
     * Re-arms manual capture after a tap disabled it.
     */
    public void setEnableTouch() {
        touchEnabled = true;
    }
}
