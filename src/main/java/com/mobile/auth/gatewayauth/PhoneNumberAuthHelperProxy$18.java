/*
 * RequestCallback for a phone-number request. It unwraps a successful CallbackResult into a
 * LoginPhoneInfo and forwards that to another RequestCallback, while failures are forwarded as the
 * original CallbackResult. Both paths act only when requestGuard.d() returns true, and both write
 * to the shared MonitorStruct before notifying the downstream callback, so that callback sees the
 * monitor already updated.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.CallbackResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

public class PhoneNumberAuthHelperProxy$18 implements RequestCallback {
    public final PhoneNumberAuthHelperProxy proxy;
    public final RequestGuard requestGuard;
    public final MonitorStruct monitorStruct;
    public final ResultCodeProcessor codeProcessor;
    /**
     * Downstream receiver; onSuccess gets a LoginPhoneInfo, and onError gets the untouched
     * CallbackResult.
     */
    public final RequestCallback callback;

    public PhoneNumberAuthHelperProxy$18(final PhoneNumberAuthHelperProxy proxy, final RequestGuard requestGuard, final MonitorStruct monitorStruct, final ResultCodeProcessor codeProcessor, final RequestCallback callback) {
        this.proxy=proxy;
        this.requestGuard=requestGuard;
        this.monitorStruct=monitorStruct;
        this.codeProcessor=codeProcessor;
        this.callback=callback;
    }

    /**
     * The cache value is the text form of callbackResult.e(); for example, a boolean true becomes
     * "true".
     */
    public void a(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache(String.valueOf(callbackResult.e()));
                // If h() returns null, getPhoneNumber throws, the exception is caught and
                // reported, and the downstream callback is never called.
                final LoginPhoneInfo loginPhoneInfo = callbackResult.h();
                this.monitorStruct.setPhoneNumber(loginPhoneInfo.getPhoneNumber());
                // The phone number is handed to the proxy before the downstream success call, so
                // the proxy holds it by the time that callback runs.
                this.proxy.a(loginPhoneInfo.getPhoneNumber());
                this.monitorStruct.setAuthSdkCode(this.codeProcessor.convertCode("8000"));
                this.callback.onSuccess(loginPhoneInfo);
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
     * Failure path: it marks the cache field "false" and keeps d() as carrier failure data before
     * notifying downstream.
     */
    public void b(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache("false");
                this.monitorStruct.setCarrierFailedResultData(callbackResult.d());
                PhoneNumberAuthHelperProxy.g(this.proxy).e("justGetLoginPhone failed!", (callbackResult == null) ? "" : callbackResult.i());
                // The original CallbackResult is forwarded unchanged, while the success path
                // forwards only its LoginPhoneInfo.
                this.callback.onError(callbackResult);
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
            // The cast to CallbackResult throws for any other type; that is caught here and
            // reported.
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
