// Stand-in for the support library's ContextCompat (obfuscated name a_2): b(Context, String) is
// the permission check, PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class a_2 {

    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
