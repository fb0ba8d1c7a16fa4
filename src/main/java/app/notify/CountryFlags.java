/*
 * Maps country codes to display names and loads flag images from the app's assets. The name table
 * is filled once, when the class loads, from every available locale. Flag loaders open
 * flags/<code>.png and fall back to flags/DEFAULT.png if that asset cannot be opened.
 * loadRoundedFlag also passes the flag through toSquare.
 */
package app.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import app.ui.CommonUtils;

import com.free.base.helper.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Country names by country code, and flag images stored in the assets "flags" folder.
 *
 * @see NotificationHelper
 */
public class CountryFlags {

    /**
     * Keys are locale country codes such as PL. When several locales share a code, the last one
     * iterated wins. Names are in the default locale at class-load time, since getDisplayCountry()
     * uses it.
     */
    public static Map<String, String> countryNames = new HashMap<String, String>();

    static {
        for (Locale locale : Locale.getAvailableLocales()) {
            String countryCode = locale.getCountry();
            // Language-only locales have an empty country and are skipped.
            if (null != countryCode && 0 != countryCode.length()) {
                String countryName = locale.getDisplayCountry();
                countryNames.put(countryCode, countryName);
            }
        }
    }

    public static Bitmap loadRoundedFlag(String countryCode) {
        Bitmap flagBitmap = null;
        InputStream inputStream = null;
        try {
            // A missing asset makes open throw IOException, which sends control to the
            // default-flag branch.
            inputStream = Utils.getApp().getAssets().open("flags" + File.separator + countryCode + ".png");
            flagBitmap = (null == inputStream ? null : toSquare(BitmapFactory.decodeStream(inputStream)));
        } catch (IOException e) {
            e.printStackTrace();
            // fall back to the default flag
            InputStream defaultStream = null;
            try {
                defaultStream = Utils.getApp().getAssets().open("flags" + File.separator + "DEFAULT.png");
                // The fallback image is returned as decoded, without going through toSquare.
                flagBitmap = BitmapFactory.decodeStream(defaultStream);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                CommonUtils.closeAllSilently(defaultStream);
            }
        } finally {
            CommonUtils.closeAllSilently(inputStream);
        }
        return flagBitmap;
    }

    /**
     * Draws the bitmap onto a transparent square canvas, padded by 4dp.
     */
    public static Bitmap toSquare(Bitmap bitmap) {
        // Worked example with a stroke of 8px: a 64x48 flag gives a 72x72 canvas, left is 4 and
        // top is (72-48)/2 = 12, so the flag is centred vertically. The left offset is always half
        // the padding, whatever the width.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        w = (w > h) ? w : h;
        h = w;
        int stroke = CommonUtils.dpToPx(4.0F);
        h += stroke;
        w += stroke;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true); // smooth edges
        canvas.drawARGB(0, 0, 0, 0); // transparent

        float left = (float) stroke / 2;
        float top = ((float) h - bitmap.getHeight()) / 2;
        canvas.drawBitmap(bitmap, left, top, paint);

        return bm;
    }

    public static String flagAssetUrl(String countryCode) {
        // Locale.ENGLISH keeps the formatting independent of the device locale.
        return String.format(Locale.ENGLISH, "file:///android_asset/flags/%s.png", countryCode);
    }

    /**
     * PO is looked up as PL. The method returns null when the code has no entry in countryNames.
     */
    public static String getCountryName(String countryCode) {
        if (TextUtils.equals(countryCode, "PO")) {
            countryCode = "PL";
        }

        return countryNames.get(countryCode);
    }

    /**
     * Unlike loadRoundedFlag, this maps PO to PL before opening the asset and returns the image
     * unpadded. It returns null if neither asset can be opened and decoded.
     */
    public static Bitmap loadFlag(String countryCode) {
        Bitmap flagBitmap = null;
        InputStream inputStream = null;
        try {
            if (TextUtils.equals(countryCode, "PO")) {
                countryCode = "PL";
            }
            inputStream = Utils.getApp().getAssets().open("flags" + File.separator + countryCode + ".png");
            flagBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // fall back to the default flag
            InputStream defaultStream = null;
            try {
                defaultStream = Utils.getApp().getAssets().open("flags" + File.separator + "DEFAULT.png");
                flagBitmap = BitmapFactory.decodeStream(defaultStream);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                CommonUtils.closeAllSilently(defaultStream);
            }
        } finally {
            CommonUtils.closeAllSilently(inputStream);
        }
        return flagBitmap;
    }
}
