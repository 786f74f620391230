/*
 * Holds the width and height limits that ImageLoadTask's sampling loop divides by.
 */
package com.mivorio.dev660614.app779554;

/**
 * The largest bitmap that the device's hardware canvas draws; MaxTextureSizeLinearLayout records
 * it, and photos are decoded within it. Until then, 2048 pixels, which every OpenGL ES 2.0 device
 * supports.
 */
final class TextureLimits {
    /**
     * Static and writable; a change affects only decodes that start after it.
     */
    static int maxWidth = 2048;
    static int maxHeight = 2048;
}
