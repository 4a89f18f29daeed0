package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The key material AesCrypto encrypts stored values with: made at random on first use and kept in
 * this install's private preferences, so each install has its own key and keeps it across starts.
 */
public final class KeyProvider {

    private static final String FILE = "key_provider";
    private static final String KEY = "aes_key_material";

    private KeyProvider() {
    }

    public static synchronized String getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY, key).apply();
        }
        return key;
    }
}
