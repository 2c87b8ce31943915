/*
 * Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), a sign-in service that
 * is not rebuilt here. It reads the device's own number: with none (no SIM) both steps fail; with
 * one, getLoginPhone gives it masked and getLoginToken gives a token that names it.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.CallbackResult;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public class PhoneNumberAuthHelper {

    public static final String TOKEN_PREFIX = "onekey-";
    public static final String CODE_NO_PHONE = "no_phone_number";

    private final Context context;
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    private String phoneNumber() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The device's number masked as 138****1234, or an error result when it has none. */
    public void getLoginPhone(RequestCallback callback) {
        String number = phoneNumber();
        if (TextUtils.isEmpty(number) || number.length() < 7) {
            callback.onError(CallbackResult.a(CODE_NO_PHONE, "未检测到sim卡"));
        } else {
            callback.onSuccess(new LoginPhoneInfo(number.substring(0, 3) + "****" + number.substring(number.length() - 4)));
        }
    }

    /** Hands the listener a token for the device's number. */
    public void getLoginToken(Context context, int timeout) {
        String number = phoneNumber();
        if (TextUtils.isEmpty(number)) {
            listener.onTokenFailed("未检测到sim卡");
        } else {
            listener.onTokenSuccess(TOKEN_PREFIX + number);
        }
    }
}
