/*
 * Drives the shop grid of the main screen and of the standalone shop screen under Robolectric,
 * after logging in through the real log-in screen. logInToMain, shown and awaitShown are public so
 * other screen tests can start from a logged-in main screen and read its grid. Each test changes
 * one control (a kind tab, the sort spinner, the category and theme filter, or scrolling for
 * paging) and then polls the grid's items until the expected count appears. The filter test also
 * checks the theme choices held in the MainModel singleton, which the filter screen and the main
 * screen both use.
 */
package com.melveria.bluecanvasuserapp2.view.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browsing the shop tab of the main screen: kind tabs, sort, category and theme filter, paging. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /** Logs sora (the shop seed's user) in through the log-in screen and opens the main screen it starts, its shop tab loaded. */
    public static MainActivity logInToMain() {
        // A finger on the screen: lists keep no keyboard selection that would scroll them.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The button handler is called directly with a null view, as every handler in these tests
        // is.
        LoginActivity login = Screens.open(LoginActivity.class);
        ((TextView) login.findViewById(R.id.editEmail)).setText("sora@mail.example");
        ((TextView) login.findViewById(R.id.editPassword)).setText("shop!frames1");
        login.onBtnLogin(null);
        // The log-in screen finishes once it has started its next screen, so follow can only pick
        // up the MainActivity after this wait.
        Screens.await(login::isFinishing);
        MainActivity main = Screens.follow(login, MainActivity.class);
        // The first load of the shop tab holds 18 contents; waiting for that count hands callers a
        // filled grid rather than an empty adapter.
        awaitShown(main, 18);
        return main;
    }

    /** The contents the shop grid of the screen holds. */
    public static List<ContentVo> shown(Activity screen) {
        // The grid's adapter is a WrapperListAdapter, so it is unwrapped to reach the adapter
        // whose items are the ContentVo objects.
        ListAdapter grid = ((WrapperListAdapter) ((GridView) screen.findViewById(R.id.gv_contents_list)).getAdapter()).getWrappedAdapter();
        List<ContentVo> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            out.add((ContentVo) grid.getItem(i));
        }
        return out;
    }

    /**
     * Polls through Screens.await until the grid holds exactly count items; a count that differs
     * only in the end state still fails.
     */
    public static void awaitShown(Activity screen, int count) {
        Screens.await(() -> shown(screen).size() == count);
    }

    /** Taps the first view under root that shows the text. */
    private static void tap(View root, String text) {
        // Matches the exact text, case and spaces included; a matching TextView is clicked and not
        // searched further, other groups are walked child by child.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void kindTabsSortAndPaging() {
        MainActivity main = logInToMain();
        // The next page comes when the last loaded cell is shown.
        ((GridView) main.findViewById(R.id.gv_contents_list)).setSelection(17);
        // Index 17 is the 18th and last loaded cell, so showing it loads the next page: 18 becomes
        // 24.
        awaitShown(main, 24);

        main.findViewById(R.id.txt_free_contents).performClick();
        // The free tab holds 14 contents, each of regist type 02; with the charge tab's 10 they
        // add up to the 24 the mixed list reached.
        awaitShown(main, 14);
        for (ContentVo c : shown(main)) {
            assertEquals("02", c.getContentRegistType());
        }
        main.findViewById(R.id.txt_charge_contents).performClick();
        awaitShown(main, 10);

        ((Spinner) main.findViewById(R.id.spinner_orderby)).setSelection(2);
        // A spinner's selection listener is delivered through the main looper, so it is drained
        // before waiting on the grid.
        Screens.idle(0);
        awaitShown(main, 10);
        List<ContentVo> popular = shown(main);
        // Checks each neighbouring pair, so ties in like count pass; the count stays 10 because
        // the charge tab is still chosen.
        for (int i = 1; i < popular.size(); i++) {
            assertTrue(popular.get(i - 1).getLikeCnt() >= popular.get(i).getLikeCnt());
        }
    }

    @Test
    public void categoryAndThemeFilterTheShop() {
        MainActivity main = logInToMain();
        main.findViewById(R.id.img_btn_category).performClick();
        // started returns the intent the main screen sent, which opens the filter screen here and
        // later carries the result back.
        Intent request = Screens.started(main, ShopHomeCategoryActivity.class);
        ShopHomeCategoryActivity filter = Screens.open(ShopHomeCategoryActivity.class, request);
        Screens.await(() -> ((ViewPager) filter.findViewById(R.id.tag_containeriner)).getAdapter() != null);
        // The pager's adapter appears once the tag pages have loaded; idling then lets the pager
        // build the first page's views.
        Screens.idle(0);
        tap(filter.findViewById(R.id.tag_containeriner), "Painting");
        ((ViewPager) filter.findViewById(R.id.tag_containeriner)).setCurrentItem(1);
        Screens.idle(0);
        // Themes are single-choice: picking a second one clears the first.
        View themes = filter.findViewById(R.id.gv_cate_theme);
        ((ViewGroup) themes).getChildAt(0).findViewById(R.id.iv_category_theme).performClick();
        ((ViewGroup) themes).getChildAt(1).findViewById(R.id.iv_category_theme).performClick();
        // The checks are read from the MainModel singleton's theme list, not from the views.
        assertTrue(MainModel.getInstance().categorythemeList.get(1).isChecked());
        assertTrue(!MainModel.getInstance().categorythemeList.get(0).isChecked());
        filter.findViewById(R.id.btn_search).performClick();
        assertTrue(filter.isFinishing());

        // The result has a canceled code and no data, yet the grid narrows to the one content for
        // Painting and the second theme, so the choices reach the main screen through state
        // outside the result, such as the MainModel lists checked above.
        Shadows.shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        Screens.await(() -> shown(main).size() == 1);
        assertEquals("Morning Lake", shown(main).get(0).getTitle());
    }


    @Test
    public void theStandAloneShopScreenBrowsesTheSameWay() {
        // Logging in first leaves the session for the standalone screen; the returned main screen
        // is not used.
        logInToMain();
        // My page's "contained contents" screen starts it with no extras.
        ShopHomeActivity shop = Screens.open(ShopHomeActivity.class);
        awaitShown(shop, 18);
        shop.findViewById(R.id.txt_charge_contents).performClick();
        awaitShown(shop, 10);
        for (ContentVo c : shown(shop)) {
            // The charge tab here holds type 03 contents, the counterpart of type 02 on the free
            // tab.
            assertEquals("03", c.getContentRegistType());
        }
    }
}
