/*
 * Holds one shared instance of each vault type in static fields and returns them by class through
 * getVault. initialize and reset both go through clearStorage, which clears every store in
 * SecureVaultStore and releases SecureVaultManager. initialize then calls init with the context,
 * so initialize must run before the vaults are used.
 */
package app.login;

import android.content.Context;

import com.intuit.security.SecureVaultManager;

import app.auth.keys.FingerprintLoginManager;
import app.session.SessionState;
import securevault.SecureVaultStore;

public class VaultManager {

    /**
     * Public and non-final; if one of these is replaced by another type, getVault's cast for that
     * class throws ClassCastException.
     */
    public static VaultStore traditionalVault = new TraditionalVault2();
    public static VaultStore secondaryVault = new TraditionalVault();
    public static VaultStore fingerprintVault = new FingerprintVault();

    /**
     * The traditional vault is deleted only when shouldClearKeys is false. Storage is cleared in
     * every case.
     */
    public static void reset() {
        if (!SessionState.getInstance().shouldClearKeys()) {
            traditionalVault.delete();
            if (FingerprintLoginManager.getInstance().isCurrentUserEnrolled()) {
                FingerprintLoginManager.getInstance().resetPromptState();
            }
        }
        clearStorage();
    }

    /**
     * Errors from clearing or releasing are swallowed, so callers always continue.
     */
    public static void clearStorage() {
        try {
            VaultUtils.logVaultKeys();
            SecureVaultStore.clearAll();
            SecureVaultManager.release();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Any class other than the three vault classes throws IllegalArgumentException.
     */
    public static <T extends VaultStore> T getVault(Class<T> type) {
          if (type.equals(TraditionalVault2.class)) {
            return type.cast(traditionalVault);
        } else if (type.equals(TraditionalVault.class)) {
            return type.cast(secondaryVault);
        } else if (type.equals(FingerprintVault.class)) {
            return type.cast(fingerprintVault);
        } else {
            throw new IllegalArgumentException("Class not valid");
        }
    }

    public static void initialize(Context context) {
        // Stores are cleared before init so that no stale open store survives into the new
        // session.
        clearStorage();
        SecureVaultManager.init(context);
    }
}
