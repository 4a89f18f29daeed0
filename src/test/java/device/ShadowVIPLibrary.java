/*
 * Redirects each of VIPLibrary's static methods in host tests to the method of the same name on
 * VIPLibraryNative. Every argument is passed unchanged, and the result is returned where there is
 * one. Arrays and bitmaps are passed as references, so whatever the callee writes into them is
 * what the caller sees.
 */
package device;

import android.graphics.Bitmap;
import com.alvetec.viplibrary.VIPLibrary;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import viplibrary.VIPLibraryNative;

/** Binds VIPLibrary's native functions to the stand-in library on the host. */
@Implements(VIPLibrary.class)
public class ShadowVIPLibrary {
    @Implementation protected static void yuv2yScaled(byte[] in, byte[] out, int w, int h, int wo, int ho) { VIPLibraryNative.yuv2yScaled(in, out, w, h, wo, ho); }
    @Implementation protected static void setImagePixelsLuma(int[] in, int w, int h, byte[] out) { VIPLibraryNative.setImagePixelsLuma(in, w, h, out); }
    @Implementation protected static int setImageIntegral(byte[] in, int[] out, int w, int h) { return VIPLibraryNative.setImageIntegral(in, out, w, h); }
    @Implementation protected static int setImageBWAdaptive(byte[] in, int[] i, short[] out, int w, int h, float t) { return VIPLibraryNative.setImageBWAdaptive(in, i, out, w, h, t); }
    @Implementation protected static int getFocusScore(byte[] p, int w, int h) { return VIPLibraryNative.getFocusScore(p, w, h); }
    @Implementation protected static int getImageSize565(short[] p, int w, int h, boolean micr, boolean flip) { return VIPLibraryNative.getImageSize565(p, w, h, micr, flip); }
    @Implementation protected static short testEndorsement(short[] p, int w, int h) { return VIPLibraryNative.testEndorsement(p, w, h); }
    /**
     * The 565 variant is a separate entry point, not a flag on doPerspectiveTransform, so it needs
     * its own forwarding line.
     */
    @Implementation protected static void doPerspectiveTransform(Bitmap s, Bitmap d, double[] m) { VIPLibraryNative.doPerspectiveTransform(s, d, m); }
    @Implementation protected static void doPerspectiveTransform565(Bitmap s, Bitmap d, double[] m) { VIPLibraryNative.doPerspectiveTransform565(s, d, m); }
    /**
     * The ten int arguments are forwarded by position, so their order must match
     * VIPLibraryNative's signature. A swapped pair would still compile because all of them are
     * ints.
     */
    @Implementation protected static void getPerspectiveTransform(int w, int h, int a, int b, int c, int d, int e, int f, int g, int k, double[] m, double[] mi) { VIPLibraryNative.getPerspectiveTransform(w, h, a, b, c, d, e, f, g, k, m, mi); }
    @Implementation protected static void getCornersLuma(byte[] p, int w, int h, int l, int t, int cw, int ch, float[] m, int[] c) { VIPLibraryNative.getCornersLuma(p, w, h, l, t, cw, ch, m, c); }
}
