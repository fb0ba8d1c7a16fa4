/*
 * Converts text to and from Base64 of its UTF-8 bytes. Encoding does not fail on non-null text,
 * and decoding turns every failure into an empty string.
 */
package app.core.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The storage and transfer encoding of the server and ads configs, the stored server lists and the
 * config query: Base64 of the UTF-8 text. decrypt and encrypt are the same two operations under the
 * names LoadDataService uses.
 */
public class AppIntents {

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line; "hi" becomes "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The decoded text, or "" for empty or malformed input.
     */
    public static String decode(String encoded) {
        try {
            // Bad padding or illegal characters make Base64.decode throw IllegalArgumentException,
            // which the catch below turns into an empty string.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encrypt(String text) {
        return encode(text);
    }

    public static String decrypt(String encoded) {
        return decode(encoded);
    }
}
