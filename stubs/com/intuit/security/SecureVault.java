// Stand-in for the secure-vault SDK's vault: named rows (id, name, value) sealed with AES-GCM under a key derived from the vault key and password.
package com.intuit.security;

import com.intuit.security.SecureVaultException.SecureVaultErrors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An open vault. Every change is sealed and written back to the store at once. A vault created with an
 * idle or PIN timeout (seconds, -1 for none) closes itself when one runs out and reports IDLE_TOUT or PIN_TOUT.
 */
public class SecureVault {

    private final String name;
    private final SecretKey secret;
    private final int keyBits;
    private final long idleTimeout;
    private final long pinTimeout;
    private final long openedAt = System.currentTimeMillis();
    private long lastUse = openedAt;
    private int nextId;
    private final List<String[]> rows;
    private boolean open = true;

    private SecureVault(String name, SecretKey secret, int keyBits, long idleTimeout, long pinTimeout, int nextId, List<String[]> rows) {
        this.name = name;
        this.secret = secret;
        this.keyBits = keyBits;
        this.idleTimeout = idleTimeout;
        this.pinTimeout = pinTimeout;
        this.nextId = nextId;
        this.rows = rows;
    }

    /**
     * Creates and stores an empty vault. An existing vault of that name is replaced unless failIfExists is set.
     * A null salt gives a random one.
     */
    public static boolean create(String name, String key, SecureVaultUtility.Algos algo, long idleTimeout, long pinTimeout,
                                 String password, byte[] salt, boolean failIfExists) throws SecureVaultException {
        if (name == null) {
            throw new SecureVaultException("No vault name", SecureVaultErrors.NO_DATA_FOUND);
        }
        if (failIfExists && SecureVaultManager.read(name) != null) {
            throw new SecureVaultException("Vault " + name + " exists", SecureVaultErrors.VAULT_EXISTS);
        }
        if (salt == null) {
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
        }
        SecureVault vault = new SecureVault(name, deriveKey(name, key, password, salt, algo.keyBits), algo.keyBits,
                idleTimeout, pinTimeout, 0, new ArrayList<>());
        vault.save(salt);
        return true;
    }

