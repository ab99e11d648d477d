// Stand-in for the support library's ContextCompat (shrunk name android.support.v4.a.a), which is
// not served here: the platform's own permission check.
package android.support.v4.a;

import android.content.Context;
import android.os.Process;

public class a {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
