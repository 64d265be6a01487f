// Stands in for UpdateAppUtils (package update), which no registry serves. The app only calls init(Context) at start,
// which keeps the application context for the library's later work.
package update;

import android.content.Context;

public final class UpdateAppUtils {
    private static Context context;

    private UpdateAppUtils() {
    }

    public static void init(Context context) {
        UpdateAppUtils.context = context.getApplicationContext();
    }
}
