// Stand-in for the support library's ActivityCompat: the permission check the app calls,
// PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
