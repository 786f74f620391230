/*
 * Loads one photo asset for one ImageView in two decode passes in the background. It stores the
 * result in the shared ImageCache and, on the main thread, sets it on the view only if the view's
 * tag still equals the path. The view is held weakly, so a pending load does not keep a closed
 * screen's views alive.
 */
package com.mivorio.dev660614.app779554;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the ImageCache, and shows it on the ImageView if the
 * view still waits for that path (its tag).
 */
final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final WeakReference<ImageView> imageViewRef;
    private final String path;
    private final Resources resources;
    private final ImageCache cache;

    ImageLoadTask(final ImageView imageView, final String path) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.path = path;
        this.resources = imageView.getResources();
        this.cache = ImageCache.getInstance(imageView.getContext());
    }

    /**
     * The photo is halved in size until it fits within TextureLimits.
     */
    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until both sides fit: a 4000 x 3000 photo with 2048 limits
            // stops at 2 and decodes to 2000 x 1500.
            while (options.outWidth / options.inSampleSize > TextureLimits.maxWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxHeight) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Put here, off the main thread, so the photo is cached even when no view takes it in
            // onPostExecute.
            cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // On a read error the task yields null, and onPostExecute leaves the view untouched.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the asset afresh for each pass because the first pass has consumed its stream; the
     * stream is closed even when decoding throws.
     */
    private Bitmap decode(final BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        // A recycled view carries another path as its tag, and a view that already has its photo
        // carries a null tag, so in both cases the result is dropped.
        if (drawable != null && imageView != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A null tag marks the view as filled, so no later load for this path overwrites it.
            imageView.setTag(null);
        }
    }
}
