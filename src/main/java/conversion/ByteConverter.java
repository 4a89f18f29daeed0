package conversion;

import java.nio.ByteBuffer;

/**
 * Turns the codes sent to the watch into bytes: an int as its four bytes, high byte first.
 */
public final class ByteConverter {

    private ByteConverter() {
    }

    public static byte[] toByta(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
