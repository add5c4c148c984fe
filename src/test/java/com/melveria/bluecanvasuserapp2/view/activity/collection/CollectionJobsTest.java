/*
 * Exercises the collection screens end to end against the HTTP endpoints the app calls. Each test
 * logs in, opens its first screen directly, and drives taps and button handlers. It then reads the
 * outcome back with its own form POSTs instead of trusting what the screen shows. The helpers fall
 * into log-in, server read-back (post, stored, storedFiles, find, names) and screen openers that
 * wait for each list's adapter to fill before returning. The tests rely on data already on the
 * server for users 1 and 70, such as the "Summer trip" and "Family" collections. MainModel's
 * singleton carries the loaded collection list and the selected collection from one screen to the
 * next.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;
import com.melveria.bluecanvasuserapp2.view.component.ContentsPager;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The collection jobs against the server stand-in. My page (which starts these screens) is not on
 * this branch yet, so each job opens its first screen as My page starts it, after a log-in; every
 * change is then read back from the store through the list endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * The main test account; the read-backs that pass userId 1 assume it is user 1 on the server.
     */
    private static final String ANNA = "anna@mail.example";

    // ---- helpers: log-in, server read-back, screens ----

    private static void logIn(String email, String password) {
        // Fills the login screen and calls its button handler directly with a null view.
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.onBtnLogin(null);
        // Success is recognised only by the login screen finishing and then having started
        // MainActivity, so a failed log-in stops the test here.
        Screens.await(login::isFinishing);
        Screens.started(login, MainActivity.class);
    }

    /**
     * Sends form as the request body to the given path on the API host and returns the whole
     * response body as one string. Any I/O failure becomes an unchecked RuntimeException, so
     * callers need no throws clause.
     */
    private static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.artframe.example/" + path).openConnection();
            // Enabling output makes HttpURLConnection send a body, which turns its default GET
            // into a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // The \A delimiter matches only at the start of input, so next() returns the
                // entire body as a single token; an empty body throws NoSuchElementException,
                // which is wrapped below.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The user's collections as the store holds them, in order. */
    private static List<CollectionVo> stored(int userId) {
        // Parses the JSON result with the GsonService parsers, keeping the server's order; this
        // makes the helper usable for order checks.
        return GsonService.getCollectionList(GsonService.getJsonResult(post("getCollectionList.do", "userId=" + userId)));
    }

    /**
     * Reads the contents of one collection of one user, in the server's order.
     */
    private static List<ContentVo> storedFiles(int userId, int collectionId) {
        return GsonService.getContentList(GsonService.getJsonResult(
            post("getCollectionFileList.do", "userId=" + userId + "&myCollectionId=" + collectionId)));
    }

    /**
     * Linear search by exact name that returns the first match or null, so duplicate names resolve
     * to the earliest in list order.
     */
    private static CollectionVo find(List<CollectionVo> list, String name) {
        for (CollectionVo c : list) {
            if (c.getCollectionName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Keeps list order, so two calls can be compared to check a reorder.
     */
    private static List<String> names(List<CollectionVo> list) {
        List<String> out = new ArrayList<>();
        for (CollectionVo c : list) {
            out.add(c.getCollectionName());
        }
        return out;
    }

    /** A collection made in the store for a test that works on one (creating is its own test). */
    private static void createInStore(String name) {
        // Writes straight to the server for user 1, skipping the add screen and ignoring the
        // response; the test then finds the row by name on screens that load after this call.
        post("insertCollection.do", "userId=1&collectionOrder=99&collectionName=" + name);
    }

    private static String alertText(BaseActivity a) {
        // Returns null when no alert exists or it is hidden, and otherwise its title, so one
        // helper checks both a message and its absence.
        return a.mAlert == null || !a.mAlert.isShowing() ? null
            : ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    /** The collection edit screen as My page opens it, once its list has arrived. */
    private static CollectionEditActivity openEdit() {
        CollectionEditActivity edit = Screens.open(CollectionEditActivity.class);
        ListView list = edit.findViewById(R.id.lv_collection_list);
        // Requires the user to have at least one collection, or the wait never ends.
        Screens.await(() -> list.getAdapter().getCount() > 0);
        return edit;
    }

    /**
     * Clicks the first adapter row with this exact name, passing its position as both position and
     * id.
     */
    private static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CollectionVo) list.getAdapter().getItem(i)).getCollectionName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing row fails with its name, rather than clicking at a wrong position.
        throw new AssertionError("no row " + name);
    }

    /** The option menu of a collection, as the edit screen opens it for a tapped row. */
    private static CollectionOptionActivity openOption(String name) {
        CollectionEditActivity edit = openEdit();
        tapRow(edit.findViewById(R.id.lv_collection_list), name);
        return Screens.follow(edit, CollectionOptionActivity.class);
    }

    /** A collection's contents screen as My page opens it: the collection chosen from the loaded list. */
    private static CollectionContentsListActivity openContents(String name) {
        openEdit();
        // Reuses the list that openEdit just loaded into MainModel and stores the chosen
        // collection as the selected one, where the contents screen reads it; an unknown name
        // stores null.
        MainModel.getInstance().selectedCollectionVo = find(MainModel.getInstance().myCollectionList, name);
        CollectionContentsListActivity list = Screens.open(CollectionContentsListActivity.class);
        GridView grid = list.findViewById(R.id.gv_contents_list);
        // The adapter can still be null right after opening, so both checks are needed; the
        // collection must also hold at least one content.
        Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return list;
    }

    /** The collection order screen, from the edit screen's button. */
    private static CollectionLocationChangeActivity openMove() {
        CollectionEditActivity edit = openEdit();
        edit.onLocationChangeClick(null);
        return Screens.follow(edit, CollectionLocationChangeActivity.class);
    }

    /**
     * Waits for the drag list to have items and returns it.
     */
    private static DragListView awaitDragList(Activity a, int id) {
        DragListView drag = a.findViewById(id);
        Screens.await(() -> drag.getAdapter() != null && drag.getAdapter().getItemCount() > 0);
        RecyclerView rv = drag.getRecyclerView();
        // Measuring and laying out at an exact 1080 by 1920 binds visible rows to views, so
        // findViewByPosition returns a row view when a test reads it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return drag;
    }

    // ---- collections ----

    @Test
    public void createACollectionWithTheScreensOwnMessages() {
        logIn(ANNA, "canvas!2024");
        CollectionEditActivity edit = openEdit();
        edit.onInsertCollectionClick(null);
        CollectionAddActivity add = Screens.follow(edit, CollectionAddActivity.class);
        EditText name = add.findViewById(R.id.edit_collection_name);

        add.rightBtnClick(null);
        // Empty input shows the name-input message as a toast.
        assertEquals(add.getString(R.string.mypage_collection_name_change_name_input), ShadowToast.getTextOfLatestToast());
        name.setText("Trip \uD83D\uDE00");
        add.rightBtnClick(null);
        // A name containing an emoji is refused with its own message.
        assertEquals(add.getString(R.string.can_not_emoticon), ShadowToast.getTextOfLatestToast());
        name.setText("   ");
        add.rightBtnClick(null);
        // A name of only spaces counts as empty, and after all three refusals the screen is still
        // open.
        assertEquals(add.getString(R.string.mypage_collection_name_change_name_input), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        name.setText("Garden 2024");
        add.rightBtnClick(null);
        Screens.await(add::isFinishing);
        // A valid name closes the screen with the success toast, and the server's list ends with
        // the new collection.
        assertEquals(add.getString(R.string.mypage_collection_add_success_message), ShadowToast.getTextOfLatestToast());
        List<CollectionVo> after = stored(1);
        assertEquals("Garden 2024", after.get(after.size() - 1).getCollectionName());
    }

    @Test
    public void theCollectionLimitStopsCreating() {
        // mila holds 2 collections, her limit.
        logIn("mila@mail.example", "hall#frames1");
        CollectionEditActivity edit = openEdit();
        edit.onInsertCollectionClick(null);
        // This account is already at its limit, so the insert handler shows the alert and the add
        // screen is never started.
        assertEquals("You can have up to 2 collections.", alertText(edit));
        assertNull(Shadows.shadowOf(edit).peekNextStartedActivity());
    }

    @Test
    public void renameACollectionFromItsOptionMenu() {
        logIn(ANNA, "canvas!2024");
        createInStore("Old name");
        CollectionOptionActivity option = openOption("Old name");
        option.onCollectionNameChangeClick(null);
        CollectionNameChangeActivity rename = Screens.follow(option, CollectionNameChangeActivity.class);
        // The rename field shows the current name as its hint, not as its text.
        assertEquals("Old name", ((EditText) rename.findViewById(R.id.edit_collection_name)).getHint().toString());

        ((EditText) rename.findViewById(R.id.edit_collection_name)).setText("New name");
        ((EditText) rename.findViewById(R.id.edit_collection_desc)).setText("Renamed");
        rename.rightBtnClick(null);
        Screens.await(rename::isFinishing);

        CollectionVo stored = find(stored(1), "New name");
        // The new name and description are on the server and the old name is gone, so the
        // collection was renamed in place rather than copied.
        assertTrue(stored != null && "Renamed".equals(stored.description));
        assertNull(find(stored(1), "Old name"));
    }

    @Test
    public void deleteOneCollectionFromItsOptionMenu() {
        logIn(ANNA, "canvas!2024");
        createInStore("Gone soon");
        CollectionOptionActivity option = openOption("Gone soon");
        option.onCollectionDeleteClick(null);
        // Delete asks for confirmation first; on this alert the left button confirms.
        assertEquals(option.getString(R.string.mypage_collection_name_change_message), alertText(option));
        option.mAlert.findViewById(R.id.btn_left).performClick();
        Screens.await(option::isFinishing);

        // Confirming returns RESULT_OK to the screen that opened the option menu.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(option).getResultCode());
        assertNull(find(stored(1), "Gone soon"));
    }

    @Test
    public void deleteSeveralCollections() {
        logIn(ANNA, "canvas!2024");
        createInStore("Spare one");
        createInStore("Spare two");
        CollectionEditActivity edit = openEdit();
        edit.onCollectionDeleteClick(null);
        CollectionDeleteActivity delete = Screens.follow(edit, CollectionDeleteActivity.class);

        delete.onCollectionDeleteClick(null);
        // Pressing delete with nothing selected only shows the selection message, which is closed
        // before rows are picked.
        assertEquals(delete.getString(R.string.collection_select_message), alertText(delete));
        delete.alertDismiss();

        ListView list = delete.findViewById(R.id.lv_collection_list);
        tapRow(list, "Spare one");
        tapRow(list, "Spare two");
        // The label counts picked rows against all rows; for example, two picked out of five reads
        // "Clear selection (2/5)". The total comes from the adapter, so the check holds for any
        // number of collections.
        assertEquals("Clear selection (2/" + list.getAdapter().getCount() + ")",
            ((TextView) delete.findViewById(R.id.txt_check_cancel)).getText().toString());
        delete.onCollectionDeleteClick(null);
        Screens.await(delete::isFinishing);

        List<String> left = names(stored(1));
        assertFalse(left.contains("Spare one") || left.contains("Spare two"));
        // The untouched collection survives, so only the picked rows were deleted.
        assertTrue(left.contains("Summer trip"));
    }

    @Test
    public void reorderCollectionsByDragging() {
        logIn(ANNA, "canvas!2024");
        CollectionLocationChangeActivity unchanged = openMove();
        awaitDragList(unchanged, R.id.lv_collection_list);
        unchanged.rightBtnClick(null);
        // Checked without waiting: an unchanged order closes at once, with no request in between.
        assertTrue("an unchanged order closes with nothing sent", unchanged.isFinishing());

        CollectionLocationChangeActivity move = openMove();
        DragListView drag = awaitDragList(move, R.id.lv_collection_list);

        List<String> before = names(stored(1));
        int last = before.size() - 1;
        // Moves the last row to the top, for example [A, B, C] becomes [C, A, B], which is exactly
        // what the expected list below rebuilds from the server's earlier order.
        drag.getAdapter().changeItemPosition(last, 0);
        move.rightBtnClick(null);
        Screens.await(move::isFinishing);

        List<String> expected = new ArrayList<>(before);
        expected.add(0, expected.remove(last));
        assertEquals(expected, names(stored(1)));
    }

    // ---- a collection's contents ----

    @Test
    public void viewACollectionsContentsAndZoomAPicture() {
        logIn(ANNA, "canvas!2024");
        CollectionContentsListActivity list = openContents("Summer trip");
        assertEquals("2", ((TextView) list.findViewById(R.id.txt_current_image_cnt)).getText().toString());
        assertEquals("1", ((TextView) list.findViewById(R.id.txt_current_video_cnt)).getText().toString());
        // The totals are those of the collection's three files on the server: two images and one
        // video.
        assertEquals("3", ((TextView) list.findViewById(R.id.txt_current_contents_count1)).getText().toString());

        GridView grid = list.findViewById(R.id.gv_contents_list);
        grid.performItemClick(null, 1, 1);
        CollectionContentsZoomActivity zoom = Screens.follow(list, CollectionContentsZoomActivity.class);
        ContentsPager pager = zoom.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping the second cell opens the zoom pager on index 1, holding all three contents.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void deleteContents() {
        logIn(ANNA, "canvas!2024");
        CollectionContentsListActivity list = openContents("Family");
        list.onContentsDeleteClick(null);
        CollectionContentsDeleteActivity delete = Screens.follow(list, CollectionContentsDeleteActivity.class);
        GridView grid = delete.findViewById(R.id.gv_contents_list);
        Screens.await(() -> grid.getAdapter() != null);

        delete.onContentsDeleteClick(null);
        // Deleting with nothing selected shows a toast and does not close the screen.
        assertEquals(delete.getString(R.string.collection_contents_delete_select), ShadowToast.getTextOfLatestToast());

        // Records the first cell's id before it is selected, so the read-back can prove this one
        // is gone.
        int gone = ((ContentVo) grid.getAdapter().getItem(0)).getDeviceContentsId();
        grid.performItemClick(null, 0, 0);
        delete.onContentsDeleteClick(null);
        Screens.await(delete::isFinishing);
        assertEquals(delete.getString(R.string.collection_contents_delete_success), ShadowToast.getTextOfLatestToast());

        List<ContentVo> left = storedFiles(1, 2);
        // Collection 2 of user 1 goes from three files to two.
        assertEquals(2, left.size());
        for (ContentVo c : left) {
            assertTrue(c.getDeviceContentsId() != gone);
        }
    }

    @Test
    public void reorderContentsByDraggingAndByTheSortMenu() {
        logIn(ANNA, "canvas!2024");
        CollectionContentsListActivity list = openContents("Summer trip");
        list.onLocationChangeClick(null);
        CollectionContentsLocationChangeActivity move = Screens.follow(list, CollectionContentsLocationChangeActivity.class);
        DragListView drag = awaitDragList(move, R.id.drag_list_view);
        List<ContentVo> before = storedFiles(1, 1);
        // Drags the third content to the top; after saving, the server's first file must be the
        // former third.
        drag.getAdapter().changeItemPosition(2, 0);
        move.rightBtnClick(null);
        Screens.await(move::isFinishing);
        assertEquals(before.get(2).getDeviceContentsId(), storedFiles(1, 1).get(0).getDeviceContentsId());

        // A second round from the same list screen: the name-sort action reorders the whole list,
        // and saving stores that order.
        list.onLocationChangeClick(null);
        CollectionContentsLocationChangeActivity sort = Screens.follow(list, CollectionContentsLocationChangeActivity.class);
        awaitDragList(sort, R.id.drag_list_view);
        sort.onFloatingActionClick(sort.findViewById(R.id.action_sort_name));
        sort.rightBtnClick(null);
        Screens.await(sort::isFinishing);
        List<String> order = new ArrayList<>();
        for (ContentVo c : storedFiles(1, 1)) {
            order.add(c.getOriginFileNm());
        }
        // Sorting by name leaves the server's order alphabetical by original file name.
        assertEquals(java.util.Arrays.asList("beach.jpg", "sunset.jpg", "waves.mp4"), order);
    }

    // ---- frames showing a collection ----

    @Test
    public void seeWhichFramesShowACollection() {
        logIn("mila@mail.example", "hall#frames1");
        CollectionLocationChangeActivity move = openMove();
        DragListView drag = awaitDragList(move, R.id.lv_collection_list);
        // Row 0's view exists only because awaitDragList laid out the RecyclerView.
        View hall = drag.getRecyclerView().getLayoutManager().findViewByPosition(0);
        assertEquals("Hall", ((TextView) hall.findViewById(R.id.txt_collection_name)).getText().toString());
        // The row shows the frame names the server reports for this user's first collection.
        assertEquals(stored(70).get(0).getDeviceNames(), ((TextView) hall.findViewById(R.id.txt_device_name)).getText().toString());

        hall.findViewById(R.id.ll_device_list).performClick();
        CollectionConnectDeviceListActivity devices = Screens.follow(move, CollectionConnectDeviceListActivity.class);
        ListView rows = devices.findViewById(R.id.listview);
        // The connected-device list holds plain strings, one per frame showing the collection.
        assertEquals("Hall frame", rows.getAdapter().getItem(0));
    }

    @Test
    public void aFrameShowsAnotherCollectionChosenOnTheSelectScreen() {
        logIn("mila@mail.example", "hall#frames1");
        // As a frame's option menu opens it: the frame and the collection it shows.
        CollectionSelectActivity select = Screens.open(CollectionSelectActivity.class,
            new Intent().putExtra("deviceId", 702).putExtra("myCollectionId", 3));
        ListView list = select.findViewById(R.id.lv_collection_list);
        Screens.await(() -> list.getAdapter() != null);
        // Exactly one collection is offered to choose from.
        assertEquals(1, list.getAdapter().getCount());
        // Unlike the other taps, this click passes a row view built by the adapter instead of
        // null.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Screens.await(select::isFinishing);
        // After the choice, the server lists the stairs frame against the Kitchen collection.
        assertEquals("Stairs frame", find(stored(70), "Kitchen").getDeviceNames());
    }
}
