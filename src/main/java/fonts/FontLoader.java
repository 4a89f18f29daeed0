package fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;

/**
 * Hands out the app's typefaces by font id: 2 light (details), 9 regular (labels, read items),
 * 11 bold (headers, unread items), 13 medium (values, emphasis). The app bundles no font files,
 * so each is the system sans-serif at that weight. Typefaces are made once and shared.
 */
public final class FontLoader {

    private static final SparseArray<Typeface> CACHE = new SparseArray<>();

    private FontLoader() {
    }

    private static int weightOf(int fontId) {
        switch (fontId) {
            case 2:
                return 300;
            case 11:
                return 700;
            case 13:
                return 500;
            default:
                return 400;
        }
    }

    public static synchronized Typeface getTypeface(Context context, int fontId) {
        Typeface typeface = CACHE.get(fontId);
        if (typeface == null) {
            typeface = Typeface.create(Typeface.DEFAULT, weightOf(fontId), false);
            CACHE.put(fontId, typeface);
        }
        return typeface;
    }

    public static Typeface loadTypeface(Context context, int fontId) {
        return getTypeface(context, fontId);
    }

    public static Typeface load(Context context, int fontId) {
        return getTypeface(context, fontId);
    }

    public static Typeface loadFont(Context context, int fontId) {
        return getTypeface(context, fontId);
    }

    /**
     * The typeface for a view's android:textStyle, or null when the attributes name none.
     */
    public static Typeface fromAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        try {
            return a.hasValue(0) ? Typeface.defaultFromStyle(a.getInt(0, Typeface.NORMAL)) : null;
        } finally {
            a.recycle();
        }
    }

    public static Typeface getTypefaceFromAttributes(Context context, AttributeSet attrs) {
        return fromAttributes(context, attrs);
    }

    /**
     * The typeface for a text appearance style's android:textStyle, or null when it sets none.
     */
    public static Typeface fromStyle(Context context, int style) {
        TypedArray a = context.obtainStyledAttributes(style, new int[]{android.R.attr.textStyle});
        try {
            return a.hasValue(0) ? Typeface.defaultFromStyle(a.getInt(0, Typeface.NORMAL)) : null;
        } finally {
            a.recycle();
        }
    }
}
