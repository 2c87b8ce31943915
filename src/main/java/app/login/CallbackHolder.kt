/*
 * Holds the callback interface that login flows call once the user has logged in.
 */
package app.login

object CallbackHolder {
    interface LoginSuccessCallback {
        fun onLoginSuccess()
    }
}
