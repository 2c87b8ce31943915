/*
 * Shows a bottom-anchored action sheet with output, move, rename and delete rows, and forwards
 * each tap to a FolderOperationListener. While the dialog is showing it is subscribed on EventBus.
 * Each SelectionEvent it receives rewrites the rows' icons, text colors and clickable flags
 * according to the event type, so the available actions follow the current selection. onCreate
 * binds the views once, and onStart and onStop pair registration with unregistration. show() then
 * reshapes the window so it spans the screen width at the bottom without blocking touches outside
 * it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.privatespace.R;

import app.filetype.task.SelectionEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: 文件操作框
 */

public class FolderOperationDialog extends Dialog {

    /**
     * Row containers whose clickable flag, set by updateState, decides whether a tap on the row
     * reaches the matching listener callback.
     */
    public LinearLayout deleteLayout;
    public LinearLayout renameLayout;
    public LinearLayout moveLayout;
    public LinearLayout outputLayout;

    /**
     * Icon and label views recolored by updateState; in every branch the mobile pair is switched
     * together with outputLayout's clickable state.
     */
    public ImageView renameIcon;
    public TextView renameText;
    public ImageView moveIcon;
    public TextView moveText;
    public TextView mobileText;
    public ImageView mobileIcon;
    public ImageView deleteIcon;
    public TextView deleteText;

  /**
   * Read at tap time, so it can be set or replaced before or after the dialog is shown; while it
   * is null, taps on the rows do nothing.
   */
  public FolderOperationListener listener;


    public void setListener(FolderOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Both constructors store context, which updateState reads to resolve text colors.
     */
    public FolderOperationDialog(Context context) {
        super(context, R.style.FileDialog);
        this.context = context;
    }

    /**
     * Lets callers choose a theme other than the default R.style.FileDialog.
     */
    public FolderOperationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public Context context;


    /**
     * Runs on the first show().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_folder_operation);

        initViews();
    }

    /**
     * Runs on every show(), so the EventBus subscription lasts while the dialog is showing;
     * SelectionEvents posted while it is hidden are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册Eventbus接收SelectionEvent
     EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart so each show/hide cycle registers exactly once;
        // EventBus rejects registering a subscriber that is already registered, which the next
        // show would otherwise attempt.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The layout must provide all twelve ids, because the click listeners and updateState use
     * these fields without null checks, apart from the renameIcon guard.
     */
    private void initViews() {
          outputLayout = findViewById(R.id.layout_output);
         moveLayout = findViewById(R.id.layout_move);
         renameLayout = findViewById(R.id.layout_rename);
         deleteLayout = findViewById(R.id.layout_del);

        renameIcon = findViewById(R.id.iv_rename);
         moveIcon = findViewById(R.id.iv_move);
        mobileIcon = findViewById(R.id.iv_mobile);
         deleteIcon = findViewById(R.id.iv_del);

        deleteText = findViewById(R.id.tv_del);
         moveText = findViewById(R.id.tv_move);
         mobileText = findViewById(R.id.tv_mobile);
          renameText = findViewById(R.id.tv_rename);

        // setOnClickListener also marks each row clickable, so all four rows start enabled until
        // the first SelectionEvent arrives.
        outputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOutput();
                }
            }
        });

        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMove();
                }
            }
        });
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRename();
                }
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
    }
    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread even when the event is posted from
     * another thread, which the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateState(SelectionEvent event) {
        // Returns early if an event arrives before initViews has bound the views.
        if (renameIcon ==null){
            return;
        }
        // Type 0 enables rename, delete and output and disables move. Across all branches, an
        // enabled row gets black text and the icon ending in 2, and a disabled row gets grey text
        // and the icon ending in 1.
        if (event.getType() ==  0) {
            renameIcon.setImageResource(R.drawable.icon_qx_cmm2);
            moveIcon.setImageResource(R.drawable.icon_qx_yd1);
            deleteIcon.setImageResource(R.drawable.icon_qx_sc2);
            mobileIcon.setImageResource(R.drawable.icon_qx_yzsj2);
            moveText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            renameText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            deleteText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            mobileText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            renameLayout.setClickable(true);
            moveLayout.setClickable(false);
            deleteLayout.setClickable(true);
            outputLayout.setClickable(true);
        } else if (event.getType() == 1) {
            renameIcon.setImageResource(R.drawable.icon_qx_cmm1);
            moveIcon.setImageResource(R.drawable.icon_qx_yd1);
            deleteIcon.setImageResource(R.drawable.icon_qx_sc2);
            mobileIcon.setImageResource(R.drawable.icon_qx_yzsj2);
            moveText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            renameText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            deleteText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            mobileText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            renameLayout.setClickable(false);
            moveLayout.setClickable(false);
            deleteLayout.setClickable(true);
            outputLayout.setClickable(true);
        } else if (event.getType() == 2) {
            renameIcon.setImageResource(R.drawable.icon_qx_cmm1);
            moveIcon.setImageResource(R.drawable.icon_qx_yd2);
            deleteIcon.setImageResource(R.drawable.icon_qx_sc2);
            mobileIcon.setImageResource(R.drawable.icon_qx_yzsj2);
            moveText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            renameText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            deleteText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            mobileText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            renameLayout.setClickable(false);
            moveLayout.setClickable(true);
            deleteLayout.setClickable(true);
            outputLayout.setClickable(true);
        } else if (event.getType() == 3) {
            renameIcon.setImageResource(R.drawable.icon_qx_cmm1);
            moveIcon.setImageResource(R.drawable.icon_qx_yd1);
            deleteIcon.setImageResource(R.drawable.icon_qx_sc1);
            mobileIcon.setImageResource(R.drawable.icon_qx_yzsj1);
            moveText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            renameText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            deleteText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            mobileText.setTextColor(context.getResources().getColor(R.color.c_text_grey));
            renameLayout.setClickable(false);
            moveLayout.setClickable(false);
            deleteLayout.setClickable(false);
            outputLayout.setClickable(false);
        }else if (event.getType() == 4) {
            renameIcon.setImageResource(R.drawable.icon_qx_cmm2);
            moveIcon.setImageResource(R.drawable.icon_qx_yd2);
            deleteIcon.setImageResource(R.drawable.icon_qx_sc2);
            mobileIcon.setImageResource(R.drawable.icon_qx_yzsj2);
            moveText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            renameText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            deleteText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            mobileText.setTextColor(context.getResources().getColor(R.color.c_text_black));
            renameLayout.setClickable(true);
            moveLayout.setClickable(true);
            deleteLayout.setClickable(true);
            outputLayout.setClickable(true);
        }
    }


    @Override
    public void show() {
        super.show();
        // The window is adjusted after super.show(), once it exists; changes to p only take effect
        // through setAttributes at the end.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A transparent background and zero decor padding let the content reach the screen edges
        // across the full width.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog's area to the window behind, so
        // the screen underneath stays usable while the sheet is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
    }

    /**
     * 选择操作监听
     */

    public interface FolderOperationListener {
        /**
         * 导出
         */
        void onOutput();
        /**
         * 移动
         */
        void onMove();

        /**
         * 重命名
         */
        void onRename();

        /**
         * 删除
         */
        void onDelete();
    }
}
