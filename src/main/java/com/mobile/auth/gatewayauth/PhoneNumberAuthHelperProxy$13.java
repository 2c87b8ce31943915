/*
 * Runnable that ends a pending request with the fixed code 600015 and its message. It hands them,
 * together with the scene, the listener, the monitor data and the unique key, to
 * PhoneNumberAuthHelperProxy.b, in the same argument layout that the failure path of
 * PhoneNumberAuthHelperProxy$14 uses.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ErrorMessages;

public class PhoneNumberAuthHelperProxy$13 implements Runnable {
    public final PhoneNumberAuthHelperProxy proxy;
    public final String scene;
    public final TokenResultListener listener;
    public final MonitorStruct monitorStruct;
    public final String uniqueKey;

    public PhoneNumberAuthHelperProxy$13(final PhoneNumberAuthHelperProxy proxy, final String scene, final TokenResultListener listener, final MonitorStruct monitorStruct, final String uniqueKey) {
        this.proxy=proxy;
        this.scene=scene;
        this.listener=listener;
        this.monitorStruct=monitorStruct;
        this.uniqueKey=uniqueKey;
    }

    @Override
    public void run() {
        try {
            // The message goes in twice, once raw and once through ErrorMessages.a, and the
            // proxy's own j value stands in the processor position.
            PhoneNumberAuthHelperProxy.b(this.proxy, "600015", "请求超时", ErrorMessages.a("600015", "请求超时"), this.scene, this.listener, PhoneNumberAuthHelperProxy.j(this.proxy), this.monitorStruct, this.uniqueKey);
            // This line runs only if the call above returns normally; a throw there skips straight
            // to reporting, and the action text is then never emitted.
            PhoneNumberAuthHelperProxy.g(this.proxy).e("justPreVerify errorCode = ", "600015", "; errorMsg = ", "请求超时", "; action = ", this.monitorStruct.getAction());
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
