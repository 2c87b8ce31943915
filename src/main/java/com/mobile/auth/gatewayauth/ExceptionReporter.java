/*
 * Sends a Throwable to crash reporting and to ErrorLogger, unless its stack trace shows
 * reportException already nested deeply. reportException checks isRecursiveException first. When
 * ReflectionUtils yields an Application, it hands CrashManager the thread name, the stack text and
 * a fresh random id. It then passes the throwable to ErrorLogger even when no Application was
 * found.
 */
package com.mobile.auth.gatewayauth;

import android.app.Application;
import android.util.Log;

import com.mobile.auth.gatewayauth.manager.CrashManager;
import com.mobile.auth.gatewayauth.utils.ErrorLogger;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;

import java.util.UUID;

public class ExceptionReporter {
    // Counts "reportException" frames of this class in the stack trace; four or more means recursive reporting.
    public static final boolean isRecursiveException(final Throwable t) {
        try {
            final StackTraceElement[] stackTrace = t.getStackTrace();
            final int length = stackTrace.length;
            int index = 0;
            int count = 0;
            // Each frame is checked once, and both the class name and the method name must match;
            // a trace holding three matching frames ends the loop with 3 >= 4 false, so reporting
            // goes ahead.
            while (true) {
                if (index >= length) {
                    return count >= 4;
                }
                final StackTraceElement stackTraceElement = stackTrace[index];
                if (stackTraceElement.getClassName().equals(ExceptionReporter.class.getName()) && stackTraceElement.getMethodName().equals("reportException")) {
                    ++count;
                }
                ++index;
            }
        }
        catch (Throwable t2) {
            // If reading the trace throws, that failure is itself reported and false is returned,
            // so the caller still reports the original throwable.
            try {
                reportException(t2);
                return false;
            }
            catch (Throwable t3) {
                reportException(t3);
                return false;
            }
        }
    }

    public static void reportException(final Throwable t) {
        // A null throwable, or one judged recursive, ends here with nothing recorded.
        if (t != null && !isRecursiveException(t)) {
            final Application application = ReflectionUtils.getApplication();
            if (application != null) {
                final CrashManager crashManager = CrashManager.a(application);
                // One random id is shared by both CrashManager calls below.
                final String crashId = UUID.randomUUID().toString();
                crashManager.a(Thread.currentThread().getName(), Log.getStackTraceString(t), crashId, true, "java");
                crashManager.a(Thread.currentThread(), t, crashId);
            }
            ErrorLogger.a(t);
        }
    }
}
