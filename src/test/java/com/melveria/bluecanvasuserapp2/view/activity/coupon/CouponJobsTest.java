/*
 * Drives the coupon screens through Robolectric after a log-in made by ShopJobsTest. One test
 * enters coupon numbers on the entry screen reached from the drawer. The other puts a coupon
 * parsed from JSON into the shared MainModel and asks the detail screen to use it. Both expect the
 * screen to stay where it is: they check the alert text and that no next activity was started.
 * Screens.settle runs after each test so that one test's screens do not carry into the next.
 */
package com.melveria.bluecanvasuserapp2.view.activity.coupon;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.CouponVo;
import com.melveria.bluecanvasuserapp2.view.activity.search.SearchJobsTest;
import com.melveria.bluecanvasuserapp2.view.activity.shop.ShopJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Coupon entry from the main screen's drawer, up to the check: the seed holds no coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    @Test
    public void anEmptyEntrySendsNothingAndAnUnknownNumberIsUnregistered() {
        CouponEnterActivity enter = SearchJobsTest.fromDrawer(ShopJobsTest.logInToMain(), R.id.nav_coupon, CouponEnterActivity.class);
        // The screen's own answer to an empty entry: nothing is sent, nothing shown.
        enter.rightBtnClick(null);
        // Idles half a second so that any request an empty entry started would have time to raise
        // an alert before the null check.
        Screens.idle(500);
        assertNull(enter.mAlert);

        ((EditText) enter.findViewById(R.id.et_coupon_number)).setText("BC-2024-0001");
        enter.rightBtnClick(null);
        // The alert must carry the unregistered-number message, and the next check shows that no
        // screen was started for the number.
        assertEquals(enter.getString(R.string.coupon_enter_unregistered), SearchJobsTest.awaitAlert(enter));
        assertNull(Shadows.shadowOf(enter).getNextStartedActivity());
    }

    @Test
    public void aCouponThatOnlyTheAppHoldsIsRefusedAtUse() {
        ShopJobsTest.logInToMain();
        // The coupon is written into MainModel's selected coupon before the detail screen is
        // created, so the screen reads it as if the user had picked it.
        MainModel.getInstance().selectedCouponVo = new Gson().fromJson(
            "{\"couponNum\":\"BC-FORGED\",\"refId\":5,\"option1\":\"1\",\"couponType\":\"content\",\"useYn\":\"N\"}", CouponVo.class);
        CouponContentsDetailActivity detail = Screens.open(CouponContentsDetailActivity.class);
        // The coupon's content is shown...
        Screens.await(() -> "Mira Holt".equals(((TextView) detail.findViewById(R.id.txt_author)).getText().toString()));
        // ...but the server knows no such coupon: no collection picker.
        detail.onCouponUploadClick(null);
        // The use request must fail with the general server error message rather than open any
        // picker.
        assertEquals(detail.getString(R.string.server_errorcode_error), SearchJobsTest.awaitAlert(detail));
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
    }
}
