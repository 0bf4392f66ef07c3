/*
 * Parcelable with no state. writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel, so only the type survives parcelling; the private constructor leaves
 * CREATOR as the only way to create one outside the class.
 */
package com.mivorio.dev623844.app721507;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
    {
        public AudioItem createFromParcel(Parcel in)
        {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    private AudioItem()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags)
    {
    }
}
