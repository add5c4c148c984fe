/*
 * Checks the option screens of user 1's frame 1001: brightness, matt, name, orientation, slide
 * effect, slide time and overlay widgets. Except for the slide-time test, each test opens its
 * screen through open(), which first puts a DeviceVo into MainModel. It then makes a change and
 * reads the record back with frame() to see what reached the store. The slide-time test works on
 * Global.editSchedule instead and involves no server. The @Before hook writes user 1 to the
 * preferences. A nested shadow makes the fused location client report no fix for the widget test.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.service.UserService;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.model.vo.UserInfoVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device2.DeviceOptionWidgetV2Activity;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.VoWidgetAll;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2MemoView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2TimeView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A frame's options against the server stand-in: each screen is opened as the frame's options menu
 * opens it, with the frame's record (as the frame's home loads it) in model.selectedDeviceVo.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOptionJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Device id of the frame that these tests change and read back.
     */
    private static final int FRAME = 1001;

    @Before
    public void signIn() {
        UserInfoVo anna = new UserInfoVo();
        anna.setUserId(1);
        anna.setNickname("anna");
        new UserService().setMyUserData(RuntimeEnvironment.getApplication()
            .getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE).edit(), anna);
    }

    /** The frame's record as the store holds it now. */
    private static DeviceVo frame(int deviceId) {
        // Fetches the record again on every call, so each check sees what the store holds after
        // the screen's request. Failures are wrapped in IllegalStateException because frame() is
        // also called inside await lambdas, which cannot throw checked exceptions.
        try (InputStream in = new URL("http://api.example/mobileUserDeviceInfo.do?userId=1&deviceId=" + deviceId).openStream()) {
            return GsonService.getDeviceInfo(GsonService.getJsonResult(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends BaseActivity> T open(Class<T> cls, DeviceVo frame) {
        // The frame is placed in the model before the screen is created, because the screens read
        // it from there.
        MainModel.getInstance().selectedDeviceVo = frame;
        return Screens.open(cls);
    }

    private static String alertText(BaseActivity a) {
        // Waits for the alert first, so callers may read it right after a click.
        Screens.await(() -> a.mAlert != null && a.mAlert.isShowing());
        return ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    private static void tapRow(View list, int position) {
        ((android.widget.AdapterView<?>) list).performItemClick(null, position, position);
    }

    @Test
    public void brightnessReachesTheStoreAndNeverGoesBelowTheFloor() {
        DeviceOptionHomeActivity menu = open(DeviceOptionHomeActivity.class, frame(FRAME));
        menu.findViewById(R.id.ll_option_brightness).performClick();
        DeviceOptionBrightnessChangeActivity bright = Screens.open(DeviceOptionBrightnessChangeActivity.class,
            Shadows.shadowOf(menu).getNextStartedActivityForResult().intent);
        SeekBar bar = bright.findViewById(R.id.seekbar_brightness);
        // 200 and then plus gives 216, and the model and the store must both hold it.
        bar.setProgress(200);
        bright.brightnessPlusBtnClick(null);
        Screens.await(() -> MainModel.getInstance().selectedDeviceVo.getBrightness() == 216);
        assertEquals(216, frame(FRAME).getBrightness());

        // A bar dragged below 50 keeps its value on the phone, but the frame gets 50.
        bar.setProgress(10);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand, as the
        // end of a drag would call it.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Screens.await(() -> MainModel.getInstance().selectedDeviceVo.getBrightness() == 10);
        assertEquals(50, frame(FRAME).getBrightness());
    }

    @Test
    public void mattChoiceReachesTheStoreAndAnUnchangedOneSendsNothing() {
        DeviceVo before = frame(FRAME);
        DeviceOptionMattActivity same = open(DeviceOptionMattActivity.class, before);
        same.rightBtnClick(null);
        // An unchanged matt finishes the screen at once.
        assertTrue(same.isFinishing());
        // Code 4 has no grid cell; left unchanged it is kept, not replaced by 8.
        DeviceVo four = new Gson().fromJson(new Gson().toJson(before).replaceFirst("\"matt\":\\d+", "\"matt\":4"), DeviceVo.class);
        DeviceOptionMattActivity kept = open(DeviceOptionMattActivity.class, four);
        kept.rightBtnClick(null);
        assertTrue(kept.isFinishing());

        // Grid position 4 holds matt code 7, position 1 code 1.
        int position = before.getMatt() == 7 ? 1 : 4;
        int code = position == 4 ? 7 : 1;
        DeviceOptionMattActivity matt = open(DeviceOptionMattActivity.class, before);
        tapRow(matt.findViewById(R.id.gv_matt), position);
        matt.rightBtnClick(null);
        // Polls the store until it holds the new code; after that the screen must finish.
        Screens.await(() -> frame(FRAME).getMatt() == code);
        Screens.await(matt::isFinishing);
    }

    @Test
    public void renameChecksEmptyEmoticonAndSameNameThenReachesTheStore() {
        DeviceOptionNameChangeActivity name = open(DeviceOptionNameChangeActivity.class, frame(FRAME));
        EditText field = name.findViewById(R.id.device_name);
        String oldName = MainModel.getInstance().selectedDeviceVo.getDeviceName();
        assertEquals(oldName, field.getHint().toString());

        // Confirming with nothing typed shows no toast at all.
        name.rightBtnClick(null);
        assertNull(ShadowToast.getLatestToast());
        field.setText("Hall \uD83D\uDE00");
        name.rightBtnClick(null);
        assertEquals(name.getString(R.string.can_not_emoticon), ShadowToast.getTextOfLatestToast());
        field.setText(oldName);
        name.rightBtnClick(null);
        // Typing the current name back is refused as a duplicate, and the screen stays open.
        assertEquals(name.getString(R.string.my_device_name_change_name_overlap), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        // The suffix makes the new name differ from the stored one, whatever earlier runs left in
        // the store.
        String newName = oldName + " 2";
        field.setText(newName);
        name.rightBtnClick(null);
        Screens.await(name::isFinishing);
        assertEquals(name.getString(R.string.my_device_name_change_success_message), ShadowToast.getTextOfLatestToast());
        Screens.started(name, DeviceOptionHomeActivity.class);
        assertEquals(newName, frame(FRAME).getDeviceName());
    }

    @Test
    public void orientationReachesTheStoreAndAnUnchangedOneSendsNothing() {
        DeviceVo before = frame(FRAME);
        DeviceOptionRotationActivity rotation = open(DeviceOptionRotationActivity.class, before);
        // Asks for the other orientation so the confirm is a real change: a stored 1 asks for 2
        // through portrait, and any other value asks for 1 through landscape.
        int wanted = before.getOrientation() == 1 ? 2 : 1;
        if (wanted == 2) {
            rotation.onPortraitClick(null);
        } else {
            rotation.onLandscapeClick(null);
        }
        rotation.rightBtnClick(null);
        Screens.await(rotation::isFinishing);
        Screens.started(rotation, DeviceOptionHomeActivity.class);
        assertEquals(wanted, frame(FRAME).getOrientation());

        // Reopened on a fresh record that holds the new orientation, confirming without a change
        // finishes and starts nothing.
        DeviceOptionRotationActivity again = open(DeviceOptionRotationActivity.class, frame(FRAME));
        again.rightBtnClick(null);
        assertTrue(again.isFinishing());
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void slideEffectReachesTheStoreAndFadeInIsSentAsFade() {
        DeviceOptionSlideEffectActivity effect = open(DeviceOptionSlideEffectActivity.class, frame(FRAME));
        ListView list = effect.findViewById(R.id.listview);
        // The last row is the ZoomInUp effect, as the read-back checks.
        tapRow(list, list.getCount() - 1);
        effect.rightBtnClick(null);
        Screens.await(effect::isFinishing);
        Screens.started(effect, DeviceOptionHomeActivity.class);
        assertEquals("ZoomInUp", frame(FRAME).getSlideShowAnimationType());

        // Reopened on the model's record rather than a fresh fetch. Row 1 is the fade-in effect,
        // which the store receives as fade.
        DeviceOptionSlideEffectActivity fade = open(DeviceOptionSlideEffectActivity.class, MainModel.getInstance().selectedDeviceVo);
        tapRow(fade.findViewById(R.id.listview), 1);
        fade.rightBtnClick(null);
        Screens.await(fade::isFinishing);
        assertEquals("fade", frame(FRAME).getSlideShowAnimationType());
    }

    @Test
    public void slideTimeIsWrittenToTheTemplateWithinItsLimits() {
        // The screen reads and writes templateTime as mm:ss.
        Global.editSchedule = new ScheduleVo();
        Global.editSchedule.templateTime = "01:35";
        DeviceOptionSlideTimeActivity time = Screens.open(DeviceOptionSlideTimeActivity.class);
        NumberPicker min = time.findViewById(R.id.minPicker);
        NumberPicker sec = time.findViewById(R.id.secPicker);
        assertEquals(1, min.getValue());
        assertEquals(35, sec.getValue());

        // 30:30 is past the limit, so the limit alert shows and the screen stays open.
        min.setValue(30);
        sec.setValue(30);
        time.rightBtnClick(null);
        assertEquals(time.getString(R.string.my_device_slide_time_limit_maxmin), alertText(time));
        assertFalse(time.isFinishing());

        min.setValue(2);
        sec.setValue(5);
        time.rightBtnClick(null);
        assertTrue(time.isFinishing());
        // Minutes and seconds are written back zero-padded, so 2 and 5 give 02:05.
        assertEquals("02:05", Global.editSchedule.templateTime);

        // From one minute on, seconds below 5 are kept.
        Global.editSchedule.templateTime = "01:02";
        assertEquals(2, ((NumberPicker) Screens.open(DeviceOptionSlideTimeActivity.class).findViewById(R.id.secPicker)).getValue());
    }

    @Test
    public void optionsOfAFrameTheStoreDoesNotHoldGetTheScreensErrorMessages() {
        // A record with id 9999, which the store does not hold. Each save on it must end in the
        // server error alert.
        DeviceVo gone = new Gson().fromJson("{\"deviceId\":9999,\"deviceName\":\"Gone\",\"orientation\":1}", DeviceVo.class);
        String error = RuntimeEnvironment.getApplication().getString(R.string.server_errorcode_error);

        DeviceOptionBrightnessChangeActivity bright = open(DeviceOptionBrightnessChangeActivity.class, gone);
        bright.brightnessPlusBtnClick(null);
        assertEquals(error, alertText(bright));

        DeviceOptionNameChangeActivity name = open(DeviceOptionNameChangeActivity.class, gone);
        ((EditText) name.findViewById(R.id.device_name)).setText("Anything");
        name.rightBtnClick(null);
        assertEquals(error, alertText(name));

        DeviceOptionRotationActivity rotation = open(DeviceOptionRotationActivity.class, gone);
        rotation.onPortraitClick(null);
        rotation.rightBtnClick(null);
        assertEquals(error, alertText(rotation));

        DeviceOptionSlideEffectActivity effect = open(DeviceOptionSlideEffectActivity.class, gone);
        tapRow(effect.findViewById(R.id.listview), 2);
        effect.rightBtnClick(null);
        assertEquals(error, alertText(effect));
        // None of the three screens that finish on success closes after the error.
        assertFalse(name.isFinishing() || rotation.isFinishing() || effect.isFinishing());
    }

    /**
     * Sends down, move and up with one down time, 50 ms apart, straight to dispatchTouchEvent. The
     * move jumps to the target with no points in between.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Stand-in for the Play services app (a host program, not rebuilt here): its fused location
     * answers as on a phone with no location fix yet, so DeviceLocationUtils' own fallback runs.
     */
    @Implements(value = FusedLocationProviderClient.class, isInAndroidSdk = false)
    public static class PlayServicesWithoutFix {
        @Implementation
        protected Task<Location> getLastLocation() {
            // A completed task with a null result, which is what getLastLocation gives when there
            // is no last known fix.
            return Tasks.forResult(null);
        }
    }

    @Test
    @Config(shadows = PlayServicesWithoutFix.class, instrumentedPackages = "com.google.android.gms.location")
    public void overlayWidgetsAreEditedSavedAndComeBackWithTheFramesRecord() {
        DeviceOptionWidgetV2Activity widgets = open(DeviceOptionWidgetV2Activity.class, frame(FRAME));
        View time = widgets.findViewById(R.id.widget_item1);
        View memo = widgets.findViewById(R.id.widget_item6);

        // Switch the clock on (it becomes the selected one), scale it to 0.7 and drag it 3 cells
        // right and 2 down on the 12x12 preview.
        time.findViewById(R.id.check_img_back).performClick();
        ((SeekBar) time.findViewById(R.id.seek_bar)).setProgress(4);
        View preview = widgets.findViewById(R.id.img_widget_ex);
        // The size of one preview cell in pixels, from the measured preview divided by 12.
        float cellW = preview.getMeasuredWidth() / 12f;
        float cellH = preview.getMeasuredHeight() / 12f;
        // Starts just inside the corner and aims at the middle of the cell 3 across and 2 down,
        // away from its edges.
        drag(preview, 1, 1, 1 + 3.5f * cellW, 1 + 2.5f * cellH);

        memo.findViewById(R.id.check_img_back).performClick();
        ((EditText) memo.findViewById(R.id.et_contents)).setText("Hello frame");

        // The old left/right/bottom size bars move without a crash and resize the old preview.
        ((SeekBar) widgets.findViewById(R.id.seek_widget1)).setProgress(2);
        // Left-bar progress 2 gives the old left widget a text size of 16 px.
        assertEquals(16f, ((TextView) widgets.findViewById(R.id.tv_left_widget)).getTextSize(), 0.01f);

        widgets.rightBtnClick(null);
        // Waits until the frame's record holds a non-empty widgetV2 string, which is then parsed
        // into VoWidgetAll.
        Screens.await(() -> frame(FRAME).widgetV2 != null && !frame(FRAME).widgetV2.isEmpty());
        VoWidgetAll saved = GsonService.getJsonWidgetV2(frame(FRAME).widgetV2);
        assertEquals(3, saved.time.pos.x);
        assertEquals(2, saved.time.pos.y);
        assertEquals(0.7f, saved.time.scale, 0.001f);
        assertEquals("Hello frame", saved.memo.optionString);
        // The date widget was never switched on, so it is absent from the saved set.
        assertNull(saved.date);
        // Without a location fix, the saved position is the coordinates the screen falls back to.
        assertEquals("37.5642135,127.0016985", saved.lat + "," + saved.lon);

        // The frame's record brings them back: the editor opens with them on the preview.
        open(DeviceOptionWidgetV2Activity.class, frame(FRAME));
        assertEquals(View.VISIBLE, Widget2TimeView.mInstance.getVisibility());
        assertEquals(3, Widget2TimeView.mInstance.widgetData.pos.x);
        assertEquals("Hello frame", ((TextView) Widget2MemoView.mInstance.findViewById(R.id.textInfo2)).getText().toString());
    }
}
