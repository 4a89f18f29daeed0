// Stand-in for libVIPLibrary.so, the native image code that com.alvetec.viplibrary.VIPLibrary loads: its 12 functions, in Java, on the pixels they are given.
package viplibrary;

import android.graphics.Bitmap;

public final class VIPLibraryNative {
    /** MICR characters are rescaled to this many pixels high. */
    private static final int MICR_HEIGHT = 24;

    private VIPLibraryNative() {}

    // the Y plane of an NV21 frame, scaled to widthOut x heightOut (nearest pixel)
    public static void yuv2yScaled(byte[] in, byte[] out, int width, int height, int widthOut, int heightOut) {
        for (int y = 0; y < heightOut; y++) {
            int sy = y * height / heightOut;
            for (int x = 0; x < widthOut; x++) out[y * widthOut + x] = in[sy * width + x * width / widthOut];
        }
    }

    public static void setImagePixelsLuma(int[] in, int width, int height, byte[] out) {
        for (int i = 0; i < width * height; i++) {
            int c = in[i];
            out[i] = (byte) ((299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000);
        }
    }

    // summed-area table of the luma; answers the sum over the whole image
    public static int setImageIntegral(byte[] in, int[] out, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = 0;
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                row += in[i] & 0xff;
                out[i] = row + (y > 0 ? out[i - width] : 0);
            }
        }
        return width * height > 0 ? out[width * height - 1] : 0;
    }

    // a pixel is black when darker than threshold times the mean of its neighbourhood (an eighth
    // of the width square); out is RGB565, black 0 and white 0xFFFF; answers the black count
    public static int setImageBWAdaptive(byte[] in, int[] integral, short[] out, int width, int height, float threshold) {
        int half = Math.max(width / 16, 1);
        int black = 0;
        for (int y = 0; y < height; y++) {
            int y1 = Math.max(y - half, 0), y2 = Math.min(y + half, height - 1);
            for (int x = 0; x < width; x++) {
                int x1 = Math.max(x - half, 0), x2 = Math.min(x + half, width - 1);
                long sum = area(integral, width, x2, y2) - area(integral, width, x1 - 1, y2)
                        - area(integral, width, x2, y1 - 1) + area(integral, width, x1 - 1, y1 - 1);
                long count = (long) (x2 - x1 + 1) * (y2 - y1 + 1);
                int i = y * width + x;
                if ((in[i] & 0xff) * count < sum * threshold) {
                    out[i] = 0;
                    black++;
                } else {
                    out[i] = (short) 0xFFFF;
                }
            }
        }
        return black;
    }

    private static long area(int[] integral, int width, int x, int y) {
        return x < 0 || y < 0 ? 0 : integral[y * width + x];
    }

    // sharpness: the mean of the strongest 1% of the steps between neighbouring pixels, 0..255
    public static int getFocusScore(byte[] pixels, int width, int height) {
        return focus(pixels, width, 0, 0, width, height);
    }

    private static int focus(byte[] p, int width, int x0, int y0, int x1, int y1) {
        int[] histogram = new int[256];
        int n = 0;
        for (int y = y0; y < y1 - 1; y++) {
            for (int x = x0; x < x1 - 1; x++) {
                int i = y * width + x, v = p[i] & 0xff;
                histogram[Math.max(Math.abs((p[i + 1] & 0xff) - v), Math.abs((p[i + width] & 0xff) - v))]++;
                n++;
            }
        }
        long total = 0;
        int taken = 0, wanted = Math.max(n / 100, 1);
        for (int g = 255; g >= 0 && taken < wanted; g--) {
            int use = Math.min(histogram[g], wanted - taken);
            taken += use;
            total += (long) use * g;
        }
        return taken > 0 ? (int) (total / taken) : 0;
    }

    private static boolean isBlack(short pixel) {
        return ((pixel >> 11) & 0x1f) < 16;
    }

    // the MICR line: a run of rows near the bottom edge (the top edge when upside down) whose
    // marks span at least 40% of the width; answers the width at which its characters are
    // MICR_HEIGHT high, 0 when there is none
    public static int getImageSize565(short[] pixels, int width, int height, boolean processMICR, boolean upsideDown) {
        int from = (int) (height * (upsideDown ? 0.03f : 0.75f)), to = (int) (height * (upsideDown ? 0.25f : 0.97f));
        int best = 0, run = 0, gap = 0;
        for (int y = from; y < to; y++) {
            int count = 0, left = width, right = -1;
            for (int x = (int) (width * 0.03f); x < (int) (width * 0.97f); x++) {
                if (isBlack(pixels[y * width + x])) {
                    count++;
                    left = Math.min(left, x);
                    right = x;
                }
            }
            if (count >= width * 0.02f && right - left >= width * 0.4f) {
                run += 1 + gap;
                gap = 0;
                best = Math.max(best, run);
            } else if (run > 0 && gap == 0) {
                gap = 1;
            } else {
                run = 0;
                gap = 0;
            }
        }
        return best < 4 ? 0 : Math.round((float) width * MICR_HEIGHT / best);
    }

    // handwriting in the endorsement area (the left end of the back): 1 passed, 2 failed (no ink), 0 not
    // tested (the ink is at the right end, so the back may be upside down)
    public static short testEndorsement(short[] pixels, int width, int height) {
        float left = ink(pixels, width, height, 0.03f, 0.4f), right = ink(pixels, width, height, 0.6f, 0.97f);
        if (left >= 0.005f) return 1;
        return (short) (right >= 0.005f ? 0 : 2);
    }

    // the share of dark pixels between the header and footer bands, leaving out rows that are a
    // printed line (dark across most of the span)
    private static float ink(short[] pixels, int width, int height, float from, float to) {
        int count = 0, total = 0, x0 = (int) (width * from), x1 = (int) (width * to);
        for (int y = (int) (height * 0.15f); y < (int) (height * 0.85f); y++) {
            int row = 0;
            for (int x = x0; x < x1; x++) {
                if (isBlack(pixels[y * width + x])) row++;
            }
            total += x1 - x0;
            if (row < (x1 - x0) * 0.6f) count += row;
        }
        return total > 0 ? (float) count / total : 0;
    }

    public static void doPerspectiveTransform(Bitmap src, Bitmap dst, double[] matrix) {
        int sw = src.getWidth(), sh = src.getHeight(), dw = dst.getWidth(), dh = dst.getHeight();
        int[] in = new int[sw * sh];
        int[] out = new int[dw * dh];
        src.getPixels(in, 0, sw, 0, 0, sw, sh);
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                double w = matrix[6] * x + matrix[7] * y + matrix[8];
                int sx = (int) Math.round((matrix[0] * x + matrix[1] * y + matrix[2]) / w);
                int sy = (int) Math.round((matrix[3] * x + matrix[4] * y + matrix[5]) / w);
                out[y * dw + x] = sx >= 0 && sy >= 0 && sx < sw && sy < sh ? in[sy * sw + sx] : 0xFFFFFFFF;
            }
        }
        dst.setPixels(out, 0, dw, 0, 0, dw, dh);
    }

    public static void doPerspectiveTransform565(Bitmap src, Bitmap dst, double[] matrix) {
        doPerspectiveTransform(src, dst, matrix);
    }

    // matrixI takes a pixel of the width x height result to the quad in the photo; matrix is its inverse
    public static void getPerspectiveTransform(int width, int height, int tlX, int tlY, int trX, int trY,
                                               int blX, int blY, int brX, int brY, double[] matrix, double[] matrixI) {
        double sx = tlX - trX + brX - blX, sy = tlY - trY + brY - blY;
        double a, b, c = tlX, d, e, f = tlY, g, h;
        if (sx == 0 && sy == 0) {
            a = trX - tlX; b = brX - trX; d = trY - tlY; e = brY - trY; g = 0; h = 0;
        } else {
            double dx1 = trX - brX, dx2 = blX - brX, dy1 = trY - brY, dy2 = blY - brY;
            double den = dx1 * dy2 - dx2 * dy1;
            g = (sx * dy2 - dx2 * sy) / den;
            h = (dx1 * sy - sx * dy1) / den;
            a = trX - tlX + g * trX; b = blX - tlX + h * blX;
            d = trY - tlY + g * trY; e = blY - tlY + h * blY;
        }
        double u = 1.0 / Math.max(width - 1, 1), v = 1.0 / Math.max(height - 1, 1);
        double[] m = { a * u, b * v, c, d * u, e * v, f, g * u, h * v, 1 };
        System.arraycopy(m, 0, matrixI, 0, 9);
        double det = m[0] * (m[4] * m[8] - m[5] * m[7]) - m[1] * (m[3] * m[8] - m[5] * m[6]) + m[2] * (m[3] * m[7] - m[4] * m[6]);
        double[] inv = {
            m[4] * m[8] - m[5] * m[7], m[2] * m[7] - m[1] * m[8], m[1] * m[5] - m[2] * m[4],
            m[5] * m[6] - m[3] * m[8], m[0] * m[8] - m[2] * m[6], m[2] * m[3] - m[0] * m[5],
            m[3] * m[7] - m[4] * m[6], m[1] * m[6] - m[0] * m[7], m[0] * m[4] - m[1] * m[3] };
        for (int i = 0; i < 9; i++) matrix[i] = inv[i] / det;
    }

    // the paper in the crop window: the pixels brighter than halfway between the window's darkest
    // and brightest; corners (top-left, top-right, bottom-right, bottom-left, as x,y pairs) are its
    // outermost pixels along the diagonals, all 0 when there is no paper with background around it.
    // measures get the window's mean luma and its focus score.
    public static void getCornersLuma(byte[] pixels, int width, int height, int cropLeft, int cropTop, int cropWidth,
                                      int cropHeight, float[] measures, int[] corners) {
        int x0 = Math.max(cropLeft, 0), y0 = Math.max(cropTop, 0);
        int x1 = Math.min(cropLeft + cropWidth, width), y1 = Math.min(cropTop + cropHeight, height);
        java.util.Arrays.fill(corners, 0);
        if (x1 - x0 < 4 || y1 - y0 < 4) return;
        int min = 255, max = 0;
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int v = pixels[y * width + x] & 0xff;
                min = Math.min(min, v);
                max = Math.max(max, v);
                sum += v;
            }
        }
        int area = (x1 - x0) * (y1 - y0);
        measures[0] = (float) sum / area;
        measures[1] = focus(pixels, width, x0, y0, x1, y1);
        if (max - min < 40) return;
        int threshold = (min + max) / 2, paper = 0;
        int tl = Integer.MAX_VALUE, br = Integer.MIN_VALUE, tr = Integer.MIN_VALUE, bl = Integer.MIN_VALUE;
        int[] found = new int[8];
        for (int y = y0; y < y1 - 2; y++) {
            for (int x = x0; x < x1 - 2; x++) {
                int i = y * width + x;
                // a paper pixel with paper two to the right and two below, so lone bright specks don't count
                if ((pixels[i] & 0xff) <= threshold || (pixels[i + 2] & 0xff) <= threshold || (pixels[i + 2 * width] & 0xff) <= threshold) continue;
                paper++;
                if (x + y < tl) { tl = x + y; found[0] = x; found[1] = y; }
                if (x - y > tr) { tr = x - y; found[2] = x; found[3] = y; }
                if (x + y > br) { br = x + y; found[4] = x; found[5] = y; }
                if (y - x > bl) { bl = y - x; found[6] = x; found[7] = y; }
            }
        }
        if (paper < area / 10 || paper > area * 97 / 100) return;
        System.arraycopy(found, 0, corners, 0, 8);
    }
}
