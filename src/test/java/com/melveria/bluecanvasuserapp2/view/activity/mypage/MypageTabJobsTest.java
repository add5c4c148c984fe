/*
 * Checks the my-page screens of a logged-in user through Robolectric, reaching them both from the
 * main screen's tab and from the navigation drawer. Tests that need expected values first post
 * forms to the service and read the reply's "data" array, then log in and compare the shown rows
 * against it. The private helpers read each collection row's preview by looking at which thumbnail
 * slots and video markers are visible. Each test ends with Screens.settle in the @After hook.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionOptionActivity;
import com.melveria.bluecanvasuserapp2.view.activity.option.OptionHomeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My page from the main screen (the tab, the drawer) for anna, the seed's user, who only reads here. */
@RunWith(RobolectricTestRunner.class)
public class MypageTabJobsTest {

    @After
    public void settle() {
        // Runs after every test, including failed ones, so the next test starts from a settled
        // state.
        Screens.settle();
    }

    private static MainActivity logInAnna() {
        // Logs in the seed's user, whose collection list is what the first and fourth tests fetch
        // with userId=1.
        return logIn("anna@mail.example", "canvas!2024");
    }

    private static MainActivity logIn(String email, String password) {
        // MypageJobsTest.logIn returns the login screen. The next two lines wait for that screen
        // to finish and then take the MainActivity it started.
        LoginActivity login = MypageJobsTest.logIn(email, password);
        Screens.await(login::isFinishing);
        return Screens.follow(login, MainActivity.class);
    }

    /**
     * What each collection row shows once its files are in, scrolled to one by one as a user would:
     * the kinds of its first files in order, or "none" for its empty-collection message.
     */
    private static List<String> previews(RecyclerView list, int rows) {
        // Positions start at 1 because adapter position 0 is the profile header; the lists hold
        // one row more than there are collections.
        List<String> out = new ArrayList<>();
        for (int position = 1; position <= rows; position++) {
            list.scrollToPosition(position);
            int at = position;
            // Rebinding is not enough: a row whose files are still loading has neither the empty
            // message nor any slot shown, so preview returns "" and the wait goes on.
            Screens.await(() -> list.findViewHolderForAdapterPosition(at) != null && !preview(list, at).isEmpty());
            out.add(preview(list, at));
        }
        return out;
    }

    private static String preview(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An empty collection is reported as "none" without looking at the slots.
        if (row.findViewById(R.id.rl_no_contents).getVisibility() == View.VISIBLE) {
            return "none";
        }
        // Each pair is a thumbnail view and the video marker shown over it, for the row's first
        // three files in order.
        int[][] slots = {{R.id.img_my_content1, R.id.ll_video1}, {R.id.img_my_content2, R.id.ll_video2}, {R.id.img_my_content3, R.id.ll_video3}};
        List<String> kinds = new ArrayList<>();
        for (int[] slot : slots) {
            if (row.findViewById(slot[0]).getVisibility() == View.VISIBLE) {
                // A visible thumbnail counts as a video only when its marker is also visible. For
                // example, slots one and two plain and slot three marked give "image,image,video".
                kinds.add(row.findViewById(slot[1]).getVisibility() == View.VISIBLE ? "video" : "image");
            }
        }
        // With no visible slot this is the empty string, which previews treats as not loaded yet.
        return String.join(",", kinds);
    }

