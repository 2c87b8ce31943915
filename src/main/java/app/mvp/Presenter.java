/*
 * Binds a presenter to one view at a time: attach it, detach it, and fetch the current one.
 */
package app.mvp;

public interface Presenter<V extends MvpView> {
    void attachView(V view);
    void detachView();
    V getView();
}
