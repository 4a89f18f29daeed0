/*
 * Defines the shared operations for the vault types: create, open, read and write string values,
 * delete. VaultManager keeps one instance of each type under this base.
 */
package app.login;

public abstract class VaultStore {

    public abstract boolean create(String guid, String key, String pin);

    /**
     * Overrides query the store's status; this default reports no vault.
     */
    public boolean exists() {
       return false;
    }

    public abstract boolean delete();

    public abstract String getValue(String key);

    public abstract boolean isOpen();

    public abstract boolean open(String key, String password);

    public abstract void putValue(String key, String value);
}
