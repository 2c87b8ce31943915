/*
 * Runnable that fails a token request with code 600015 and its fixed message. It calls
 * PhoneNumberAuthHelperProxy.a with the same argument layout as PhoneNumberAuthHelperProxy$4's
 * failure path, so this task and a carrier failure end in the same static call, here with the
 * unique key where $4 passes extra. Throwables are reported.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ErrorMessages;

public class PhoneNumberAuthHelperProxy$3 implements Runnable {
    public final PhoneNumberAuthHelperProxy proxy;
    public final String carrier;
    public final TokenResultListener listener;
    public final ResultCodeProcessor codeProcessor;
    public final MonitorStruct monitorStruct;
    public final String uniqueKey;

    public PhoneNumberAuthHelperProxy$3(final PhoneNumberAuthHelperProxy proxy, final String carrier, final TokenResultListener listener, final ResultCodeProcessor codeProcessor, final MonitorStruct monitorStruct, final String uniqueKey) {
        this.proxy=proxy;
        this.carrier=carrier;
        this.listener=listener;
        this.codeProcessor=codeProcessor;
        this.monitorStruct=monitorStruct;
        this.uniqueKey=uniqueKey;
    }

    @Override
    public void run() {
        try {
            // The message is passed both raw and as rebuilt by ErrorMessages.a, filling the three
            // leading positions that a carrier failure fills with b(), c() and g().
            PhoneNumberAuthHelperProxy.a(this.proxy, "600015", "请求超时", ErrorMessages.a("600015", "请求超时"), this.carrier, this.listener, this.codeProcessor, this.monitorStruct, this.uniqueKey);
            // The fixed text names this a timeout; this line is skipped if the call above throws.
            PhoneNumberAuthHelperProxy.g(this.proxy).e("justGetLoginToken Timeout!");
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
