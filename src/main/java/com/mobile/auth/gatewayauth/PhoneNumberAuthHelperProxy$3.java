package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ErrorMessages;

/**
 * Timeout task for the login token. It uses proxy method a, the same method
 * PhoneNumberAuthHelperProxy$4 uses for carrier failures. The caller then sees code 600015 the
 * same way as any failure.
 */
public class PhoneNumberAuthHelperProxy$3 implements Runnable {
    public final PhoneNumberAuthHelperProxy proxy;
    public final String carrier;
    public final TokenResultListener listener;
    public final ResultCodeProcessor codeProcessor;
    public final MonitorStruct monitorStruct;
    public final String uniqueKey;

    public PhoneNumberAuthHelperProxy$3(final PhoneNumberAuthHelperProxy this$0, final String val$carrier, final TokenResultListener val$listener, final ResultCodeProcessor val$codeProcessor, final MonitorStruct val$monitorStruct, final String val$uniqueKey) {
        this.proxy=this$0;
        this.carrier=val$carrier;
        this.listener=val$listener;
        this.codeProcessor=val$codeProcessor;
        this.monitorStruct=val$monitorStruct;
        this.uniqueKey=val$uniqueKey;
    }

    @Override
    public void run() {
        try {
            PhoneNumberAuthHelperProxy.a(this.proxy, "600015", "请求超时", ErrorMessages.a("600015", "请求超时"), this.carrier, this.listener, this.codeProcessor, this.monitorStruct, this.uniqueKey);
            // Logging runs after delivery, so a logging error cannot keep the timeout from the
            // listener.
            PhoneNumberAuthHelperProxy.g(this.proxy).e(new Object[] { "justGetLoginToken Timeout!" });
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
