/*
 * Maps settings configuration from JSON into two nested holders, each starting as an empty
 * instance. MySettingsConfiguration holds an enabled flag, a localized label and a URL;
 * ModernAccountPreferencesConfiguration holds only a URL. Both build a java.net.URL from their url
 * string on every call, log under the shared TAG and return null when construction fails.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

import com.google.gson.annotations.SerializedName;

public class SettingsConfiguration implements FeatureConfiguration{
	private static final String TAG = "SettingsConfiguration";

	@SerializedName("mySettings")
	private MySettingsConfiguration mMySettingsConfiguration = new MySettingsConfiguration();
	@SerializedName("modernAccountPreferences")
	private ModernAccountPreferencesConfiguration mModernAccountPreferencesConfiguration = new ModernAccountPreferencesConfiguration();

	public MySettingsConfiguration getMySettingsConfiguration() {
		return mMySettingsConfiguration;
	}

	public ModernAccountPreferencesConfiguration getmModernAccountPreferencesConfiguration() {
		return mModernAccountPreferencesConfiguration;
	}

	public static class MySettingsConfiguration {
		@SerializedName("enabled")
		private boolean mEnabled;
		@SerializedName("url")
		private String mUrl;
		@SerializedName("label")
		private LocalizationLabel label = new LocalizationLabel();

		/**
		 * Resolves the label for whatever locale Utils.getSupportedLocale returns; because the
		 * label starts as an empty LocalizationLabel, this call does not dereference null when the
		 * key is absent.
		 */
		public String getLabel() {
			return label.getStringForLocale(Utils.getSupportedLocale());
		}

		/**
		 * Builds a new URL object on each call; callers must handle null, which means the URL
		 * constructor rejected the stored string.
		 */
		public URL getMySettingsURL() {
			URL mySettingsURL = null;
			try {
				mySettingsURL = new URL(mUrl);
			}
			catch (MalformedURLException e)
			{
				Utils.logMessage(TAG, e.getMessage());
			}
			return mySettingsURL;
		}

		public boolean isEnabled() {
			return mEnabled;
		}
	}

	public static class ModernAccountPreferencesConfiguration {
		@SerializedName("url")
		private String mUrl;

		/**
		 * Behaves the same as getMySettingsURL and logs under the outer class's TAG, since the
		 * nested class has no tag of its own.
		 */
		public URL getModernAccountPreferencesURL() {
			URL modernAccountPreferencesURL = null;
			try {
				modernAccountPreferencesURL = new URL(mUrl);
			}
			catch (MalformedURLException e)
			{
				Utils.logMessage(TAG, e.getMessage());
			}
			return modernAccountPreferencesURL;
		}
	}
}
