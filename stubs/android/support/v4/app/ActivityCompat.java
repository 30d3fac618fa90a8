// Stand-in for the support library's ActivityCompat: the permission check the app calls.
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return a_2.b(context, permission);
    }
}
