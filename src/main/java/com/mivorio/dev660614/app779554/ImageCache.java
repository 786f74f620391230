/*
 * A process-wide LRU cache of decoded photos, keyed by asset path and limited by bitmap bytes.
 * Callers call getDrawable with a load task. On a miss the task runs and, from its background
 * thread, puts the decoded drawable back through put, so later binds hit the cache.
 */
package com.mivorio.dev660614.app779554;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The decoded photos, by asset path, within an eighth of the app's memory.
 */
final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(final Context context) {
        // The memory class is the app's heap limit in megabytes; with 128 MB the cache holds 128 *
        // 1024 * 1024 / 8 = 16,777,216 bytes.
        int memoryClassMb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        drawables = new LruCache<String, BitmapDrawable>(memoryClassMb * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(final String path, final BitmapDrawable drawable) {
                // Sizes are in bytes to match the byte limit. A 2000 x 1500 ARGB_8888 bitmap
                // counts 12,000,000, so only one such photo fits in that 16 MB cache.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    static synchronized ImageCache getInstance(final Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The photo at path when it is cached; else null, and the task loads it.
     */
    BitmapDrawable getDrawable(final String path, final ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // Each call's task runs only on a miss; a caller that passes null must be sure the
            // path is already cached.
            task.execute();
        }
        return drawable;
    }

    void put(final String path, final BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
