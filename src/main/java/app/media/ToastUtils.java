/*
 * Shows a short toast from the application context; null text shows an empty toast.
 */
package app.media;

import android.widget.Toast;

import com.valsato.privatespace.MyApplication;

public class ToastUtils {

    public static void showToastText(String text) {
        Toast.makeText(MyApplication.getAppContext(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
