/*
 * Runnable that finishes a pending request with code 600015 and its fixed message. It calls
 * PhoneNumberAuthHelperProxy.a with the scene in the position where
 * PhoneNumberAuthHelperProxy$21's failure path passes the carrier, so a run of this task and a
 * carrier failure converge on the same static call.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ErrorMessages;

public class PhoneNumberAuthHelperProxy$20 implements Runnable {
    public final PhoneNumberAuthHelperProxy proxy;
    public final String scene;
    public final TokenResultListener listener;
    public final ResultCodeProcessor codeProcessor;
    public final MonitorStruct monitorStruct;
    public final String uniqueKey;

    public PhoneNumberAuthHelperProxy$20(final PhoneNumberAuthHelperProxy proxy, final String scene, final TokenResultListener listener, final ResultCodeProcessor codeProcessor, final MonitorStruct monitorStruct, final String uniqueKey) {
        this.proxy=proxy;
        this.scene=scene;
        this.listener=listener;
        this.codeProcessor=codeProcessor;
        this.monitorStruct=monitorStruct;
        this.uniqueKey=uniqueKey;
    }

    @Override
    public void run() {
        try {
            // Unlike PhoneNumberAuthHelperProxy$13, this uses the processor supplied at
            // construction rather than the proxy's j value.
            PhoneNumberAuthHelperProxy.a(this.proxy, "600015", "请求超时", ErrorMessages.a("600015", "请求超时"), this.scene, this.listener, this.codeProcessor, this.monitorStruct, this.uniqueKey);
            // This line is reached only when the call above returns; the action text comes from
            // the shared MonitorStruct, so it reflects whatever that call left there.
            PhoneNumberAuthHelperProxy.g(this.proxy).e("justPreLogin errorCode = ", "600015", "; errorMsg = ", "请求超时", "; action = ", this.monitorStruct.getAction());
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
