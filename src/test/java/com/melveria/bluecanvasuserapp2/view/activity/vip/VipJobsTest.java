/*
 * Robolectric tests that start from the main screen after ShopJobsTest.logInToMain. One opens the
 * VIP theme grid and waits for three themes and then for eight contents of the first theme. It
 * then checks that a single tap and a multi-select add both end in the VIP-only alert and start no
 * screen, even with the local user marked VIP. The other opens the art-package page from the
 * drawer and checks the URL its WebView loaded.
 */
package com.melveria.bluecanvasuserapp2.view.activity.vip;

import android.webkit.WebView;
import android.widget.GridView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.search.SearchJobsTest;
import com.melveria.bluecanvasuserapp2.view.activity.shop.ShopJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** VIP contents from the shop tab's VIP themes, and the art-package rental page from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    @Test
    public void theVipListLoadsAndTheServersRecordKeepsNonMembersOut() {
        MainActivity main = ShopJobsTest.logInToMain();
        main.findViewById(R.id.txt_vip_contents).performClick();
        GridView themes = main.findViewById(R.id.gv_theme_list);
        // The grid's adapter is filled after the click, so the test waits for all three themes
        // before tapping the first.
        Screens.await(() -> themes.getAdapter() != null && themes.getAdapter().getCount() == 3);
        // A membership that only the app believes in: the screen reads the user again first.
        MainModel.getInstance().myUserInfo.setVipYn("Y");
        themes.performItemClick(null, 0, 0);
        VipContentsActivity vip = Screens.follow(main, VipContentsActivity.class);
        GridView grid = vip.findViewById(R.id.gv_contents_list);
        // The first theme's 8 contents.
        Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);

        grid.performItemClick(null, 0, 0);
        assertEquals(vip.getString(R.string.vip_service_only_use), SearchJobsTest.awaitAlert(vip));
        vip.mAlert.dismiss();
        // Second path: switch to multi-select, pick the item at position 1, then tap add; it must
        // meet the same alert.
        vip.findViewById(R.id.img_btn_multiselect).performClick();
        grid.performItemClick(null, 1, 1);
        vip.findViewById(R.id.ll_add_multi_select).performClick();
        assertEquals(vip.getString(R.string.vip_service_only_use), SearchJobsTest.awaitAlert(vip));
        assertNull(Shadows.shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void theArtPackagePageOpensForTheUser() {
        VipArtworkActivity page = SearchJobsTest.fromDrawer(ShopJobsTest.logInToMain(), R.id.nav_vip_artwork, VipArtworkActivity.class);
        // The user's email reaches the query string URL-encoded, with its @ written as %40.
        assertEquals("https://www.gallery.example/product/rentalArtPackage/listM?mobileEmail=sora%40mail.example&mobileGcmRegId=push-40",
            Shadows.shadowOf((WebView) page.findViewById(R.id.wv_artwork)).getLastLoadedUrl());
    }
}
