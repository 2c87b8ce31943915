/*
 * Wraps a PreLoginResultListener as a TokenResultListener, binding the scene given at construction
 * to every callback. A failure forwards the scene and the token text, and a success forwards only
 * the scene. Throwables from the wrapped listener are caught and sent to ExceptionReporter instead
 * of propagating.
 */
package com.mobile.auth.gatewayauth;

public class PhoneNumberAuthHelperProxy$19 implements TokenResultListener {
    public final PhoneNumberAuthHelperProxy proxy;
    public final PreLoginResultListener listener;
    public final String scene;

    public PhoneNumberAuthHelperProxy$19(final PhoneNumberAuthHelperProxy proxy, final PreLoginResultListener listener, final String scene) {
        this.proxy=proxy;
        this.listener=listener;
        this.scene=scene;
    }

    @Override
    public void onTokenFailed(final String s) {
        try {
            this.listener.onTokenFailed(this.scene, s);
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
    public void onTokenSuccess(final String s) {
        try {
            // The success token s is discarded here; listeners that need it cannot get it through
            // this adapter.
            this.listener.onTokenSuccess(this.scene);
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
