/*
 * Encodes text as UTF-8 bytes into single-line Base64 with Android's codec, and answers "" for
 * null so callers always get a string.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    /**
     * Base64 of the text's UTF-8 bytes on a single line, so it can sit inside a quoted script
     * string.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
