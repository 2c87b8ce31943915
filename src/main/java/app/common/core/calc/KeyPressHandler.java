/*
 * onKey edits the expression string for each key label, then show copies it to the display,
 * showing "0" for an empty expression. showingResult marks a result just produced by "=": a
 * following digit or dot starts a new number, while an operator carries on from the result.
 * lastNumberStart finds the number being typed, and the percent, dot and digit branches work on
 * that number. evaluate and format are static and depend only on their argument.
 */
package app.common.core.calc;

import android.widget.EditText;

import app.calculator.ActivityHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the calculator's key labels into the expression shown on the display. "=" evaluates it;
 * when only digits were typed they are first checked as the private-space password, and a match
 * calls Callback.onAction().
 */
public class KeyPressHandler {

    public static final String OPERATORS = "+-×÷";
    public static final String ERROR = "错误";

    public final EditText display;
    public final ActivityHelper helper;
    public final Callback callback;
    public String expression = "";
    public boolean showingResult = false;

    public KeyPressHandler(EditText display, ActivityHelper helper, Callback callback) {
        this.display = display;
        this.helper = helper;
        this.callback = callback;
    }

    public void onKey(String label) {
        // An error message is never edited: the next key starts from an empty expression, so after
        // an error "-" is the only operator that gets appended.
        if (ERROR.equals(expression)) {
            expression = "";
        }
        if ("AC".equals(label)) {
            expression = "";
        } else if ("c".equals(label)) {
            expression = expression.isEmpty() ? "" : expression.substring(0, expression.length() - 1);
        } else if ("=".equals(label)) {
            if (expression.matches("\\d*") && helper.verifyPassword(expression)) {
                expression = "";
                show();
                callback.onAction();
                return;
            }
            expression = evaluate(expression);
            showingResult = true;
            show();
            return;
        } else if ("%".equals(label)) {
            // Only the last number is divided by 100, e.g. "50+20" becomes "50+0.2"; with an
            // operator at the end there is no number and nothing changes.
            int start = lastNumberStart();
            if (start < expression.length()) {
                expression = expression.substring(0, start) + format(new BigDecimal(expression.substring(start)).movePointLeft(2));
            }
        } else if (OPERATORS.contains(label)) {
            // A new operator replaces one at the end, so "5+" then "×" gives "5×".
            if (!expression.isEmpty() && OPERATORS.indexOf(expression.charAt(expression.length() - 1)) >= 0) {
                expression = expression.substring(0, expression.length() - 1);
            }
            // Only "-" may start an expression, for a negative first number; any other operator
            // typed on an empty expression is dropped.
            if (!expression.isEmpty() || "-".equals(label)) {
                expression += label;
            }
        } else {
            // After a result, "14" then "7" shows "7", not "147".
            if (showingResult) {
                expression = "";
            }
            String number = expression.substring(lastNumberStart());
            // Each number takes one dot; a dot with no digits before it becomes "0.", so "5+" then
            // "." gives "5+0.".
            if (".".equals(label) && number.contains(".")) {
                return;
            }
            expression += ".".equals(label) && number.isEmpty() ? "0." : label;
        }
        showingResult = false;
        show();
    }

    private void show() {
        display.setText(expression.isEmpty() ? "0" : expression);
        display.setSelection(display.getText().length());
    }

    /** Index where the number at the end of the expression starts (its length when it ends with an operator). */
    private int lastNumberStart() {
        int i = expression.length();
        while (i > 0 && OPERATORS.indexOf(expression.charAt(i - 1)) < 0) {
            i--;
        }
        return i;
    }

    /** Evaluates numbers joined by + - × ÷, × and ÷ first; a leading "-" negates the first number. */
    public static String evaluate(String expression) {
        if (expression.isEmpty()) {
            return "";
        }
        List<BigDecimal> numbers = new ArrayList<>();
        List<Character> operators = new ArrayList<>();
        int i = 0;
        boolean negative = expression.charAt(0) == '-';
        if (negative) {
            i = 1;
        }
        try {
            while (i < expression.length()) {
                int end = i;
                while (end < expression.length() && OPERATORS.indexOf(expression.charAt(end)) < 0) {
                    end++;
                }
                if (end == i) {
                    break;
                }
                BigDecimal number = new BigDecimal(expression.substring(i, end));
                numbers.add(numbers.isEmpty() && negative ? number.negate() : number);
                // An operator counts only when something follows it, so a trailing one is dropped
                // and "5+" evaluates to 5.
                if (end < expression.length() - 1) {
                    operators.add(expression.charAt(end));
                }
                i = end + 1;
            }
            if (numbers.isEmpty()) {
                return "";
            }
            // × and ÷ first, folding each into the number on its left.
            for (int k = 0; k < operators.size(); ) {
                // For "2+3×4": numbers [2, 3, 4], operators [+, ×]; × folds 3 and 4 into 12,
                // leaving [2, 12] and [+], and the sum then gives 14. k advances only past + and
                // -, since removing an operator moves the next one into slot k.
                char op = operators.get(k);
                if (op == '×' || op == '÷') {
                    BigDecimal right = numbers.remove(k + 1);
                    BigDecimal left = numbers.get(k);
                    // Quotients keep 16 significant digits, so 1÷3 gives 0.3333333333333333; a
                    // zero divisor throws ArithmeticException, which is returned as ERROR.
                    numbers.set(k, op == '×' ? left.multiply(right) : left.divide(right, MathContext.DECIMAL64));
                    operators.remove(k);
                } else {
                    k++;
                }
            }
            BigDecimal result = numbers.get(0);
            for (int k = 0; k < operators.size(); k++) {
                result = operators.get(k) == '+' ? result.add(numbers.get(k + 1)) : result.subtract(numbers.get(k + 1));
            }
            return format(result);
        } catch (ArithmeticException | NumberFormatException e) {
            return ERROR;
        }
    }

    private static String format(BigDecimal value) {
        // Rounds to 16 significant digits and drops trailing zeros, so 0.20 shows as "0.2";
        // toPlainString writes 1E+3 as "1000", and any zero shows as "0".
        BigDecimal rounded = value.round(MathContext.DECIMAL64).stripTrailingZeros();
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }

    public interface Callback {
        void onAction();
    }
}
