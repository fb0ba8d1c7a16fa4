/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by URL. getInstance creates the cache
 * lazily under the class lock, and get and put ignore null keys or values.
 */
package app.ads.core.helper.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Images kept in memory by their URL, up to an eighth of the heap.
 */
public class BitmapCache {
    public static BitmapCache instance;
    /**
     * The limit is in bytes, because sizeOf returns each bitmap's byte count: a 256 MB heap gives
     * 32 MB. Past that limit the least recently used images are evicted.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
