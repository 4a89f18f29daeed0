// Stand-in for the app's hidden byte codec: it decodes nothing and always refuses (both callers catch the IOException).
package codec;

import java.io.IOException;

public final class Codec {

    private Codec() {
    }

    public static byte[] process(byte[] data) throws IOException {
        throw new IOException("codec not available");
    }
}
