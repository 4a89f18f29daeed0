/*
 * Manages a vault named "SecureV2_" plus the VaultUtils.sha256Hex of a username, and moves data
 * out of an older vault named "Secure_" plus the hash of the decrypted GUID. The older vault's key
 * is computeVaultKey(GUID, PIN). create runs migrateVault first and then VaultUtils.createVault.
 * open runs checkForBadDataOnUpgrade, and create runs it when createVault returns false; it clears
 * the vault when the app version recorded for the vault name differs and the entries are empty or
 * unreadable. All value access goes through the shared vault field and does nothing while it is
 * null. Further methods add or remove the linked-profile credentials depending on the login
 * preference, and rekey the vault when the PIN changes.
 */
package app.login;

import android.text.TextUtils;

import com.banking.bankinglibrary.utils.AesCrypto;
import com.banking.bankinglibrary.utils.AppPreferences;
import com.banking.bankinglibrary.utils.KeyValueParser;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;
import com.intuit.security.SecureVaultUtility;
import com.intuit.security.SecureVault;
import com.intuit.security.SecureVaultManager;

import java.util.ArrayList;

import app.auth.keys.PreferenceKeysKt;
import app.model.PositionListener;
import app.session.SessionState;
import securevault.SecureVaultStore;

public class TraditionalVault2 extends VaultStore {

    /**
     * Null until setVaultName receives a non-null value; closeVault and delete return false while
     * it is empty. create and open depend on it being set first.
     */
    public String vaultName;
    public SecureVault vault;

    public String getVaultName() {
        return vaultName;
    }

    /**
     * Returns false when no vault is held or the removal throws; otherwise returns the vault's
     * remove result.
     */
    public boolean deleteValueByKey(String name) {
        synchronized (this) {
            try {
                if (vault == null) {
                    return false;
                }
                return vault.remove(name);
            } catch (SecureVaultException e) {
                Utils.logMessage("TraditionalVault", "Unable To delete name from Vault");
                return false;
            }
        }
    }

    /**
     * The field is cleared even when there is no name to close.
     */
    public synchronized boolean closeVault() {
        vault = null;
        return !TextUtils.isEmpty(vaultName) && SecureVaultStore.close(vaultName);
    }

    /**
     * Runs only while the preferred login is "username_login" and the vault is open; it then
     * removes the three linked-profile entries through saveConsumerKeys.
     */
    public boolean migrateIfUsernameLogin() {
        String loginPref = AppPreferences.getStringOrDefault(PreferenceKeysKt.getDefaultPreferredLoginKey(), "");
        if (!loginPref.equals("username_login") || !isOpen()) {
            return false;
        }
        return saveConsumerKeys();
    }

    /**
     * Three gates must all pass before anything is written: the preferred login is
     * "username_login", the session's loaded flag is set, and the vault is open.
     */
    public boolean storeConsumerKeysIfLoggedIn(String key, String secret, String name) {
        String loginPref = AppPreferences.getStringOrDefault(PreferenceKeysKt.getDefaultPreferredLoginKey(), "");
        if (!loginPref.equals("username_login")) {
            return false;
        }
        if (!SessionState.getInstance().getLoadedFlag()) {
            return false;
        }
        if (!isOpen()) {
            return false;
        }
        return storeConsumerKeys(key, secret, name);
    }

