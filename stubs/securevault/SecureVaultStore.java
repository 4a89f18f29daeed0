// Stand-in for the secure-vault SDK's store: opens, closes and deletes vaults by name and keeps the open ones.
package securevault;

import com.intuit.security.SecureVault;
import com.intuit.security.SecureVaultException;
import com.intuit.security.SecureVaultManager;

import java.util.HashMap;
import java.util.Map;

public final class SecureVaultStore {

    private static final Map<String, SecureVault> openVaults = new HashMap<>();

    private SecureVaultStore() {
    }

    /** Opens a stored vault, closing an earlier handle of the same name. */
    public static synchronized SecureVault open(String name, String key, String password) throws SecureVaultException {
        close(name);
        SecureVault vault = SecureVault.open(name, key, password);
        openVaults.put(name, vault);
        return vault;
    }

    /** True when a vault of that name was open. */
    public static synchronized boolean close(String name) {
        SecureVault vault = openVaults.remove(name);
        if (vault != null) {
            vault.close();
        }
        return vault != null;
    }

    /** Closes the vault and removes it with its rows; true when one was stored. */
    public static synchronized boolean delete(String name) {
        close(name);
        return name != null && SecureVaultManager.remove(name);
    }

    /** Closes every open vault; the stored vaults stay. */
    public static synchronized void clearAll() {
        for (String name : openVaults.keySet().toArray(new String[0])) {
            close(name);
        }
    }

    public static String[] getVaultNames() {
        return SecureVaultManager.list();
    }

    /** The open vault of that name. */
    public static synchronized SecureVault getVault(String name) throws SecureVaultException {
        SecureVault vault = openVaults.get(name);
        if (vault == null) {
            throw new SecureVaultException("Vault " + name + " is not open", SecureVaultException.SecureVaultErrors.VAULT_CLOSED);
        }
        return vault;
    }
}
