package com.melveria.bluecanvasuserapp2.view.activity.search;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.melveria.bluecanvasuserapp2.view.activity.shop.ShopJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Search by author or tag from the main screen's drawer: the results, their paging, a result's detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /** Picks the main screen drawer's entry and opens the screen it starts. */
    public static <T extends Activity> T fromDrawer(MainActivity main, int entry, Class<T> cls) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        return Screens.follow(main, cls);
    }

    /** The text of the alert the screen shows, once it shows one. */
    public static String awaitAlert(BaseActivity screen) {
        Screens.await(() -> screen.mAlert != null && screen.mAlert.isShowing());
        return ((TextView) screen.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    private static List<ContentVo> results(SearchListActivity list) {
        ListView view = list.findViewById(R.id.search_listview);
        List<ContentVo> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.add((ContentVo) view.getAdapter().getItem(i));
        }
        return out;
    }

    private static void searchAgain(SearchListActivity list, String keyword, int count) {
        ((EditText) list.findViewById(R.id.search_edittext)).setText(keyword);
        list.rightBtnClick(null);
        Screens.await(() -> results(list).size() == count);
    }

    @Test
    public void aKeywordFindsAuthorsAndTagsThePagesFollowAndAResultOpens() {
        SearchActivity search = fromDrawer(ShopJobsTest.logInToMain(), R.id.nav_search, SearchActivity.class);
        Screens.await(() -> ((GridView) search.findViewById(R.id.gv_contents_list)).getCount() == 12);

        // Every author has an "a": the search screen's first page holds the 12 newest contents, free
        // and paid; showing its last row brings the other 12 of the same results, each once.
        ((EditText) search.findViewById(R.id.search_edittext)).setText("a");
        search.rightBtnClick(null);
        Screens.await(() -> Shadows.shadowOf(search).peekNextStartedActivity() != null);
        SearchListActivity list = Screens.follow(search, SearchListActivity.class);
        ((ListView) list.findViewById(R.id.search_listview)).setSelection(11);
        Screens.await(() -> results(list).size() == 24);
        assertEquals(24, results(list).stream().map(ContentVo::getContentId).distinct().count());

        searchAgain(list, "mira", 6);
        for (ContentVo c : results(list)) {
            assertEquals("Mira Holt", c.getAuthorName());
        }

        // A tag alone matches too ("Old Harbour" is only a title); any case.
        searchAgain(list, "HARBOUR", 1);
        assertEquals("Harbour Lights", results(list).get(0).getTitle());

        ((ListView) list.findViewById(R.id.search_listview)).performItemClick(null, 0, 0);
        Screens.started(list, ContentsRecommendDetailActivity.class);
        assertSame(results(list).get(0), MainModel.getInstance().selectedContentVo);
    }
}
