/*
 * Title and default name are read only in onCreate, which runs on the first show, so they must be
 * set before it; confirmListener is read at each tap. nameView stays null until then. After
 * super.show, show centres the window at full width with the height of its content.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valsato.privatespace.R;

/**
 * Asks for a name. Confirm hands the trimmed name to the listener and leaves the dialog open, so
 * the caller can refuse the name and keep it shown; cancel closes it.
 */
public class CreateFolderDialog extends Dialog {

    public String title;
    public String defaultName;
    public OnConfirmListener confirmListener;
    public EditText nameView;

    public CreateFolderDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_folder);
        TextView titleView = findViewById(R.id.tv_title);
        nameView = findViewById(R.id.et_folder_name);
        // Without a title, the layout's own text stays.
        if (title != null) {
            titleView.setText(title);
        }
        if (defaultName != null) {
            nameView.setText(defaultName);
            // The cursor goes after the default name, so typing continues it.
            nameView.setSelection(defaultName.length());
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                // trim turns "  a " into "a" and a name of only spaces into an empty string, which
                // the listener still receives.
                confirmListener.onConfirm(nameView.getText().toString().trim());
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
    }

    public interface OnConfirmListener {
        void onConfirm(String name);
    }
}
