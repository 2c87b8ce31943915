/*
 * Checks the private space's MainActivity, with a signed-in user saved before each test. The
 * bottom buttons switch the ViewPager, a message from the calculator opens a given page, and the
 * lock icon drives the password screen that turns hide mode on and off. The My page shows the user
 * and launches its entries. The lock flow needs a fixed order: openLock pauses main and builds the
 * password screen, digits are typed, then returnResult hands the result back and resumes main
 * before the icon and PrefsStore are checked.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valsato.privatespace.api.bean.UserInfo;
import com.valsato.privatespace.view.PrivateMessageHandler;
import com.valsato.privatespace.view.activity.AboutActivity;
import com.valsato.privatespace.view.activity.ChangeIconActivity;
import com.valsato.privatespace.view.activity.MainActivity;
import com.valsato.privatespace.view.activity.SetHideModePwdActivity;
import com.valsato.privatespace.view.activity.SplashActivity;
import com.valsato.privatespace.view.activity.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.support.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signedIn() {
        // Settles queued start-up work before the user is saved.
        Helpers.finishTasks();
        UserInfo user = new UserInfo();
        user.setNickname("小明");
        PrefsStore.saveUserInfo(user);
    }

    private int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem();
    }

    @Test
    public void bottomButtonsShowTheirPages() {
        MainActivity main = Screens.main(new Intent());
        // These are parallel arrays: the button at index i must show page pages[i], so video is
        // page 1, file is 2, my is 4 and photo is 0.
        int[] buttons = {R.id.main_bottom_nav_video, R.id.main_bottom_nav_file, R.id.main_bottom_nav_my, R.id.main_bottom_nav_photo};
        int[] pages = {1, 2, 4, 0};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], page(main));
        }
        // The audio button only shows the in-development toast, and the page stays at 0 where the
        // photo button left it.
        main.findViewById(R.id.main_bottom_nav_audio).performClick();
        assertEquals("功能正在开发中", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page(main));
    }

    @Test
    public void messageOnAFreshStartOpensItsPage() {
        Activity calculator = Robolectric.buildActivity(Activity.class).setup().get();
        // Sending message 2 with the calculator as context starts MainActivity. Replaying that
        // intent lands on the file button and page 2, the same page the file button shows.
        PrivateMessageHandler.getInstance().sendMessage(2, calculator);
        MainActivity main = Screens.main(shadowOf(calculator).getNextStartedActivity());
        assertTrue(((RadioButton) main.findViewById(R.id.main_bottom_nav_file)).isChecked());
        assertEquals(2, page(main));
    }

    /** The lock icon opens the password screen over the private space. */
    private SetHideModePwdActivity openLock(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.iv_middle).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SetHideModePwdActivity.class.getName(), intent.getComponent().getClassName());
        // The password screen covers main, so main stays paused until returnResult resumes it.
        main.pause();
        return Robolectric.buildActivity(SetHideModePwdActivity.class, intent).setup().get();
    }

    /** The password screen closes: its result is delivered, then the private space resumes. */
    private void returnResult(ActivityController<MainActivity> main, SetHideModePwdActivity pad) {
        assertTrue(pad.isFinishing());
        // Delivers the finished pad's result code and data to main as if they came back from
        // SetHideModePwdActivity.
        shadowOf(main.get()).receiveResult(new Intent(main.get(), SetHideModePwdActivity.class), shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        main.resume();
        Helpers.finishTasks();
    }

    private int lockIcon(MainActivity main) {
        // The resource id the drawable was created from tells which icon is showing.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_middle)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockIconSetsThePasswordAndTurnsHideModeOnAndOff() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Helpers.finishTasks();
        // With no password set, hide mode is off and the icon is ic_close.
        assertEquals(R.drawable.ic_close, lockIcon(main.get()));

        SetHideModePwdActivity pad = openLock(main);
        Screens.typeDigits(pad, "123456");
        // A second entry that differs from the first gives the mismatch toast and keeps the pad
        // open.
        Screens.typeDigits(pad, "654321");
        assertEquals("2次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        // After the mismatch the pad starts over, so these twelve digits are a new six-digit entry
        // of 123456 followed by its matching confirmation.
        Screens.typeDigits(pad, "123456123456");
        returnResult(main, pad);
        assertEquals("123456", PrefsStore.getSecurityPassword());
        assertTrue(PrefsStore.isHideMode());
        assertEquals(R.drawable.ic_open, lockIcon(main.get()));

        // Once a password exists the pad checks it instead of setting a new one. A wrong entry
        // leaves hide mode on, and the right one turns it off.
        pad = openLock(main);
        Screens.typeDigits(pad, "111111");
        assertEquals("密码校验失败，请重新校验密码！", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsStore.isHideMode());
        Screens.typeDigits(pad, "123456");
        returnResult(main, pad);
        assertFalse(PrefsStore.isHideMode());
        assertEquals(R.drawable.ic_close, lockIcon(main.get()));
    }

    @Test
    public void myPageShowsTheUserAndLeadsToEachEntry() {
        MainActivity main = Screens.main(new Intent());
        main.findViewById(R.id.main_bottom_nav_my).performClick();
        assertEquals("小明", ((TextView) main.findViewById(R.id.tv_info_name)).getText().toString());
        assertEquals("未开通会员", ((TextView) main.findViewById(R.id.tv_info_members_tag)).getText().toString());

        // Parallel arrays checked in order. Logout is last because it clears the saved user, which
        // the check after the loop confirms.
        int[] entries = {R.id.ll_change_pwd, R.id.ll_change_icon, R.id.iv_info_ad, R.id.rl_info_about_us, R.id.rl_info_logout};
        Class<?>[] screens = {SetHideModePwdActivity.class, ChangeIconActivity.class, VipActivity.class, AboutActivity.class, SplashActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(null, PrefsStore.getUserInfo());
        for (int entry : new int[]{R.id.ll_share, R.id.rl_info_connect_service, R.id.rl_info_update}) {
            // Cleared before each click so a toast left over from the previous entry can't satisfy
            // the assertion.
            ShadowToast.reset();
            main.findViewById(entry).performClick();
            assertEquals("功能正在开发中", ShadowToast.getTextOfLatestToast());
        }
    }
}
