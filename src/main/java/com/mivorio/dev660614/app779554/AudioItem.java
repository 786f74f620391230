/*
 * A Parcelable audio item with no fields of its own: writeToParcel writes nothing and CREATOR
 * reads nothing and returns a new empty item, so only its type passes through a parcel.
 */
package com.mivorio.dev660614.app779554;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of audio, as a status broadcast carries it.
 */
final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
