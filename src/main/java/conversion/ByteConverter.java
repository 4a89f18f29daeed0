package conversion;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Turns the codes sent to the watch into bytes (an int as its four bytes, high byte first), and
 * the watch's bytes into text.
 */
public final class ByteConverter {

    private ByteConverter() {
    }

    public static byte[] toByta(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /** The text the watch sent (an account token), as UTF-8; null for no bytes. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
