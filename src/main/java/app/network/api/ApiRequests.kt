/*
 * Builds each request body as a POST to the current API base URL and hands it to LibNetwork under
 * one of the method-name constants, with the result reported through the caller's
 * OnNetworkCallback. Each function only adds its own body fields and returns nothing, and the
 * object keeps no state of its own, so the calls can be made in any order. The login functions
 * share one method name and differ only in which fields carry values.
 */
package app.network.api

import app.support.AppState
import com.hy.multiapp.libnetwork.LibNetwork
import com.hy.multiapp.libnetwork.bean.ReqInfo
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback

/**
 * 所有接口统一管理
 */
object ApiRequests {

    /**
     * These method names are the first argument to LibNetwork.request and select the server
     * operation, while every call posts to the same base URL.
     */
    const val API_USER_LOGIN = "user.login"
    const val API_GET_LOGIN_CODE = "user.get_login_code"
    const val API_CONFIG_VERSION = "cfg.ver"
    const val API_GOODS_PAY_CONFIG = "cfg.goods_pay_config"
    const val API_PAY = "user.pay"
    const val API_ORDER_QUERY = "user.order_query"
    const val API_RECOVER_ORDER = "user.recover_order"
    const val API_CHANGE_NICKNAME = "user.change_nickname"
    const val API_ORDER_LIST_QUERY = "user.order_list_query"
    const val API_ORDER_DETAIL = "user.order_detail"

    /**
     * Android
     */
    const val OS_ANDROID = "android"

    /**
     * 手机号登录
     */
    const val LOGIN_TYPE_PHONE_NUM = "phone_num"

    /**
     * AppVersion
     */
    const val APP_VERSION = "1.0.1"


    /**
     * 修改昵称
     */
    fun changeNickname(onNetworkCallback: OnNetworkCallback, nickname: String) {
        // Every request is a POST to AppState.getApiBaseUrl() read at call time, so a changed base URL
        // takes effect on the next request.
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            addBody("nickname", nickname)
        }
        LibNetwork.request(API_CHANGE_NICKNAME, body, onNetworkCallback)
    }

    /**
     * 恢复订单
     */
    fun recoverOrder(onNetworkCallback: OnNetworkCallback, account: String) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            // The account string is the only field sent, so it alone identifies what to recover.
            addBody("account", account)
        }
        LibNetwork.request(API_RECOVER_ORDER, body, onNetworkCallback)
    }

    /**
     * 获取商品支付配置
     */
    fun getGoodsPayConfig(onNetworkCallback: OnNetworkCallback) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            // The only field sent; the body matches getConfigVersion, and only the method name
            // differs.
            addBody("os", OS_ANDROID)
        }
        LibNetwork.request(API_GOODS_PAY_CONFIG, body, onNetworkCallback)
    }

    /**
     * 获取验证码
     */
    fun getLoginCode(onNetworkCallback: OnNetworkCallback, phoneNum: String) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            // The phone number goes under the mobile key here, whereas loginWithPhone sends it
            // under phone_num.
            addBody("mobile", phoneNum)
        }
        LibNetwork.request(API_GET_LOGIN_CODE, body, onNetworkCallback)
    }

    /**
     * 获取版本配置
     */
    fun getConfigVersion(onNetworkCallback: OnNetworkCallback) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            addBody("os", OS_ANDROID)
        }
        LibNetwork.request(API_CONFIG_VERSION, body, onNetworkCallback)
    }

    /***
     * 手机号+验证码登录
     */
    fun loginWithPhone(onNetworkCallback: OnNetworkCallback, phoneNum: String, code: String) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            addBody("login_type", LOGIN_TYPE_PHONE_NUM)
            addBody("phone_num", phoneNum)
            addBody("code", code)
            // Both login functions send the same four keys with the unused pair set to null, so
            // the server can tell the mode apart by which fields carry values.
            addBody("AccessToken", null)
        }
        LibNetwork.request(API_USER_LOGIN, body, onNetworkCallback)
    }

    /***
     * AccessToken 登录
     */
    fun loginWithToken(onNetworkCallback: OnNetworkCallback, accessToken: String) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            // login_type stays phone_num even for token login; only the filled fields differ from
            // phone login.
            addBody("login_type", LOGIN_TYPE_PHONE_NUM)
            addBody("phone_num", null)
            addBody("code", null)
            addBody("AccessToken", accessToken)
        }
        LibNetwork.request(API_USER_LOGIN, body, onNetworkCallback)
    }

    /**
     * 获取订单详情
     */
    fun getOrderDetail(onNetworkCallback: OnNetworkCallback, nickname: String) {
        // Sends the argument under the nickname key, the same single field as getOrderList; only
        // the method name differs.
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            addBody("nickname", nickname)
        }
        LibNetwork.request(API_ORDER_DETAIL, body, onNetworkCallback)
    }

    /**
     * 搜索用户订单
     */
    fun getOrderList(onNetworkCallback: OnNetworkCallback, nickname: String) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            addBody("nickname", nickname)
        }
        LibNetwork.request(API_ORDER_LIST_QUERY, body, onNetworkCallback)
    }

    /**
     * 预支付
     */
    fun pay(onNetworkCallback: OnNetworkCallback, payChannel: String, itemId: Int) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            addBody("os", OS_ANDROID)
            addBody("pay_channel", payChannel)
            // itemId is added as an Int, unlike the other body values here, which are all strings.
            addBody("itemid", itemId)
        }
        LibNetwork.request(API_PAY, body, onNetworkCallback)
    }

    /**
     * 查询订单
     */
    fun queryOrder(onNetworkCallback: OnNetworkCallback, out_trade_no: String) {
        val body = ReqInfo(ReqInfo.Method.POST, AppState.getApiBaseUrl()).apply {
            addBody("out_trade_no", out_trade_no)
        }
        LibNetwork.request(API_ORDER_QUERY, body, onNetworkCallback)
    }

}
