package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelWriter;

/**
 * Reads a ScoreItem back from the ParcelWriter layout: id 1 is the name, id 2 the moves, and
 * any other id is skipped by its size.
 */
public class ScoreItemCreator implements Parcelable.Creator<ScoreItem> {

    @Override
    public ScoreItem createFromParcel(Parcel parcel) {
        if (parcel.readInt() != ParcelWriter.OBJECT_HEADER) {
            throw new IllegalArgumentException("Not a ScoreItem parcel");
        }
        int size = parcel.readInt();
        int end = parcel.dataPosition() + size;
        String name = null;
        int moves = 0;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int fieldSize = parcel.readInt();
            int fieldEnd = parcel.dataPosition() + fieldSize;
            if (id == 1) {
                name = parcel.readString();
            } else if (id == 2) {
                moves = parcel.readInt();
            }
            parcel.setDataPosition(fieldEnd);
        }
        parcel.setDataPosition(end);
        return new ScoreItem(name, moves);
    }

    @Override
    public ScoreItem[] newArray(int size) {
        return new ScoreItem[size];
    }
}
