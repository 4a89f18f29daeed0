/*
 * Holds display measurements, plus a set of layout rectangles and messages, for a screen. load
 * reads the default display's pixel size and density and orders the two sides so that shortSide
 * never exceeds longSide. Callers set and read the rectangles and messages through public fields
 * or accessors. getLibrary fills library lazily from the session's registration data container the
 * first time it is read while still empty.
 */
package app.rdc.screen;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.session.SessionState;

import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;

import java.util.ArrayList;

public class RdcDisplayInfo extends DisplayInfo {
    public Rect cropRect;
    public RectF frameRectF;
    public RectF documentRectF;
    public int shortSide;
    public int longSide;
    public float density;
    public Rect guideRect;
    public Rect boundsRect;
    public String library;
    /**
     * The list is created with the object, and getMessages returns this same list, so callers add
     * to it in place.
     */
    public ArrayList<String> messages = new ArrayList<>();

    @Override
    public void load(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the default display's width and height in pixels.
        display.getSize(size);
        shortSide = size.x;
        longSide = size.y;
        // Swap the sides so the result does not depend on orientation; for example, a 1920x1080
        // landscape size gives shortSide 1080 and longSide 1920.
        if (shortSide > longSide) {
            int temp = shortSide;
            shortSide = longSide;
            longSide = temp;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // density is the scale factor from dp to pixels; a value of 2.0 means one dp is two
        // pixels.
        density = displayMetrics.density;
    }

    public Rect getBoundsRect() {
        return boundsRect;
    }

    public void setBoundsRect(Rect boundsRect) {
        this.boundsRect = boundsRect;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public RectF getFrameRectF() {
        return frameRectF;
    }

    public void setFrameRectF(RectF frameRectF) {
        this.frameRectF = frameRectF;
    }

    public RectF getDocumentRectF() {
        return documentRectF;
    }

    public void setDocumentRectF(RectF documentRectF) {
        this.documentRectF = documentRectF;
    }

    /**
     * Both side getters return 0 until load has run.
     */
    public int getLongSide() {
        return longSide;
    }

    public int getShortSide() {
        return shortSide;
    }

    public float getDensity() {
        return density;
    }

    public Rect getGuideRect() {
        return guideRect;
    }

    public String getLibrary() {
        // Once library is non-empty, later calls skip the session lookup. If the container is
        // absent or returns nothing, the lookup repeats on every call and the result stays null or
        // empty.
        if (TextUtils.isEmpty(library)) {
            RDCRegistrationDataContainer registrationDataContainer =
                    ((RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName()));
            if (registrationDataContainer != null) {
                library = registrationDataContainer.getLibrary();
            }
        }
        return library;
    }

    public void setGuideRect(Rect guideRect) {
        this.guideRect = guideRect;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

}
