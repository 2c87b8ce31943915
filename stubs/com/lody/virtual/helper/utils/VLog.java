/*
 * Replacement for VirtualApp's VLog, which no registry serves: the one member the app calls,
 * writing to Android's log.
 */
package com.lody.virtual.helper.utils;

import android.util.Log;

public class VLog {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
    }
}
