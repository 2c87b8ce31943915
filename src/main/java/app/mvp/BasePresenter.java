/*
 * Keeps the attached view behind a WeakReference so the presenter does not keep it alive.
 * getView() returns null after detachView() runs or after the view is collected, so callers must
 * check for null.
 */
package app.mvp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {

    public Reference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public V getView() {
        if (isViewAttached()) {
            return viewRef.get();
        }
        return null;
    }
}
