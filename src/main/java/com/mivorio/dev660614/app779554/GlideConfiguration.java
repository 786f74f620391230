package com.mivorio.dev660614.app779554;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Make sure the global Glide configuration is used
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(GlideBuilder builder) {
        // Decoded bitmaps prefer ARGB_8888, 4 bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;

    }
}
