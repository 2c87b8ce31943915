/*
 * Drives login end to end on Robolectric against a local ApiServer that each test starts and
 * stops, with AppState pointed at its URL. SplashActivity shows one of two login dialogs: the
 * SMS-code dialog when the phone reports no number, or the one-key dialog when READ_PHONE_STATE is
 * granted and a line number is set. A login counts as done when the splash finishes and starts
 * CalculatorActivity, and when PrefsStore holds the user. Logging out from the My page must start
 * a fresh task back at the splash.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsato.privatespace.calculator.CalculatorActivity;
import com.valsato.privatespace.view.activity.MainActivity;
import com.valsato.privatespace.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import app.support.AppState;
import app.support.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, and the app's base URL is repointed before any activity
        // is built, so the screens' requests reach this server.
        server = new ApiServer().start();
        AppState.setApiBaseUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Fills the phone field, the code field and the agreement box, then confirms. The first test
     * shows the validation order: empty phone first, then empty code, then the unticked box.
     */
    private void loginWithCode(Dialog dialog, String phone, String code, boolean agree) {
        ((EditText) dialog.findViewById(R.id.et_folder_name)).setText(phone);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        ((CheckBox) dialog.findViewById(R.id.cb_read)).setChecked(agree);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private void opensTheCalculator(SplashActivity splash) {
        // The splash finishes asynchronously after a login, so this waits for it before reading
        // which activity it started.
        Helpers.waitFor(splash::isFinishing);
        assertEquals(CalculatorActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity myPage() {
        // Lets queued work run before the page is built, the same way Screens.main does.
        Helpers.finishTasks();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_nav_my).performClick();
        return main;
    }

    @Test
    public void withoutASimTheSmsCodeLogsIn() {
        SplashActivity splash = start();
        Dialog sms = Screens.dialog();
        assertTrue(sms.isShowing());
        loginWithCode(sms, "", "", true);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        loginWithCode(sms, "13800001234", "", true);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        loginWithCode(sms, "13800001234", "000000", false);
        assertEquals("请勾选阅读并同意相关协议才可登录", ShadowToast.getTextOfLatestToast());

        sms.findViewById(R.id.tv_get_code).performClick();
        Helpers.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.codeFor("13800001234");
        // Picks a code that surely differs from the issued one: if the server issued 000000 the
        // test sends 111111, otherwise it sends 000000.
        loginWithCode(sms, "13800001234", code.equals("000000") ? "111111" : "000000", true);
        Helpers.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must not save a user.
        assertNull(PrefsStore.getUserInfo());

        loginWithCode(sms, "13800001234", code, true);
        opensTheCalculator(splash);
        assertFalse(sms.isShowing());
        // The nickname ends with the number's last four digits, here 1234.
        assertEquals("用户1234", PrefsStore.getUserInfo().getNickname());
    }

    @Test
    public void withAPhoneNumberOneKeyLogsInAndLogoutBringsLoginBack() {
        // Granting READ_PHONE_STATE and setting a line number makes the splash offer the one-key
        // dialog instead of the SMS one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13912345678");
        SplashActivity splash = start();
        Dialog oneKey = Screens.dialog();
        // The dialog masks the middle four digits, so 13912345678 shows as 139****5678.
        assertEquals("139****5678", ((TextView) oneKey.findViewById(R.id.tv_phone)).getText().toString());
        ((CheckBox) oneKey.findViewById(R.id.cb_read)).setChecked(true);
        oneKey.findViewById(R.id.tv_confirm).performClick();
        opensTheCalculator(splash);
        assertNotNull(PrefsStore.getUserInfo());

        MainActivity main = myPage();
        assertEquals("用户5678", ((TextView) main.findViewById(R.id.tv_info_name)).getText().toString());
        main.findViewById(R.id.tv_info_exit).performClick();
        Intent splashAgain = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashAgain.getComponent().getClassName());
        // Masking the flags with both bits checks that both are set, whatever other flags the
        // intent carries.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals("the private space leaves the task", newTask, splashAgain.getFlags() & newTask);
        // Clearing the number makes the relaunched splash fall back to the SMS dialog.
        shadowOf(telephony).setLine1Number(null);
        // The splash is built from the logout intent itself, so it starts the way the logout
        // asked.
        splash = Robolectric.buildActivity(SplashActivity.class, splashAgain).setup().get();
        Dialog sms = Screens.dialog();
        assertTrue(sms.isShowing());
        ((EditText) sms.findViewById(R.id.et_folder_name)).setText("13800001234");
        sms.findViewById(R.id.tv_get_code).performClick();
        Helpers.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        loginWithCode(sms, "13800001234", server.codeFor("13800001234"), true);
        opensTheCalculator(splash);
        // The second login replaces the first user, so the My page now shows the 1234 nickname.
        assertEquals("用户1234", ((TextView) myPage().findViewById(R.id.tv_info_name)).getText().toString());
    }
}
