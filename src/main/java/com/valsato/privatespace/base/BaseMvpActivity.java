/*
 * Gives an activity a presenter and optional EventBus registration. Both are set up before
 * BaseActivity sets the layout and calls initData(), and both are undone in onDestroy().
 */
package com.valsato.privatespace.base;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import app.media.ToastUtils;
import app.mvp.MvpView;
import app.mvp.Presenter;

/**
 * A BaseActivity with a presenter attached to it; it is registered on EventBus only when
 * useEventBus() (by default isEventBusEnabled()) says so.
 */
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity {

    public P presenter;

    public abstract P createPresenter();

    public boolean isEventBusEnabled() {
        return false;
    }

    public boolean useEventBus() {
        return isEventBusEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate because BaseActivity.onCreate calls initData, which may
        // use the presenter.
        presenter = createPresenter();
        // A subclass that does not implement MvpView gets a presenter that is never attached. It
        // is still detached in onDestroy.
        if (presenter != null && this instanceof MvpView) {
            presenter.attachView((MvpView) this);
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    public void showTitle(String title) {
        ToastUtils.showToastText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
