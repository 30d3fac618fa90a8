// Host shadow of MediaStore.Images.Media.getBitmap: Robolectric's own returns a blank bitmap
// whatever the Uri, so this one decodes the Uri's content, as the phone does. Registered for every
// run, tests and Start alike, with shadows= in robolectric.properties.
package com.valnenia.droiddialer.app;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    /**
     * Robolectric calls this static method in place of the framework's getBitmap.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // openInputStream throws FileNotFoundException for an unknown Uri, which leaves through
        // the throws clause; the try closes the stream after decoding, also when decoding throws.
        try (InputStream input = resolver.openInputStream(uri)) {
            // decodeStream returns null, not an exception, when the content is not an image, so
            // callers get a null Bitmap.
            return BitmapFactory.decodeStream(input);
        }
    }
}
