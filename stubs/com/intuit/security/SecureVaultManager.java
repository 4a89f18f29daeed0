// Stand-in for the secure-vault SDK's manager: where sealed vaults are kept (files under the app's files dir once initialised, memory before) and the cache of derived vault keys.
package com.intuit.security;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.SecretKey;

public final class SecureVaultManager {

    private static File dir;
    private static final Map<String, byte[]> memory = new HashMap<>();
    private static final Map<String, SecretKey> keys = new HashMap<>();

    private SecureVaultManager() {
    }

    /** Keeps vaults under the app's files dir from now on; vaults made before move there. */
    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "securevault");
        dir.mkdirs();
        for (Map.Entry<String, byte[]> entry : memory.entrySet()) {
            write(entry.getKey(), entry.getValue());
        }
        memory.clear();
    }

    /** NO_DATA_FOUND when no vault of that name is stored, else NO_ERROR. */
    public static SecureVaultException.SecureVaultErrors getStatus(String name) {
        return name != null && read(name) != null
                ? SecureVaultException.SecureVaultErrors.NO_ERROR : SecureVaultException.SecureVaultErrors.NO_DATA_FOUND;
    }

    /** Forgets every derived vault key, so the next open derives it again from key and password. */
    public static synchronized void release() {
        keys.clear();
    }

    /** Names of the stored vaults. */
    public static synchronized String[] list() {
        TreeSet<String> names = new TreeSet<>(memory.keySet());
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(decode(file.getName()));
            }
        }
        return names.toArray(new String[0]);
    }

    static synchronized byte[] read(String name) {
        if (dir == null) {
            return memory.get(name);
        }
        File file = new File(dir, encode(name));
        try {
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    static synchronized boolean write(String name, byte[] data) {
        if (dir == null) {
            memory.put(name, data);
            return true;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, encode(name)))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Removes a stored vault; true when there was one. */
    public static synchronized boolean remove(String name) {
        if (dir == null) {
            return memory.remove(name) != null;
        }
        return new File(dir, encode(name)).delete();
    }

    static synchronized SecretKey cachedKey(String cacheKey) {
        return keys.get(cacheKey);
    }

    static synchronized void cacheKey(String cacheKey, SecretKey key) {
        keys.put(cacheKey, key);
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String fileName) {
        try {
            return URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
