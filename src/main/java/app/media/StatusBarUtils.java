/*
 * Sets the status bar's colour and switches its icons between light and dark through the decor
 * view's system UI flags.
 */
package app.media;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** lightIcons: white status-bar icons (for a dark bar); otherwise dark icons. */
    public static void setLightStatusBar(Activity activity, boolean lightIcons) {
        View decor = activity.getWindow().getDecorView();
        // Other flags on the decor view are kept; only the light-status-bar bit changes.
        int flags = decor.getSystemUiVisibility();
        if (lightIcons) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
