/*
 * Drives user login. startLogin tries one-key login through OneKeyLoginManager. When that page is
 * closed, login fails or the token request fails, the flow falls back to a phone and
 * verification-code dialog. Both paths save the returned UserInfo through PrefsStore and then call
 * the caller's LoginSuccessCallback.
 */
package app.login

import android.app.Activity
import app.dialog.LoginDialog
import app.login.CallbackHolder.LoginSuccessCallback
import app.media.ToastUtils
import app.network.api.ApiRequests
import app.support.PrefsStore
import com.valsato.privatespace.api.bean.UserInfo
import com.hy.multiapp.libnetwork.bean.RespInfo
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback

object LoginHelper {
    const val TAG: String = "LoginHelper"

    private fun finishActivity(activity: Activity) {
        activity.finish()
    }

    private fun loginWithCode(
        loginDialog: LoginDialog,
        loginSuccessCallback: LoginSuccessCallback,
        phone: String,
        code: String
    ) {
        ApiRequests.loginWithPhone(object : OnNetworkCallback {
            // User data is saved only when a response exists, but the dialog is still dismissed
            // and the callback is fired. On failure the dialog stays open for another try.
            override fun onSuccess(respInfo: RespInfo?) {
                respInfo?.let { PrefsStore.saveUserInfo(it.getDataObject(UserInfo::class.java)) }
                loginDialog.dismiss()
                loginSuccessCallback.onLoginSuccess()
            }

            override fun onFailure(throwable: Throwable?, respInfo: RespInfo?) {
                // Shows the server's message if there is one; with no response, it shows the
                // throwable's message, which may be null.
                if (respInfo == null) ToastUtils.showToastText(throwable?.message)
                else ToastUtils.showToastText(respInfo.msg)
            }
        }, phone, code)
    }

    private fun sendVerifyCode(phone: String?) {
        // A null or empty phone only shows a toast, and no request is sent.
        if (phone.isNullOrEmpty()) {
            ToastUtils.showToastText("phone is null")
            return
        }
        ApiRequests.getLoginCode(object : OnNetworkCallback {
            override fun onSuccess(respInfo: RespInfo?) {
                ToastUtils.showToastText("发送验证码成功")
            }

            override fun onFailure(throwable: Throwable?, respInfo: RespInfo?) {
                if (respInfo == null) ToastUtils.showToastText(throwable?.message)
                else ToastUtils.showToastText(respInfo.msg)
            }
        }, phone)
    }

    fun showLoginDialog(activity: Activity, loginSuccessCallback: LoginSuccessCallback) {
        val loginDialog = LoginDialog(activity).apply {
            setCodeListener { phone -> sendVerifyCode(phone) }
            // Closing the dialog finishes the whole activity, not just the dialog.
            setCloseListener { finishActivity(activity) }
            // Here this is the dialog, so a successful login can dismiss it.
            setLoginListener { phone, code -> loginWithCode(this, loginSuccessCallback, phone, code) }
        }
        loginDialog.show()
    }

    fun startLogin(activity: Activity, loginSuccessCallback: LoginSuccessCallback) {
        // A new OneKeyLoginManager is built on each call.
        OneKeyLoginManager(activity).startLogin(activity, LoginFlowListener(activity, loginSuccessCallback))
    }

    class LoginFlowListener(
        private val activity: Activity,
        private val loginSuccessCallback: LoginSuccessCallback
    ) : OneKeyLoginManager.LoginCallback {
        override fun onCloseLoginPage() {
            LoginHelper.showLoginDialog(activity, loginSuccessCallback)
        }

        /**
         * Does nothing, so this event shows neither the dialog nor a success.
         */
        override fun onFallbackLogin() {}

        override fun onLoginFailed(errorCode: String?) {
            LoginHelper.showLoginDialog(activity, loginSuccessCallback)
        }

        override fun onLoginSuccess(token: String?) {
            // A null or empty token neither logs in nor shows the dialog, so the flow stops
            // without feedback.
            token?.takeIf { it.isNotEmpty() }?.let {
                ApiRequests.loginWithToken(LoginNetworkCallback(loginSuccessCallback, activity), it)
            }
        }

        class LoginNetworkCallback(
            private val loginSuccessCallback: LoginSuccessCallback,
            private val activity: Activity
        ) : OnNetworkCallback {
            override fun onSuccess(respInfo: RespInfo?) {
                respInfo?.let { PrefsStore.saveUserInfo(it.getDataObject(UserInfo::class.java)) }
                loginSuccessCallback.onLoginSuccess()
            }

            /**
             * A failed token login falls back to the code dialog instead of showing a toast.
             */
            override fun onFailure(throwable: Throwable?, respInfo: RespInfo?) {
                LoginHelper.showLoginDialog(activity, loginSuccessCallback)
            }
        }
    }
}
