package app.safeparcel;

import android.os.Parcel;

/**
 * Writes an object as a header (OBJECT_HEADER, then the size of what follows) and fields, each
 * an int id, an int payload size and the payload, so a reader can skip ids it does not know.
 */
public final class ParcelWriter {

    public static final int OBJECT_HEADER = 0x4F45;

    private ParcelWriter() {
    }

    /**
     * Opens the object header and gives the position its size is counted from.
     */
    public static int beginObjectHeader(Parcel parcel) {
        parcel.writeInt(OBJECT_HEADER);
        return beginSized(parcel);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishSized(parcel, start);
    }

    /**
     * A null value is written only when writeNull is set; it reads back as null.
     */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        parcel.writeInt(id);
        int start = beginSized(parcel);
        parcel.writeString(value);
        finishSized(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(id);
        parcel.writeInt(4);
        parcel.writeInt(value);
    }

    // Writes a size placeholder and gives the position after it.
    private static int beginSized(Parcel parcel) {
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Patches the placeholder before start with the bytes written since.
    private static void finishSized(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
