/*
 * RequestCallback for a token request that pairs with the timeout runnable
 * PhoneNumberAuthHelperProxy$5. Both handlers cast to CallbackResult, return early unless
 * requestGuard.d() is true, and update the shared MonitorStruct. On success they call
 * PhoneNumberAuthHelperProxy.a; on failure they call PhoneNumberAuthHelperProxy.b.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.CallbackResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

public class PhoneNumberAuthHelperProxy$6 implements RequestCallback {
    public final PhoneNumberAuthHelperProxy proxy;
    /**
     * Read at the start of a and b; when d() returns false, the result is ignored and the monitor
     * stays untouched.
     */
    public final RequestGuard requestGuard;
    public final MonitorStruct monitorStruct;
    public final String carrier;
    public final ResultCodeProcessor codeProcessor;
    public final TokenResultListener listener;
    public final String extra;

    public PhoneNumberAuthHelperProxy$6(final PhoneNumberAuthHelperProxy proxy, final RequestGuard requestGuard, final MonitorStruct monitorStruct, final String carrier, final ResultCodeProcessor codeProcessor, final TokenResultListener listener, final String extra) {
        this.proxy=proxy;
        this.requestGuard=requestGuard;
        this.monitorStruct=monitorStruct;
        this.carrier=carrier;
        this.codeProcessor=codeProcessor;
        this.listener=listener;
        this.extra=extra;
    }

    /**
     * Success path: the cache value is String.valueOf(e()), and d() goes to the proxy call as an
     * argument.
     */
    public void a(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache(String.valueOf(callbackResult.e()));
                // The argument order differs from the similar call in
                // PhoneNumberAuthHelperProxy$4, with the processor and monitor ahead of d() and
                // the listener after it.
                PhoneNumberAuthHelperProxy.a(this.proxy, true, this.carrier, this.codeProcessor, this.monitorStruct, callbackResult.d(), this.listener, this.extra);
            }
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

    /**
     * Failure path: "false" is stored as the cache value, and d() is kept as carrier failure data
     * before b(), c() and g() are passed to the proxy.
     */
    public void b(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache("false");
                this.monitorStruct.setCarrierFailedResultData(callbackResult.d());
                PhoneNumberAuthHelperProxy.b(this.proxy, callbackResult.b(), callbackResult.c(), callbackResult.g(), this.carrier, this.listener, this.codeProcessor, this.monitorStruct, this.extra);
            }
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

    @Override
    public void onError(final Object o) {
        try {
            // The cast throws for anything but a CallbackResult, and the exception is reported
            // instead of reaching the caller.
            this.b((CallbackResult)o);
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

    @Override
    public void onSuccess(final Object o) {
        try {
            this.a((CallbackResult)o);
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
