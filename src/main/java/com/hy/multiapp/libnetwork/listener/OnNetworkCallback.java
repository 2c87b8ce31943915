/*
 * Callback pair for a request: onSuccess receives the RespInfo, and onFailure receives the
 * throwable together with a RespInfo.
 */
package com.hy.multiapp.libnetwork.listener;

import com.hy.multiapp.libnetwork.bean.RespInfo;

/**
 * 网络请求回调方法
 */
public interface OnNetworkCallback {

    void onSuccess(RespInfo respInfo);

    void onFailure(Throwable exception, RespInfo respInfo);

}
