package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.graphics.ColorSpace;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import com.google.gson.annotations.SerializedName;

public class ColorConfiguration implements FIConfiguration
{
    @SerializedName("display-p3")
    private String mDisplayP3;
    @SerializedName("srgb")
    private String mSrgb;

    /**
     * Display P3 wins whenever it is non-empty, even if srgb is also set. srgb is used only when
     * display-p3 is null or empty.
     */
    public int getColor()
    {
        //First, check if display-p3 color is defined, if so use it
        if(!TextUtils.isEmpty(mDisplayP3))
        {
            return Utils.parseColor(mDisplayP3, ColorSpace.Named.DISPLAY_P3);
        }
        //If no display-p3 color space is defined use the srgb color
        else
            return Utils.parseRgbaColor(mSrgb);
    }
}
