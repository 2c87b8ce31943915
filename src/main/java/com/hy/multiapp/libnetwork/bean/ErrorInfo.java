/*
 * Turns a failed request's Throwable into a user-facing message and, for HTTP status and parse
 * failures, a numeric code. The constructor checks the exception type in a fixed order and stores
 * the first match. Localized text comes from LibNetwork's context through getString. The getters
 * only return what the constructor stored.
 */
package com.hy.multiapp.libnetwork.bean;

import android.text.TextUtils;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.R;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

public class ErrorInfo {

    public Throwable throwable;
    public String errorMsg;
    /**
     * Stays 0 unless the throwable is an HttpStatusCodeException or a ParseException.
     */
    public int errorCode;

    public ErrorInfo(Throwable throwable) {
        this.throwable = throwable;
        String errorMsg;
        // An unknown host gives network_error when the device reports no connection, and
        // notify_no_network when it reports one.
        if (throwable instanceof UnknownHostException) {
            if (!LibNetwork.isNetworkConnected()) {
                errorMsg = getString(R.string.network_error);
            } else {
                errorMsg = getString(R.string.notify_no_network);
            }
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException) {
            errorMsg = getString(R.string.time_out_please_try_again_later);
        } else if (throwable instanceof ConnectException) {
            errorMsg = getString(R.string.esky_service_exception);
        } else if (throwable instanceof HttpStatusCodeException) {
            HttpStatusCodeException exception = (HttpStatusCodeException) throwable;
            String msg = exception.getLocalizedMessage();

            // The status exception's localized message is read as the code. A message of "416"
            // gives errorCode 416 and the fixed range-not-satisfiable text below; any other code
            // uses getMessage.
            errorCode = Integer.parseInt(msg);
            if ("416".equals(msg)) {
                errorMsg = "请求范围不符合要求";
            }else{
                errorMsg = exception.getMessage();
            }
        } else if (throwable instanceof JsonSyntaxException) {
            errorMsg = "数据解析失败,请稍后再试";
        } else if (throwable instanceof ParseException) {
            ParseException e = (ParseException) throwable;
            String msg = e.getLocalizedMessage();
            // Same pattern as the status branch: the localized message becomes errorCode. The
            // plain message is shown unless it is empty, and then the localized one is shown
            // instead.
            errorCode = Integer.parseInt(msg);
            String code = e.getMessage();
            errorMsg = !TextUtils.isEmpty(code) ? code : msg;
        } else {
            errorMsg = throwable.getMessage();
        }
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getString(int resId) {
        return LibNetwork.getContext().getString(resId);
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
