// Stand-in for the Play services parcel reader SafeParcelReader that the creator
// com.google.android.gms.common.a.b calls. It reads this layout, all values as Parcel ints:
//   object: a header (its id is not read), then the size in bytes of all its fields, then the fields;
//   field:  a header whose low 16 bits hold the field id, then the size in bytes of its value,
//           then the value (an int field is one int; a parcelable field is written by its own
//           writeToParcel, and a size of 0 stands for null).
package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class SafeParcelReader {

    /** Reads the object header and returns the position where its fields end. */
    public static int validateObjectHeader(Parcel parcel) {
        // Play services throws when this header's id is wrong; here it is dropped.
        parcel.readInt();
        int size = parcel.readInt();
        int end = parcel.dataPosition() + size;
        if (end > parcel.dataSize())
            throw new BadParcelableException("The object ends at " + end + ", past the data's " + parcel.dataSize() + " bytes");
        return end;
    }

    /** Skips a field this reader does not know. */
    public static void skipUnknownField(Parcel parcel, int header) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header) {
        // Play services reads sizes from the header's high 16 bits unless all are set; this stub
        // always reads the next int.
        int size = parcel.readInt();
        if (size != 4)
            throw new BadParcelableException("Field " + (header & 0xffff) + " holds " + size + " bytes, not an int");
        return parcel.readInt();
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = parcel.readInt();
        if (size == 0)
            return null;
        int end = parcel.dataPosition() + size;
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(end);
        return value;
    }

    /** Checks that the fields ended exactly at end. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end)
            throw new BadParcelableException("Read to " + parcel.dataPosition() + ", the object ends at " + end);
    }
}
