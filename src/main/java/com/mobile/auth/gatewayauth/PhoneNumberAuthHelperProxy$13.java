package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ErrorMessages;

/**
 * Timeout task for pre-verify. It reports code 600015 through proxy method b, the same failure
 * path PhoneNumberAuthHelperProxy$14 uses for carrier errors.
 */
public class PhoneNumberAuthHelperProxy$13 implements Runnable {
    public final PhoneNumberAuthHelperProxy proxy;
    public final String scene;
    public final TokenResultListener listener;
    public final MonitorStruct monitorStruct;
    public final String uniqueKey;

    public PhoneNumberAuthHelperProxy$13(final PhoneNumberAuthHelperProxy this$0, final String val$scene, final TokenResultListener val$listener, final MonitorStruct val$monitorStruct, final String val$uniqueKey) {
        this.proxy=this$0;
        this.scene=val$scene;
        this.listener=val$listener;
        this.monitorStruct=val$monitorStruct;
        this.uniqueKey=val$uniqueKey;
    }

    @Override
    public void run() {
        try {
            // Delivery comes before the log line, so a logging failure cannot hide the timeout
            // from the listener. The monitor action is logged for tracing.
            PhoneNumberAuthHelperProxy.b(this.proxy, "600015", "请求超时", ErrorMessages.a("600015", "请求超时"), this.scene, this.listener, PhoneNumberAuthHelperProxy.j(this.proxy), this.monitorStruct, this.uniqueKey);
            PhoneNumberAuthHelperProxy.g(this.proxy).e(new Object[] { "justPreVerify errorCode = ", "600015", "; errorMsg = ", "请求超时", "; action = ", this.monitorStruct.getAction() });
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
