/*
 * Copies a whole asset into memory through a 4 KB buffer and returns it as trimmed UTF-8 text. The
 * stored encoding is left as it is, not decoded here.
 */
package app.cert;

import com.free.base.helper.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the configs bundled as assets: "server" (the server list) and "ads_config" (the default
 * ads config), both in the AppIntents storage encoding.
 */
public class CertInstaller {
    public static final String DEFAULT_ADS_CONFIG = "ads_config";

    /**
     * The asset's text, or "" when it cannot be read.
     */
    public static String readAsset(String name) {
        // try-with-resources closes the stream on every path, including the failing one.
        try (InputStream in = Utils.getApp().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // trim strips surrounding whitespace, such as a final newline in the file.
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            // A missing asset or a read error is logged and gives the same empty result as an
            // empty file.
            e.printStackTrace();
            return "";
        }
    }

    public static String readDefaultAsset() {
        return readAsset(DEFAULT_ADS_CONFIG);
    }
}
