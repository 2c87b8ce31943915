/*
 * Checks the screens reached from the My page, each built on its own with Robolectric. It covers
 * the VIP page's three lists and how a tap marks one row, the change-icon grid's marked cell, and
 * the About page's version plus the two agreement pages it opens in WebViewActivity. Rows are read
 * through Screens.row, which lays the list out tall enough for the asked position to be bound.
 * Each screen's back button must finish it.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.view.activity.AboutActivity;
import com.valsato.privatespace.view.activity.ChangeIconActivity;
import com.valsato.privatespace.view.activity.VipActivity;
import com.valsato.privatespace.view.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

    /**
     * Returns the text of the TextView with the given id in the row at a zero-based position.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) Screens.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void vipPageListsPlansPayTypesAndRightsAndMarksTheTappedOnes() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView plans = vip.findViewById(R.id.rv_vip_meal);
        RecyclerView payTypes = vip.findViewById(R.id.rv_paytype);
        RecyclerView rights = vip.findViewById(R.id.rv_rights);
        // Positions are zero-based, so index 1 is the second of three plans and index 5 the sixth
        // right.
        assertEquals(3, plans.getAdapter().getItemCount());
        assertEquals("季度卡", text(plans, 1, R.id.tv_title));
        assertEquals("¥98", text(plans, 1, R.id.tv_price));
        assertEquals(2, payTypes.getAdapter().getItemCount());
        assertEquals("微信", text(payTypes, 1, R.id.tv_name));
        assertEquals(6, rights.getAdapter().getItemCount());
        assertEquals("抢先体验", text(rights, 5, R.id.tv_name));

        // Tapping the third plan selects it and leaves the first unselected, and the pay types
        // behave the same way.
        Screens.row(plans, 2).performClick();
        assertTrue(Screens.row(plans, 2).isSelected());
        assertFalse(Screens.row(plans, 0).isSelected());
        Screens.row(payTypes, 1).performClick();
        assertTrue(Screens.row(payTypes, 1).isSelected());
        assertFalse(Screens.row(payTypes, 0).isSelected());

        vip.findViewById(R.id.tv_confirm).performClick();
        // Confirm only shows a toast here.
        assertEquals("确认", ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.iv_back).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void changeIconMarksTheTappedIcon() {
        ChangeIconActivity icons = Robolectric.buildActivity(ChangeIconActivity.class).setup().get();
        RecyclerView grid = icons.findViewById(R.id.recyclerview);
        assertEquals(6, grid.getAdapter().getItemCount());
        Screens.row(grid, 4).performClick();
        // The tapped cell gets the rad_change_icon background, while the others keep
        // rad_change_icon2, as cell 0 shows.
        assertEquals(R.drawable.rad_change_icon, shadowOf(Screens.row(grid, 4).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rad_change_icon2, shadowOf(Screens.row(grid, 0).getBackground()).getCreatedFromResId());
        icons.findViewById(R.id.iv_back).performClick();
        assertTrue(icons.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachAgreement() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Parallel arrays: the link at index i must open a page titled titles[i].
        int[] links = {R.id.layout_user_agreement, R.id.layout_about_privacy_policy};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            WebView view = web.findViewById(R.id.web_view);
            // The web page loads exactly the url extra that About put into the intent.
            assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
            assertEquals("a secure page loads no plain-HTTP parts", WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
            web.findViewById(R.id.iv_back).performClick();
            assertTrue(web.isFinishing());
        }
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }
}
