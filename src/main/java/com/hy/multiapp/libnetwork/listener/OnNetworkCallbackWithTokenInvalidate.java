package com.hy.multiapp.libnetwork.listener;

import com.hy.multiapp.libnetwork.bean.RespInfo;

/**
 * A callback that receives an invalid token (code 100) here instead of in onFailure.
 */
public interface OnNetworkCallbackWithTokenInvalidate extends OnNetworkCallback {

    void onTokenInvalidate(RespInfo respInfo);
}
