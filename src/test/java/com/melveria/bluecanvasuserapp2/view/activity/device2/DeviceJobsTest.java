/*
 * Tests the device tab and the screens it opens under Robolectric, with user 1 logged in through
 * the real log-in screen. Each test starts from main(), which builds MainActivity from the intent
 * the log-in screen started, switches to the device tab and waits for the tree. Clicks and handler
 * calls are paired with Screens helpers that wait for a condition or follow a started activity.
 * server() reads the same HTTP endpoints the app calls, so assertions compare what a screen shows
 * with what the server stored. freshModel clears static state in MainModel and Global before each
 * test, because that state outlives any single activity.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionOptionActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionSelectActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceHomeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceOptionHomeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceOptionImageScaleActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DevicePresentationActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The frames jobs from the main screen's device tab against the server stand-in (user 1 has two frames). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Runs Screens.settle after every test, whether it passed or failed.
     */
    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Set by main() and used by back() to pause and resume the main screen, so back() only works
     * after main() has run in the same test.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * These fields are static, so values left by an earlier test would satisfy the waits in home()
     * and in the group-select test before any new data has loaded.
     */
    @Before
    public void freshModel() {
        MainModel.getInstance().myCollectionList = null;
        Global.selectedDeviceGroup = null;
    }

    /** Logs user 1 in and shows the device tab once its tree has loaded. */
    private MainActivity main() {
        // The login itself goes through the real screen: the fields are typed, and the click
        // handler is called directly with a null view.
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText("anna@mail.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("canvas!2024");
        login.onBtnLogin(null);
        // The log-in screen finishes once the login succeeds, and by then the MainActivity intent
        // it started can be read.
        Screens.await(login::isFinishing);
        // Builds the main screen from the exact intent the log-in screen started, so that screen's
        // extras reach it; setup() takes it through create, start and resume.
        mainController = Robolectric.buildActivity(MainActivity.class, Screens.started(login, MainActivity.class)).setup();
        MainActivity main = mainController.get();
        // The tree fills asynchronously after the tab is shown, so the appearance of the "Home"
        // row marks that it has loaded.
        main.findViewById(R.id.btn_tab_device).performClick();
        Screens.await(() -> rows(main).contains("Home"));
        return main;
    }

    /** The names of the tree's rows, in order. */
    private static List<String> rows(MainActivity main) {
        // Lets pending UI work run briefly so rows bound since the last action are laid out before
        // they are read.
        Screens.idle(20);
        RecyclerView tree = main.findViewById(R.id.tree_view);
        List<String> names = new ArrayList<>();
        // Only rows currently attached as children of the RecyclerView are read, so a row scrolled
        // out of view would be missing from the result.
        for (int i = 0; i < tree.getChildCount(); i++) {
            CharSequence name = ((TextView) tree.getChildAt(i).findViewById(R.id.device_name)).getText();
            // Rows that are not visible or have an empty name are skipped, so the fold test sees
            // hidden rows as gone.
            if (tree.getChildAt(i).getVisibility() == View.VISIBLE && name.length() > 0) {
                names.add(name.toString());
            }
        }
        return names;
    }

    /**
     * Returns the first attached row whose name matches exactly; throws AssertionError so a
     * missing row fails the test with its name.
     */
    private static View row(MainActivity main, String name) {
        RecyclerView tree = main.findViewById(R.id.tree_view);
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (name.contentEquals(((TextView) tree.getChildAt(i).findViewById(R.id.device_name)).getText())) {
                return tree.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Comes back to the main screen, which refreshes the tree. */
    private List<String> back(MainActivity main, String expected) {
        // A pause followed by a resume makes the main screen reload. Because that reply arrives
        // later, the method waits for the expected name before returning the rows.
        mainController.pause().resume();
        Screens.await(() -> rows(main).contains(expected));
        return rows(main);
    }

    /**
     * The left button of the screen's current alert is the confirm action in these flows; mAlert
     * must already be showing.
     */
    private static void confirm(BaseActivity a) {
        a.mAlert.findViewById(R.id.btn_left).performClick();
    }

    private static String toastAfter(Runnable r) {
        // Resetting first keeps a toast from an earlier step from satisfying the wait. The wait
        // then holds until any new toast appears, and its text is returned.
        ShadowToast.reset();
        r.run();
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stand-in's reply, read as the app's envelope. */
    private static JsonObject server(String pathAndQuery) throws Exception {
        // Reads the whole reply body as one JSON object. The payload sits under its data member,
        // which frame, files and groupField take out.
        try (InputStreamReader in = new InputStreamReader(new URL("http://api.vendor.example/" + pathAndQuery).openStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static JsonObject frame(int deviceId) throws Exception {
        // Fetched again on every call, so it reflects changes just made through the screens.
        return server("mobileUserDeviceInfo.do?userId=1&deviceId=" + deviceId).getAsJsonObject("data");
    }

    private static JsonArray files(int collectionId) throws Exception {
        return server("getCollectionFileList.do?userId=1&myCollectionId=" + collectionId).getAsJsonArray("data");
    }

    /**
     * Scans user 1's groups for the first one with this exact name, and returns null when none
     * matches; the delete test relies on that null.
     */
    private static String groupField(String name, String field) throws Exception {
        for (JsonElement g : server("getDeviceGroupList.do?userId=1").getAsJsonArray("data")) {
            if (g.getAsJsonObject().get("deviceGroupName").getAsString().equals(name)) {
                return g.getAsJsonObject().get(field).getAsString();
            }
        }
        return null;
    }

    /** Switches a frame off, on, then restarts it through a screen's confirmed buttons; each shows its text and reaches the store. */
    private static void offOnRestart(BaseActivity screen, int deviceId, Runnable off, Runnable on, Runnable restart,
                                     int offText, int onText, int restartText) throws Exception {
        // The count is read before acting so the last check can expect exactly one more. For
        // example, 4 before means 5 after.
        int restarts = frame(deviceId).get("restartCount").getAsInt();
        // Each action opens a confirm alert, and confirming it sends the request. The toast text
        // shows which action ran, and then the stored powerYN or restartCount is checked.
        off.run();
        assertEquals(screen.getString(offText), toastAfter(() -> confirm(screen)));
        assertEquals("N", frame(deviceId).get("powerYN").getAsString());
        on.run();
        assertEquals(screen.getString(onText), toastAfter(() -> confirm(screen)));
        assertEquals("Y", frame(deviceId).get("powerYN").getAsString());
        restart.run();
        assertEquals(screen.getString(restartText), toastAfter(() -> confirm(screen)));
        assertEquals(restarts + 1, frame(deviceId).get("restartCount").getAsInt());
    }

    /** Adds a group through the tab's "+" (the main toolbar's, or a row's) and the add screen. */
    private DeviceGroupAddActivity addGroup(MainActivity main, View plus, String name, String desc) {
        // The "+" opens a choice dialog. Picking radio_2 and pressing btn_left leads to the group
        // add screen; pressing btn_left alone leads to the frame flow, as the last test shows.
        plus.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.radio_2).performClick();
        choice.findViewById(R.id.btn_left).performClick();
        DeviceGroupAddActivity add = Screens.follow(main, DeviceGroupAddActivity.class);
        ((EditText) add.findViewById(R.id.edit_group_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_group_desc)).setText(desc);
        return add;
    }

    private DeviceHomeActivity home(MainActivity main, String frame) {
        // The home screen is waited on until both the network state text and the user's collection
        // list are filled, so a test can read either without racing the load.
        row(main, frame).performClick();
        DeviceHomeActivity home = Screens.follow(main, DeviceHomeActivity.class);
        Screens.await(() -> ((TextView) home.findViewById(R.id.txt_network_state)).length() > 0 && MainModel.getInstance().myCollectionList != null);
        return home;
    }

    @Test
    public void theTabShowsGroupsAndFramesAsATreeThatFolds() {
        MainActivity main = main();
        List<String> tree = rows(main);
        // Each child must sit directly below its parent, at the parent's index plus one.
        assertEquals(tree.indexOf("Home") + 1, tree.indexOf("Living room"));
        assertEquals(tree.indexOf("Living room") + 1, tree.indexOf("Hallway frame"));
        assertEquals(tree.indexOf("Office") + 1, tree.indexOf("Desk frame"));
        assertFalse(tree.contains("Studio frame"));

        // Folding Home hides its subtree but keeps Desk frame, which is outside it. Folding Home
        // again brings the hidden rows back.
        row(main, "Home").findViewById(R.id.treeview_folder).performClick();
        assertFalse(rows(main).contains("Hallway frame"));
        assertTrue(rows(main).contains("Desk frame"));
        row(main, "Home").findViewById(R.id.treeview_folder).performClick();
        assertTrue(rows(main).contains("Hallway frame"));
    }

    @Test
    public void addAGroupAndASubgroupRenameThemAndDeleteThem() throws Exception {
        MainActivity main = main();
        // Both fields start empty. The name is checked first and the description second, each with
        // its own toast, and the add only succeeds once both are filled.
        DeviceGroupAddActivity add = addGroup(main, main.findViewById(R.id.right_btn), "", "");
        assertEquals(add.getString(R.string.msg_txt_input_group_name), toastAfter(() -> add.onClickOK(null)));
        ((EditText) add.findViewById(R.id.edit_group_name)).setText("Garden");
        assertEquals(add.getString(R.string.msg_txt_input_group_desc), toastAfter(() -> add.onClickOK(null)));
        ((EditText) add.findViewById(R.id.edit_group_desc)).setText("Shed wall");
        assertEquals(add.getString(R.string.msg_txt_succ_make_new_group), toastAfter(() -> add.onClickOK(null)));
        assertTrue(add.isFinishing());
        // A group added from the toolbar's "+" is stored at the top level, with parentId "0".
        assertEquals("0", groupField("Garden", "parentId"));

        back(main, "Garden");
        // A row's own "+" makes the new group a child of that row, so its parentId equals Garden's
        // deviceGroupId.
        DeviceGroupAddActivity sub = addGroup(main, row(main, "Garden").findViewById(R.id.btn_add), "Greenhouse", "Glass");
        sub.onClickOK(null);
        Screens.await(sub::isFinishing);
        List<String> tree = back(main, "Greenhouse");
        assertEquals(tree.indexOf("Garden") + 1, tree.indexOf("Greenhouse"));
        assertEquals(groupField("Garden", "deviceGroupId"), groupField("Greenhouse", "parentId"));

        // A group that holds a group stays.
        row(main, "Garden").performClick();
        DeviceGroupInfoActivity garden = Screens.follow(main, DeviceGroupInfoActivity.class);
        garden.onClickDelete(null);
        confirm(garden);
        // The refusal comes as an alert title, not a toast, and the screen stays open.
        Screens.await(() -> garden.mAlert.isShowing() && garden.getString(R.string.msg_txt_fail_remove_group)
            .contentEquals(((TextView) garden.mAlert.findViewById(R.id.txt_title)).getText()));
        assertFalse(garden.isFinishing());

        row(main, "Greenhouse").findViewById(R.id.btn_setup).performClick();
        // Built with a controller so the info screen can be paused and resumed to reload after
        // each modify.
        ActivityController<DeviceGroupInfoActivity> infoController = Robolectric.buildActivity(DeviceGroupInfoActivity.class,
            Screens.started(main, DeviceGroupInfoActivity.class)).setup();
        DeviceGroupInfoActivity info = infoController.get();
        assertEquals("Glass", ((TextView) info.findViewById(R.id.tv_group_desc)).getText().toString());
        // Only the name is edited in this round, and the stored description must stay "Glass".
        info.onClickModify(null);
        DeviceGroupModifyActivity modify = Screens.follow(info, DeviceGroupModifyActivity.class);
        ((EditText) modify.findViewById(R.id.edit_group_name)).setText("Orangery");
        modify.onClickOK(null);
        Screens.await(modify::isFinishing);
        assertEquals("Glass", groupField("Orangery", "description"));
        infoController.pause().resume();
        assertEquals("Orangery", ((TextView) info.findViewById(R.id.tv_group_name)).getText().toString());
        info.onClickModify(null);
        modify = Screens.follow(info, DeviceGroupModifyActivity.class);
        ((EditText) modify.findViewById(R.id.edit_group_desc)).setText("Glass house");
        modify.onClickOK(null);
        Screens.await(modify::isFinishing);
        infoController.pause().resume();
        assertEquals("Glass house", ((TextView) info.findViewById(R.id.tv_group_desc)).getText().toString());

        // The renamed group has no subgroups, so deleting it succeeds. After that it leaves the
        // tree and groupField returns null for it.
        info.onClickDelete(null);
        assertEquals(info.getString(R.string.msg_txt_succ_remove_group), toastAfter(() -> confirm(info)));
        assertTrue(info.isFinishing());
        assertFalse(back(main, "Garden").contains("Orangery"));
        assertEquals(null, groupField("Orangery", "deviceGroupId"));
    }

    @Test
    public void aGroupSwitchesItsFramesOffOnAndRestartsThem() throws Exception {
        MainActivity main = main();
        row(main, "Office").performClick();
        DeviceGroupInfoActivity office = Screens.follow(main, DeviceGroupInfoActivity.class);
        // Frame 2 belongs to Office; the group's stop, start and restart must each change that
        // frame's stored record.
        offOnRestart(office, 2, () -> office.onClickStop(null), () -> office.onClickStart(null), () -> office.onClickRestart(null),
            R.string.group_device_power_off, R.string.group_device_power_on, R.string.group_device_power_restart);
    }

    @Test
    public void aFramesHomeShowsItsCollectionShufflesItAndSwitchesTheFrame() throws Exception {
        MainActivity main = main();
        DeviceHomeActivity home = home(main, "Hallway frame");
        // The count text is filled apart from what home() waits for, so the test waits for it
        // separately.
        Screens.await(() -> ((TextView) home.findViewById(R.id.txt_contents_count)).length() > 0);
        assertEquals("Summer trip", ((TextView) home.findViewById(R.id.txt_collection_name)).getText().toString());
        // The count reads "(images/others)", worked out from the stored mime types. For example, 3
        // images among 5 files gives "(3/2)".
        int images = 0;
        for (JsonElement file : files(1)) {
            images += "image".equals(file.getAsJsonObject().get("mimeType").getAsString()) ? 1 : 0;
        }
        assertEquals("(" + images + "/" + (files(1).size() - images) + ")", ((TextView) home.findViewById(R.id.txt_contents_count)).getText().toString());
        assertEquals("08:00 ~ 22:00", ((TextView) home.findViewById(R.id.txt_runtime)).getText().toString());
        assertEquals(server("getCollectionList.do?userId=1").getAsJsonArray("data").size(), MainModel.getInstance().myCollectionList.size());

        // Keeps the list held before the click. The wait ends when the model holds a different
        // list object.
        List<ContentVo> shuffled = MainModel.getInstance().myContentsList;
        home.findViewById(R.id.img_btn_collection_random).performClick();
        Screens.await(() -> MainModel.getInstance().myContentsList != shuffled);
        JsonArray stored = files(1);
        // Checks, position by position, that the list from before the click, the server's stored
        // order and the model's new list all have the same content ids.
        for (int i = 0; i < shuffled.size(); i++) {
            assertEquals(shuffled.get(i).getDeviceContentsId(), stored.get(i).getAsJsonObject().get("deviceContentsId").getAsInt());
            assertEquals(shuffled.get(i).getDeviceContentsId(), MainModel.getInstance().myContentsList.get(i).getDeviceContentsId());
        }

        offOnRestart(home, 1, () -> home.onOffClick(null), () -> home.onOnClick(null), () -> home.onRestartClick(null),
            R.string.device_power_off, R.string.device_power_on, R.string.device_power_restart);

        // The options screen opened from the home header must show this frame's name.
        home.rightBtnClick(null);
        DeviceOptionHomeActivity options = Screens.follow(home, DeviceOptionHomeActivity.class);
        assertTrue(Screens.texts(options.getWindow().getDecorView()).contains("Hallway frame"));
    }

    @Test
    public void aFramesImageScaleIsChangedAndTheCollectionMenuOpens() throws Exception {
        MainActivity main = main();
        DeviceHomeActivity home = home(main, "Desk frame");
        home.onLocationChangeClick(null);
        DeviceOptionImageScaleActivity scale = Screens.follow(home, DeviceOptionImageScaleActivity.class);
        ListView list = scale.findViewById(R.id.listview);
        // Chooses position 1 before saving; the stored scaleType must then read FIT_CENTER.
        list.performItemClick(null, 1, 1);
        assertEquals(scale.getString(R.string.my_device_image_scale_success_message), toastAfter(() -> scale.rightBtnClick(null)));
        assertTrue(scale.isFinishing());
        assertEquals("FIT_CENTER", frame(2).get("scaleType").getAsString());

        home.onCollectionOptionClick(null);
        CollectionOptionActivity menu = Screens.follow(home, CollectionOptionActivity.class);
        assertEquals(menu.getString(R.string.my_device_get_collection), ((TextView) menu.findViewById(R.id.txt_collection_option2)).getText().toString());
        menu.onCollectionDeleteClick(null);
        // The started collection select screen must carry deviceId 2, the id of Desk frame.
        Intent select = Screens.started(menu, CollectionSelectActivity.class);
        assertEquals(2, select.getIntExtra("deviceId", -1));
    }

    @Test
    public void aFrameWithoutACollectionGetsOneOfTheUsersCollections() throws Exception {
        MainActivity main = main();
        row(main, "Desk frame").performClick();
        // Built with a controller so the home screen can be resumed later to show the newly
        // attached collection.
        ActivityController<DeviceHomeActivity> homeController = Robolectric.buildActivity(DeviceHomeActivity.class,
            Screens.started(main, DeviceHomeActivity.class)).setup();
        DeviceHomeActivity home = homeController.get();
        Screens.await(() -> ((TextView) home.findViewById(R.id.txt_network_state)).length() > 0 && MainModel.getInstance().myCollectionList != null);
        home.onPresentationClick(null);
        // Desk frame has no collection at this point, so starting a presentation is refused with
        // an alert.
        assertEquals(home.getString(R.string.my_device_no_connet_collection_message), ((TextView) home.mAlert.findViewById(R.id.txt_title)).getText().toString());

        home.onGetMyCollectionClick(null);
        confirm(home);
        CollectionSelectActivity select = Screens.follow(home, CollectionSelectActivity.class);
        ListView list = select.findViewById(R.id.lv_collection_list);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int family = 0;
        // Finds Family's position by building each adapter view in turn, which does not depend on
        // which rows are laid out.
        while (!"Family".contentEquals(((TextView) list.getAdapter().getView(family, null, list).findViewById(R.id.txt_collection_name)).getText())) {
            family++;
        }
        list.performItemClick(null, family, family);
        Screens.await(select::isFinishing);
        assertEquals("Family", frame(2).get("collectionName").getAsString());

        homeController.pause().resume();
        Screens.await(() -> "Family".contentEquals(((TextView) home.findViewById(R.id.txt_collection_name)).getText()));
    }

    @Test
    public void presentationSendsTheShownItemAndTheEndMarker() throws Exception {
        MainActivity main = main();
        DeviceHomeActivity home = home(main, "Hallway frame");
        Screens.await(() -> ((TextView) home.findViewById(R.id.txt_contents_count)).length() > 0);
        home.onPresentationClick(null);
        ActivityController<DevicePresentationActivity> controller = Robolectric.buildActivity(DevicePresentationActivity.class,
            Screens.started(home, DevicePresentationActivity.class)).setup();
        DevicePresentationActivity show = controller.get();
        // Opening the presentation sets the frame's stored presentationIndex to 0.
        Screens.await(() -> frameIndex() == 0);

        // The first layout's report only ends the start; wait for it (longer when the first item is a video).
        Screens.idle(100);
        Thread.sleep("video".equals(MainModel.getInstance().myContentsList.get(0).getMimeType()) ? 3500 : 1000);
        // At the first item, going left only shows the first-page toast.
        show.onBtnPresentationLeft(null);
        assertEquals(show.getString(R.string.device_preseintation_message_firstpage), ShadowToast.getTextOfLatestToast());
        show.onBtnPresentationRight(null);
        // The index text is "position/total", so after one step right it reads "2/" followed by
        // the file count, and the stored index becomes 1.
        assertEquals("2/" + files(1).size(), ((TextView) show.findViewById(R.id.txt_contents_index)).getText().toString());
        Screens.await(() -> frameIndex() == 1);

        // Tearing the screen down must leave the stored index at 999, the value the test treats as
        // the end marker; the idle gives the closing work time to run.
        controller.pause().stop().destroy();
        Screens.idle(4000);
        Screens.await(() -> frameIndex() == 999);
    }

    /**
     * Wraps the checked exception in an AssertionError, so this can be called inside the lambdas
     * passed to await.
     */
    private static int frameIndex() {
        try {
            return frame(1).get("presentationIndex").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theDrawersDeviceListOpensAFramesHome() {
        MainActivity main = main();
        // The drawer's device list must show the two frames in this order.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_device_list));
        DeviceListActivity list = Screens.follow(main, DeviceListActivity.class);
        ListView view = list.findViewById(R.id.lv_device_list);
        Screens.await(() -> view.getAdapter() != null);
        assertEquals("Desk frame", view.getAdapter().getItem(0));
        assertEquals("Hallway frame", view.getAdapter().getItem(1));

        // Position 1 is Hallway frame, so the selected device must have deviceId 1.
        view.performItemClick(null, 1, 1);
        Screens.started(list, DeviceHomeActivity.class);
        assertEquals(1, MainModel.getInstance().selectedDeviceVo.getDeviceId());
    }

    @Test
    public void aFrameAddedWithoutAGroupAsksForTheGroupThenReachesTheCameraCheck() {
        MainActivity main = main();
        // With no group chosen yet, the frame flow first opens group select, which preselects
        // Home.
        main.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        DeviceGroupSelectActivity select = Screens.follow(main, DeviceGroupSelectActivity.class);
        Screens.await(() -> Global.selectedDeviceGroup != null);
        assertEquals("Home", Global.selectedDeviceGroup.getDeviceGroupName());
        select.onSelectGroup(null);

        // Hands back the started-for-result intent with code 0, which is RESULT_CANCELED. The
        // chosen group must survive that, and the camera permission must be asked for next.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 0, null);
        assertEquals("Home", Global.selectedDeviceGroup.getDeviceGroupName());
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
