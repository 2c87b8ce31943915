/*
 * Shows a bottom sheet that offers import, camera or create, with the icon and text of the import
 * row chosen by a type code. onCreate inflates the layout, and initViews looks up the rows,
 * applies the type and wires each row to dismiss the dialog and then notify the
 * PhotoSelectListener. show() pins the window to the bottom edge at full width.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.privatespace.R;

public class SelectPhotoDialog extends Dialog {
    public LinearLayout photoLayout;
    public LinearLayout cameraLayout;
    public LinearLayout createLayout;
    public ImageView closeButton;
    public PhotoSelectListener listener;
    public Context context;
    /**
     * Read only in initViews during onCreate, so changing it after the first show does not change
     * the row.
     */
    public int type = 0;
    public ImageView importIcon;
    public TextView importText;

    public SelectPhotoDialog(Context context, int type) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.type = type;

    }

    /**
     * 初始化数据
     */
    private void initViews() {
        //相册选择
        photoLayout = this.findViewById(R.id.layout_photo);
        importIcon =
                this.findViewById(R.id.iv_import);
        importText = this.findViewById(R.id.tv_import);
        //相机
        cameraLayout = this.findViewById(R.id.layout_camera);
        //创建
        createLayout = this.findViewById(R.id.layout_create);
        closeButton = this.findViewById(R.id.iv_close);

        // Codes 0 to 3 pick the image, video, document or audio variant; any other value keeps the
        // icon and text from the layout.
        if (type == 0) {
            importIcon.setImageResource(R.drawable.icon_tianjia_drtp);
            importText.setText(R.string.import_img);
        } else if (type == 1) {
            importIcon.setImageResource(R.drawable.icon_tianjia_drsp);
            importText.setText(R.string.import_video);
        } else if (type == 2) {
            importIcon.setImageResource(R.drawable.icon_tianjia_drwd);
            importText.setText(R.string.import_doc);
        } else if (type == 3) {
            importIcon.setImageResource(R.drawable.icon_tianjia_dryp);
            importText.setText(R.string.import_audio);
        }

        photoLayout.setOnClickListener(v -> {
            // Each row dismisses first and then calls the listener if one is set; with no
            // listener, a tap only closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onPhotoSelected();
            }
        });
        cameraLayout.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCameraSelected();
            }
        });
        createLayout.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCreateSelected();
            }
        });
        closeButton.setOnClickListener(v -> dismiss());
    }


    public void setListener(PhotoSelectListener photoSelectListener) {
        this.listener = photoSelectListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        // Applied after super.show(), which runs onCreate on first display; BOTTOM gravity,
        // MATCH_PARENT width and cleared decor padding make the sheet span the bottom edge.
        windowManager.gravity = Gravity.BOTTOM;
        windowManager.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(windowManager);
    }

    /**
     * Leaves context null and type at 0, so initViews shows the image variant; the third argument
     * is never read.
     */
    public SelectPhotoDialog(Context context, int themeResId, int unused) {
        super(context, themeResId);
    }

    /**
     * 选择图片的回调
     */
    public interface PhotoSelectListener {
        void onPhotoSelected();

        void onCameraSelected();

        void onCreateSelected();
    }
}
