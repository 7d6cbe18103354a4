package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a ScoreItem back from the SafeParcelWriter layout: id 1 is the name, id 2 the moves, and
 * any other id is skipped by its size.
 */
public class ScoreItemCreator implements Parcelable.Creator<ScoreItem> {

    @Override
    public ScoreItem createFromParcel(Parcel parcel) {
        // Gives the position just past this object's fields. Reading stops there, so an object
        // that follows in the same parcel is left for the next call.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        // A field that is not present keeps its default: a null name and 0 moves.
        int moves = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            if (id == 1) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (id == 2) {
                moves = SafeParcelReader.readInt(parcel, header);
            } else {
                // An unknown id is passed over by its stored size, so the fields after it still
                // read.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ScoreItem(name, moves);
    }

    @Override
    public ScoreItem[] newArray(int size) {
        return new ScoreItem[size];
    }
}
