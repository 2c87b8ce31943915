/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.manager.compat;

/** Maps a carrier's result code to the SDK's; the stand-in's carrier uses the SDK's codes. */
public class ResultCodeProcessor {
    public String convertCode(String code) {
        return code;
    }
}
