/*
 * Base for fragments that own a presenter. In onCreate the fragment gets its presenter from
 * createPresenter(), attaches itself as the view, and may register on EventBus. onCreateView then
 * inflates the layout and calls initViews(), so the presenter already exists there. onDestroy
 * undoes the registration and detaches the presenter. Titles and messages are both shown as
 * toasts.
 */
package com.valsato.privatespace.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import app.media.ToastUtils;
import app.mvp.MvpView;
import app.mvp.Presenter;

/**
 * Inflates getLayoutId() and hands the root to initViews(); registered on EventBus from creation
 * to destruction when isEventBusEnabled() is true, so task events of its own onResume arrive.
 */
public abstract class BaseMVPFragment<P extends Presenter> extends Fragment implements MvpView {

    public P presenter;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract P createPresenter();

    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onCreateView, so initViews can already use the
        // presenter.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        if (isEventBusEnabled()) {
            // EventBus rejects a registered class that has no @Subscribe method, so a subclass
            // that returns true here must declare one.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void showTitle(String title) {
        ToastUtils.showToastText(title);
    }

    @Override
    public void showMessage(int what, String title) {
        // The what code is ignored and only the text is shown.
        ToastUtils.showToastText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is checked again here, so isEventBusEnabled must give the same answer as in
        // onCreate for unregister to match the registration.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
