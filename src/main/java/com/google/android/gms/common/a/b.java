/*
 * Rebuilds an a_2 from a parcel in the safe-parcel layout. It reads the object header to learn
 * where the object ends, then reads field headers until that position and dispatches on the field
 * id: ids 1, 3 and 4 fill ints and id 2 fills a Uri. Fields absent from the parcel keep 0 or null,
 * and unknown ids are skipped, so extra fields do not stop the read.
 */
package com.google.android.gms.common.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class b implements Parcelable.Creator
{

    public b()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // end is the absolute parcel position just past this object, and it bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field3 = 0;
        Uri uri = null;
        int field1 = 0;
        int field4 = 0;
        do
        {
            if (parcel.dataPosition() < end)
            {
                int header = parcel.readInt();
                // the low 16 bits of the header hold the field id
                switch (0xffff & header)
                {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;

                case 1:
                    field1 = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;

                case 3:
                    field3 = SafeParcelReader.readInt(parcel, header);
                    break;

                case 4:
                    field4 = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                continue;
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new a_2(field1, uri, field3, field4);
        } while (true);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new a_2[i];
    }
}
