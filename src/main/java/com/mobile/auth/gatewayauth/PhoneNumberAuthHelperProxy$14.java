/*
 * RequestCallback that turns the untyped result of a request into calls on
 * PhoneNumberAuthHelperProxy. onError casts its argument to CallbackResult, and onSuccess casts
 * its argument to String. Each path first asks requestGuard.d() and does nothing unless it returns
 * true. It then updates the shared MonitorStruct before making the proxy call, so the proxy sees
 * cache and code values already set.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.CallbackResult;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

public class PhoneNumberAuthHelperProxy$14 implements RequestCallback {
    public final PhoneNumberAuthHelperProxy proxy;
    /**
     * Consulted at the start of both result paths; when d() returns false the result is ignored
     * entirely.
     */
    public final RequestGuard requestGuard;
    public final MonitorStruct monitorStruct;
    public final String authPageOrientation;
    public final TokenResultListener listener;
    public final String scene;
    public final String uniqueKey;

    public PhoneNumberAuthHelperProxy$14(final PhoneNumberAuthHelperProxy proxy, final RequestGuard requestGuard, final MonitorStruct monitorStruct, final String authPageOrientation, final TokenResultListener listener, final String scene, final String uniqueKey) {
        this.proxy=proxy;
        this.requestGuard=requestGuard;
        this.monitorStruct=monitorStruct;
        this.authPageOrientation=authPageOrientation;
        this.listener=listener;
        this.scene=scene;
        this.uniqueKey=uniqueKey;
    }

    /**
     * Failure path: it marks the cache field "false", keeps callbackResult.d() as carrier failure
     * data, and forwards b(), c() and g() with the scene to PhoneNumberAuthHelperProxy.b.
     */
    public void a(final CallbackResult callbackResult) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache("false");
                this.monitorStruct.setCarrierFailedResultData(callbackResult.d());
                PhoneNumberAuthHelperProxy.b(this.proxy, callbackResult.b(), callbackResult.c(), callbackResult.g(), this.scene, this.listener, PhoneNumberAuthHelperProxy.j(this.proxy), this.monitorStruct, this.uniqueKey);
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
     * Success path: the string result itself becomes the cache value, unlike the other callbacks
     * here, which derive it from a CallbackResult.
     */
    public void a(final String s) {
        try {
            if (this.requestGuard.d()) {
                this.monitorStruct.setCache(s);
                // The auth SDK code is produced by the proxy's j value converting "8000"; it is
                // not taken from the result.
                this.monitorStruct.setAuthSdkCode(PhoneNumberAuthHelperProxy.j(this.proxy).convertCode("8000"));
                PhoneNumberAuthHelperProxy.a(this.proxy, true, true, "", this.authPageOrientation, this.monitorStruct, this.listener);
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
            // An argument of another type makes the cast throw ClassCastException, which is caught
            // and reported rather than thrown on.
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

    @Override
    public void onSuccess(final Object o) {
        try {
            // A non-String success value fails this cast and only reaches ExceptionReporter.
            this.a((String)o);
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
