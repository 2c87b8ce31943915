/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String scene);

    void onTokenFailed(String scene, String msg);
}
