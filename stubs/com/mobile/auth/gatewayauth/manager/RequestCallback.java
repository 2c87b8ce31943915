/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.manager;

public interface RequestCallback {
    void onSuccess(Object result);

    void onError(Object error);
}
