/*
 * Shows a centered login form with phone and code fields, a get-code button, a confirm button, a
 * close icon and an agreement line holding two tappable links. Get-code hands the trimmed phone
 * number to GetCodeListener. Confirm validates the inputs before calling LoginListener, and the
 * close icon calls CloseListener and then dismisses. onCreate turns off outside-touch cancel and
 * consumes the back key, so the close icon is the only path in this class that dismisses the
 * dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.view.activity.WebViewActivity;

import app.media.ToastUtils;

/**
 * Function: 登录弹框

 */

public class LoginDialog extends Dialog {

    public TextView titleView;
    public TextView codeView;
    public TextView confirmView;
    public EditText phoneEdit;
    public EditText codeEdit;

    /**
     * Updated on each confirm tap before validation, so they hold that attempt's trimmed text even
     * when a check fails.
     */
    public String phone;
    public String code;
    public CheckBox agreeCheckBox;
    public CloseListener closeListener;
    public GetCodeListener codeListener;
    public LoginListener loginListener;
    public LoginDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public Context context;

  public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCodeListener(GetCodeListener codeListener) {
        this.codeListener = codeListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        setCanceledOnTouchOutside(false);
        initViews();

        setListeners();

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true for KEYCODE_BACK consumes both its down and up events, so Dialog
                // never runs its default cancel; every other key returns false and is handled
                // normally.
                return keyCode==KeyEvent.KEYCODE_BACK;
            }
        });
    }


    private void setListeners() {

        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeListener != null) {
                    // The phone is not validated here; a blank field reaches the listener as an
                    // empty string after trim.
                    codeListener.onGetCode(phoneEdit.getText().toString().trim());
                }
            }
        });
        // Checks run in order phone, code, agreement; the first failure shows a toast and stops.
        // The listener dismisses the dialog once the login succeeds.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phone = phoneEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.showToastText("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)){
                    ToastUtils.showToastText("验证码不能为空");
                    return;
                }
                // The agreement check comes last, so an unticked box is reported only after both
                // fields are filled.
                if (!agreeCheckBox.isChecked()){
                    ToastUtils.showToastText("请勾选阅读并同意相关协议才可登录");
                    return;
                }

                if (loginListener != null) {
                    loginListener.onLogin(phone,code);
                }
            }
        });
    }


    private void initViews() {


         titleView = findViewById(R.id.tv_title);
         codeView = findViewById(R.id.tv_get_code);
         confirmView = findViewById(R.id.tv_confirm);
         phoneEdit = findViewById(R.id.et_folder_name);
         codeEdit = findViewById(R.id.et_code);
         agreeCheckBox = findViewById(R.id.cb_read);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CloseListener runs before dismiss(), so it is called while the dialog is still
                // showing.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                dismiss();
            }
        });


        TextView readAgreementTV = findViewById(R.id.tv_read);
        String agreement = context.getString(R.string.login_read);
        String agreementTitle = context.getString(R.string.user_agreement);
        // Both titles must occur in login_read, because lastIndexOf returns -1 when a title is
        // absent and setSpan rejects a negative start. If a title appears more than once, only its
        // last occurrence becomes a link. For example, a 4-character title found at index 10 gives
        // a span from 10 to 14, with 14 exclusive.
        int startIndexAgreement = agreement.lastIndexOf(agreementTitle);
        int endIndexAgreement = startIndexAgreement+agreementTitle.length();

        String privacyTitle = context.getString(R.string.privacy_policy);
        int startIndexPrivacy = agreement.lastIndexOf(privacyTitle);
        int endIndexPrivacy = startIndexPrivacy+privacyTitle.length();

        SpannableStringBuilder style=new SpannableStringBuilder(agreement);
        // LinkMovementMethod routes taps on the text to the ClickableSpan under the touch; without
        // it the spans would be drawn but would not respond.
        readAgreementTV.setMovementMethod(LinkMovementMethod.getInstance());
        style.setSpan(
            new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String userAgreement = "https://docs.example/user.html";
                    // Opens WebViewActivity for the user agreement, passing the same title string
                    // that was located in the text.
                    WebViewActivity.start(context,userAgreement, agreementTitle);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies ClickableSpan's default link styling, including the underline,
                    // before the color is replaced with c_6457FF.
                    super.updateDrawState(ds);
                    //设置文本颜色
                    ds.setColor(context.getResources().getColor(R.color.c_6457FF));
                }

            }, startIndexAgreement, endIndexAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(
            new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String privacyAgreement = "https://docs.example/privacy.html";
                    // Opens WebViewActivity for the privacy policy with its title, mirroring the
                    // agreement span.
                    WebViewActivity.start(context,privacyAgreement, privacyTitle);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.c_6457FF));
                }

            }, startIndexPrivacy, endIndexPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        readAgreementTV.setText(style);
    }


    @Override
    public void show() {
        // Window attributes are set after super.show(), centering the dialog at full screen width
        // with no decor padding.
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
    }

    /**
     * 关闭监听
     */
    public interface CloseListener {

        /**
         * 关闭
         */
        void onClose();
    }


    /**
     * 获取验证码监听
     */
    public interface GetCodeListener {

        /**
         * 获取验证码
         */
        void onGetCode(String phoneNumber);
    }

    /**
     * 登录监听
     */
    public interface LoginListener {

        /**
         * 登录
         */
        void onLogin(String phone, String code);
    }
}
