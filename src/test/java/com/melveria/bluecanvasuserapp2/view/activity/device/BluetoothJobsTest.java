/*
 * Exercises frame registration over Bluetooth and the choice of a frame's Bluetooth speaker, using
 * Robolectric shadows for the adapter, permissions, dialogs and toasts. Each test starts a
 * BluetoothFrameStandIn with an address, a name and the networks or speakers it offers. It then
 * signs a user in, either through LoginActivity or by writing user 110 to the BlueCanvasUserInfo
 * preferences, and puts the selected group or device into Global or MainModel. It walks the
 * screens with Screens.open, follow and started, and checks what the frame received, what the
 * preferences hold and which activity came next. The @Before hook switches Bluetooth on, so a test
 * that needs it off switches it off itself.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.service.UserService;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.DeviceGroupVo;
import com.melveria.bluecanvasuserapp2.model.vo.UserInfoVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import stub.bluetooth.BluetoothFrameStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new frame and a frame's Bluetooth speaker, against the server stand-in (user 110,
 * frida, has the group "Cottage" with the "Porch frame") and a Bluetooth frame stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Address of the frame the server already has on record. The refusal test relies on it to get
     * the already-registered answer, and the speaker tests rely on it for a direct connection.
     */
    private static final String PORCH_MAC = "7C:2A:31:0F:22:01";

    @Before
    public void bluetoothOnAndAllowed() {
        // Camera and both location permissions are granted before any screen opens, so the screens
        // find them already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The names of the device tab's rows. */
    private static List<String> rows(MainActivity main) {
        // Idles briefly so that pending layout reaches the RecyclerView. Only attached children
        // are read, so rows scrolled out of view are not listed.
        Screens.idle(20);
        RecyclerView tree = main.findViewById(R.id.tree_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            names.add(((TextView) tree.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    /** The "+" of the group's row, then "frame" in the question. */
    private static void addFrameTo(MainActivity main, String group) {
        RecyclerView tree = main.findViewById(R.id.tree_view);
        // A row's index in rows() is used as its child index. For a group that is not listed,
        // indexOf gives -1, getChildAt returns null, and the click fails with a
        // NullPointerException.
        tree.getChildAt(rows(main).indexOf(group)).findViewById(R.id.btn_add).performClick();
        // Relies on the question being the latest dialog that ShadowDialog recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
    }

    private static String alertText(BaseActivity a) {
        // Reads the title of the activity's current alert. It throws if no alert has been created
        // yet, so callers wait for one first.
        return ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    /** The registering screen finds the frame, connects and shows the Wi-Fi dialog. */
    private static void findAndConnect(DeviceRegistTutorialActivity reg, BluetoothFrameStandIn frame) {
        // The test stops here if the frame did not answer the registering screen's scan.
        assertTrue(frame.answerScan(reg));
        ListView found = reg.findViewById(R.id.listview);
        // Exactly one found device is expected before position 0 is tapped; a second device would
        // keep this wait from succeeding.
        Screens.await(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // The connection counts as made once the screen's alert, the Wi-Fi dialog, is showing.
        // joinWifi reads that dialog's fields next.
        Screens.await(() -> reg.mAlert != null && reg.mAlert.isShowing());
    }

    /**
     * Picks the network by its index in the SSID spinner, types the password and confirms. The
     * index follows the order in which the frame was given its networks.
     */
    private static void joinWifi(DeviceRegistTutorialActivity reg, int network, String password) {
        ((Spinner) reg.mAlert.findViewById(R.id.sp_ssid)).setSelection(network);
        ((EditText) reg.mAlert.findViewById(R.id.edit_password)).setText(password);
        reg.mAlert.findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void aNewFrameIsFoundJoinsWifiAndShowsInTheDeviceTabButNotWithBluetoothOff() throws Exception {
        // A name suffix and a last address byte taken from System.nanoTime keep each run's frame
        // distinct from frames registered earlier. %02X prints two hex digits, so a value of 171
        // gives AB.
        String name = "Attic frame " + System.nanoTime() % 1000;
        BluetoothFrameStandIn frame = new BluetoothFrameStandIn(String.format("7C:2A:31:0F:33:%02X", System.nanoTime() % 256), name)
            .network("Neighbours", "x").network("CottageNet", "sunflower7").start();

        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText("frida@mail.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("pairing&2024");
        login.onBtnLogin(null);
        Screens.await(login::isFinishing);
        // MainActivity is built from the intent the log-in started. Its ActivityController is kept
        // for the pause and resume at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Screens.started(login, MainActivity.class)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btn_tab_device).performClick();
        // Waits until the device tab lists the frame this user already has, which shows that
        // groups and devices have loaded.
        Screens.await(() -> rows(main).contains("Porch frame"));

        // With Bluetooth off, the add flow must stop at an alert and start no activity.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        addFrameTo(main, "Cottage");
        assertEquals(main.getString(R.string.msg_bluetooth_off), alertText(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        addFrameTo(main, "Cottage");
        DeviceRegistTutorialActivity reg = Screens.follow(main, DeviceRegistTutorialActivity.class);
        findAndConnect(reg, frame);
        // Two entries, one for each network the frame was given, so index 1 is CottageNet.
        assertEquals(2, ((Spinner) reg.mAlert.findViewById(R.id.sp_ssid)).getCount());
        joinWifi(reg, 1, "sunflower7");
        Screens.await(reg::isFinishing);
        assertEquals("CottageNet", frame.wifi);

        // The model's device count before registration. Closing the after-tutorial screen must
        // raise it by one, so 3 becomes 4.
        int count = Integer.parseInt(MainModel.getInstance().myUserInfo.getDeviceCount());
        DeviceRegistAfterTutorialActivity after = Screens.follow(reg, DeviceRegistAfterTutorialActivity.class);
        after.findViewById(R.id.btn_x).performClick();
        Screens.started(after, MainActivity.class);
        assertEquals(String.valueOf(count + 1), MainModel.getInstance().myUserInfo.getDeviceCount());

        // Pausing and resuming the controller brings the new frame into the tab, where its row
        // must come after the Cottage group row.
        controller.pause().resume();
        Screens.await(() -> rows(main).contains(name));
        assertTrue(rows(main).indexOf(name) > rows(main).indexOf("Cottage"));
    }

    @Test
    public void aWrongOrMissingPasswordAsksAgainAndAFrameOnRecordIsRefused() throws Exception {
        BluetoothFrameStandIn frame = new BluetoothFrameStandIn(PORCH_MAC, "Porch frame").network("CottageNet", "sunflower7").start();
        signIn();
        // The registering screen takes its target group from Global.selectedDeviceGroup, set here
        // to id 110 instead of going through the device tab.
        Global.selectedDeviceGroup = new DeviceGroupVo();
        Global.selectedDeviceGroup.setDeviceGroupId(110);
        DeviceRegistTutorialActivity reg = Screens.open(DeviceRegistTutorialActivity.class);
        findAndConnect(reg, frame);

        // "No password" empties the field and locks it: the frame can't join a network with one.
        EditText password = reg.mAlert.findViewById(R.id.edit_password);
        password.setText("sunflower7");
        ((CheckBox) reg.mAlert.findViewById(R.id.noPasswordCheckbox)).setChecked(true);
        assertFalse(password.isEnabled());
        reg.mAlert.findViewById(R.id.btn_right).performClick();
        // The dialog's title turns into the Wi-Fi failure message, and the frame joins no network.
        Screens.await(() -> reg.mAlert.isShowing() && alertText(reg).equals(reg.getString(R.string.msg_wifi_connect_fail)));
        assertNull(frame.wifi);

        // btn_left leaves the failure message and goes back to the Wi-Fi form, where the password
        // field is enabled again.
        reg.mAlert.findViewById(R.id.btn_left).performClick();
        assertTrue(reg.mAlert.findViewById(R.id.edit_password).isEnabled());
        // Network 0 is CottageNet, the only network this frame offers, and the wrong password
        // fails the same way.
        joinWifi(reg, 0, "sunflower");
        Screens.await(() -> reg.mAlert.isShowing() && alertText(reg).equals(reg.getString(R.string.msg_wifi_connect_fail)));

        // The right password: the frame joins, but the server has it on record already.
        reg.mAlert.findViewById(R.id.btn_left).performClick();
        // Reset so that the toast read after the join can only come from this step.
        ShadowToast.reset();
        joinWifi(reg, 0, "sunflower7");
        Screens.await(reg::isFinishing);
        assertEquals(reg.getString(R.string.msg_already_registered), ShadowToast.getTextOfLatestToast());
        // The refusal ends the screen with the toast and starts no next screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void aFramesBluetoothSpeakerIsChosenThroughTheFrame() throws Exception {
        BluetoothFrameStandIn frame = new BluetoothFrameStandIn(PORCH_MAC, "Porch frame")
            .speaker("00:1A:7D:DA:71:11", "Kitchen speaker").speaker("00:1A:7D:DA:71:12", "Garden speaker").start();
        signIn();
        // The selected device's record, with its Bluetooth address, is read from the server by
        // selectPorchFrame.
        selectPorchFrame();
        DeviceOptionHomeActivity menu = Screens.open(DeviceOptionHomeActivity.class);
        menu.findViewById(R.id.ll_option_speaker).performClick();
        // The menu starts the Bluetooth screen for a result, and that intent is reused to open it.
        DeviceOptionSpeakerSelectBluetoothActivity bt = Screens.open(DeviceOptionSpeakerSelectBluetoothActivity.class,
            shadowOf(menu).getNextStartedActivityForResult().intent);

        // The frame's address is on record: the screen connects to it straight away.
        Screens.idle(1000);
        Screens.await(bt::isFinishing);
        DeviceOptionSpeakerSelectSpeakerActivity select = Screens.follow(bt, DeviceOptionSpeakerSelectSpeakerActivity.class);
        ListView speakers = select.findViewById(R.id.listview);
        Screens.await(() -> speakers.getAdapter().getCount() == 2);
        // Row 1 is the second speaker the frame offered.
        speakers.performItemClick(null, 1, 1);
        Screens.await(select::isFinishing);
        assertEquals("00:1A:7D:DA:71:12", frame.speaker);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE);
        // The preference keys are the device id 1101 followed by the key name.
        assertEquals("Garden speaker", prefs.getString("1101SpearkerName", null));
        assertEquals("00:1A:7D:DA:71:12", prefs.getString("1101SpearkerADDR", null));

        DeviceOptionSpeakerCompleteActivity done = Screens.follow(select, DeviceOptionSpeakerCompleteActivity.class);
        done.moveHome(null);
        // moveHome shows the success toast and goes back to the options menu.
        assertEquals(done.getString(R.string.my_device_speaker_success_message), ShadowToast.getTextOfLatestToast());
        Screens.started(done, DeviceOptionHomeActivity.class);
    }

    @Test
    public void aPairedFrameUnderTheFramesNameIsConnectedWhenItsAddressIsNotOnRecord() throws Exception {
        new BluetoothFrameStandIn(PORCH_MAC, "Porch frame").start();
        signIn();
        selectPorchFrame();
        // Clearing the address on record makes the screen search. Listing the frame among the
        // adapter's bonded devices lets the search find it there.
        MainModel.getInstance().selectedDeviceVo.setBluetoothMacAddress("");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(PORCH_MAC)));

        // The search finds it among the paired devices and connects to it without listing it.
        DeviceOptionSpeakerSelectBluetoothActivity bt = Screens.open(DeviceOptionSpeakerSelectBluetoothActivity.class);
        // Each check idles 600 ms first, giving the search time to go through the bonded devices
        // before finishing is tested.
        Screens.await(() -> {
            Screens.idle(600);
            return bt.isFinishing();
        });
        Intent next = Screens.started(bt, DeviceOptionSpeakerSelectSpeakerActivity.class);
        // The frame's address reaches the speaker list as the registeringDeviceBluetoothMac extra.
        assertEquals(PORCH_MAC, next.getStringExtra("registeringDeviceBluetoothMac"));
    }

    /** The Porch frame, as the server stand-in describes it, is the selected device. */
    private static void selectPorchFrame() throws Exception {
        // Fetches the record of device 1101 for user 110. The \A delimiter makes the Scanner
        // return the whole body as one token, and an empty body makes next() throw.
        try (InputStream in = new URL("http://api.example/mobileUserDeviceInfo.do?userId=110&deviceId=1101").openStream()) {
            MainModel.getInstance().selectedDeviceVo = GsonService.getDeviceInfo(GsonService.getJsonResult(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        }
    }

    /** Stores user 110 as a log-in does. */
    private static void signIn() {
        // Only the user id is set, and setMyUserData writes it into the same preferences file that
        // the screens read.
        UserInfoVo frida = new UserInfoVo();
        frida.setUserId(110);
        new UserService().setMyUserData(RuntimeEnvironment.getApplication()
            .getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE).edit(), frida);
    }
}
