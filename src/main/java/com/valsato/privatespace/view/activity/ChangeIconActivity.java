/*
 * Shows a three-column grid of icon choices with back and confirm buttons. initData builds six
 * NamedFlag entries, each labelled with the calculator string, and passes them to
 * ChangeIconAdapter. It then attaches a three-span GridLayoutManager and a spacing decoration.
 * Confirm shows a fixed toast message.
 */
package com.valsato.privatespace.view.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.BaseListAdapter;
import com.valsato.privatespace.adater.ChangeIconAdapter;
import com.valsato.privatespace.base.BaseActivity;
import com.valsato.privatespace.widget.GridSpaceItemDecoration;

import app.filetype.NamedFlag;
import app.media.StatusBarUtils;
import app.media.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeIconActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_changeicon;
    }

    @Override
    public void initData() {
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        //设置状态栏图标颜色
        StatusBarUtils.setLightStatusBar(this, false);

        recyclerView = this.findViewById(R.id.recyclerview);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        BaseListAdapter adapter = new ChangeIconAdapter(activity, new ChangeIconAdapter.OnIconSelectListener() {
            @Override
            public void onIconSelected(int position) {

            }
        });


        List<NamedFlag> datas = new ArrayList<>();
        // Only this first entry is created with its flag set to true; the other five use false.
        datas.add(new NamedFlag(getString(R.string.calculator), true));
        datas.add(new NamedFlag(getString(R.string.calculator), false));
        datas.add(new NamedFlag(getString(R.string.calculator), false));
        datas.add(new NamedFlag(getString(R.string.calculator), false));
        datas.add(new NamedFlag(getString(R.string.calculator), false));
        datas.add(new NamedFlag(getString(R.string.calculator), false));

        adapter.replaceItems(datas);
        recyclerView.setAdapter(adapter);
        // GridSpaceItemDecoration below is also given 3 as its first argument, so change both
        // numbers together when resizing the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(
                3,
                this.getResources().getDimensionPixelSize(R.dimen.qb_px_15),
                true).setHeaderAndFooterCount(0, 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids other than back and confirm do nothing.
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        }else if (i == R.id.tv_confirm) {
            ToastUtils.showToastText("功能这在开发中");
        }
    }
}
