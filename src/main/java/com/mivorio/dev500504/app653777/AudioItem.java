/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR reads nothing back, returning
 * a fresh instance from the private constructor.
 */
package com.mivorio.dev500504.app653777;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        // Zero, because no file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }

}
