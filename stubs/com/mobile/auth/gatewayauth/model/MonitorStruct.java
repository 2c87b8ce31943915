/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.model;

/** What one sign-in request did, for the SDK's monitoring. */
public class MonitorStruct {

    public String action;
    public String cache;
    public String carrierFailedResultData;
    public String authSdkCode;
    public String phoneNumber;

    public String getAction() {
        return action;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public void setCarrierFailedResultData(String data) {
        this.carrierFailedResultData = data;
    }

    public void setAuthSdkCode(String authSdkCode) {
        this.authSdkCode = authSdkCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
