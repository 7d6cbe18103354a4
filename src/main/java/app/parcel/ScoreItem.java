/*
 * Immutable score made of a player name and a move count, written to a Parcel in the SafeParcel
 * format as a header plus numbered fields.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ScoreItem extends AbstractSafeParcelable {

    private final String name;

    private final int moves;


    public ScoreItem(String name, int moves) {
        this.name=name;
        this.moves=moves;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel parcel, final int flags) {
        // beginObjectHeader reserves the header and returns its position, which finishObjectHeader
        // needs to fill in the written length. The fields use ids 1 and 2.
        final int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.name, false);
        SafeParcelWriter.writeInt(parcel, 2, this.moves);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public final int getMoves() {
        return this.moves;
    }

    public final String getName() {
        return this.name;
    }

    public static final Parcelable.Creator<ScoreItem> CREATOR = new ScoreItemCreator();
}
