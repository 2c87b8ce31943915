/*
 * View contract that presenters call: show a title, or show a message tagged with an int code.
 */
package app.mvp;

public interface MvpView {

    void showTitle(String title);

    void showMessage(int what, String title);

}
