/*
 * RequestCallback that routes a request's outcome to one of two static
 * PhoneNumberAuthHelperProxy.a overloads. Both onSuccess and onError cast to CallbackResult and
 * hand off to a or b, and each does nothing unless requestGuard.d() returns true. Success and
 * failure pass different identifying strings: success passes the scene, while failure passes
 * carrier and extra.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.CallbackResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

public class PhoneNumberAuthHelperProxy$21 implements RequestCallback {
    public final PhoneNumberAuthHelperProxy proxy;
    /**
     * Checked first on both paths; a false result drops the outcome without touching the monitor.
     */
    public final RequestGuard requestGuard;
    public final MonitorStruct monitorStruct;
    public final ResultCodeProcessor codeProcessor;
    /**
     * Used only on the success path.
     */
    public final String scene;
    public final TokenResultListener listener;
    /**
     * carrier and extra are used only on the failure path, in the positions where the timeout
     * runnable PhoneNumberAuthHelperProxy$20 passes the scene and its unique key.
     */
    public final String carrier;
    public final String extra;

    public PhoneNumberAuthHelperProxy$21(final PhoneNumberAuthHelperProxy proxy, final RequestGuard requestGuard, final MonitorStruct monitorStruct, final ResultCodeProcessor codeProcessor, final String scene, final TokenResultListener listener, final String carrier, final String extra) {
        this.proxy=proxy;
        this.requestGuard=requestGuard;
        this.monitorStruct=monitorStruct;
        this.codeProcessor=codeProcessor;
        this.scene=scene;
        this.listener=listener;
        this.carrier=carrier;
        this.extra=extra;
    }

    /**
     * Success path: the cache value is String.valueOf(e()), and the SDK code is the processor's
     * conversion of "8000", both set before the proxy call reads the monitor.
     */
    public void a(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache(String.valueOf(callbackResult.e()));
                this.monitorStruct.setAuthSdkCode(this.codeProcessor.convertCode("8000"));
                // The two true flags and the empty string are fixed; nothing from the result
                // itself beyond the monitor updates reaches the proxy.
                PhoneNumberAuthHelperProxy.a(this.proxy, true, true, "", this.scene, this.monitorStruct, this.listener);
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
     * Failure path: it stores "false" as the cache value and d() as carrier failure data, then
     * passes b(), c() and g() on.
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
            // Any object other than a CallbackResult makes this cast throw; the exception is
            // reported and no handler runs.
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
