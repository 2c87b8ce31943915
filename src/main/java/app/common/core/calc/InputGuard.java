package app.common.core.calc;

import android.widget.EditText;

/**
 * The display only takes what the calculator keys write: no soft keyboard, typing or paste.
 */
public class InputGuard {

    public static void guard(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        editText.setKeyListener(null);
        editText.setLongClickable(false);
    }
}
