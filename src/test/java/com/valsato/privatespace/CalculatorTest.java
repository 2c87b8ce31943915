/*
 * Drives the calculator screen through its own key grid under Robolectric and checks the display,
 * the password reminder and which screen a typed code opens. Each test builds a fresh
 * CalculatorActivity into the shared field, and the two private helpers then press keys and read
 * the display. Password state is put in place through PrefsStore, or through the password pad
 * screen, before the calculator is built, because the calculator reads it when it is created.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.calculator.BaseAdapter;
import com.valsato.privatespace.calculator.CalculatorActivity;
import com.valsato.privatespace.view.activity.MainActivity;
import com.valsato.privatespace.view.activity.SetHideModePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.support.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * Set by each test before type or display is called, since both look up views on it.
     */
    private CalculatorActivity calculator;

    /**
     * Presses each key by finding its label's position in the adapter's data and clicking the row
     * at that position. A label missing from the data gives index -1, and a key whose row is not
     * laid out has no view holder, so either case ends in a NullPointerException rather than a
     * quiet skip.
     */
    private void type(String... keys) {
        RecyclerView grid = calculator.findViewById(R.id.recycler_view);
        BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
        for (String key : keys) {
            grid.findViewHolderForAdapterPosition(adapter.getData().indexOf(key)).itemView.performClick();
        }
    }

    /**
     * The display is an EditText, so this reads its current text, not a stored result.
     */
    private String display() {
        return ((EditText) calculator.findViewById(R.id.tv_show)).getText().toString();
    }

    @Test
    public void computesWhatIsTyped() {
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Multi-digit entry builds operands from the keys: 12 + 3 gives 15.
        type("1", "2", "+", "3", "=");
        assertEquals("15", display());
        // A digit typed after "=" starts a new number, so this is 7 ÷ 2 = 3.5 rather than 157 ÷ 2,
        // and the result keeps its fraction.
        type("7", "÷", "2", "=");
        assertEquals("3.5", display());
        // "c" removes only the last digit: 45 becomes 4.
        type("AC", "4", "5", "c");
        assertEquals("4", display());
        // "AC" leaves "0" on the display, not an empty string.
        type("AC");
        assertEquals("0", display());
    }

    @Test
    public void keysFollowTheArithmeticRules() {
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Multiplication binds before addition: 2 + 3 × 4 = 14, not 20.
        type("2", "+", "3", "×", "4", "=");
        assertEquals("14", display());
        // An operator typed straight after a result continues from it, and a second operator
        // replaces the first: 14 × 2 = 28.
        type("-", "×", "2", "=");
        assertEquals("28", display());
        // "%" divides the newly typed 5 by 100.
        type("5", "%");
        assertEquals("0.05", display());
        // A leading "." gains a zero and a repeated "." is ignored, giving 0.5.
        type("AC", ".", ".", "5", "=");
        assertEquals("0.5", display());
        // Division by zero puts the calculator's error text on the display instead of a number.
        type("8", "÷", "0", "=");
        assertEquals("错误", display());
        // After the error, a fresh sum still works: a minus, then 3 + 1, gives -2.
        type("-", "3", "+", "1", "=");
        assertEquals("-2", display());
    }

    @Test
    public void passwordTipShowsUntilClosedAndStaysClosed() {
        // Both values are stored before the activity is built, so the tip is set up from them at
        // creation.
        PrefsStore.setSecurityPassword("123456");
        PrefsStore.setShowPswTips(true);
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.view_tips).getVisibility());
        assertTrue(((TextView) calculator.findViewById(R.id.tv_psw_tips)).getText().toString().contains("123456"));
        calculator.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, calculator.findViewById(R.id.view_tips).getVisibility());

        // A second activity keeps the tip hidden, so closing it is stored, not just a view change.
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals(View.GONE, calculator.findViewById(R.id.view_tips).getVisibility());
    }

    @Test
    public void aNewPasswordIsRemindedUntilItIsTyped() {
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // With no password set by this test, "=" alone opens the main screen.
        type("=");
        assertEquals(MainActivity.class.getName(), shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
        // The pad takes the same six digits twice, entry and confirmation, and then finishes.
        SetHideModePwdActivity pad = Robolectric.buildActivity(SetHideModePwdActivity.class).setup().get();
        Screens.typeDigits(pad, "258013");
        Screens.typeDigits(pad, "258013");
        assertTrue(pad.isFinishing());

        // A calculator built after the new password shows a reminder that spells it out.
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.view_tips).getVisibility());
        assertEquals("您设置的密码：258013，请牢记密码。", ((TextView) calculator.findViewById(R.id.tv_psw_tips)).getText().toString());
        type("2", "5", "8", "0", "1", "3", "=");
        assertEquals(MainActivity.class.getName(), shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
        // Typing the password once and opening the space clears the reminder for later launches.
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals(View.GONE, calculator.findViewById(R.id.view_tips).getVisibility());
    }

    @Test
    public void storedPasswordOpensThePrivateSpace() {
        PrefsStore.setSecurityPassword("123456");
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        type("1", "2", "3", "4", "5", "7", "=");
        // The consumed queue is empty, so the wrong code started nothing.
        assertNull(shadowOf(calculator).getNextStartedActivity());
        type("1", "2", "3", "4", "5", "6", "=");
        Intent started = shadowOf(calculator).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The main screen is opened with messageType 0 for a correct code.
        assertEquals(0, started.getIntExtra("messageType", -1));
    }
}
