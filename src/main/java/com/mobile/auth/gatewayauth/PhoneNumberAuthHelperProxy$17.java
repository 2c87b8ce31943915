/*
 * Runnable that pushes a CallbackResult built from code 600015 and its fixed message into a stored
 * RequestCallback's onError. The callback therefore runs its own error path, with its guard and
 * monitor updates, just as for a failed request. Anything thrown is reported.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.CallbackResult;

public class PhoneNumberAuthHelperProxy$17 implements Runnable {
    public final PhoneNumberAuthHelperProxy proxy;
    public final RequestCallback internalCallback;

    public PhoneNumberAuthHelperProxy$17(final PhoneNumberAuthHelperProxy proxy, final RequestCallback internalCallback) {
        this.proxy=proxy;
        this.internalCallback=internalCallback;
    }

    @Override
    public void run() {
        try {
            // The callback's onError must accept a CallbackResult, because the callbacks in this
            // package cast their error argument to that type.
            this.internalCallback.onError(CallbackResult.a("600015", "请求超时"));
        }
        catch (Throwable t) {
            try {
                ExceptionReporter.reportException(t);
            }
            catch (Throwable t2) {
                ExceptionReporter.reportException(t2);
            }
        }
    }
}
