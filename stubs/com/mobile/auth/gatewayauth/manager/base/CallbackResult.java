/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.manager.base;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.utils.ErrorMessages;

/** A step's result: code and message, and what the carrier sent with it. */
public class CallbackResult {

    private final String code;
    private final String msg;
    public String carrierData;
    public boolean cached;
    public LoginPhoneInfo loginPhoneInfo;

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

    /** The carrier's data. */
    public String d() {
        return carrierData;
    }

    /** Whether the result came from the cache. */
    public boolean e() {
        return cached;
    }

    /** The failure as the listener gets it. */
    public String g() {
        return ErrorMessages.a(code, msg);
    }

    public LoginPhoneInfo h() {
        return loginPhoneInfo;
    }

    /** The result for the log. */
    public String i() {
        return code + " " + msg;
    }
}
