// Stand-in for what a phone camera sees when a user photographs a check: a paper check on a dark table, drawn anew for each photo.
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;

public final class CheckScene {
    /** Which side of the check faces the lens; the user turns it over between the photos. */
    public static volatile boolean backUp;
    /** Whether the back carries the payee's endorsement. */
    public static volatile boolean endorsed = true;
    public static volatile String amount = "120.50";

    private CheckScene() {}

    /** A JPEG photo of width x height: the check, 2.2 times as wide as high, fills 76% of the width, centred. */
    public static byte[] photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 36, 32));
        float w = width * 0.76f, h = w / 2.2f, left = (width - w) / 2, top = (height - h) / 2;
        Paint paper = new Paint(Paint.ANTI_ALIAS_FLAG);
        paper.setColor(Color.rgb(244, 243, 236));
        canvas.drawRect(left, top, left + w, top + h, paper);
        canvas.save();
        canvas.translate(left, top);
        if (backUp) drawBack(canvas, w, h); else drawFront(canvas, w, h);
        canvas.restore();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Paint ink(float size, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(20, 20, 30));
        paint.setTextSize(size);
        paint.setStrokeWidth(Math.max(size / 12, 1));
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return paint;
    }

    private static void drawFront(Canvas c, float w, float h) {
        Paint text = ink(h * 0.07f, false), bold = ink(h * 0.09f, true), line = ink(h * 0.07f, false);
        c.drawText("FIRST COMMUNITY BANK", w * 0.05f, h * 0.14f, bold);
        c.drawText("No. 1042", w * 0.82f, h * 0.12f, text);
        c.drawText("Date  06/01/2026", w * 0.62f, h * 0.26f, text);
        c.drawText("PAY TO THE ORDER OF  Jane Doe", w * 0.05f, h * 0.40f, text);
        c.drawLine(w * 0.25f, h * 0.42f, w * 0.72f, h * 0.42f, line);
        Paint box = ink(h * 0.07f, false);
        box.setStyle(Paint.Style.STROKE);
        c.drawRect(w * 0.76f, h * 0.31f, w * 0.95f, h * 0.43f, box);
        c.drawText("$ " + amount, w * 0.78f, h * 0.40f, bold);
        c.drawText("One hundred twenty and 50/100 ------ DOLLARS", w * 0.05f, h * 0.54f, text);
        c.drawText("MEMO  rent", w * 0.05f, h * 0.68f, text);
        c.drawLine(w * 0.14f, h * 0.70f, w * 0.45f, h * 0.70f, line);
        c.drawLine(w * 0.55f, h * 0.70f, w * 0.95f, h * 0.70f, line);
        signature(c, w * 0.58f, h * 0.66f, w * 0.3f, h * 0.08f);
        // the MICR line: routing, account and check number, characters 1.7% of the width high
        Paint micr = ink(w * 0.0171f / 0.72f, true);
        micr.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        c.drawText("|:123456789|:  1001234567||  1042", w * 0.08f, h * 0.90f, micr);
    }

    private static void drawBack(Canvas c, float w, float h) {
        Paint text = ink(h * 0.05f, false), line = ink(h * 0.05f, false);
        c.drawText("ENDORSE HERE", w * 0.05f, h * 0.10f, text);
        for (int i = 0; i < 3; i++) c.drawLine(w * 0.05f, h * (0.30f + 0.18f * i), w * 0.36f, h * (0.30f + 0.18f * i), line);
        c.drawText("DO NOT WRITE BELOW THIS LINE", w * 0.05f, h * 0.90f, text);
        if (endorsed) {
            signature(c, w * 0.07f, h * 0.14f, w * 0.25f, h * 0.14f);
            c.drawText("For mobile deposit only", w * 0.06f, h * 0.44f, ink(h * 0.07f, false));
        }
    }

    private static void signature(Canvas c, float x, float y, float w, float h) {
        Paint pen = ink(h * 0.5f, false);
        pen.setStyle(Paint.Style.STROKE);
        pen.setColor(Color.rgb(20, 30, 110));
        Path path = new Path();
        path.moveTo(x, y + h);
        for (int i = 1; i <= 8; i++) path.quadTo(x + w * (i - 0.5f) / 8, y + (i % 2 == 0 ? h : 0), x + w * i / 8, y + h * 0.6f);
        c.drawPath(path, pen);
    }
}
