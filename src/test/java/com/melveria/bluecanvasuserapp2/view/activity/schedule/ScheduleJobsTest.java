/*
 * Drives the schedule screens through Robolectric against the web service: listing, attaching,
 * copying, editing, removing and template setup. Every test logs in through the service in @Before
 * and stores the user in shared preferences. It then clears the static schedule, template-type and
 * collection state so no test sees another's leftovers. Child screens are built from the intent
 * their parent started, and closing them is imitated by pausing and resuming the parent, which
 * reloads it. After each save, the helpers read the service's stored schedules back and compare
 * them with what was chosen on screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.service.UserService;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.DeviceGroupVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceOptionSlideTimeActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The schedule jobs against the server stand-in. The schedule list opens as a frame's home screen
 * (DeviceHomeActivity.onScheduleClick) and a group's info screen (DeviceGroupInfoActivity.onClickSchedule)
 * start it: no extras, the frame in model.selectedDeviceVo or the group in Global.selectedDeviceGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    @After
    public void settle() {
        // Runs after every test, failed ones included.
        Screens.settle();
    }

    /**
     * Base URL for every form posted by post.
     */
    private static final String API = "https://api.signage-service.example/";

    @Before
    public void logInAsAnna() throws Exception {
        // The real login reply supplies the user data that the screens later read from shared
        // preferences.
        JsonResultVo login = post("mobileUserLogin.do", "email", "anna@mail.example", "password", "canvas!2024", "joinType", "EMAIL");
        new UserService().setMyUserData(RuntimeEnvironment.getApplication().getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE).edit(),
            GsonService.getUstInfoVO(login.getData()), "EMAIL", "canvas!2024");
        // These are static fields, so values left by an earlier test in the same JVM would
        // otherwise change what the screens load.
        Global.selectedSchedule = null;
        Global.templateTypeList = null;
        MainModel.getInstance().myCollectionList = null;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonResultVo post(String name, String... keyValues) throws Exception {
        // keyValues is read in name/value pairs and must have an even length; an odd one throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Only values are URL-encoded. For example, ("a","1","b","x y") becomes "a=1&b=x+y",
            // since URLEncoder turns a space into "+".
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(API + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole body, which GsonService parses into a
        // JsonResultVo.
        return GsonService.getJsonResult(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** A frame's schedules as the store has them now. */
    private static List<ScheduleVo> stored(int deviceId) throws Exception {
        // Always asks as user 1, the user logged in by @Before.
        return GsonService.getScheduleGroupList(post("getScheduleList.do", "userId", "1", "deviceId", "" + deviceId));
    }

    private static ScheduleVo stored(int deviceId, String name) throws Exception {
        for (ScheduleVo vo : stored(deviceId)) {
            // Returns the first schedule with this exact name, or null when the frame has none;
            // tests use the null to prove a removal.
            if (vo.scheduleName.equals(name)) {
                return vo;
            }
        }
        return null;
    }

    /** The schedule list as a frame's home screen opens it. */
    private static ActivityController<ScheduleListActivity> frameSchedules(int deviceId) {
        // The frame is selected only through the model singleton, because the list screen reads it
        // from there and gets no extras.
        MainModel.getInstance().selectedDeviceVo = new Gson().fromJson("{deviceId:" + deviceId + ", mycollectionId:1}", DeviceVo.class);
        // A non-null group would switch the list into group mode, as
        // listAFramesAndAGroupsSchedulesAndOpenOne shows.
        Global.selectedDeviceGroup = null;
        // setup() runs the whole create, start and resume sequence, so the list starts loading at
        // once.
        return Robolectric.buildActivity(ScheduleListActivity.class).setup();
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // Builds the child from the very intent the parent started, so its extras reach the new
        // screen.
        return Robolectric.buildActivity(cls, Screens.started(from, cls)).setup();
    }

    /** The parent screen comes back to the front after the screen it started has closed. */
    private static void back(ActivityController<?> parent) {
        // Closing a child is imitated by the parent's pause and resume. Screens that reload in
        // onResume show the new data this way.
        parent.pause().resume();
        Screens.idle(0);
    }

    private static void layOut(View root) {
        // Measures and lays out at a fixed 1080 by 4000 pixels. Without a layout pass the
        // RecyclerView has no children to read, and the large height lets every row be laid out at
        // once.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.tree_view);
        layOut(rv);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read. With the tall layout and no scrolling, child i is
        // adapter row i.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.schedule_name)).getText().toString());
        }
        return out;
    }

    private static void tapRow(Activity a, String text) {
        RecyclerView rv = a.findViewById(R.id.tree_view);
        int i = rows(a).indexOf(text);
        // The failure message lists the rows that were found, to show what the screen had instead.
        assertTrue(text + " not in " + rows(a), i >= 0);
        rv.getChildAt(i).performClick();
    }

    /** Taps the option row with this label (lists of DeviceOptionVo). */
    private static void tapOption(Activity a, String label) {
        ListView lv = a.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (label.equals(((DeviceOptionVo) lv.getAdapter().getItem(i)).getDeviceOptionName())) {
                // The row view comes fresh from the adapter, and position and id are both passed
                // as i.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        // Reached only when no row carries the label, failing the test there rather than later.
        fail("no option " + label);
    }

    /** Opens the option screen of a row, taps the choices there and confirms them. */
    private static void choose(Activity parent, ActivityController<?> parentC, String row, Class<? extends Activity> cls, String... choices) throws Exception {
        tapOption(parent, row);
        Activity sub = follow(parent, cls).get();
        for (String choice : choices) {
            tapOption(sub, choice);
        }
        // Every option screen used here has a public onClickSelect(View), called by reflection
        // with a null view. A screen without it makes getMethod throw.
        cls.getMethod("onClickSelect", View.class).invoke(sub, (Object) null);
        // The parent is resumed only after the choice is confirmed, so it shows the new value.
        back(parentC);
    }

    private static String subText(Activity a, String label) {
        ListView lv = a.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            DeviceOptionVo vo = (DeviceOptionVo) lv.getAdapter().getItem(i);
            if (label.equals(vo.getDeviceOptionName())) {
                // The sub-name is the value shown under the row's label, or null when no row has
                // that label.
                return vo.getSubName();
            }
        }
        return null;
    }

    private static void flipNoEndDate(Activity a) {
        ListView lv = a.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Found by the label string, so the row's position in the list may change.
            if (label(R.string.txt_schedule_no_enddate).equals(((DeviceOptionVo) lv.getAdapter().getItem(i)).getDeviceOptionName())) {
                ((CompoundButton) lv.getAdapter().getView(i, null, lv).findViewById(R.id.option_switch)).toggle();
                return;
            }
        }
        fail("no end-date switch");
    }

    private static String alertText(BaseActivity a) {
        // Null when there is no dialog or it is not showing; otherwise the dialog's title text.
        return a.mAlert == null || !a.mAlert.isShowing() ? null : ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    /** Answers the open dialog: the radio choice (0 or 1, -1 for none), then OK. */
    private static void answer(BaseActivity a, int radio) {
        if (radio >= 0) {
            // Choice 0 taps the first radio button and 1 the second; -1 is for dialogs without
            // choices.
            a.mAlert.findViewById(radio == 0 ? R.id.radio_1 : R.id.radio_2).performClick();
        }
        // btn_left is the confirming button in these dialogs.
        a.mAlert.findViewById(R.id.btn_left).performClick();
    }

    /** The detail screen of the list's row with this text, once its contents have been handled. */
    private static ActivityController<ScheduleInfo2Activity> open(ScheduleListActivity list, String row) {
        tapRow(list, row);
        ActivityController<ScheduleInfo2Activity> info = follow(list, ScheduleInfo2Activity.class);
        // The detail screen sets its progress view to INVISIBLE, not GONE, once its contents are
        // handled, so this exact value is awaited.
        Screens.await(() -> info.get().findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
        // Laying out the whole window gives the contents grid its children for the assertions that
        // follow.
        layOut(info.get().getWindow().getDecorView());
        return info;
    }

    private static String label(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void listAFramesAndAGroupsSchedulesAndOpenOne() {
        ScheduleListActivity list = frameSchedules(1).get();
        // Frame 1 has three schedules of its own and one that belongs to its group.
        Screens.await(() -> rows(list).size() == 4);
        assertEquals(list.getString(R.string.title_schedule_device_list), text(list, R.id.toolbar_title));
        assertTrue(rows(list).containsAll(List.of("[Exhibition] Morning gallery", "[Subtitle] Welcome ticker",
            "[Control] Night power off", "[Control] Group opening hours")));

        ScheduleInfo2Activity info = open(list, "[Exhibition] Morning gallery").get();
        assertEquals("Exhibition", text(info, R.id.value_1));
        assertEquals("Weekly (08:00 ~ 12:00)\nMon,Tue,Wed,Thu,Fri", text(info, R.id.value_2));
        assertEquals("2024-03-01 08:00:00 ~ ", text(info, R.id.value_3));
        assertEquals("Summer trip", text(info, R.id.value_5));
        assertEquals(info.getString(R.string.txt_template_none), text(info, R.id.value_7));
        // getOriginalAdapter skips the header and footer wrapper, so only content items are
        // counted.
        assertEquals(3, ((GridViewWithHeaderAndFooter) info.findViewById(R.id.gv_contents_list)).getOriginalAdapter().getCount());

        // A group's schedule seen on the frame is edited only on the website.
        ScheduleInfo2Activity group = open(list, "[Control] Group opening hours").get();
        assertEquals(View.GONE, group.findViewById(R.id.bottom_area).getVisibility());
        group.onClickScheduleModify(null);
        assertEquals(group.getString(R.string.msg_schedule_modify_group), alertText(group));

        // A group's info screen: only the group's schedules, and no adding from the phone.
        Global.selectedDeviceGroup = new DeviceGroupVo();
        Global.selectedDeviceGroup.setDeviceGroupId(1);
        // Opened without a frame, with only the group selected.
        ScheduleListActivity groupList = Screens.open(ScheduleListActivity.class);
        Screens.await(() -> rows(groupList).size() == 1);
        assertEquals(List.of("[Control] Group opening hours"), rows(groupList));
        groupList.rightBtnClick(null);
        assertEquals(groupList.getString(R.string.msg_group_schedule_only_cms), alertText(groupList));
        // Cleared so that a later screen in this JVM does not open in group mode.
        Global.selectedDeviceGroup = null;
    }

    @Test
    public void attachAScheduleToTheFrameThenRemoveItFromTheFrame() throws Exception {
        ActivityController<ScheduleListActivity> listC = frameSchedules(1);
        ScheduleListActivity list = listC.get();
        Screens.await(() -> !rows(list).isEmpty());
        list.rightBtnClick(null);
        ScheduleForDeviceAddActivity add = follow(list, ScheduleForDeviceAddActivity.class).get();
        Screens.await(() -> rows(add).contains("[Exhibition] Holiday photo"));
        assertTrue(rows(add).contains("[Exhibition] Weekend show"));
        // The add list offers neither loop schedules nor schedules already on the frame.
        assertFalse("a loop schedule is not offered", rows(add).contains("[Exhibition] Lobby loop"));
        assertFalse("the frame has it already", rows(add).contains("[Exhibition] Morning gallery"));

        // Confirming with no row selected is refused with a toast, and the screen stays open.
        add.onClickSelect(null);
        assertEquals(add.getString(R.string.msg_select_one_only), ShadowToast.getTextOfLatestToast());
        tapRow(add, "[Exhibition] Holiday photo");
        add.onClickSelect(null);
        Screens.await(add::isFinishing);
        assertEquals(add.getString(R.string.msg_txt_succ_schedule_mapping), ShadowToast.getTextOfLatestToast());
        // The mapping is checked in the service's store, not only on screen.
        assertTrue(stored(1, "Holiday photo") != null);

        back(listC);
        Screens.await(() -> rows(list).contains("[Exhibition] Holiday photo"));
        ScheduleInfo2Activity info = open(list, "[Exhibition] Holiday photo").get();
        assertEquals(info.getString(R.string.txt_file) + ": lighthouse.jpg", text(info, R.id.txt_second_title));
        info.onClickScheduleRemove(null);
        // The first radio choice removes the schedule from this frame only, as the "except"
        // message says. The second choice, used further down, deletes the schedule.
        answer(info, 0);
        Screens.await(info::isFinishing);
        assertEquals(info.getString(R.string.msg_txt_succ_schedule_except), ShadowToast.getTextOfLatestToast());
        assertNull(stored(1, "Holiday photo"));
        back(listC);
        Screens.await(() -> !rows(list).contains("[Exhibition] Holiday photo"));
    }

    @Test
    public void editACopyOfAScheduleThenTheCopyItselfThenDeleteIt() throws Exception {
        ActivityController<ScheduleListActivity> listC = frameSchedules(1);
        ScheduleListActivity list = listC.get();
        Screens.await(() -> rows(list).contains("[Exhibition] Morning gallery"));
        ScheduleInfo2Activity info = open(list, "[Exhibition] Morning gallery").get();
        info.onClickScheduleModify(null);
        answer(info, 1);
        ActivityController<ScheduleEditActivity> editC = follow(info, ScheduleEditActivity.class);
        ScheduleEditActivity edit = editC.get();
        assertEquals(label(R.string.title_copy_schedule_edit), text(edit, R.id.toolbar_title));
        assertEquals("Morning gallery (copy)", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());

        edit.findViewById(R.id.edit_name_clear).performClick();
        edit.onClickSave(null);
        // An empty name is refused with the name hint as the toast.
        assertEquals(edit.getString(R.string.txt_ph_schedule_exhibit), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Morning copy");
        edit.findViewById(R.id.edit_desc_clear).performClick();
        assertEquals("", ((EditText) edit.findViewById(R.id.edit_desc)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_desc)).setText("Tuesday to Saturday");

        // Days of the week: Monday off, Saturday on. The end-date row that the switch opened stays.
        flipNoEndDate(edit);
        // Each tapped day flips its state: Mon was on and goes off, Sat was off and goes on.
        choose(edit, editC, label(R.string.txt_schedule_repeat_day_of_week), ScheduleOptionDayOfWeekActivity.class, "Mon", "Sat");
        assertNotNull(subText(edit, label(R.string.txt_schedule_apply_end)));
        flipNoEndDate(edit);
        assertEquals("Tue,Wed,Thu,Fri,Sat", subText(edit, label(R.string.txt_schedule_repeat_day_of_week)));
        edit.onClickSave(null);
        Screens.await(edit::isFinishing);
        ScheduleVo copy = stored(1, "Morning copy");
        // The days are stored as numbers with Mon as 1, so Tue to Sat is "2,3,4,5,6". The
        // original's Mon to Fri is "1,2,3,4,5".
        assertEquals("2,3,4,5,6", copy.executeDay);
        assertEquals("Tuesday to Saturday", copy.description);
        assertEquals("the original stays", "1,2,3,4,5", stored(1, "Morning gallery").executeDay);

        // The copy itself: repeat, days of the month, time range, start and end.
        back(listC);
        Screens.await(() -> rows(list).contains("[Exhibition] Morning copy"));
        ActivityController<ScheduleInfo2Activity> copyInfoC = open(list, "[Exhibition] Morning copy");
        ScheduleInfo2Activity copyInfo = copyInfoC.get();
        copyInfo.onClickScheduleModify(null);
        answer(copyInfo, 0);
        editC = follow(copyInfo, ScheduleEditActivity.class);
        edit = editC.get();
        assertEquals(label(R.string.title_schedule_edit), text(edit, R.id.toolbar_title));

        // The repeat is set first; the days-of-month row used next is then read as the monthly
        // setting.
        choose(edit, editC, label(R.string.txt_schedule_repeat), ScheduleOptionIterationActivity.class, "Monthly");
        tapOption(edit, label(R.string.txt_schedule_repeat_day_of_month));
        ScheduleOptionDayOfMonthActivity month = follow(edit, ScheduleOptionDayOfMonthActivity.class).get();
        tapOption(month, "1");
        month.onClickSelect(null);
        // This first confirmation is refused with the alert, so the choices are changed before
        // confirming again.
        assertEquals(month.getString(R.string.msg_select_one_more), alertText(month));
        tapOption(month, "LAST");
        tapOption(month, "15");
        month.onClickSelect(null);
        back(editC);

        tapOption(edit, label(R.string.txt_schedule_exhibit_time));
        ScheduleOptionTimeActivity time = follow(edit, ScheduleOptionTimeActivity.class).get();
        ((TimePicker) time.findViewById(R.id.timePicker1)).setHour(9);
        ((TimePicker) time.findViewById(R.id.timePicker1)).setMinute(30);
        ((TimePicker) time.findViewById(R.id.timePicker2)).setHour(18);
        ((TimePicker) time.findViewById(R.id.timePicker2)).setMinute(0);
        // The duration text follows the pickers: 9:30 to 18:00 is 8 h 30 min.
        assertEquals("8 h 30 min", text(time, R.id.schedule_setted_time_textView));
        time.onClickSelect(null);
        back(editC);
        assertEquals("09:30 ~ 18:00", subText(edit, label(R.string.txt_schedule_exhibit_time)));

        // The month is passed from 1 and converted to the DatePicker's 0-based month in pickDate.
        pickDate(edit, editC, label(R.string.txt_schedule_apply_start), 2025, 1, 2, 7, 15);
        // No end date so far: turning the "no end date" switch off asks for one.
        ListView options = edit.findViewById(R.id.listview);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            // The first row with a visible switch is taken as the "no end date" switch.
            if (((SwitchButton) row.findViewById(R.id.option_switch)).getVisibility() == View.VISIBLE) {
                ((SwitchButton) row.findViewById(R.id.option_switch)).setChecked(false);
                break;
            }
        }
        edit.onClickSave(null);
        // Turning the switch off without an end date makes the save fail with this toast.
        assertEquals(edit.getString(R.string.msg_need_input_end_date), ShadowToast.getTextOfLatestToast());
        pickDate(edit, editC, label(R.string.txt_schedule_apply_end), 2025, 6, 30, 20, 0);
        assertEquals("the end date stays after the picker", "2025-06-30 20:00:00", subText(edit, label(R.string.txt_schedule_apply_end)));

        edit.onClickSave(null);
        Screens.await(edit::isFinishing);
        copy = stored(1, "Morning copy");
        assertEquals(4, copy.iteration);
        // Stored days of month put the number first and LAST after it, whatever order they were
        // tapped in.
        assertEquals("15,LAST", copy.executeDay);
        assertEquals("09:30:00", copy.executeStart);
        assertEquals("18:00:00", copy.executeEnd);
        assertEquals("2025-01-02 07:15:00", copy.strStartDate);
        assertEquals("2025-06-30 20:00:00", copy.strEndDate);

        // Delete the copy altogether.
        back(copyInfoC);
        copyInfo.onClickScheduleRemove(null);
        answer(copyInfo, 1);
        Screens.await(copyInfo::isFinishing);
        assertEquals(copyInfo.getString(R.string.msg_txt_succ_schedule_remove), ShadowToast.getTextOfLatestToast());
        assertNull(stored(1, "Morning copy"));
        // The deleted copy is no longer offered for adding to frame 2 either, so it is gone from
        // the store, not only from frame 1.
        assertTrue(GsonService.getScheduleGroupList(post("getDeviceScheduleAddList.do", "userId", "1", "deviceId", "2"))
            .stream().noneMatch(vo -> vo.scheduleName.equals("Morning copy")));
    }

    private static void pickDate(ScheduleEditActivity edit, ActivityController<?> editC, String row, int y, int m, int d, int h, int min) {
        tapOption(edit, row);
        ScheduleOptionDateTimeActivity date = follow(edit, ScheduleOptionDateTimeActivity.class).get();
        ((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(y, m - 1, d);
        ((TimePicker) date.findViewById(R.id.timePicker1)).setHour(h);
        ((TimePicker) date.findViewById(R.id.timePicker1)).setMinute(min);
        // onClickSelect hands the picked value back to the edit screen; back then resumes it so
        // the row shows it.
        date.onClickSelect(null);
        back(editC);
    }

    @Test
    public void editTheSubtitleScheduleAndTheControlSchedule() throws Exception {
        ActivityController<ScheduleListActivity> listC = frameSchedules(1);
        ScheduleListActivity list = listC.get();
        Screens.await(() -> rows(list).contains("[Subtitle] Welcome ticker"));
        ActivityController<ScheduleInfo2Activity> infoC = open(list, "[Subtitle] Welcome ticker");
        ScheduleInfo2Activity info = infoC.get();
        assertEquals("Welcome to the spring exhibition", text(info, R.id.tv_subtitle));
        info.onClickCollectionModify(null);
        // -1 taps no radio button, since this dialog has no choices and is only confirmed.
        answer(info, -1);
        ScheduleEditSubtitleActivity subtitle = follow(info, ScheduleEditSubtitleActivity.class).get();
        subtitle.onEditClearClick(null);
        subtitle.rightBtnClick(null);
        // An empty subtitle is refused with a toast.
        assertEquals(subtitle.getString(R.string.msg_txt_must_input_subtitle), ShadowToast.getTextOfLatestToast());
        ((EditText) subtitle.findViewById(R.id.edit_subtitle)).setText("Summer hours: 10 to 20");
        subtitle.rightBtnClick(null);
        Screens.await(subtitle::isFinishing);
        assertEquals("Summer hours: 10 to 20", stored(1, "Welcome ticker").subtitle);
        // Editing the subtitle leaves the stored end date unchanged.
        assertEquals("2024-12-31 18:00:00", stored(1, "Welcome ticker").strEndDate);
        back(infoC);
        assertEquals("Summer hours: 10 to 20", text(info, R.id.tv_subtitle));

        ScheduleInfo2Activity control = open(list, "[Control] Night power off").get();
        assertEquals(control.getString(R.string.txt_control_device_stop), text(control, R.id.control_name));
        control.onClickCollectionModify(null);
        answer(control, -1);
        ScheduleEditControlActivity command = follow(control, ScheduleEditControlActivity.class).get();
        // Tapping a command saves it and closes the screen, with no separate confirm.
        tapOption(command, command.getString(R.string.txt_control_device_restart));
        Screens.await(command::isFinishing);
        assertEquals("restartDevice", stored(1, "Night power off").command);
        // The shared static selection is updated as well as the store, so screens that read it see
        // the new command.
        assertEquals("restartDevice", Global.selectedSchedule.command);
    }

    /** Morning gallery's template setup, from its collection's menu. */
    private static ActivityController<ScheduleTemplateSetupActivity> templateSetup() {
        ScheduleListActivity list = frameSchedules(1).get();
        Screens.await(() -> rows(list).contains("[Exhibition] Morning gallery"));
        ScheduleInfo2Activity info = open(list, "[Exhibition] Morning gallery").get();
        // The collection's contents screen opens this menu in schedule mode.
        info.onClickCollectionModify(null);
        // The contents screen is only checked as started and is not built. The menu is then opened
        // directly, as that screen would in schedule mode.
        Screens.started(info, CollectionContentsListActivity.class);
        ScheduleCollectionOptionActivity menu = Screens.open(ScheduleCollectionOptionActivity.class);
        menu.onScheduleTempSetClick(null);
        // The menu finishes itself as soon as it starts the template setup.
        assertTrue(menu.isFinishing());
        ActivityController<ScheduleTemplateSetupActivity> setupC = follow(menu, ScheduleTemplateSetupActivity.class);
        // The option list has no adapter until the setup screen has loaded, so the caller waits
        // for it.
        Screens.await(() -> ((ListView) setupC.get().findViewById(R.id.listview)).getAdapter() != null);
        return setupC;
    }

    @Test
    public void skipLeavesTheTemplateSetupWithNothingSaved() throws Exception {
        ScheduleVo before = stored(1, "Morning gallery");
        ActivityController<ScheduleTemplateSetupActivity> setupC = templateSetup();
        ScheduleTemplateSetupActivity setup = setupC.get();
        ((SwitchButton) setup.findViewById(R.id.option_switch)).setChecked(!"Y".equals(before.templateYn));
        choose(setup, setupC, setup.getString(R.string.txt_template_name), ScheduleTemplateOptionTypeActivity.class, "Four split");
        setup.onClickSkip(null);
        assertTrue(setup.isFinishing());
        ScheduleVo after = stored(1, "Morning gallery");
        assertEquals(before.templateYn, after.templateYn);
        assertEquals(before.templateId, after.templateId);
    }

    @Test
    public void setUpATemplateWithSlotsFromTheCollectionAndASlideTime() throws Exception {
        ActivityController<ScheduleTemplateSetupActivity> setupC = templateSetup();
        ScheduleTemplateSetupActivity setup = setupC.get();
        // The overlay is shown while the template switch is off.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.rl_black_overlay).getVisibility());

        ((SwitchButton) setup.findViewById(R.id.option_switch)).setChecked(true);
        setup.onClickSave(null);
        // With the template on, saving first asks for a template. The slot check comes only after
        // a template is chosen.
        assertEquals(setup.getString(R.string.msg_txt_need_template_id), alertText(setup));
        setup.alertDismiss();

        choose(setup, setupC, setup.getString(R.string.txt_template_name), ScheduleTemplateOptionTypeActivity.class, "Two split");
        choose(setup, setupC, setup.getString(R.string.txt_template_pos_type), ScheduleTemplateOptionPosTypeActivity.class, "Fixed");
        setup.onClickSave(null);
        assertEquals(setup.getString(R.string.msg_txt_need_template_slot), alertText(setup));
        setup.alertDismiss();

        String slot1 = setup.getString(R.string.txt_template_pos_1);
        String slot2 = setup.getString(R.string.txt_template_pos_2);
        // Slot 2 is chosen as the video slot, which the saved mTemplateSelectVideoSlotNo of 2
        // confirms.
        choose(setup, setupC, setup.getString(R.string.txt_template_video_pos), ScheduleTemplateOptionSlotSelectActivity.class, slot2);
        pickContent(setup, setupC, slot1, "beach.jpg");
        pickContent(setup, setupC, slot2, "waves.mp4");
        assertEquals("beach.jpg", subText(setup, slot1));

        setup.onClickSlideTime(null);
        DeviceOptionSlideTimeActivity slide = follow(setup, DeviceOptionSlideTimeActivity.class).get();
        ((NumberPicker) slide.findViewById(R.id.minPicker)).setValue(1);
        ((NumberPicker) slide.findViewById(R.id.secPicker)).setValue(30);
        slide.rightBtnClick(null);
        back(setupC);
        // The pickers' 1 minute and 30 seconds are shown as "01:30".
        assertEquals("01:30", text(setup, R.id.txt_template_time));

        setup.onClickSave(null);
        Screens.await(setup::isFinishing);
        assertEquals(setup.getString(R.string.msg_txt_succ_schedule_template_save), ShadowToast.getTextOfLatestToast());
        ScheduleVo saved = stored(1, "Morning gallery");
        assertEquals("Y", saved.templateYn);
        assertEquals(2, saved.templateId);
        assertEquals("S", saved.templateRotation);
        assertEquals("01:30", saved.templateTime);
        // makeSlotDataForEdit fills mSelectSlotContent from the stored schedule before the slots
        // are compared.
        saved.makeSlotDataForEdit();
        assertEquals(5102, saved.mSelectSlotContent[0].getContentPathId());
        assertEquals(5103, saved.mSelectSlotContent[1].getContentPathId());
        assertEquals(2, saved.mTemplateSelectVideoSlotNo);
    }

    private static void pickContent(ScheduleTemplateSetupActivity setup, ActivityController<?> setupC, String slot, String file) {
        tapOption(setup, slot);
        ScheduleTemplateSelectContentsActivity pick = follow(setup, ScheduleTemplateSelectContentsActivity.class).get();
        AdapterView<?> grid = pick.findViewById(R.id.gv_contents_list);
        // The contents grid fills after the screen loads, so it is awaited before searching.
        Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (file.equals(((ContentVo) grid.getAdapter().getItem(i)).getOriginFileNm())) {
                // Every item with the file name is clicked, with a null view.
                grid.performItemClick(null, i, i);
            }
        }
        // Picking a file closes the screen by itself, which this checks before resuming the setup.
        assertTrue(pick.isFinishing());
        back(setupC);
    }
}
