package app.safeparcel;

import android.os.Parcelable;

/**
 * Base of the objects written with ParcelWriter; none holds file descriptors.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
