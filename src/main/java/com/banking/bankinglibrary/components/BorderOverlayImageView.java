/*
 * Draws the image, covers it with an overlay colour, and then clears the rectangle set through
 * setRect out of that overlay.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.banking.bankinglibrary.R;

public class BorderOverlayImageView extends AppCompatImageView {
    public Xfermode overlayXfermode;
    public Paint overlayPaint;
    public PorterDuffXfermode clearXfermode;
    public Rect clipRect;

    public BorderOverlayImageView(Context context) {
        super(context);
        initPaint();
    }
    public BorderOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BorderOverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint(){
        clipRect = null;
        // A software layer gives the view its own buffer, so the CLEAR mode used in onDraw acts on
        // this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(getResources().getColor(R.color.misnap_overlay_color));
        overlayPaint.setStyle(Paint.Style.FILL);
        // The paint's initial mode is kept so onDraw can restore it each frame, because drawing
        // the rectangle leaves clearXfermode set.
        overlayXfermode = overlayPaint.getXfermode();
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        overlayPaint.setXfermode(overlayXfermode);
        canvas.drawPaint(overlayPaint);

        // cut the rectangle out of the overlay
        Rect rect = clipRect;
        // The field is read once into a local, so the null check and the drawing use the same
        // rectangle even if setRect runs in between.
        if(rect != null) {
            overlayPaint.setXfermode(clearXfermode);
            canvas.drawRect(rect, overlayPaint);
        }
    }

    public void setRect(Rect rect){
        clipRect = rect;
        // postInvalidate can be called from any thread and schedules a redraw with the new
        // rectangle.
        postInvalidate();
    }
}
