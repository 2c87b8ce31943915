/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.manager.base;

/** A step's result code and message. */
public class CallbackResult {

    private final String code;
    private final String msg;

    private CallbackResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static CallbackResult a(String code, String msg) {
        return new CallbackResult(code, msg);
    }

    public String b() {
        return code;
    }

    public String c() {
        return msg;
    }
}
