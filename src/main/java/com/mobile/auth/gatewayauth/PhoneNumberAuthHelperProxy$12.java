/*
 * Adapts a TokenResultListener onto a PreLoginResultListener by adding the stored scene to each
 * call. On failure the token string is forwarded; on success it is dropped. Any Throwable from the
 * wrapped listener is caught and passed to ExceptionReporter, so it never reaches whoever fired
 * the token callback.
 */
package com.mobile.auth.gatewayauth;

public class PhoneNumberAuthHelperProxy$12 implements TokenResultListener {
    public final PhoneNumberAuthHelperProxy proxy;
    public final PreLoginResultListener listener;
    public final String scene;

    public PhoneNumberAuthHelperProxy$12(final PhoneNumberAuthHelperProxy proxy, final PreLoginResultListener listener, final String scene) {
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
            // The token s is not passed on; only the scene reaches the listener.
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
