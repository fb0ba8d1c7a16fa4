/*
 * Computes a hex fingerprint of the app's signing certificate through PackageManager and
 * MessageDigest; getAppSigHash is a second name for getSignatureHash.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Identifies the key the app is signed with: the MD5 of its first signing certificate as 32
 * upper-case hex digits, or "" when the package shows no certificate.
 */
public class SignatureUtils {

    public static String getSignatureHash(Context context) {
        try {
            // GET_SIGNATURES makes PackageInfo carry the signatures; only the first one is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X pads each byte to two digits, so 0x0A becomes 0A and a 16-byte digest
                // always gives 32 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or digest algorithm, returns the same empty
            // string as no certificate, so callers cannot tell these cases apart.
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppSigHash(Context context) {
        return getSignatureHash(context);
    }
}
