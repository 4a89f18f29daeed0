/*
 * Darkens an ARGB color by converting it from HSV to HSL, lowering the lightness and converting
 * back; the two helpers map hue, saturation and value or lightness triples in both directions and
 * leave the hue as is.
 */
package com.banking.bankinglibrary.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int darkenColor(int color, int percentage) {
        final float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        final float hsl[] = hsvToHsl(hsv);
        // A percentage of 20 takes lightness 0.5 down to 0.3; anything below zero is clamped to
        // black.
        hsl[2] -= percentage / 100f;
        if (hsl[2] < 0) {
            hsl[2] = 0;
        }
        return Color.HSVToColor(hslToHsv(hsl));
    }

    public static float[] hslToHsv(float[] hsl) {
        final float h = hsl[0], s = hsl[1], l = hsl[2];
        final float t = s * (l < .5 ? l : 1 - l);

        final float v = l + t;
        final float saturation = v == 0 ? 0 : 2 * t / v;

        return new float[]{h, saturation, v};
    }

    public static float[] hsvToHsl(float[] hsv) {
        final float h = hsv[0], s = hsv[1], v = hsv[2];

        final float doubledLightness = (2 - s) * v;
        final float saturation = doubledLightness <= 0 || doubledLightness >= 2 ? 0 : s * v / (doubledLightness < 1 ? doubledLightness : 2 - doubledLightness);
        final float l = doubledLightness / 2;

        return new float[]{h, saturation > 1 ? 1 : saturation, l};
    }
}
