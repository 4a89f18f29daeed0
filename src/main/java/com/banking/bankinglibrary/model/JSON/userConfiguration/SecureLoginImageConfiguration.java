/*
 * Maps the secure-login branding image URL from JSON; the image holder starts as an empty
 * instance, so getBrandingImage is non-null when the key is absent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SecureLoginImageConfiguration implements FeatureConfiguration
{
    @SerializedName("image")
    private BrandingImage image = new BrandingImage();
    
	public BrandingImage getBrandingImage() {
		return image;
	}

	public static class BrandingImage{
		@SerializedName("url")
		private String url;
		
		public String getUrl() {
			// Writes the normalized value back into the field, turning an empty string into null
			// so callers only need to test for null.
			url =  TextUtils.isEmpty(url) ? null : url;
			return url;
		}
	}
}
