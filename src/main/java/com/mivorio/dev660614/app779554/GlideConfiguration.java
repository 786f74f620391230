/*
 * Glide module that asks Glide to decode images with 32-bit ARGB_8888 pixels, favouring colour
 * quality over memory, and registers no components of its own.
 */
package com.mivorio.dev660614.app779554;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Make sure the global Glide configuration is used
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
