/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String message);
}
