/*
 * Collects six-digit PIN entry on a ten-key pad, either to verify the stored security password or
 * to set a new one. Two flags encode three stages: verify (isVerifyStage), first entry of a new
 * password (isNewPwdStage), and confirmation (both false). onCreate picks the starting stage. Each
 * key in onClick appends or removes one digit in the current stage's buffer, then refreshDots
 * repaints the six dots from that buffer's length. A confirmed new password is saved to PrefsStore
 * and returned with SET_NEW_PWD_EXTRA true.
 */
package com.valsato.privatespace.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.valsato.privatespace.R;
import com.valsato.privatespace.base.BaseActivity;
import com.valsato.privatespace.widget.ToolBarView;

import app.media.ToastUtils;
import app.support.PrefsStore;

public class SetHideModePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both as the launch extra that selects set-new mode and as the result extra that marks
     * a newly saved password.
     */
    public static final String SET_NEW_PWD_EXTRA = "EXTRA_SET_NEW_PWD";
    public static final String IS_FROM_STARTUP_EXTRA = "EXTRA_IS_FROM_STARTUP";

    public ToolBarView toolBar;
    public TextView titleView;

    public View dotView1;
    public View dotView2;
    public View dotView3;
    public View dotView4;
    public View dotView5;
    public View dotView6;
    /**
     * The six dots in display order, filled left to right by setDotsFilled.
     */
    public View[] dotViews;

    public Button keyButton1;
    public Button keyButton2;
    public Button keyButton3;
    public Button keyButton4;
    public Button keyButton5;
    public Button keyButton6;
    public Button keyButton7;
    public Button keyButton8;
    public Button keyButton9;
    public Button keyButton0;
    public ImageButton deleteButton;

    /**
     * Launch mode taken from SET_NEW_PWD_EXTRA; after a successful verify it decides between
     * moving on to new-password entry and toggling hide mode.
     */
    public boolean isSettingNewPwd = false;

    /**
     * Only meaningful while isVerifyStage is false: true means first entry of the new password,
     * false means its confirmation.
     */
    public boolean isNewPwdStage = false;

    /**
     * Starts in the verify stage; onCreate may replace this.
     */
    public boolean isVerifyStage = true;

    /**
     * Digits of the first new-password entry, compared against confirmPwd once the confirmation
     * reaches six digits.
     */
    public String firstNewPwd = "";

    public String confirmPwd = "";

    /**
     * Digits typed while verifying the current password.
     */
    public String currentPwdInput = "";

    /**
     * Delegates to startForResult, so callers receive the outcome under request code 1004.
     */
    public static void start(Activity activity, boolean isSetNewPwd, boolean isFromStartup) {
        startForResult(activity, isSetNewPwd, isFromStartup);
    }

    public static void startForResult(Activity activity, boolean isSetNewPwd, boolean isFromStartup) {
        Intent intent = new Intent(activity, SetHideModePwdActivity.class);
        intent.putExtra(SET_NEW_PWD_EXTRA, isSetNewPwd);
        intent.putExtra(IS_FROM_STARTUP_EXTRA, isFromStartup);
        // 1004 must match the request code MainActivity.onActivityResult checks.
        activity.startActivityForResult(intent, 1004);
    }

    /**
     * Binds the keypad and dots, routes all eleven keys to onClick, and paints every dot empty.
     */
    @Override
    public void initData() {
        toolBar = findViewById(R.id.toolBarView);
        titleView = findViewById(R.id.tvTitle);
        dotView1 = findViewById(R.id.viewDot1);
        dotView2 = findViewById(R.id.viewDot2);
        dotView3 = findViewById(R.id.viewDot3);
        dotView4 = findViewById(R.id.viewDot4);
        dotView5 = findViewById(R.id.viewDot5);
        dotView6 = findViewById(R.id.viewDot6);

        keyButton1 = findViewById(R.id.btn1);
        keyButton2 = findViewById(R.id.btn2);
        keyButton3 = findViewById(R.id.btn3);
        keyButton4 = findViewById(R.id.btn4);
        keyButton5 = findViewById(R.id.btn5);
        keyButton6 = findViewById(R.id.btn6);
        keyButton7 = findViewById(R.id.btn7);
        keyButton8 = findViewById(R.id.btn8);
        keyButton9 = findViewById(R.id.btn9);
        keyButton0 = findViewById(R.id.btn0);
        deleteButton = findViewById(R.id.btnDelete);

        toolBar.setTitle("设置密码");
        toolBar.showBackButton(true, true);
        toolBar.setOnBackClickListener(new ToolBarView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        // Built after the views are bound; setDotsFilled indexes this array, so refreshDots must
        // not run before it exists.
        dotViews = new View[]{dotView1, dotView2, dotView3, dotView4, dotView5, dotView6};

        refreshDots();

        keyButton1.setOnClickListener(this);
        keyButton2.setOnClickListener(this);
        keyButton3.setOnClickListener(this);
        keyButton4.setOnClickListener(this);
        keyButton5.setOnClickListener(this);
        keyButton6.setOnClickListener(this);
        keyButton7.setOnClickListener(this);
        keyButton8.setOnClickListener(this);
        keyButton9.setOnClickListener(this);
        keyButton0.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays empty for the delete key and for any view not matched below.
        String pendingPwd = "";
        boolean isDeleteClicked = false;

        if (v.getId() == R.id.btn1) {
            pendingPwd = "1";
        } else if (v.getId() == R.id.btn2) {
            pendingPwd = "2";
        } else if (v.getId() == R.id.btn3) {
            pendingPwd = "3";
        } else if (v.getId() == R.id.btn4) {
            pendingPwd = "4";
        } else if (v.getId() == R.id.btn5) {
            pendingPwd = "5";
        } else if (v.getId() == R.id.btn6) {
            pendingPwd = "6";
        } else if (v.getId() == R.id.btn7) {
            pendingPwd = "7";
        } else if (v.getId() == R.id.btn8) {
            pendingPwd = "8";
        } else if (v.getId() == R.id.btn9) {
            pendingPwd = "9";
        } else if (v.getId() == R.id.btn0) {
            pendingPwd = "0";
        } else if (v.getId() == R.id.btnDelete) {
            isDeleteClicked = true;
        }

        // Each stage branch appends to its own buffer, capped at six characters, and reaching six
        // triggers that stage's check.
        if (!isDeleteClicked) {
            if (isVerifyStage) {
                if (TextUtils.isEmpty(currentPwdInput)) {
                    currentPwdInput = "";
                }
                final int maxPwdLength = 6;
                // The cap means a seventh digit never lands, since reaching six already acts on
                // the input.
                if (currentPwdInput.length() < maxPwdLength) {
                    currentPwdInput += pendingPwd;
                }
                if (currentPwdInput.length() >= maxPwdLength) {
                    // Example: with "123456" stored, typing "123450" clears the buffer and shows a
                    // failure toast, while an exact match moves on.
                    final String verifyPwd = PrefsStore.getSecurityPassword();
                    if (!currentPwdInput.equals(verifyPwd)) {
                        currentPwdInput = "";
                        ToastUtils.showToastText("密码校验失败，请重新校验密码！");
                    } else {
                        // Set-new mode continues to new-password entry; otherwise a correct
                        // password flips hide mode here and returns RESULT_OK with no data.
                        if (isSettingNewPwd) {
                            firstNewPwd = "";
                            isNewPwdStage = true;
                            isVerifyStage = false;
                            titleView.setText("请输入新的密码");
                        } else {
                            PrefsStore.setHideMode(!PrefsStore.isHideMode());
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            } else if (isNewPwdStage) {
                if (TextUtils.isEmpty(firstNewPwd)) {
                    firstNewPwd = "";
                }
                final int maxPwdLength = 6;
                if (firstNewPwd.length() < maxPwdLength) {
                    firstNewPwd += pendingPwd;
                }
                // Six digits end the first entry; clearing isNewPwdStage moves to confirmation
                // with an empty buffer.
                if (firstNewPwd.length() >= maxPwdLength) {
                    confirmPwd = "";
                    isNewPwdStage = false;
                    titleView.setText("请再次输入新密码");
                }
            } else {
                if (TextUtils.isEmpty(confirmPwd)) {
                    confirmPwd = "";
                }
                final int maxPwdLength = 6;
                if (confirmPwd.length() < maxPwdLength) {
                    confirmPwd += pendingPwd;
                }
                if (confirmPwd.length() >= maxPwdLength) {
                    // A match saves the password; a mismatch discards both entries and restarts
                    // the new-password stage.
                    if (confirmPwd.equals(firstNewPwd)) {
                        confirmPassword();
                    } else {
                        confirmPwd = "";
                        isNewPwdStage = true;
                        firstNewPwd = "";
                        titleView.setText("请输入新的密码");
                        ToastUtils.showToastText("2次密码输入不一致，请重新输入");
                    }
                }
            }
        } else {
            // Delete trims one character from the same stage buffer that typing would extend; an
            // empty buffer is left as it is.
            if (isVerifyStage) {
                if (TextUtils.isEmpty(currentPwdInput)) {
                    currentPwdInput = "";
                }
                if (currentPwdInput.length() > 0) {
                    currentPwdInput = currentPwdInput.substring(0, currentPwdInput.length() - "1".length());
                }
            } else {
                if (isNewPwdStage) {
                    if (TextUtils.isEmpty(firstNewPwd)) {
                        firstNewPwd = "";
                    }
                    if (firstNewPwd.length() > 0) {
                        firstNewPwd = firstNewPwd.substring(0, firstNewPwd.length() - "1".length());
                    }
                } else {
                    if (TextUtils.isEmpty(confirmPwd)) {
                        confirmPwd = "";
                    }
                    if (confirmPwd.length() > 0) {
                        confirmPwd = confirmPwd.substring(0, confirmPwd.length() - "1".length());
                    }
                }
            }
        }
        // Runs after every key so the dots always show the buffer of the stage now active,
        // including one just switched to.
        refreshDots();
    }

    /**
     * Uses the same stage choice as onClick, so the dots follow whichever buffer the keys are
     * editing.
     */
    private void refreshDots() {
        if (isVerifyStage) {
            updateDotsFor(currentPwdInput);
        } else {
            if (isNewPwdStage) {
                updateDotsFor(firstNewPwd);
            } else {
                updateDotsFor(confirmPwd);
            }
        }
    }

    private void updateDotsFor(String pwd) {
        // A null or empty buffer fills no dots.
        if (!TextUtils.isEmpty(pwd)) {
            setDotsFilled(pwd.length());
        } else {
            setDotsFilled(0);
        }
    }

    /**
     * Dot i is filled when i + 1 <= filledCount; with 3, dots 0 to 2 are filled and dots 3 to 5
     * are not.
     */
    private void setDotsFilled(int filledCount) {
        for (int i = 0; i < dotViews.length; i++) {
            if (i + 1 <= filledCount) {
                dotViews[i].setBackgroundResource(R.drawable.shape_introduction_dot_selected);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.shape_introduction_dot_unselected);
            }
        }
    }

    private void confirmPassword() {
        savePasswordAndFinish();
    }

    /**
     * Stores the new password, resets the prompt and verification flags, and returns
     * SET_NEW_PWD_EXTRA true so that MainActivity turns hide mode on.
     */
    private void savePasswordAndFinish() {
        ToastUtils.showToastText("设置成功,密码为：" + confirmPwd + "，请牢记密码，否则无法进入");
        PrefsStore.setSecurityPassword(confirmPwd);
        PrefsStore.setShowPswTips(true);
        PrefsStore.setPswVerified(false);
        PrefsStore.setFirstSetHidePwd(false);
        setResult(RESULT_OK, new Intent().putExtra(SET_NEW_PWD_EXTRA, true));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .transparentNavigationBar()
                .init();
        Intent data = getIntent();
        // Defaults to set-new mode when the extra is absent.
        isSettingNewPwd = data.getBooleanExtra(SET_NEW_PWD_EXTRA, true);
        // Set-new mode verifies first only when a password is already stored and starts at
        // new-password entry when none is. The title updates use titleView, so initData must
        // already have bound the views.
        if (isSettingNewPwd) {
            if (!PrefsStore.isPasswordEmpty()) {
                isVerifyStage = true;
                isNewPwdStage = false;
                titleView.setText("请输入当前密码");
            } else {
                isVerifyStage = false;
                isNewPwdStage = true;
                titleView.setText("请输入新的密码");
            }
        } else {
            isVerifyStage = true;
            isNewPwdStage = false;
            titleView.setText("请输入当前密码");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_hide_mode_pwd;
    }

}
