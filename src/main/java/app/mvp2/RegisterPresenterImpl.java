/*
 * A presenter bound to RegisterView, adding nothing to BasePresenter.
 */
package app.mvp2;

import app.mvp.BasePresenter;

public class RegisterPresenterImpl extends BasePresenter<RegisterContract.RegisterView> {
}