    /** The "data" array of a stand-in reply to a form POST. */
    private static JSONArray serverList(String url, String form) throws Exception {
        // setDoOutput(true) makes the connection a POST carrying the form as its body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // reply body as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
        }
    }

    @Test
    public void myPageShowsTheProfileAndCollectionsAndStartsItsScreens() throws Exception {
        // Fetched before login so the expected collection count and the first collection's name
        // come from the same reply the screen will get.
        JSONArray collections = serverList("https://api.artframe.example/getCollectionList.do", "userId=1");
        MainActivity main = logInAnna();
        main.findViewById(R.id.btn_tab_mypage).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_collection);
        // Waits for the header plus one row per collection, and for the progress view to be
        // hidden, before reading any text.
        Screens.await(() -> list.getAdapter().getItemCount() == collections.length() + 1
            && main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);

        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("anna") && texts.contains("anna@mail.example"));
        // the first collection, with its count of pictures and videos once its files are in
        JSONObject first = collections.getJSONObject(0);
        String name = first.getString("collectionName");
        assertTrue(texts.toString(), texts.contains(name));
        // The count label is checked only when the collection has files. For example, imgCnt 2 and
        // videoCnt 1 must show "(2/1)".
        if (first.optInt("imgCnt") + first.optInt("videoCnt") > 0) {
            assertTrue(texts.toString(), texts.contains("(" + first.optInt("imgCnt") + "/" + first.optInt("videoCnt") + ")"));
        }
        // Its row opens the collection's screens: the contents (its name), the options (its button).
        View row = list.getChildAt(1);
        row.findViewById(R.id.txt_collection_name).performClick();
        CollectionContentsListActivity contents = Screens.follow(main, CollectionContentsListActivity.class);
        assertEquals(name, ((TextView) contents.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title)).getText().toString());
        row.findViewById(R.id.img_btn_collection_option).performClick();
        // The options screen is started for a result; request code 0 is what the main screen is
        // expected to use.
        ShadowActivity.IntentForResult option = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CollectionOptionActivity.class.getName(), option.intent.getComponent().getClassName());
        assertEquals(0, option.requestCode);

        main.findViewById(R.id.ll_profile).performClick();
        Screens.started(main, MypageProfileEditActivity.class);
        // Scoped to the my-page tab, since right_btn may exist in other parts of the layout.
        main.findViewById(R.id.tab_mypage).findViewById(R.id.right_btn).performClick();
        Screens.started(main, OptionHomeActivity.class);

        // Purchased artworks: the seed has no purchase, so the screen shows that there is none.
        main.findViewById(R.id.ll_contain_contents).performClick();
        MypageHaveContainContentsActivity owned = Screens.follow(main, MypageHaveContainContentsActivity.class);
        Screens.await(() -> owned.findViewById(R.id.ll_preparing).getVisibility() == View.VISIBLE);
        // The empty state is the visible ll_preparing view together with an adapter holding no
        // items.
        assertEquals(0, ((GridView) owned.findViewById(R.id.gv_contents_list)).getAdapter().getCount());
    }

    @Test
    public void everyCollectionPreviewShowsItsOwnFirstFilesOnEveryOpening() throws Exception {
        // noor's collections in order: Fern walk (2 pictures), Empty shelf, Harbour (2 pictures and
        // a video), Night (a video).
        List<String> expected = Arrays.asList("image,image", "none", "image,image,video", "video");
        // Each opening sleeps while the first two collections' files are on their way, as a busy main
        // thread would: their replies are then handled one right after the other.
        MainActivity main = logIn("noor@mail.example", "walk&fern9");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Three rounds check that previews come out right on reopening too, not only on first
        // load.
        for (int opening = 0; opening < 3; opening++) {
            main.findViewById(R.id.btn_tab_mypage).performClick();
            RecyclerView tab = main.findViewById(R.id.recycler_collection);
            Screens.await(() -> tab.getAdapter().getItemCount() == expected.size() + 1);
            Thread.sleep(500);
            // Each row must show its own files. A reply handled for the wrong row would put one
            // collection's preview on another.
            assertEquals(expected, previews(tab, expected.size()));

            // Opening from the drawer reaches MypageHomeActivity, which gets the same check as the
            // tab.
            main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_mypage_home));
            MypageHomeActivity home = Screens.follow(main, MypageHomeActivity.class);
            RecyclerView list = home.findViewById(R.id.recycler_collection);
            Screens.await(() -> list.getAdapter().getItemCount() == expected.size() + 1);
            Thread.sleep(500);
            assertEquals(expected, previews(list, expected.size()));
            // Finishing the home screen returns to the main screen for the next round.
            home.finish();
        }
    }

    @Test
    public void myPageFillsEveryRowThatAJumpToTheLastCollectionBringsIntoView() {
        List<String> expected = Arrays.asList("image,image", "none", "image,image,video", "video");
        MainActivity main = logIn("noor@mail.example", "walk&fern9");
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_mypage_home));
        MypageHomeActivity home = Screens.follow(main, MypageHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.recycler_collection);
        Screens.await(() -> list.getAdapter().getItemCount() == expected.size() + 1);
        // Position 4 is the last collection, since position 0 is the header.
        list.scrollToPosition(expected.size());
        Screens.idle(20);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // Clamped to 1 so the header is never read as a collection. For example, a first visible
        // position of 0 becomes 1.
        int first = Math.max(rows.findFirstVisibleItemPosition(), 1);
        int last = rows.findLastVisibleItemPosition();
        // At least two collection rows must be in view, otherwise the test could not tell "only
        // the last" from "every".
        assertTrue(first + " to " + last, first < last);
        // Every collection row in view shows its files, not only the last one.
        Screens.await(() -> {
            List<String> shown = new ArrayList<>();
            for (int at = first; at <= last; at++) {
                shown.add(preview(list, at));
            }
            // Position p holds expected item p-1. For example, visible rows 2 to 4 are compared
            // with expected.subList(1, 4).
            return shown.equals(expected.subList(first - 1, last));
        });
    }

    @Test
    public void myPageAndLikedArtworksFromTheDrawer() throws Exception {
        JSONArray collections = serverList("https://api.artframe.example/getCollectionList.do", "userId=1");
        // The liked-artworks list comes from a different host than the collection list.
        JSONArray liked = serverList("http://api.app.example/getCotentsDetailForUserlike.do", "userId=1");
        // A non-empty liked list keeps the grid's count check from passing on an empty screen.
        assertTrue(liked.length() > 0);
        MainActivity main = logInAnna();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_mypage_home));
        MypageHomeActivity home = Screens.follow(main, MypageHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.recycler_collection);
        Screens.await(() -> list.getAdapter().getItemCount() == collections.length() + 1);
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("anna@mail.example")
            && texts.contains(collections.getJSONObject(0).getString("collectionName")));
        // The null view is accepted here; this button opens the profile editor.
        home.rightBtnClick(null);
        Screens.started(home, MypageProfileEditActivity.class);

        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_mypage_like));
        MypageLikeContentsListActivity like = Screens.follow(main, MypageLikeContentsListActivity.class);

        GridView grid = like.findViewById(R.id.gv_contents_list);
        Screens.await(() -> grid.getAdapter().getCount() == liked.length());
        // The bottom bar is hidden on the liked-artworks list.
        assertEquals(View.GONE, like.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(like.getString(R.string.mypage_like_contents_list),
            ((TextView) like.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title)).getText().toString());
    }
}
