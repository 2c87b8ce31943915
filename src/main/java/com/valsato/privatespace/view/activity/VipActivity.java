/*
 * Shows a membership purchase screen built from fixed in-code data. It has a horizontal list of
 * three plan cards, a vertical list of two payment methods, and a four-column grid of six member
 * rights. Each adapter is filled through replaceItems and attached with its layout manager, and
 * the item-selection callbacks do nothing. The back button finishes the screen, while confirm and
 * purchase record only show toasts.
 */
package com.valsato.privatespace.view.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.BaseListAdapter;
import com.valsato.privatespace.adater.PayTypeAdapter;
import com.valsato.privatespace.adater.RightsAdapter;
import com.valsato.privatespace.adater.VipMealAdapter;
import com.valsato.privatespace.base.BaseActivity;
import com.valsato.privatespace.widget.GridSpaceItemDecoration;

import app.filetype.MenuEntry;
import app.core.common.filetype.RightEntry;
import app.filetype.ViewStyle;
import app.media.StatusBarUtils;
import app.media.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity implements View.OnClickListener {


    public RecyclerView mealList;
    public RecyclerView payTypeList;
    public RecyclerView rightsList;

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(this, false);
        mealList = findViewById(R.id.rv_vip_meal);
        payTypeList = findViewById(R.id.rv_paytype);
        rightsList = findViewById(R.id.rv_rights);
        // All three clickable views share this activity's onClick, which switches on the view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);

        BaseListAdapter mealListAdapter = new VipMealAdapter(activity, new VipMealAdapter.VipMealSelectListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });
        // Each plan carries a name, a share-of-buyers caption, an int field and a float price; the
        // order added here is the order shown.
        List<ViewStyle> meals = new ArrayList();
        meals.add(new ViewStyle("终身卡", "87%的用户购买", 2, 388f));
        meals.add(new ViewStyle("季度卡", "20%的用户购买", 10, 98f));
        meals.add(new ViewStyle("年卡", "56%的用户购买", 4, 199f));
        mealListAdapter.replaceItems(meals);
        this.mealList.setAdapter(mealListAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation places the plan cards in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mealList.setLayoutManager(linearLayoutManager);

        List<MenuEntry> payTypeEntries = new ArrayList<>();
        payTypeEntries.add(new MenuEntry("支付宝", "10亿用户都在用，真安全，更放心!", R.drawable.icon_zfbzhifu));
        payTypeEntries.add(new MenuEntry("微信", "每一笔支付都很安心！", R.drawable.icon_weixinzhifu));
        BaseListAdapter payTypeAdapter = new PayTypeAdapter(activity, new PayTypeAdapter.PayTypeSelectListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });
        payTypeAdapter.replaceItems(payTypeEntries);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setLayoutManager(new LinearLayoutManager(activity));
        payTypeList.setAdapter(payTypeAdapter);

        // Six entries in four columns give two rows: four, then two.
        List<RightEntry> rightEntries = new ArrayList<>();
        rightEntries.add(new RightEntry("手机模拟",R.drawable.icon_quanyi1));
        rightEntries.add(new RightEntry("免广告",R.drawable.icon_quanyi2));
        rightEntries.add(new RightEntry("无限分身",R.drawable.icon_quanyi3));
        rightEntries.add(new RightEntry("专属客服",R.drawable.icon_quanyi4));
        rightEntries.add(new RightEntry("无限制使用",R.drawable.icon_quanyi5));
        rightEntries.add(new RightEntry("抢先体验",R.drawable.icon_quanyi6));
        BaseListAdapter rightsAdapter = new RightsAdapter(activity, new RightsAdapter.RightsSelectListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });
        rightsAdapter.replaceItems(rightEntries);
        rightsList.setAdapter(rightsAdapter);
        rightsList.setLayoutManager(new GridLayoutManager(activity, 4));

        // Span count 4 matches the GridLayoutManager above, the spacing is the qb_px_6 dimension
        // in pixels, and zero header and footer rows are set.
        GridSpaceItemDecoration gridSpaceItemDecoration =
                new GridSpaceItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.qb_px_6), true)
                        .setHeaderAndFooterCount(0, 0);
        rightsList.addItemDecoration(gridSpaceItemDecoration);
        // Keeps the grid out of nested scrolling with an enclosing scrolling parent.
        rightsList.setNestedScrollingEnabled(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * Ids other than the three registered views fall through without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                ToastUtils.showToastText("确认");
                break;
            case R.id.tv_record:
                ToastUtils.showToastText("购买记录");
                break;
        }
    }
}
