/*
 * Ad placement values; CONTENT is the only banner position a screen can ask for.
 */
package com.mivorio.dev660614.app779554;

/**
 * Ad settings of the app.
 */
final class AdSettings {

    /**
     * Where on a screen a banner stands.
     */
    enum Placement {
        CONTENT
    }
}
