/*
 * Null-safe emptiness check: null and zero-length text both count as empty.
 */
package app.vpn.core.util.text;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
