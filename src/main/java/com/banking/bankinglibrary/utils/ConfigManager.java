/*
 * Keeps app configuration in three KeyValueParser stores, plus an in-memory staging map for the
 * reg store. The secure configuration is saved as ciphertext under the hashed device id, encrypted
 * and decrypted with the selected account GUID as key material. Its plaintext is cached until the
 * GUID changes or the store is rewritten or cleared. The unsecured configuration is parsed from
 * JSON into the session's FI configuration. A timestamp saved in Prefs decides when the
 * configuration counts as stale.
 */
package com.banking.bankinglibrary.utils;

import android.text.TextUtils;
import android.util.Log;

import app.login.VaultUtils;
import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.EpoxyUnsecuredConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public final class ConfigManager {

	public static KeyValueParser regPrefs;
	public static KeyValueParser unsecuredPrefs;
	public static KeyValueParser secureConfigPrefs;

	/**
	 * Values staged by cacheRegValue; they only reach regPrefs when flushPreferences is called for
	 * the reg file.
	 */
	public static Map<String, String> pendingValues = new HashMap<>();
	public static String cachedConfig;
	/**
	 * Account GUID that cachedConfig was decrypted with; a different GUID forces a fresh
	 * decryption.
	 */
	private static String cachedAccountGuid;

	static {
		regPrefs = new KeyValueParser("regDDPreferenceFile");
		unsecuredPrefs= new KeyValueParser("unSecuredPreferenceFile");
		secureConfigPrefs= new KeyValueParser("secureconfigfile");
	}

	public static boolean isConfigStale() {
		// A lastRun of 0, which hasLastTimestamp treats as no stamp, makes the gap the whole epoch
		// time, so any realistic duration reports stale; the resource must parse as a long in
		// milliseconds or parseLong throws.
		long lastRun = Prefs.getLong("lastTimeStamp");
		String duration = com.banking.bankinglibrary.utils.Utils.getResourceString(R.string.stale_config_duration);
		return System.currentTimeMillis() - lastRun > Long.parseLong(duration);
	}

	public static boolean hasLastTimestamp() {
		long lastRun = Prefs.getLong("lastTimeStamp");
		return lastRun != 0;
	}

	public synchronized static void clearSecureConfig() {
		secureConfigPrefs.remove(VaultUtils.getHashedDeviceId());
		cachedConfig = null;
	}

	public static String getStringOrDefault(int resId, String key) {
		// The key is trimmed before lookup, and the resource string is used only when the stored
		// value is null.
		String string = regPrefs.getString(key.trim());
		return string == null ? Utils.getResourceString(resId) : string;
	}

	//store data in memory until they are written by flushPreferences.
	public static void cacheRegValue(String key, String value, String filename) {
		// Values for any other file name are silently dropped.
		if(filename.equalsIgnoreCase("regDDPreferenceFile")) {
			pendingValues.put(key, value);
		}
	}

	public synchronized static void flushPreferences(String preferenceFile) {
		if(preferenceFile.equalsIgnoreCase("regDDPreferenceFile")) {
			// The reg store is wiped first, so after a flush it holds exactly the staged values.
			// Both branches leave the staging map empty.
			regPrefs.clear();
			regPrefs.putAll(pendingValues);
			pendingValues.clear();
		} else {
			pendingValues.clear();
		}
	}

	public synchronized static void loadUnsecuredConfig() {
		String config = unsecuredPrefs.getString("unSecuredPreferenceFile");
		// With nothing stored the method returns early and the session configuration stays
		// untouched; a parse error is logged and also leaves it untouched.
		if (TextUtils.isEmpty(config)) {
			return;
		}

		Gson gson = new GsonBuilder()
				.registerTypeAdapterFactory(new PostConversionAdapterFactory())
				.create();

		try {
			EpoxyUnsecuredConfiguration unsecuredConfig = gson.fromJson(config, EpoxyUnsecuredConfiguration.class);
			if (unsecuredConfig != null) {
				SessionState.getInstance().setFiConfiguration(unsecuredConfig.fiConfigurationDataContainer);
			}
		} catch (Exception ex) {
			Log.e("ConfigManager", "Unable to parse unsecured configuration", ex);
		}
	}

	public synchronized static void storeUnsecuredConfig(String encryptedConfig) {
		unsecuredPrefs.clear();
		unsecuredPrefs.putString("unSecuredPreferenceFile", encryptedConfig);
	}

	public synchronized static String getDecryptedConfig() {
		String accountGuid = SessionState.getInstance().getSelectedAccountGuid();
		// A null result is never cached, so a failed or empty decryption is retried on every call.
		if (cachedConfig == null || !TextUtils.equals(accountGuid, cachedAccountGuid)) {
			cachedAccountGuid = accountGuid;
			try {
				String userId = VaultUtils.getHashedDeviceId();
				cachedConfig = AesCrypto.decryptWithFallback(secureConfigPrefs.getString(userId),
						SessionState.getInstance().getSelectedAccountGuid());
			} catch (Exception ex) {
				cachedConfig = null;
				ex.getMessage();
			}
		}
		return cachedConfig;
	}

	public synchronized static void storeSecureConfig(String config) {
		// The cache is dropped so the next read decrypts the new value; with an empty device id
		// the store is left empty.
		secureConfigPrefs.clear();
		cachedConfig = null;
		String userId = VaultUtils.getHashedDeviceId();
		if (!TextUtils.isEmpty(userId)) {
			String encrypted = AesCrypto.encryptSafe(config, SessionState.getInstance().getSelectedAccountGuid());
			secureConfigPrefs.putString(userId, encrypted);
		}
	}

	public synchronized static Navigation getNavigation() {
		Navigation navigation = new Navigation();
		// Returns an empty Navigation when there is no decryptable configuration or when reading
		// it from the container throws.
		if (hasConfig()) {
			Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostConversionAdapterFactory()).create();
			UserConfigurationDataContainer container = gson.fromJson(getDecryptedConfig(), UserConfigurationDataContainer.class);
			try {
				navigation = container.getNavigation();
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
		return navigation;
	}

	public synchronized static boolean hasConfig() {
		String userId = VaultUtils.getHashedDeviceId();
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(getDecryptedConfig());
	}

	public static void stampConfigUpdate() {
		// Read back by isConfigStale and hasLastTimestamp.
		Prefs.putLong("lastTimeStamp", System.currentTimeMillis());
		Prefs.putBoolean("unsecureConfigStatus", true);
	}
}
