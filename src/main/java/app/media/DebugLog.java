/*
 * Writes debug-level messages to Logcat, all under the one tag TAG.
 */
package app.media;

import android.util.Log;

public class DebugLog {

    public static final String TAG = "PrivateSpace";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }
}
