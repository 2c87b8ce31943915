/*
 * Shows a centred one-tap login dialog with a phone number, an agreement checkbox and a line of
 * text whose three agreement titles are tappable links that open WebViewActivity. onCreate
 * inflates the layout, initViews wires the views and builds the linked text, and setLogin then
 * installs the confirm handler. The phone number can be passed through setPhone before or after
 * the views exist, because both setPhone and initViews copy the phone field into the view. A
 * confirm tap reaches the ConfirmListener only while the checkbox is ticked.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.view.activity.WebViewActivity;

import app.media.ToastUtils;

public class LoginAgreementDialog extends Dialog {
    public Context context;
    /**
     * Kept so that initViews can show a number given to setPhone before onCreate; a null value
     * makes the TextView show empty text.
     */
    public String phone;
    public TextView info_number;
    public TextView login_tv;
    public CheckBox login_check;
    public ConfirmListener listener;

    public LoginAgreementDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }


    private void setLogin() {
        // If the box is unticked, a toast is shown and the listener is not called; nothing here
        // dismisses the dialog in either case.
        login_tv.setOnClickListener(v->{
            if(!login_check.isChecked()){
                ToastUtils.showToastText("请勾选阅读并同意相关协议才可登录");
               return;
            }

            // If no listener is set, a confirm tap with the box ticked does nothing.
            if(listener!=null){
                listener.onConfirm();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        info_number = this.findViewById(R.id.tv_phone);
        // This id comes from the R class of another package, so the layout must contain a view
        // with that id for setLogin to attach its handler.
        login_tv = this.findViewById(com.lxj.xpopupext.R.id.tv_confirm);
        login_check = this.findViewById(R.id.cb_read);

        // Only this lookup is checked for null, so the layout may omit tv_phone.
        if (info_number != null) {
            info_number.setText(phone);
        }

        //关闭
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        TextView login_text = this.findViewById(R.id.tv_read);
        String content = context.getString(R.string.login_read);

        String science = context.getString(R.string.dynamic_agreement);
        // lastIndexOf finds the last occurrence of each title in login_read, and each title must
        // occur there; otherwise the start is -1 and the range given to setSpan is invalid. For
        // example, a title of length 4 found at index 10 gives the range 10 to 14, with the end
        // exclusive.
        int scienceStart = content.lastIndexOf(science);
        int scienceEnd = scienceStart + science.length();

        String protocol = context.getString(R.string.user_agreement);
        int protocolStart = content.lastIndexOf(protocol);
        int protocolEnd = protocolStart + protocol.length();

        String privacy = context.getString(R.string.privacy_policy);
        int privacyStart = content.lastIndexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Without LinkMovementMethod, taps inside the TextView would not reach the ClickableSpans.
        login_text.setMovementMethod(LinkMovementMethod.getInstance());
        // Each span opens WebViewActivity with a title taken from a resource different from the
        // one searched for in the text, and it colours its range with c_6457FF.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(context,"https://docs.example/agreement.html",context.getString(R.string.dynamic_agreement1));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The call to super keeps the default link styling, such as the underline, before
                // the colour is replaced.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.c_6457FF));
            }
        }, scienceStart, scienceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(context,"https://docs.example/agreement.html",context.getString(R.string.user_agreement1));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.c_6457FF));
            }
        }, protocolStart, protocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(context,"https://docs.example/agreement.html",context.getString(R.string.privacy_policy1));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.c_6457FF));
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_text.setText(spannableStringBuilder);
    }

    /**
     * The phone is stored for initViews and also pushed into the view at once if onCreate has
     * already run.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        if (info_number != null) {
            info_number.setText(phone);
        }
    }


    public void setListener(ConfirmListener cancelListener) {
        this.listener = cancelListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because the findViewById calls there only
        // find views in the inflated content.
        setContentView(R.layout.dialog_onekeylogin);
        initViews();


        // Must run after initViews, because it uses login_tv and login_check, which initViews
        // assigns.
        setLogin();
    }

    @Override
    public void show() {
        // The first show runs onCreate, so the content exists by this point; the window is then
        // centred at full width and content height, with the decor padding cleared.
        super.show();
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.gravity = Gravity.CENTER;
        windowManager.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(windowManager);
    }

    /**
     * 一键登录点击
     */
    public interface ConfirmListener {
        /**
         * Called only when confirm is tapped while the agreement box is ticked.
         */
        void onConfirm();
    }
}
