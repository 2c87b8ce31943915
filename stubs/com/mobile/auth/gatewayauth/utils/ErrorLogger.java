/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

public class ErrorLogger {
    public static void a(Throwable throwable) {
        Log.e("ErrorLogger", "sign-in SDK error", throwable);
    }
}
