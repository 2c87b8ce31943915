/*
 * Hosts the calculator screen: it builds a 19-key list, lays it out four columns wide with "0"
 * spanning two, and binds it through BaseAdapter. Each key press passes its label to a
 * KeyPressHandler working on the input field, and that handler's callback sends message 0 to
 * PrivateMessageHandler. A banner can also show the saved password until it is closed or the
 * password is verified. The back key does nothing on this screen.
 */
package com.valsato.privatespace.calculator;

import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calculator.ActivityHelper;

import com.valsato.privatespace.R;
import com.valsato.privatespace.base.BaseActivity;
import com.valsato.privatespace.view.PrivateMessageHandler;

import app.common.core.calc.InputGuard;
import app.common.core.calc.KeyPressHandler;
import app.common.core.calc.StatsReporter;

import app.support.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class CalculatorActivity extends BaseActivity {


    public ActivityHelper activityHelper;

    public EditText inputField;

/**
 * The empty body never calls super, so the back key leaves the activity open.
 */
@Override
    public void onBackPressed() {
        // 屏蔽返回键
        }

    private void updatePasswordTips() {
        View tipsView = findViewById(R.id.view_tips);
        TextView tvTips = findViewById(R.id.tv_psw_tips);
        ImageView ivClose = findViewById(R.id.iv_close);

        String pwd = PrefsStore.getSecurityPassword();
        // The banner shows only when a password is saved, the tips flag is still on, and the
        // password has not been verified.
        boolean isShowTips = !TextUtils.isEmpty(pwd)
                && PrefsStore.isShowPswTips()
                && !PrefsStore.isPasswordVerified();
        if (isShowTips) {
            tipsView.setVisibility(View.VISIBLE);
            String content = String.format("您设置的密码：%s，请牢记密码。", pwd);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F2961D"));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The prefix before %s is seven characters long, so the span from 7 to 13 (end
            // exclusive) colours six characters starting at the first character of the password.
            ssb.append(content).setSpan(span, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTips.setText(ssb);

            ivClose.setOnClickListener(v -> {
                tipsView.setVisibility(View.GONE);
                // Clearing the stored flag keeps the banner hidden on later calls, not just for
                // this view.
                PrefsStore.setShowPswTips(false);
            });
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Labels this task in the recent-apps list with the calculator string.
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.calculator));
        setTaskDescription(taskDescription);

        // 显示秘密密码提示
        updatePasswordTips();

        this.inputField = this.findViewById(R.id.tv_show);
        InputGuard.guard(this.inputField);

        RecyclerView recyclerView = this.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Row-major order for a four-column grid: AC c % ÷ / 7 8 9 × / 4 5 6 - / 1 2 3 + / 0 . =,
        // where the last row is filled by "0" taking two spans plus "." and "=". The same list
        // instance feeds the span lookup, the adapter and the click lambda, so their positions
        // always agree.
        List<String> data = new ArrayList<>();
        data.add("AC");
        data.add("c");
        data.add("%");
        data.add("÷");
        data.add("7");
        data.add("8");
        data.add("9");
        data.add("×");
        data.add("4");
        data.add("5");
        data.add("6");
        data.add("-");
        data.add("1");
        data.add("2");
        data.add("3");
        data.add("+");
        data.add("0");
        data.add(".");
        data.add("=");

        int itemOffset = getResources().getDimensionPixelOffset(R.dimen.calculator_item_offset);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The same inset on all four sides leaves a gap of twice itemOffset between
                // neighbouring keys and one itemOffset at the grid edges.
                outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
            }
        });
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span;
                String item = data.get(position);
                if (item.equals("0")) {
                    span = 2;
                } else {
                    span = 1;
                }
                return span;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        new StatsReporter();
        activityHelper = new ActivityHelper(this);
        KeyPressHandler keyPressHandler = new KeyPressHandler(this.inputField, activityHelper, new KeyPressHandler.Callback() {
            @Override
            public void onAction() {
                PrivateMessageHandler.getInstance().sendMessage(0, CalculatorActivity.this);
            }
        });
        BaseAdapter baseAdapter = new BaseAdapter(this, R.layout.item_calculator_button, data);
        // Replaces the wrapper the adapter installed with no listener, still through the adapter's
        // selection tracking, and hands the tapped label, such as "7" or "+", to the key handler.
        baseAdapter.setOnButtonClickListener((adapter, view, position) -> keyPressHandler.onKey(data.get(position)));
        recyclerView.setAdapter(baseAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calculator;
    }
}
