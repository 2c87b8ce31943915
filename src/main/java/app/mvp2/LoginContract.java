/*
 * Declares what a login screen offers its presenter: page and loading.
 */
package app.mvp2;

import app.mvp.MvpView;

public interface LoginContract {

    interface LoginView extends MvpView {
        void showLoginPage();

        void showLoading();
    }
}
