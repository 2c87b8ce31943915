/*
 * Runnable that fails a request with code 600015 and its fixed message. It uses
 * PhoneNumberAuthHelperProxy.b with the same argument layout as PhoneNumberAuthHelperProxy$6's
 * failure path, so this task and a carrier failure from $6 reach the same static call, here with
 * the unique key in extra's position.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ErrorMessages;

public class PhoneNumberAuthHelperProxy$5 implements Runnable {
    public final PhoneNumberAuthHelperProxy proxy;
    public final String carrier;
    public final TokenResultListener listener;
    public final ResultCodeProcessor codeProcessor;
    public final MonitorStruct monitorStruct;
    public final String uniqueKey;

    public PhoneNumberAuthHelperProxy$5(final PhoneNumberAuthHelperProxy proxy, final String carrier, final TokenResultListener listener, final ResultCodeProcessor codeProcessor, final MonitorStruct monitorStruct, final String uniqueKey) {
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
            // The raw message and its ErrorMessages.a form both go in, followed by the carrier and
            // the processor given at construction.
            PhoneNumberAuthHelperProxy.b(this.proxy, "600015", "请求超时", ErrorMessages.a("600015", "请求超时"), this.carrier, this.listener, this.codeProcessor, this.monitorStruct, this.uniqueKey);
            // The fixed text names this a timeout; if the call above throws, this is skipped and
            // the throwable is reported.
            PhoneNumberAuthHelperProxy.g(this.proxy).e("justGetToken Timeout!");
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
