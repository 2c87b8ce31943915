/*
 * startLogin creates the SDK helper with a token listener, then asks it for the phone number; the
 * dialog is set up and shown only after that number arrives, and its confirm asks the helper for a
 * token with TOKEN_TIMEOUT_MS. A token closes the dialog and goes to onLoginSuccess, while a
 * failed token request goes to onLoginFailed and leaves the dialog open. tokenReceived, shared by
 * the token listener and the dismiss listener, tells a close after success from the user leaving
 * the page. A failed number lookup ends in onLoginFailed without showing the dialog.
 */
package app.login

import android.app.Activity
import app.dialog.LoginAgreementDialog
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.manager.RequestCallback
import com.mobile.auth.gatewayauth.manager.base.CallbackResult
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo

/**
 * One-key login through the phone-number sign-in SDK: the app's own page (LoginAgreementDialog)
 * shows the device's masked number, and confirming it there asks the SDK for a login token.
 */
class OneKeyLoginManager(activity: Activity) {

    interface LoginCallback {
        fun onCloseLoginPage()
        fun onFallbackLogin()
        fun onLoginFailed(errorCode: String?)
        fun onLoginSuccess(token: String?)
    }

    private val dialog = LoginAgreementDialog(activity)
    private var tokenReceived = false

    fun startLogin(activity: Activity, callback: LoginCallback) {
        val helper = PhoneNumberAuthHelper.getInstance(activity, object : TokenResultListener {
            override fun onTokenSuccess(token: String) {
                // It is set before dismiss, so the dismiss listener sees it and doesn't report a
                // closed page.
                tokenReceived = true
                dialog.dismiss()
                callback.onLoginSuccess(token)
            }

            override fun onTokenFailed(message: String) {
                callback.onLoginFailed(message)
            }
        })
        helper.getLoginPhone(object : RequestCallback {
            override fun onSuccess(result: Any) {
                dialog.setPhone((result as LoginPhoneInfo).phoneNumber)
                dialog.setListener { helper.getLoginToken(activity, TOKEN_TIMEOUT_MS) }
                // Closing the page without a token leaves one-key login.
                dialog.setOnDismissListener { if (!tokenReceived) callback.onCloseLoginPage() }
                dialog.show()
            }

            override fun onError(error: Any) {
                callback.onLoginFailed((error as CallbackResult).b())
            }
        })
    }

    companion object {
        const val TOKEN_TIMEOUT_MS = 5000
    }
}
