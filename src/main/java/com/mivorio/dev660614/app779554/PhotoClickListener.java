/*
 * Callback for a tap on a photo in an index, given the photo's position in the list.
 */
package com.mivorio.dev660614.app779554;

/**
 * Told which photo of an index was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
