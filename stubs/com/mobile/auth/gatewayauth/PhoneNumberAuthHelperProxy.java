/*
 * Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java): the request bookkeeping the
 * SDK's internal callbacks (PhoneNumberAuthHelperProxy$N) report to. Each outcome goes on to the
 * request's TokenResultListener, with its code on the request's MonitorStruct.
 */
package com.mobile.auth.gatewayauth;

import android.util.Log;

import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

import java.util.Arrays;

public class PhoneNumberAuthHelperProxy {

    private final Logger logger = new Logger();
    private final ResultCodeProcessor codeProcessor = new ResultCodeProcessor();
    public String loginPhoneNumber;

    /** Remembers the number the login page shows. */
    public void a(String phoneNumber) {
        loginPhoneNumber = phoneNumber;
    }

    public static Logger g(PhoneNumberAuthHelperProxy proxy) {
        return proxy.logger;
    }

    public static ResultCodeProcessor j(PhoneNumberAuthHelperProxy proxy) {
        return proxy.codeProcessor;
    }

    /** A failed login-token request. */
    public static void a(PhoneNumberAuthHelperProxy proxy, String code, String msg, String detail, String carrier,
                         TokenResultListener listener, ResultCodeProcessor processor, MonitorStruct monitor, String key) {
        fail(code, detail, listener, processor, monitor);
    }

    /** A failed token or pre-verify request. */
    public static void b(PhoneNumberAuthHelperProxy proxy, String code, String msg, String detail, String carrier,
                         TokenResultListener listener, ResultCodeProcessor processor, MonitorStruct monitor, String key) {
        fail(code, detail, listener, processor, monitor);
    }

    /** A login token from the carrier. */
    public static void a(PhoneNumberAuthHelperProxy proxy, boolean success, String carrier, TokenResultListener listener,
                         ResultCodeProcessor processor, String token, MonitorStruct monitor, String extra) {
        monitor.setAuthSdkCode(processor.convertCode("8000"));
        listener.onTokenSuccess(token);
    }

    /** A token from the carrier. */
    public static void a(PhoneNumberAuthHelperProxy proxy, boolean success, String carrier, ResultCodeProcessor processor,
                         MonitorStruct monitor, String token, TokenResultListener listener, String extra) {
        a(proxy, success, carrier, listener, processor, token, monitor, extra);
    }

    /** A finished pre-verify or pre-login. */
    public static void a(PhoneNumberAuthHelperProxy proxy, boolean success, boolean cached, String token, String scene,
                         MonitorStruct monitor, TokenResultListener listener) {
        listener.onTokenSuccess(token);
    }

    private static void fail(String code, String detail, TokenResultListener listener, ResultCodeProcessor processor, MonitorStruct monitor) {
        monitor.setAuthSdkCode(processor.convertCode(code));
        listener.onTokenFailed(detail);
    }

    /** The SDK's log. */
    public static class Logger {
        public void e(Object... parts) {
            Log.e("PhoneNumberAuthHelper", Arrays.toString(parts));
        }
    }
}