    /** Opens a stored vault; a wrong key or password gives INVALID_CREDENTIALS. */
    public static SecureVault open(String name, String key, String password) throws SecureVaultException {
        byte[] stored = name == null ? null : SecureVaultManager.read(name);
        if (stored == null) {
            throw new SecureVaultException("No vault " + name, SecureVaultErrors.NO_DATA_FOUND);
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
            int keyBits = in.readInt();
            long idle = in.readLong();
            long pin = in.readLong();
            byte[] salt = new byte[in.readInt()];
            in.readFully(salt);
            byte[] iv = new byte[12];
            in.readFully(iv);
            byte[] sealed = new byte[in.readInt()];
            in.readFully(sealed);
            SecretKey secret = deriveKey(name, key, password, salt, keyBits);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secret, new GCMParameterSpec(128, iv));
            byte[] plain;
            try {
                plain = cipher.doFinal(sealed);
            } catch (GeneralSecurityException e) {
                throw new SecureVaultException("Wrong key or password for vault " + name, SecureVaultErrors.INVALID_CREDENTIALS);
            }
            DataInputStream body = new DataInputStream(new ByteArrayInputStream(plain));
            int nextId = body.readInt();
            int count = body.readInt();
            List<String[]> rows = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                rows.add(new String[]{readString(body), readString(body), readString(body)});
            }
            return new SecureVault(name, secret, keyBits, idle, pin, nextId, rows);
        } catch (IOException | GeneralSecurityException e) {
            throw new SecureVaultException("Vault " + name + " is damaged: " + e.getMessage(), SecureVaultErrors.STORAGE_ERROR);
        }
    }

    /** Adds a row; a name may hold several rows. */
    public synchronized void put(String rowName, String value) throws SecureVaultException {
        check();
        rows.add(new String[]{String.valueOf(nextId++), rowName, value});
        save(null);
    }

    /** Removes every row of that name; true when one was removed. */
    public synchronized boolean remove(String rowName) throws SecureVaultException {
        check();
        boolean removed = rows.removeIf(row -> equal(row[1], rowName));
        if (removed) {
            save(null);
        }
        return removed;
    }

    /** The rows of that name in the order written, or null when there is none. */
    public synchronized String[][] find(String rowName) throws SecureVaultException {
        check();
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (equal(row[1], rowName)) {
                found.add(row.clone());
            }
        }
        return found.isEmpty() ? null : found.toArray(new String[0][]);
    }

    /** Every row in the order written. */
    public synchronized String[][] getEntries() throws SecureVaultException {
        check();
        String[][] all = new String[rows.size()][];
        for (int i = 0; i < all.length; i++) {
            all[i] = rows.get(i).clone();
        }
        return all;
    }

    /** Drops every row, open or not (a vault whose data cannot be read is emptied this way). */
    public synchronized void clear() {
        rows.clear();
        try {
            save(null);
        } catch (SecureVaultException e) {
            open = false;
        }
    }

    public synchronized boolean isOpen() {
        return open;
    }

    /** Ends this handle; the stored vault stays. */
    public synchronized void close() {
        open = false;
    }

    private void check() throws SecureVaultException {
        if (!open) {
            throw new SecureVaultException("Vault " + name + " is closed", SecureVaultErrors.VAULT_CLOSED);
        }
        long now = System.currentTimeMillis();
        if (idleTimeout > 0 && now - lastUse > idleTimeout * 1000) {
            open = false;
            throw new SecureVaultException("Vault " + name + " idle too long", SecureVaultErrors.IDLE_TOUT);
        }
        if (pinTimeout > 0 && now - openedAt > pinTimeout * 1000) {
            open = false;
            throw new SecureVaultException("Vault " + name + " PIN expired", SecureVaultErrors.PIN_TOUT);
        }
        lastUse = now;
    }

    private void save(byte[] salt) throws SecureVaultException {
        try {
            if (salt == null) {
                DataInputStream old = new DataInputStream(new ByteArrayInputStream(SecureVaultManager.read(name)));
                old.readInt();
                old.readLong();
                old.readLong();
                salt = new byte[old.readInt()];
                old.readFully(salt);
            }
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(plain);
            body.writeInt(nextId);
            body.writeInt(rows.size());
            for (String[] row : rows) {
                for (String field : row) {
                    writeString(body, field);
                }
            }
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secret, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.toByteArray());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream head = new DataOutputStream(out);
            head.writeInt(keyBits);
            head.writeLong(idleTimeout);
            head.writeLong(pinTimeout);
            head.writeInt(salt.length);
            head.write(salt);
            head.write(iv);
            head.writeInt(sealed.length);
            head.write(sealed);
            SecureVaultManager.write(name, out.toByteArray());
        } catch (IOException | GeneralSecurityException | NullPointerException e) {
            throw new SecureVaultException("Unable to store vault " + name + ": " + e.getMessage(), SecureVaultErrors.STORAGE_ERROR);
        }
    }

    private static SecretKey deriveKey(String name, String key, String password, byte[] salt, int keyBits) throws SecureVaultException {
        String material = (key == null ? "" : key) + '\u0000' + (password == null ? "" : password);
        String cacheKey = name + '\u0000' + keyBits + '\u0000' + new String(salt, StandardCharsets.ISO_8859_1) + '\u0000' + material;
        SecretKey cached = SecureVaultManager.cachedKey(cacheKey);
        if (cached != null) {
            return cached;
        }
        try {
            PBEKeySpec spec = new PBEKeySpec(material.toCharArray(), salt, 10000, keyBits);
            byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            SecretKey secret = new SecretKeySpec(raw, "AES");
            SecureVaultManager.cacheKey(cacheKey, secret);
            return secret;
        } catch (GeneralSecurityException e) {
            throw new SecureVaultException("Unable to derive the vault key: " + e.getMessage(), SecureVaultErrors.STORAGE_ERROR);
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
