/*
 * Shrinks a text view's text size until its text fits the width available, and runs that fit again
 * on measure, on size change and on text change. fitTextToWidth measures with a separate copy of
 * the view's paint. It starts from the size the view had at construction and, if the text is too
 * wide there, binary searches down toward a floor of 4 px. Typefaces come from FontLoader, both
 * for layout attributes and for text appearance styles.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import fonts.FontLoader;

/**
 * Text view that shrinks its text size so that the text fits its width.
 */

public class AmountView extends TextView {
    public Context context;
    public TextPaint textPaint;
    public float defaultTextSize;

    private void setTypeFace(AttributeSet attrs){
        Typeface typeface = FontLoader.fromAttributes(context, attrs);
        if (typeface != null) setTypeface(typeface);
    }

    public AmountView(Context context) {
        this(context, null);
    }
    public AmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {

        textPaint = new TextPaint(getPaint());
        // Read once, here in the constructor path, so every fit starts from the original size
        // rather than from a size an earlier fit set.
        defaultTextSize = getTextSize();
        if(null != attrs){
            setTypeFace(attrs);
        }
    }

    public final void fitTextToWidth(final String text, final int targetWidth) {
        if (targetWidth > 0 && !TextUtils.isEmpty(text)) {

            // Horizontal padding is taken out of the width; for example, targetWidth 200 with 16
            // px padding on each side leaves 168 px for the text.
            final int maxTextWidth = (targetWidth - getPaddingLeft() - getPaddingRight());

            if(maxTextWidth <= 4) {
                return;
            }

            final float THRESHOLD = .5f;
            final float MIN_TEXT_SIZE = 4f;
            // Copying the view's current paint makes measurements use the same typeface and
            // settings that are drawn, while the size changes made during the search leave the
            // view's own paint alone.
            textPaint.set(getPaint());


            texteval:
            {
                textPaint.setTextSize(defaultTextSize);
                float minTextSize = MIN_TEXT_SIZE;
                float maxTextSize = defaultTextSize;

                float testTextWidth = textPaint.measureText(text);
                // When the text fits at the default size, that size is restored, which undoes an
                // earlier shrink after the text gets shorter.
                if (testTextWidth <= maxTextWidth) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    break texteval;
                }

                // binary search for the largest size whose text still fits
                float textSize = 0;
                // The search stops once the range is 0.5 px wide or less. With a default of 40,
                // the first trial is 22; if the text is too wide at 22 the range becomes [4, 22],
                // otherwise [22, 40].
                while ((maxTextSize - minTextSize) > THRESHOLD) {
                    textSize = (minTextSize + maxTextSize) / 2;
                    textPaint.setTextSize(textSize);

                    testTextWidth = textPaint.measureText(text);
                    if (testTextWidth >= maxTextWidth) {
                        maxTextSize = textSize;
                    } else {
                        minTextSize = textSize;
                    }
                }

                setGravity(getGravity());
                // The lower bound only ever moves to sizes that measured narrower than
                // maxTextWidth, so it is the largest fitting size tried, or 4 px if none fitted.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

            }// end label
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        // The size part of the spec is used whatever its mode, and it also replaces the width
        // measured by super.
        fitTextToWidth(getText().toString(), width);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Before the first layout getWidth is 0, so the fit returns at once until the view has a
        // width.
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    public void setTextAppearance(Context context, int style) {
        super.setTextAppearance(context, style);
        // The font is resolved with the context stored at construction, not with the context
        // passed in.
        Typeface typeface = FontLoader.fromStyle(this.context, style);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
