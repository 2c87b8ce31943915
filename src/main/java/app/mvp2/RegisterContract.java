/*
 * Declares what a register screen offers its presenter: progress and page.
 */
package app.mvp2;

import app.mvp.MvpView;

public interface RegisterContract {

    interface RegisterView extends MvpView {
        void showProgress();

        void showRegisterPage();
    }
}
