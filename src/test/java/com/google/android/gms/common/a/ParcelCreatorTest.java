/*
 * Builds parcels by hand in a size-prefixed field layout and checks what new b().createFromParcel
 * returns for them: fields in any order with an extra one, absent fields, and sizes that overrun.
 * sized() and intField() write each piece as a header int, a size int and then the body, so the
 * tests can shape the bytes exactly.
 */
package com.google.android.gms.common.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {

    /** Writes a header and a size slot, runs body, then fills in the size of what body wrote. */
    private static void sized(Parcel parcel, int header, Runnable body) {
        parcel.writeInt(header);
        // The slot's position is kept so it can be back-patched once the body's length is known.
        int sizeAt = parcel.dataPosition();
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        body.run();
        int end = parcel.dataPosition();
        // Seeks back, writes the real size, then returns to the end so that later writes append;
        // without the final seek, the next write would overwrite the body.
        parcel.setDataPosition(sizeAt);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Produces three ints, the id, 4 and the value: intField(parcel, 4, 40) writes 4, 4, 40.
     */
    private static void intField(Parcel parcel, int id, int value) {
        sized(parcel, id, () -> parcel.writeInt(value));
    }

    @Test
    public void fieldsInAnyOrderWithAnUnknownOneGiveTheObject() {
        Parcel parcel = Parcel.obtain();
        Uri uri = Uri.parse("content://example/item");
        // The outer size covers all five fields. The assertions pair ids 1, 2, 3 and 4 with
        // field1, uri, field3 and field4. The field with header 0x10009 carries a string that no
        // assertion reads, and it sits between known fields, so reading must step over it by its
        // size.
        sized(parcel, 0x4f45, () -> {
            intField(parcel, 4, 40);
            sized(parcel, 2, () -> uri.writeToParcel(parcel, 0));
            sized(parcel, 0x10009, () -> parcel.writeString("unknown field"));
            intField(parcel, 3, 30);
            intField(parcel, 1, 1);
        });
        parcel.setDataPosition(0);

        a_2 object = (a_2) new b().createFromParcel(parcel);

        assertEquals(1, object.field1);
        assertEquals(uri, object.uri);
        assertEquals(30, object.field3);
        assertEquals(40, object.field4);
        parcel.recycle();
    }

    @Test
    public void absentFieldsStayZeroOrNull() {
        Parcel parcel = Parcel.obtain();
        // Only field 3 is written; the test expects every other field to keep its Java default.
        sized(parcel, 0x4f45, () -> intField(parcel, 3, 7));
        parcel.setDataPosition(0);

        a_2 object = (a_2) new b().createFromParcel(parcel);

        assertEquals(0, object.field1);
        assertNull(object.uri);
        assertEquals(7, object.field3);
    }

    @Test(expected = BadParcelableException.class)
    public void aFieldRunningPastTheObjectIsRefused() {
        Parcel parcel = Parcel.obtain();
        // A hand-written object header with size 4, while the field after it takes 12 bytes, so
        // the field ends 8 bytes past the declared end of the object.
        parcel.writeInt(0x4f45);
        parcel.writeInt(4);
        intField(parcel, 1, 1);
        parcel.setDataPosition(0);

        new b().createFromParcel(parcel);
    }

    @Test(expected = BadParcelableException.class)
    public void anObjectSizePastTheDataIsRefused() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0x4f45);
        // Declares 400 bytes when only 12 follow, so the object's end lies beyond the parcel's
        // data.
        parcel.writeInt(400);
        intField(parcel, 1, 1);
        parcel.setDataPosition(0);

        new b().createFromParcel(parcel);
    }

    @Test
    public void newArrayHasTheGivenLength() {
        // The array is expected to have the requested length and to hold only nulls.
        Object[] array = new b().newArray(3);
        assertEquals(3, array.length);
        assertNull(array[0]);
    }
}
