/*
 * RequestCallback for a token request. Success and failure each cast to CallbackResult and pass
 * through requestGuard.d() before acting. They then record cache details in the shared
 * MonitorStruct and call a PhoneNumberAuthHelperProxy.a overload, with the same carrier, listener,
 * processor and extra on both paths.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.CallbackResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

public class PhoneNumberAuthHelperProxy$4 implements RequestCallback {
    public final PhoneNumberAuthHelperProxy proxy;
    /**
     * Both handlers return without effect when d() is false, so only an outcome that passes the
     * guard updates the monitor.
     */
    public final RequestGuard requestGuard;
    public final MonitorStruct monitorStruct;
    public final String carrier;
    public final TokenResultListener listener;
    public final ResultCodeProcessor codeProcessor;
    public final String extra;

    public PhoneNumberAuthHelperProxy$4(final PhoneNumberAuthHelperProxy proxy, final RequestGuard requestGuard, final MonitorStruct monitorStruct, final String carrier, final TokenResultListener listener, final ResultCodeProcessor codeProcessor, final String extra) {
        this.proxy=proxy;
        this.requestGuard=requestGuard;
        this.monitorStruct=monitorStruct;
        this.carrier=carrier;
        this.listener=listener;
        this.codeProcessor=codeProcessor;
        this.extra=extra;
    }

    /**
     * Success path: the cache value is the text of e(), and d() is passed straight to the proxy
     * rather than stored in the monitor.
     */
    public void a(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache(String.valueOf(callbackResult.e()));
                // The leading true and the argument order here differ from the failure call below;
                // keep them in step with the overload being called.
                PhoneNumberAuthHelperProxy.a(this.proxy, true, this.carrier, this.listener, this.codeProcessor, callbackResult.d(), this.monitorStruct, this.extra);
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
     * Failure path: "false" becomes the cache value, and d() is kept as carrier failure data
     * before b(), c() and g() are forwarded.
     */
    public void b(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache("false");
                this.monitorStruct.setCarrierFailedResultData(callbackResult.d());
                PhoneNumberAuthHelperProxy.a(this.proxy, callbackResult.b(), callbackResult.c(), callbackResult.g(), this.carrier, this.listener, this.codeProcessor, this.monitorStruct, this.extra);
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
            // A wrong argument type throws from the cast and is reported; b is then never entered.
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
            // The success value must be a CallbackResult as well, not a plain string as in
            // PhoneNumberAuthHelperProxy$14.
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
