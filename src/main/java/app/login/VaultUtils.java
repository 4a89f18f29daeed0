/*
 * Static helpers for login credential storage: they check and clear saved login state across the
 * username and fingerprint vaults, create encrypted vaults, pick the vault class for the preferred
 * login method, and derive salts and hex digests. Hashing goes through toHex, which pbkdf2Hash and
 * sha256Hex use to render digests and getSalt2 uses to render random salts. validateCredentials
 * and clearSessionIfActive each consult the TraditionalVault2 vault from VaultManager and the
 * FingerprintLoginManager singleton, then call logVaultEntries. The class keeps no state of its
 * own; all state lives in those stores, in preferences and in the SessionState singleton.
 */
package app.login;

import android.text.TextUtils;

import app.analytics.AnalyticsTracker;
import app.auth.keys.FingerprintLoginManager;
import app.auth.keys.PreferenceKeysKt;
import app.session.SessionState;

import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.KeyValueParser;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVault;
import com.intuit.security.SecureVaultException;
import com.intuit.security.SecureVaultManager;
import com.intuit.security.SecureVaultUtility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import hashing.Md5Hasher;
import securevault.SecureVaultStore;

public class VaultUtils {

    /**
     * Treats the user as logged in when either the username vault reports a key or fingerprint
     * login is available. Both checks run every time, because each result goes into its own local,
     * and migrateIfUsernameLogin runs first. Only in the logged-in case is the named profile
     * deleted from SecureVaultStore. The returned flag describes the state before the delete, so a
     * caller sees true even though the entry is now gone.
     */
    public static boolean clearSessionIfActive(String profileName) {
        boolean traditionalVaultKeyExisted = VaultManager.getVault(TraditionalVault2.class).migrateIfUsernameLogin();
        boolean fingerprintkeyExisted = FingerprintLoginManager.getInstance().canLogin();
        boolean isLoggedIn = traditionalVaultKeyExisted || fingerprintkeyExisted;
        if (isLoggedIn) {
            SecureVaultStore.delete(profileName);
        }
        logVaultEntries();
        return isLoggedIn;
    }

