/*
 * Keeps one handle to a secure vault whose name comes from
 * PreferenceKeysKt.resolveFpVaultKey(session TIN flag, false). The name is recomputed on every
 * call, so a change to the session's TIN setting changes which store later calls touch. open
 * stores the handle in the shared vault field. putValue, deleteValue and getValue work through
 * that field and return null or false, or do nothing, while it is null. closeVault and delete
 * clear the field before closing or deleting the named store. Every method except exists and
 * isOpen locks on the instance, so the field is not replaced partway through an operation.
 */
package app.login;

import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;
import com.intuit.security.SecureVaultUtility;
import com.intuit.security.SecureVault;
import com.intuit.security.SecureVaultManager;

import app.auth.keys.PreferenceKeysKt;
import app.model.PositionListener;
import app.session.SessionState;
import securevault.SecureVaultStore;

public class FingerprintVault extends VaultStore {

    /**
     * Null before open and after closeVault or delete; each value operation checks it before use.
     */
    public SecureVault vault;

    /**
     * The field is cleared before close is attempted, so this object drops the handle even when
     * close reports failure. Only the result of the close is returned.
     */
    public synchronized boolean closeVault() {
        String vaultName = PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false);
        vault = null;
        boolean isVaultClosed = SecureVaultStore.close(vaultName);
        Utils.logMessage("FingerprintVault", "Closing vault with name " + vaultName + ": " + (isVaultClosed ? "success" : "failure"));
        return isVaultClosed;
    }

    @Override
    public synchronized void putValue(String name, String value) {
        try {
            // The current entry for the name is removed before the new value is written, so the
            // put replaces it. deleteValue catches its own vault errors, so a failed removal does
            // not stop the write.
            deleteValue(name);
            if (vault != null) {
                vault.put(name, value);
            }
        } catch (SecureVaultException e) {
            Utils.logMessage("FingerprintVault", "Unable to put value for key >>" + name + ">> in fingerprint vault with name <<" + PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false) + ">>: " + e.getMessage());
        }
    }

    /**
     * Returns the vault's own remove result. Returns false when no vault is held or when the
     * removal throws.
     */
    public synchronized boolean deleteValue(String name) {
        try {
            if (vault != null) {
                return vault.remove(name);
            }
        } catch (SecureVaultException e) {
            Utils.logMessage("FingerprintVault", "Unable to delete value for key >>" + name + ">> in fingerprint vault with name <<" + PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false) + ">>: " + e.getMessage());
        }
        return false;
    }

    @Override
    public String getValue(String keyName) {
        synchronized (this) {
            String value = null;
            try {
                if (vault == null) {
                    return null;
                }
                // Each row returned by find holds the value in column 2; null means no match and
                // is passed on as null.
                String[][] keysBlob = vault.find(keyName);
                if (keysBlob == null) {
                    return null;
                }
                // When several rows match, the last one wins: with two rows the value read is
                // keysBlob[1][2].
                value = keysBlob[keysBlob.length - 1][2];
            } catch (SecureVaultException e) {
                Utils.logMessage("FingerprintVault", "Unable to get value for key >>" + keyName + ">> in fingerprint vault with name <<" + PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false) + ">>: " + e.getMessage());
                // Idle and PIN timeouts also tell the session timer's listener, if one is set,
                // with onPosition(1). Other errors are only logged. Either way the caller gets
                // null.
                if (e.getErrorCode() == SecureVaultException.SecureVaultErrors.IDLE_TOUT ||
                        e.getErrorCode() == SecureVaultException.SecureVaultErrors.PIN_TOUT) {
                    PositionListener listener = SessionTimer.getInstance().getListener();
                    if (listener != null) {
                        listener.onPosition(1);
                    }
                }
                return null;
            }
            return value;
        }
    }

    @Override
    public boolean exists() {
        boolean SecureVaultExists = false;
        String vaultName = PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false);
        try {
            // Any status other than NO_DATA_FOUND counts as existing, including other error
            // statuses. An exception from the status check yields false.
            SecureVaultExists = (SecureVaultManager.getStatus(vaultName) != SecureVaultException.SecureVaultErrors.NO_DATA_FOUND) ? true:false;
        } catch (Exception t) {
            Utils.logMessage("FingerprintVault", "In isExists(), failed to open fingerprint vault with name <<" + vaultName + ">>: " + t.getMessage());
            return false;
        }
        return SecureVaultExists;
    }

    @Override
    public boolean isOpen() {
        // A held handle is not enough: the vault itself must also report that it is open.
        return vault != null && vault.isOpen();
    }

    @Override
    public boolean open(String key, String password) {
        synchronized (this) {
            String vaultName = PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false);
            try {
                StringBuilder vaultNameGen = new StringBuilder();
                vaultNameGen.append("Opening fingerprint vault with name <<")
                        .append(vaultName)
                        .append(">>");
                // A vault that is already open is closed through closeVault first, which nulls the
                // field. If the following open throws, the field stays null and false is returned.
                if (vault != null && vault.isOpen()) {
                    closeVault();
                }
                // Success means only that SecureVaultStore.open returned without throwing; the
                // returned handle becomes the shared field.
                vault = SecureVaultStore.open(vaultName, key, password);
                return true;
            } catch (SecureVaultException e) {
                StringBuilder vaultNameGen = new StringBuilder();
                vaultNameGen.append("Failed to open fingerprint vault with name <<")
                        .append(vaultName)
                        .append(">>");
                return false;
            }
        }
    }

    @Override
    public boolean create(String username, String key, String password) {
        synchronized (this) {
            String vaultName = PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false);
            try {
                // Creates the store under the computed name with the given key and password but
                // does not open it, so open must be called before values can be read or written.
                // Any exception makes the method return false.
                SecureVault.create(vaultName, key, SecureVaultUtility.Algos.AES128, -1, -1, password, null, false);
                StringBuilder vaultNameBuilder = new StringBuilder();
                vaultNameBuilder.append("Created fingerprint vault with name <<")
                        .append(vaultName)
                        .append(">>");
            } catch (Exception getEx) {
                StringBuilder vaultNameBuilder = new StringBuilder();
                vaultNameBuilder.append("Failed to create fingerprint vault with name <<")
                        .append(vaultName)
                        .append(">>");
                return false;
            }
            return true;
        }
    }

    @Override
    public synchronized boolean delete() {
        String vaultName = PreferenceKeysKt.resolveFpVaultKey(SessionState.getInstance().isTinEnabled(), false);
        // As in closeVault, the handle is dropped before the store is deleted, whatever the delete
        // returns.
        vault = null;
        boolean isVaultDeleted = SecureVaultStore.delete(vaultName);
        Utils.logMessage("FingerprintVault", "Deleting vault with name " + vaultName + ": " + (isVaultDeleted ? "success" : "failure"));
        return isVaultDeleted;
    }
}
