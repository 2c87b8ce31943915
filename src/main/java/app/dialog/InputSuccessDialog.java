/*
 * Shows a centered two-button message dialog. Its title, message and button labels are kept in
 * fields and copied onto the views when the dialog is first created. Either button dismisses the
 * dialog before calling its listener, and confirming also saves the state of the no-tip checkbox
 * through AppSettings.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsato.privatespace.R;

import app.media.AppSettings;

/**
 * Function: 通用成功弹框
 */

public class InputSuccessDialog extends Dialog {

    public TextView titleView;
    public TextView messageView;
    public TextView cancelView;
    public TextView confirmView;
    public String cancelText;
    public String confirmText;
    public String hint;
    public String title;
    public String message;
    public SuccessCancelListener cancelListener;
    public SuccessConfirmListener confirmListener;
    public CheckBox noTipCheckBox;

    public InputSuccessDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public Context context;

    /**
     * Stores the label and listener only. The label reaches the view solely in initViews, so it
     * must be set before the first show(). The listener is read at click time and can change
     * later.
     */
    public void setCancelAction(String cancelText, SuccessCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        this.cancelText = cancelText;
    }

    /**
     * Can be called before or after creation: the field is applied in initViews, and once the
     * views exist it is also written straight to the view.
     */
    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }


    public void setConfirmAction(String confirmText, SuccessConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        this.confirmText = confirmText;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_suc);

        initViews();

        setListeners();

    }


    private void setListeners() {

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only the confirm path records the checkbox; cancelling leaves the stored no-tip
                // setting as it was, whether or not the box was ticked.
                AppSettings.setNoTip(context,noTipCheckBox.isChecked());
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }


    /**
     * The message goes into the view with id tv_folder_name.
     */
    private void initViews() {


        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        messageView = findViewById(R.id.tv_folder_name);
        titleView = findViewById(R.id.tv_title);
        noTipCheckBox = findViewById(R.id.cb_noTip);

        if (titleView != null) {
            titleView.setText(title);
        }
        if (messageView != null) {
            messageView.setText(message);
        }

        // A null label leaves the button text defined by the layout in place.
        if (cancelText != null) {
            cancelView.setText(cancelText);
        }
        if (confirmText != null) {
            confirmView.setText(confirmText);
        }
    }


    /**
     * Applies the window attributes after super.show(), centering the dialog at full screen width
     * with no decor padding.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
    }

    /**
     * 取消监听
     */
    public interface SuccessCancelListener {

        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * 确定监听
     */
    public interface SuccessConfirmListener {

        /**
         * 确定
         */
        void onConfirm();
    }
}
