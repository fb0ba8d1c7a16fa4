/*
 * Hands the password to the codec's encode, so the result is single-line Base64 of its UTF-8
 * bytes.
 */
package app.core.obfs;

import app.core.codec.AppIntents;

public class ObfsUtils {
    /**
     * The password in the form the IKEv2 engine takes it: the app's storage encoding.
     */
    public static String obfuscate(String password) {
        return AppIntents.encode(password);
    }
}
