// Stand-in for the support library's ActivityCompat (shrunk name android.support.v4.app.a), which
// is not served here: the platform's own permission request.
package android.support.v4.app;

import android.app.Activity;

public class a {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
