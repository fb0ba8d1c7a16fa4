/*
 * Renders any drawable, including one without pixels of its own, onto an ARGB_8888 bitmap for code
 * that needs a Bitmap.
 */
package app.core.helper.info;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws a drawable into a new bitmap of its intrinsic size (1x1 when it has none). The bitmap is
 * the caller's own, so it may be recycled.
 */
public class IconLoader {

    public static Bitmap loadBitmap(Drawable drawable) {
        // Drawables such as plain colors report -1 as their intrinsic size; the clamp keeps
        // createBitmap from getting a size that is not positive.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints within the drawable's bounds, so the bounds are set to the whole bitmap
        // first.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return loadBitmap(drawable);
    }
}
