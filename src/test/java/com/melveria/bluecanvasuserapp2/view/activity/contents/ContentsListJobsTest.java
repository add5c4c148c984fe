/*
 * Checks the drawer's new, popular and recommended entries. Each must open ContentsListActivity
 * with its own toolbar title and list the shop's 14 contents in its own order, and tapping a
 * content must start the recommend detail screen. open reuses SearchJobsTest.fromDrawer on one
 * logged-in MainActivity for all three entries, waits for the grid to fill, and then compares the
 * leading titles.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.widget.GridView;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.search.SearchJobsTest;
import com.melveria.bluecanvasuserapp2.view.activity.shop.ShopJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** New, popular and recommended contents from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ContentsListJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /** Opens the drawer entry's list, checks its title and its first titles. */
    private static ContentsListActivity open(MainActivity main, int entry, int title, String... first) {
        // Opens the list through main's drawer item. The same main is reused for each entry.
        ContentsListActivity list = SearchJobsTest.fromDrawer(main, entry, ContentsListActivity.class);
        assertEquals(list.getString(title), ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        GridView grid = list.findViewById(R.id.gv_contents_list);
        // The shop's 14 free contents.
        Screens.await(() -> grid.getAdapter().getCount() == 14);
        // Reads only as many leading items as titles were given. For example, three names check
        // positions 0 to 2 in order.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < first.length; i++) {
            titles.add(((ContentVo) grid.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList(first), titles);
        return list;
    }

    @Test
    public void eachOrderShowsTheStoresContentsInThatOrder() {
        // Logs in through ShopJobsTest's helper and lands on the main screen.
        MainActivity main = ShopJobsTest.logInToMain();
        // Newest registered, most liked, the recommended rank.
        ContentsListActivity list = open(main, R.id.nav_new_contents, R.string.main_new_contents, "Autumn Path", "City Rain", "Paper Birds");
        open(main, R.id.nav_popular_contents, R.string.main_popular_contents, "Old Harbour", "Sunday Room", "River Song");
        open(main, R.id.nav_recommend_contents, R.string.main_recommend_contents, "Morning Lake", "Night Market", "Tide Pool");

        ((GridView) list.findViewById(R.id.gv_contents_list)).performItemClick(null, 0, 0);
        // Tapping the first item of the new-contents list, the first one opened, must start the
        // recommend detail screen.
        Screens.started(list, ContentsRecommendDetailActivity.class);
    }
}