    /**
     * putValue logs and swallows its own vault errors. A false result here therefore comes only
     * from exceptions thrown outside the vault calls.
     */
    public final boolean storeConsumerKeys(String key, String secret, String name) {
        try {
            putValue(PreferenceKeysKt.getLinkedProfileKey(), key);
            putValue(PreferenceKeysKt.getLinkedProfileSecret(), secret);
            putValue(PreferenceKeysKt.getLinkedProfileVaultName(), name);
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Removes the key, secret and vault-name entries. deleteValueByKey catches vault errors, so
     * the removal results are not checked.
     */
    public final boolean saveConsumerKeys() {
        try {
            deleteValueByKey(PreferenceKeysKt.getLinkedProfileKey());
            deleteValueByKey(PreferenceKeysKt.getLinkedProfileSecret());
            deleteValueByKey(PreferenceKeysKt.getLinkedProfileVaultName());
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Three cases. If the old vault is missing, "" is returned. If both the old and current vaults
     * exist, the old one is deleted and "" is returned. If only the old vault exists, it is opened
     * with computeVaultKey(Guid, pin) and the default profile key is read from it. A vault error
     * on that path deletes the old vault.
     */
    public String getConsumerKeyFromOldVault2(String Guid, String pin) {
        String secVaultName = buildVaultName(Guid);
        String returnValue = "";
        SecureVaultException.SecureVaultErrors vaultException = SecureVaultManager.getStatus(secVaultName);
        SecureVaultException.SecureVaultErrors otherVaultException = SecureVaultManager.getStatus(getVaultName());
        if (vaultException != SecureVaultException.SecureVaultErrors.NO_DATA_FOUND) {
            if (otherVaultException == SecureVaultException.SecureVaultErrors.NO_DATA_FOUND) {
                try {
                    String secKey = computeVaultKey(Guid, pin);
                    // This local handle shadows the field, so the current vault's handle is
                    // untouched.
                    SecureVault vault = SecureVaultStore.open(secVaultName, secKey, pin);
                    String[][] docResult = vault.find(PreferenceKeysKt.getDefaultProfileKey());
                    if (docResult != null) {
                        // the value of the last matching row
                        returnValue = docResult[docResult.length - 1][2];
                    }
                    // This close is skipped when find throws; the catch deletes the old store
                    // instead.
                    SecureVaultStore.close(secVaultName);
                } catch (SecureVaultException vaultException1) {
                    SecureVaultStore.delete(secVaultName);
                    Utils.logMessage("SecureValutUtils : getConsumerKeyFromOldVault()", "SecureVaultExpection: " + vaultException1.getMessage());
                }
            } else {
                SecureVaultStore.delete(secVaultName);
            }
        }
        return returnValue;
    }

    /**
     * isAppUpgraded also records the current version when none is stored, so the first call for a
     * name reports an upgrade. If the vault is not open, open is called, which itself calls this
     * method again. By then isOpen is true, so it does not reopen.
     */
    public final void checkForBadDataOnUpgrade(String secureVaultKey, String pin) {
        if (isAppUpgraded(getVaultName())) {
            if (isOpen() || open(secureVaultKey, pin)) {
                try {
                    String docResult[][] = vault.getEntries();
                    // A vault with no entries after an upgrade is cleared, and so is one whose
                    // entries cannot be read.
                    if (docResult == null || docResult.length <= 0) {
                        vault.clear();
                    }
                } catch (SecureVaultException e) {
                    Utils.logMessage("SecureVault", "checkForBadDataonAppUpgrade:" + e);
                    vault.clear();
                }
            }
        }
    }

    /**
     * Same lookup as the fingerprint vault. It returns the value column of the last matching row
     * and null on no vault, no match or error.
     */
    @Override
    public String getValue(String name) {
        synchronized (this) {
            try {
                if (vault == null) {
                    return null;
                }
                String[][] docResult = vault.find(name);
                if (docResult == null) {
                    return null;
                }
                return docResult[docResult.length - 1][2];
            } catch (SecureVaultException e) {
                e.getMessage();
                // Idle and PIN timeouts notify the session timer's listener with onPosition(1), if
                // a listener is set; other errors just return null.
                if (e.getErrorCode() == SecureVaultException.SecureVaultErrors.IDLE_TOUT ||
                        e.getErrorCode() == SecureVaultException.SecureVaultErrors.PIN_TOUT) {
                    PositionListener listener = SessionTimer.getInstance().getListener();
                    if (listener != null) {
                        listener.onPosition(1);
                    }
                }
                return null;
            }
        }
    }

    /**
     * Expects the vault field to be set. For each device key, only the first matching row moves:
     * column 1 becomes the name and column 2 the value in guidFile, and the name is then removed
     * from the vault. A failure on one key is logged and the loop goes on.
     */
    public void copyToGuidFile(KeyValueParser guidFile, ArrayList<String> deviceKeys) {
        for (int i = 0; i < deviceKeys.size(); i++) {
            try {
                String dataBlob[][] = vault.find(deviceKeys.get(i));
                if (dataBlob != null) {
                    guidFile.putValue(dataBlob[0][1], dataBlob[0][2]);
                    vault.remove(dataBlob[0][1]);
                }
            } catch (SecureVaultException e) {
                Utils.logMessage("SecureVaultUtil", "copyVaultDataToGuidFile - failed to get key " + deviceKeys.get(i));
            }
        }
    }

    /**
     * The GUID is decrypted with the default key before hashing, unlike setVaultName, which hashes
     * its argument as given.
     */
    public final String buildVaultName(String Guid) {
        return "Secure_" + VaultUtils.sha256Hex(AesCrypto.decryptWithDefaultKey(Guid));
    }

    /**
     * The APP_VERSION entry in the KeyValueParser store for name is written only when missing and
     * never updated here. After a version change, each later call keeps returning true until that
     * entry changes elsewhere.
     */
    public final boolean isAppUpgraded(String name) {
        if (name == null) {
            return false;
        }
        KeyValueParser secureGuid = new KeyValueParser(name);
        String versionCode = secureGuid.getValue("APP_VERSION");
        if (versionCode != null && versionCode.length() > 0) {
            // The comparison ignores case, so a stored version that differs only in letter case
            // counts as no upgrade.
            return !Utils.getAppVersion().equalsIgnoreCase(versionCode);
        } else {
            secureGuid.putValue("APP_VERSION", Utils.getAppVersion());
            return true;
        }
    }

    /**
     * Rekeys the vault under a new PIN. It checks the guid, then reads the login preference from
     * the last user's file and the salt from getSalt2; either one empty returns false. The login
     * preference is the password argument for both create and open.
     */
    public synchronized boolean updatePassword(String guid, String newPin) {
        try {
            if (!KeyValueParser.isValidUsername(guid))
                return false;
            KeyValueParser guidfile = new KeyValueParser(SessionState.getInstance().getLastUserId());
            String loginPref = guidfile.getValue("userLoginPreference");
            String salt = VaultUtils.getSalt2(guid);
            if (TextUtils.isEmpty(salt) || TextUtils.isEmpty(loginPref)) {
                return false;
            }
            // Entries are read before the store is closed and deleted, because the rows copied
            // back below come from this snapshot.
            String dataBlob[][] = vault.getEntries();
            SecureVaultStore.close(vaultName);
            SecureVaultStore.delete(vaultName);
            // The new key is VaultUtils.hashPassword(newPin, salt); the vault name stays the same.
            String secureVaultKey = VaultUtils.hashPassword(newPin, salt);
            SecureVault.create(vaultName, secureVaultKey, SecureVaultUtility.Algos.AES128, -1, -1, loginPref, null, false);
            open(secureVaultKey, loginPref);
            if (dataBlob != null && dataBlob.length > 0) {
                // Each snapshot row puts column 1 as the name and column 2 as the value, the same
                // layout that find returns.
                for (int i = 0; i <= dataBlob.length - 1; i++) {
                    vault.put(dataBlob[i][1], dataBlob[i][2]);
                    Utils.logMessage("CSDBEUG", dataBlob[i][1]);
                }
            }
            return true;
        } catch (SecureVaultException ex) {
            Utils.logMessage("SecureVault", "Unable To update the secure Vault key");
            return false;
        }
    }

    /**
     * Uses the same existence checks as getConsumerKeyFromOldVault2. Only when the old vault
     * exists and the current one does not is the current vault created with secureVaultKey and
     * pin. Every row of the old vault is then copied in. Afterwards the old vault is deleted, the
     * new one closed, and the KeyValueParser store named after the old vault cleared.
     */
    public final void migrateVault(String Guid, String pin, String secureVaultKey) {
        String secVaultName = buildVaultName(Guid);
        String secKey = computeVaultKey(Guid, pin);
        SecureVaultException.SecureVaultErrors vaultException = SecureVaultManager.getStatus(secVaultName);
        SecureVaultException.SecureVaultErrors otherVaultException = SecureVaultManager.getStatus(getVaultName());
        if (vaultException != SecureVaultException.SecureVaultErrors.NO_DATA_FOUND) {
            if (otherVaultException == SecureVaultException.SecureVaultErrors.NO_DATA_FOUND) {
                try {
                    SecureVault.create(getVaultName(), secureVaultKey, SecureVaultUtility.Algos.AES128, -1, -1, pin, null, false);
                    // These locals shadow the field, and the new vault is closed at the end, so
                    // open must still be called before values are available.
                    SecureVault vault = SecureVaultStore.open(secVaultName, secKey, pin);
                    SecureVault newVault = SecureVaultStore.open(getVaultName(), secureVaultKey, pin);
                    // Rows are copied only when both vaults report open; the old vault is deleted
                    // either way.
                    if (vault.isOpen() && newVault.isOpen()) {
                        String docResult[][] = vault.getEntries();
                        if (docResult != null && docResult.length > 0) {
                            for (int i = 0; i <= docResult.length - 1; i++) {
                                newVault.put(docResult[i][1], docResult[i][2]);
                            }
                        }
                    }
                    SecureVaultStore.delete(secVaultName);
                    SecureVaultStore.close(getVaultName());
                    if (secVaultName != null) {
                        KeyValueParser secureGuidFile = new KeyValueParser(secVaultName);
                        secureGuidFile.clear();
                    }
                } catch (SecureVaultException vaultException1) {
                    // On any vault error both stores are deleted, so a half-copied current vault
                    // does not remain.
                    Utils.logMessage("TraditionalVault", "SECUREVAULTEXCEPTION Old DB deleted : " + SecureVaultStore.delete(secVaultName));
                    Utils.logMessage("TraditionalVault", "SECUREVAULTEXCEPTION New DB deleted : " + SecureVaultStore.delete(getVaultName()));
                }
            } else {
                // When both vaults exist, the old one is simply deleted without copying.
                SecureVaultStore.delete(secVaultName);
            }
        }
    }

    @Override
    public void putValue(String name, String value) {
        synchronized (this) {
            try {
                // The current entry is removed first so the put replaces it; removal errors are
                // caught inside deleteValueByKey.
                deleteValueByKey(name);
                if (vault != null) {
                    vault.put(name, value);
                }
            } catch (SecureVaultException ex) {
                Utils.logMessage("TraditionalVault", "Unable To Put Value in Vault");
            }
        }
    }

    @Override
    public boolean isOpen() {
        return vault != null && vault.isOpen();
    }

    @Override
    public boolean open(String secureVaultKey, String pin) {
        synchronized (this) {
            try {
                VaultUtils.logVaultKeys();
                if (vault != null && vault.isOpen()) {
                    // clearAll acts on every store in SecureVaultStore, not only this vault,
                    // before this one is reopened.
                    SecureVaultStore.clearAll();
                }
                vault = SecureVaultStore.open(getVaultName(), secureVaultKey, pin);
                // Runs the upgrade check on each successful open; an exception from open skips it
                // and returns false.
                checkForBadDataOnUpgrade(secureVaultKey, pin);
            } catch (SecureVaultException e) {
                e.getMessage();
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean exists() {
        boolean SecureVaultExists = false;
        try {
            // Any status other than NO_DATA_FOUND counts as existing; an exception yields false.
            SecureVaultExists = (SecureVaultManager.getStatus(getVaultName()) != SecureVaultException.SecureVaultErrors.NO_DATA_FOUND);
        } catch (Exception t) {
            Utils.logMessage("TraditionalVault", "Unable To Open Vault DB");
            return false;
        }
        return SecureVaultExists;
    }

    @Override
    public boolean create(String guid, String secureVaultKey, String pin) {
        synchronized (this) {
            // Migration runs before creation. When the current vault does not exist yet,
            // migrateVault creates it and fills it with the old vault's rows. The guid is used
            // only for that step; vaultName must already be set through setVaultName.
            migrateVault(guid, pin, secureVaultKey);
            try {
                // When createVault returns false, the upgrade check runs; any exception makes
                // create return false.
                if (!VaultUtils.createVault(vaultName, secureVaultKey, pin)) {
                    checkForBadDataOnUpgrade(secureVaultKey, pin);
                }
            } catch (Exception ex) {
                ex.getMessage();
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean delete() {
        if (!TextUtils.isEmpty(vaultName)) {
            return SecureVaultStore.delete(vaultName);
        }
        return false;
    }

    public void setVaultName(String guid) {
        // A null guid leaves the current name unchanged.
        if (guid != null) {
            String hashedGuid = VaultUtils.sha256Hex(guid);
            vaultName = "SecureV2_" + hashedGuid;
            StringBuilder log = new StringBuilder();
            log.append("Setting Vault Name : \n")
                    .append(vaultName).append(" Username : ")
                    .append(guid);
        }
    }

    /**
     * The key is sha256Hex(sha256Hex(pin) + decrypted Guid); migrateVault and
     * getConsumerKeyFromOldVault2 use it to open the old vault.
     */
    public final String computeVaultKey(String Guid, String pin) {
        String hashedPin = VaultUtils.sha256Hex(pin);
        String encryptedData = AesCrypto.decryptWithDefaultKey(Guid);
        return VaultUtils.sha256Hex(hashedPin + encryptedData);
    }
}
