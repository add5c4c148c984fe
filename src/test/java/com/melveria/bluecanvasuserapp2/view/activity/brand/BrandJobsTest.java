/*
 * Drives the brand screens under Robolectric. It logs in, opens the brand list from the main
 * screen's drawer, and taps rows to reach a brand's detail screen. It then checks that screen's
 * header, its paged content grid and the jump to a content's detail. Log-in, drawer navigation and
 * the wait on shown contents come from the search and shop job tests, and each test ends with
 * Screens.settle.
 */
package com.melveria.bluecanvasuserapp2.view.activity.brand;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.vo.BrandListVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.melveria.bluecanvasuserapp2.view.activity.search.SearchJobsTest;
import com.melveria.bluecanvasuserapp2.view.activity.shop.ShopJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Brands from the main screen's drawer: the list, a brand's header and its contents page by page. */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Taps the given row of the brand list and returns the brand detail screen that tap started,
     * so the list's adapter must already hold that row.
     */
    private static BrandDetailActivity openBrand(BrandListActivity brands, int row) {
        ((ListView) brands.findViewById(R.id.lv_brand)).performItemClick(null, row, row);
        return Screens.follow(brands, BrandDetailActivity.class);
    }

    @Test
    public void theListLoadsAndABrandShowsItsContentsPageByPage() {
        // The brand list is reached the way a user reaches it: through the drawer item of a
        // freshly logged-in main screen.
        BrandListActivity brands = SearchJobsTest.fromDrawer(ShopJobsTest.logInToMain(), R.id.nav_brand, BrandListActivity.class);
        ListView list = brands.findViewById(R.id.lv_brand);
        // The list fills asynchronously, so the test waits for both brands before reading row 1.
        Screens.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Night Lines", ((BrandListVo) list.getAdapter().getItem(1)).getAppBannertitle());

        BrandDetailActivity brand = openBrand(brands, 0);
        assertEquals("Harbour Press", ((TextView) brand.findViewById(R.id.tv_brand_title)).getText().toString());
        // 18 first; showing the last loaded cell brings the other 2 of the brand's 20.
        ShopJobsTest.awaitShown(brand, 18);
        ((GridView) brand.findViewById(R.id.gv_contents_list)).setSelection(17);
        // Selecting position 17, the 18th and last loaded cell, makes the grid load the next page,
        // so the count grows from 18 to 20.
        ShopJobsTest.awaitShown(brand, 20);
        List<Integer> ids = new ArrayList<>();
        for (ContentVo c : ShopJobsTest.shown(brand)) {
            ids.add(c.getContentId());
        }
        // A null comparator sorts by natural order, so the check does not depend on the order in
        // which pages arrive; the ids must then be exactly 1 through 20, with no gaps or
        // duplicates.
        ids.sort(null);
        for (int i = 0; i < 20; i++) {
            assertEquals(i + 1, (int) ids.get(i));
        }
        ((GridView) brand.findViewById(R.id.gv_contents_list)).performItemClick(null, 3, 3);
        Screens.started(brand, ContentsRecommendDetailActivity.class);

        // The same list screen opens the second brand, which holds only 3 contents, all on the
        // first page.
        ShopJobsTest.awaitShown(openBrand(brands, 1), 3);
    }
}