    /**
     * Renders each byte as two lowercase hex digits, high nibble first, so the output is twice the
     * input length and an empty array gives "". Example: byte -93 (0xA3) gives 'a' then '3', so
     * the result is "a3".
     */
    public static String toHex(byte[] bytes) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0F drops the sign bits that >>> keeps once the byte widens to int. For
            // example, -93 is 0xFFFFFFA3, shifting gives 0x0FFFFFFA, and masking leaves 10.
            int halfbyte = (bytes[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                // Values 0-9 map to '0'-'9', and 10-15 map to 'a'-'f'.
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    buff.append((char) ('0' + halfbyte));
                } else {
                    buff.append((char)('a' + (halfbyte - 10)));
                }
                // The second pass uses the low nibble; the post-increment test lets the body run
                // exactly twice, with two_halfs at 0 and then 1.
                halfbyte = bytes[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return (buff.toString());
    }

    /**
     * Copies the last user's stored clearKeys flag into the session.
     */
    public static void migrateRememberDevice(){
        KeyValueParser keyValueParser = new KeyValueParser(SessionState.getInstance().getLastUserId());
        // A missing clearKeys entry defaults to true.
        final boolean oldRememberDevice = keyValueParser.getBoolean("clearKeys", true);
        Utils.logMessage("VaultUtils", "oldRememberDevice   " + oldRememberDevice);
        SessionState.getInstance().setClearKeys(oldRememberDevice);
    }

    /**
     * Creates an AES-128 vault only when SecureVaultManager reports NO_DATA_FOUND for the name,
     * and returns what SecureVault.create returns. Any other status leaves the existing vault
     * alone and returns false. The method is synchronized, so two callers of it can't both see no
     * data and both create. Errors from the status check or from create are rethrown with a
     * prefixed message and the original error code.
     */
    public static synchronized boolean createVault(String vaultName, String vaultPassword, String prevVaultPass) throws SecureVaultException {
        try {
            SecureVaultException.SecureVaultErrors isPersistentExist = SecureVaultManager.getStatus(vaultName);

            if (isPersistentExist == SecureVaultException.SecureVaultErrors.NO_DATA_FOUND) {
                return SecureVault.create(vaultName, vaultPassword, SecureVaultUtility.Algos.AES128,
                        -1L, -1L, prevVaultPass, null, false);
            }
        } catch (SecureVaultException e) {
            e.getMessage();
            throw new SecureVaultException("SecureVaultException: Unable to create new vault as " + e.getMessage(), e.getErrorCode());
        }
        return false;
    }

    public static void logVaultKeys() {
        final String[] vaultkeys = SecureVaultStore.getVaultNames();
        if (vaultkeys != null) {
            Arrays.toString(vaultkeys);
        }
    }

    /**
     * Reads every vault name from SecureVaultStore and each vault's entries, formatting them one
     * per line. A null name array is skipped. A SecureVaultException from any vault ends the walk
     * and is swallowed, so callers never see it.
     */
    public static void logVaultEntries() {
        try {
            final String[] vaultkeys = SecureVaultStore.getVaultNames();
            if (vaultkeys != null) {
                Arrays.toString(vaultkeys).replace(", ", "\n");
                for (String key : vaultkeys) {
                    Arrays.deepToString(SecureVaultStore.getVault(key).getEntries()).replace("], ", "\n");
                }
            }
        } catch (SecureVaultException e) {
            e.getMessage();
        }
    }

    /**
     * Maps the preferred-login preference to a vault class. fingerprint_login gives
     * FingerprintVault; username_login, which is also the default when the key is unset, gives
     * TraditionalVault2. Any other stored value returns null, so callers must handle null.
     */
    public static Class<? extends VaultStore> getLoginClass() {
        String profile = Prefs.getStringOrDefault(PreferenceKeysKt.getDefaultPreferredLoginKey(), "username_login");
        Class<? extends VaultStore> vaultStoreClass = null;
        if (profile.equals("fingerprint_login")) {
            PreferenceKeysKt.getFingerprintLoginKey();
            vaultStoreClass = FingerprintVault.class;
        } else if (profile.equals("username_login")) {
            vaultStoreClass = TraditionalVault2.class;
            VaultManager.getVault(TraditionalVault2.class).getVaultName();
        }
        return vaultStoreClass;
    }

    /**
     * Hashes the selected account GUID from SessionState with sha256Hex, which gives 64 hex chars
     * when SHA-256 is available.
     */
    public static String getHashedDeviceId() {
        return sha256Hex(SessionState.getInstance().getSelectedAccountGuid());
    }

    /**
     * Reuses salt_for_hash from InSalt when InSalt parses as key-value data and that entry is
     * non-empty. Otherwise it builds a fresh salt from 64 SecureRandom bytes, which toHex turns
     * into 128 hex chars. Returns null only if salt generation throws.
     */
    public static String getSalt2(String InSalt) {
        String lSalt = null;
        if (KeyValueParser.isParsable(InSalt)) {
            lSalt = new KeyValueParser(InSalt).getString("salt_for_hash");
        }
        if (TextUtils.isEmpty(lSalt)) {
            try {
                final SecureRandom random = new SecureRandom();
                byte bytes[] = new byte[64];
                random.nextBytes(bytes);
                lSalt = toHex(bytes);
            } catch (Exception e) {
                Utils.logMessage("LoginUtil : getSalt()", e.getMessage());
                return null;
            }
        }
        return lSalt;
    }

    /**
     * salt.getBytes() uses the platform default charset, so for non-ASCII salts the hash depends
     * on that charset. A null salt throws NullPointerException.
     */
    public static String hashPassword(String pass, String salt) {
        return pbkdf2Hash(pass, salt.getBytes());
    }

    /**
     * PBKDF2 with HMAC-SHA1, 2000 iterations and a 256-bit key yields 32 bytes, which toHex turns
     * into 64 hex chars. If the algorithm is unavailable or the key spec is rejected, the error is
     * logged and null is returned, so callers must check for null.
     */
    public static String pbkdf2Hash(String password, byte[] bytes) {
        final String PBKDF2_HMAC_SHA1 = "PBKDF2WithHmacSHA1";
        final int ITERATIONS = 2000;
        final int KEY_LENGTH = 256;
        String pbkdf2Hash = null;
        try {
            final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), bytes, ITERATIONS, KEY_LENGTH);
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_HMAC_SHA1);
            final byte[] hash = skf.generateSecret(spec).getEncoded();
            pbkdf2Hash = toHex(hash);
        } catch (NoSuchAlgorithmException nsae) {
            Utils.logMessage("VaultUtils", "hashString() : NoSuchAlgorithmException: " + nsae.getMessage());
        } catch (InvalidKeySpecException ikse) {
            Utils.logMessage("VaultUtils", "hashString() : InvalidKeySpecException: " + ikse.getMessage());
        }
        return pbkdf2Hash;
    }

    /**
     * Valid only when both fields are non-empty, the TraditionalVault save succeeds, and at least
     * one of the TraditionalVault2 store or the fingerprint check succeeds. All three calls run
     * every time, because their results are held in locals before being combined, so every store
     * sees the credentials even when an earlier one fails.
     */
    public static boolean validateCredentials(String username, String password) {

        boolean isValid = false;
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

            TraditionalVault traditionalVault = VaultManager.getVault(TraditionalVault.class);
            boolean isTraditionlLoginSaved = traditionalVault.saveLinkedProfileCredentials(username, password);
            // The profile name is read after saveLinkedProfileCredentials and passed to both later
            // calls, so they work against the same profile.
            final String profileName = traditionalVault.getProfileName();
            boolean isSecuredLoginSaved = VaultManager.getVault(TraditionalVault2.class).storeConsumerKeysIfLoggedIn(username, password, profileName);
            boolean isTouchLoginSaved = FingerprintLoginManager.getInstance().verifyLoginCredentials(username, password, profileName);

            boolean isSecuredLoginPreviouslySaved = isSecuredLoginSaved || isTouchLoginSaved;
            logVaultEntries();
            if (isTraditionlLoginSaved && isSecuredLoginPreviouslySaved) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Returns an empty string, after logging errorMessage, when Md5Hasher throws its
     * SecurityException; callers can tell a failure only by the empty result.
     */
    public static String md5HexOrEmpty(String value, String errorMessage) {
        try {
            return Md5Hasher.hash(value);
        } catch (com.di.mobilesdk.exceptions.SecurityException se) {
            Utils.logMessage("SecurityException", errorMessage);
            return "";
        }
    }

    /**
     * Encodes input as ISO-8859-1, one byte per char, so input.length() covers every byte, and
     * returns the SHA-256 digest as 64 lowercase hex chars. If SHA-256 is missing, it records an
     * analytics event and falls back to MD5. Any other exception, such as an unsupported encoding,
     * also falls back to MD5. Either fallback returns an empty string if MD5 fails too.
     */
    public static String sha256Hex(String input) {
        String hex = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(input.getBytes("iso-8859-1"), 0, input.length());
            byte[] sha256hash = messageDigest.digest();
            hex = toHex(sha256hash);
        } catch (NoSuchAlgorithmException e) {
            Utils.logMessage("SecurityException", "NoSuchAlgorithmException: Unable to SHAHash");
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SECURITY_NO_SHA_256);
            hex = md5HexOrEmpty(input, "NoSuchAlgorithmException: Unable to SHAHash and MD5Hash");
        } catch (Exception e) {
            Utils.logMessage("SecurityException", "Exception: Unable to SHAHash or support iso-8859-1 encoding");
            hex = md5HexOrEmpty(input, "Exception: Unable to SHAHash or support iso-8859-1 encoding and MD5Hash");
        }
        return hex;
    }
}
