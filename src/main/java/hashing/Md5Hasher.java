package hashing;

import com.di.mobilesdk.exceptions.SecurityException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes. A value that cannot be hashed (null) throws
 * SecurityException, as an unavailable digest does.
 */
public final class Md5Hasher {

    private Md5Hasher() {
    }

    public static String hash(String value) throws SecurityException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | RuntimeException e) {
            throw new SecurityException("MD5 is not available", e);
        }
    }
}
