package lib.encoding;

import android.util.Base64;

/**
 * Base64 for HTTP Basic credentials: one line, no line breaks.
 */
public class Base64Encoder {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
