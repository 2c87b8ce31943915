/*
 * A presenter bound to LoginView, adding nothing to BasePresenter.
 */
package app.mvp2;

import app.mvp.BasePresenter;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> {
}
