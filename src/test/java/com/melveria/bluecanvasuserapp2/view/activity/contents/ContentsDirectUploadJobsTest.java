package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Quick upload from the main screen's drawer, with user 1's "Desk frame" (its MAC is in the server
 * stand-in's seed) played by the frame stand-in on its own test host (scripts/frame-host.sh: a network
 * namespace behind a veth pair, 10.231.0.2/24). The phone's Wi-Fi is that subnet; its gallery is the
 * upload tests' MediaStore provider; the shake is an accelerometer event.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsDirectUploadJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * The frame's MAC. It is passed to the host at start-up, and it appears in the row text that
     * selectFrame checks and in the REQTIME and REQCLOSE messages.
     */
    private static final String MAC = "B8:27:EB:3C:51:02";
    /**
     * Relative to the working directory. The frame host writes each received file and messages.log
     * here.
     */
    private static final File FRAME = new File("target/frame-quick-upload");

    /**
     * Set by startQuickUpload so closeScreen can tear the screen down. JUnit makes a new instance
     * for each test, so it is null in any test that never opens the screen.
     */
    private ActivityController<ContentsDirectUploadActivity> screen;

    /**
     * Builds "bash scripts/frame-host.sh <args...>"; for example, frameHost("down") runs "bash
     * scripts/frame-host.sh down". The script shares this JVM's console, and the call fails unless
     * it exits 0. args[0] names the step in the failure message, so at least one argument is
     * required.
     */
    private static void frameHost(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "bash";
        command[1] = "scripts/frame-host.sh";
        System.arraycopy(args, 0, command, 2, args.length);
        Process p = new ProcessBuilder(command).inheritIO().start();
        // waitFor blocks until the script exits, so the host is fully up or down before any test
        // or the next class runs.
        assertEquals("frame-host.sh " + args[0], 0, p.waitFor());
    }

    @BeforeClass
    public static void frameUp() throws Exception {
        FRAME.mkdirs();
        // Deletes the files a previous run left, so frameLog starts empty and the byte comparisons
        // see only this run's uploads.
        for (File f : FRAME.listFiles()) {
            f.delete();
        }
        // "up" takes the classes directory, the MAC, the device name and the directory where the
        // frame stores what it receives.
        frameHost("up", "target/test-classes", MAC, "Desk frame", FRAME.getPath());
    }

    @AfterClass
    public static void frameDown() throws Exception {
        frameHost("down");
    }

    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        wifi(10 | 231 << 8 | 1 << 24, 0x00ffffff);
        // Without a registered accelerometer, shake() would find no default sensor to send events
        // from.
        Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
            .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The image list is static and shared with ContentsUploadJobsTest, so it is cleared before
        // each test, and tests add their rows before opening any screen.
        ContentsUploadJobsTest.Gallery.images.clear();
        // Registered under the "media" authority, so the app's MediaStore queries reach
        // Gallery.query.
        Robolectric.buildContentProvider(ContentsUploadJobsTest.Gallery.class).create("media");
    }

    /** The screen goes away, and a second later lets go of UDP port 4444 for the next test. */
    @After
    public void closeScreen() {
        // A test that failed or ended before startQuickUpload leaves screen null, and there is
        // nothing to tear down.
        if (screen != null) {
            screen.pause().stop().destroy();
            // 1500 ms of idle gives extra margin over the one second the closed screen keeps the
            // port.
            Screens.idle(1500);
        }
    }

    // ---- helpers ----

    /** The phone's Wi-Fi address and netmask, as DhcpInfo holds them (first octet in the low byte). */
    private static void wifi(int ipAddress, int netmask) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ipAddress;
        dhcp.netmask = netmask;
        Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** Every message the frame stand-in has taken so far. */
    private static String frameLog() {
        File log = new File(FRAME, "messages.log");
        try {
            // A missing log means the frame has received nothing yet. Returning "" keeps the
            // contains checks false instead of throwing, so await keeps polling.
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** User 1 logs in and opens Quick upload from the main screen's drawer; it lists the Desk frame. */
    private ContentsDirectUploadActivity openQuickUpload() {
        ContentsDirectUploadActivity upload = startQuickUpload();
        ListView frames = upload.findViewById(R.id.lv_device_list);
        // Exactly one row means the Desk frame has been discovered and nothing else answered.
        Screens.await(() -> frames.getAdapter().getCount() == 1);
        return upload;
    }

    /** User 1 logs in and opens Quick upload from the main screen's drawer. */
    private ContentsDirectUploadActivity startQuickUpload() {
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText("anna@mail.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("canvas!2024");
        // The click handler is called with a null view, so it must not depend on it.
        login.onBtnLogin(null);
        Screens.await(login::isFinishing);
        MainActivity main = Screens.follow(login, MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_quick_upload, 0);
        // The drawer item makes main start the quick-upload screen. Screens.started takes that
        // intent, and setup() runs create, start and resume with it. The controller is kept for
        // closeScreen.
        screen = Robolectric.buildActivity(ContentsDirectUploadActivity.class, Screens.started(main, ContentsDirectUploadActivity.class)).setup();
        return screen.get();
    }

    /** Taps the listed frame's row. */
    private static void selectFrame(ContentsDirectUploadActivity upload) {
        ListView frames = upload.findViewById(R.id.lv_device_list);
        // The row is built straight from the adapter instead of a laid-out child, so position 0 is
        // read even before layout.
        View row = frames.getAdapter().getView(0, null, frames);
        assertEquals("Desk frame " + MAC, ((TextView) row.findViewById(R.id.txt_device_info)).getText().toString());
        frames.performItemClick(row, 0, 0);
        // The checkmark is checked on the same view that was passed to performItemClick, so the
        // click handler must update that row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_checked).getVisibility());
    }

    /** Two accelerometer readings a moment apart, far enough apart to be a shake. */
    private static void shake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The first reading is at rest, with gravity along y.
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        // SensorService times the readings by System.currentTimeMillis: Robolectric's clock or the real one.
        Screens.idle(300);
        Thread.sleep(300);
        // Every axis jumps to 60, a large change from the first reading, and the screen's shake
        // detection reacts to it.
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{60, 60, 60}).build());
    }

    // ---- the jobs ----

    @Test
    public void aPhotoGoesToTheFrameOnAShakeAndClosingEndsIt() throws Exception {
        // A 64x48 RGB picture with one coloured pixel. Its JPEG bytes are compared byte for byte
        // with the copy the frame stores.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0x3080c0);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quick-1.jpg");
        ImageIO.write(image, "jpg", photo);
        // Same row layout as Gallery: path, album, size.
        ContentsUploadJobsTest.Gallery.images.add(new Object[]{photo.getPath(), "Camera", photo.length()});

        ContentsDirectUploadActivity upload = openQuickUpload();
        selectFrame(upload);
        // A frame is selected, so Confirm connects instead of showing the toast checked in the
        // retry test.
        upload.onConfirmClick(null);
        // Connected over TCP: the photo picker opens, for one photo.
        Screens.await(() -> Shadows.shadowOf(upload).peekNextStartedActivity() != null);
        Intent pick = Screens.started(upload, ContentsImageSelectActivity.class);
        // The quick upload sends one photo at a time, so the picker is limited to one.
        assertEquals(1, pick.getIntExtra("maxSelectCount", 0));
        ContentsImageSelectActivity picker = Screens.open(ContentsImageSelectActivity.class, pick);
        GridView grid = picker.findViewById(R.id.gv_contents_list);
        Screens.await(() -> grid.getAdapter().getCount() == 1);
        // With a limit of one, tapping the only cell finishes the picker at once, as the next line
        // checks.
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the upload screen, because Robolectric does not route
        // activity results by itself.
        Shadows.shadowOf(upload).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        // With a photo chosen, the screen waits for a shake.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ll_shake_layout).getVisibility());

        // Shown for 0 min 45 s.
        upload.onSelectTimeClick(null);
        ((NumberPicker) upload.mAlert.findViewById(R.id.np_min)).setValue(0);
        ((NumberPicker) upload.mAlert.findViewById(R.id.np_sec)).setValue(45);
        // The left button is the dialog's OK. Its label is checked before it is clicked.
        Button ok = upload.mAlert.findViewById(R.id.btn_left);
        assertEquals(upload.getString(R.string.dialog_ok), ok.getText().toString());
        ok.performClick();

        shake();
        // The frame logs a FILE message naming the photo once the transfer is done. Only after
        // that are the stored bytes compared.
        Screens.await(() -> frameLog().contains("#FILE#quick-1.jpg#"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(FRAME, "quick-1.jpg").toPath()));
        // 0 minutes and 45 seconds goes out as 45, after the MAC.
        assertTrue(frameLog(), frameLog().contains("#REQTIME#" + MAC + "#45"));
        Screens.await(() -> upload.findViewById(R.id.ll_complete).getVisibility() == View.VISIBLE);

        upload.onCloseClick(null);
        assertTrue(upload.isFinishing());
        // Closing the screen must tell the frame with a REQCLOSE carrying the MAC.
        Screens.await(() -> frameLog().contains("#REQCLOSE#" + MAC));
    }

    @Test
    public void withNoFrameAnsweringTheScreenRetriesThenSaysSo() throws Exception {
        ContentsDirectUploadActivity upload = openQuickUpload();
        upload.onConfirmClick(null);
        // With no frame selected, Confirm only shows the select-a-device toast.
        assertEquals(upload.getString(R.string.alert_upload_device_select), ShadowToast.getTextOfLatestToast());

        // The phone moves to a Wi-Fi where no frame answers: five connect requests, then the message.
        selectFrame(upload);
        wifi(127 | 12 << 24, 0xff);
        // Remembers how much of the log exists now, so the check below looks only at messages sent
        // after the network change.
        int heard = frameLog().length();
        upload.onConfirmClick(null);
        Screens.await(upload::isFinishing);
        // The screen gives up with this fixed text and finishes.
        assertEquals("디바이스와 연결 실패", ShadowToast.getTextOfLatestToast());
        // None of the connect requests reached the frame host from the new network.
        assertFalse(frameLog().substring(heard).contains("#REQCONN#"));
    }

    @Test
    public void openedAgainRightAfterClosingItStillFindsTheFrame() {
        openQuickUpload();
        // The closed screen keeps the port for a second more.
        screen.pause().stop().destroy();
        // Reassigns screen, so closeScreen tears down only this second screen. The first one was
        // destroyed just above without waiting for its port.
        openQuickUpload();
    }

    @Test
    public void aFrameWhoseFilePortRefusesEndsTheUploadWithAMessage() throws Exception {
        ContentsDirectUploadActivity upload = openQuickUpload();
        // A frame on this host answers that its file port is ready, but nothing listens there.
        try (DatagramSocket frame = new DatagramSocket()) {
            byte[] ready = "#RESCONN#SOCKET_OPEN_READY".getBytes(StandardCharsets.UTF_8);
            // The ready message comes from a fresh socket on this host over loopback to the
            // screen's port 4444, not from the frame host.
            frame.send(new DatagramPacket(ready, ready.length, InetAddress.getLoopbackAddress(), 4444));
        }
        Screens.await(upload::isFinishing);
        // The refused file connection ends the screen with the generic upload-failed toast.
        assertEquals(upload.getString(R.string.contents_upload_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withItsPortHeldByAnotherAppTheScreenSaysTheUploadFailed() throws Exception {
        // Holding 4444 first makes the screen's own bind fail. startQuickUpload is used because no
        // frame list is expected, and the try releases the port once the checks are done.
        try (DatagramSocket otherApp = new DatagramSocket(4444)) {
            ContentsDirectUploadActivity upload = startQuickUpload();
            Screens.await(upload::isFinishing);
            assertEquals(upload.getString(R.string.contents_upload_failed), ShadowToast.getTextOfLatestToast());
        }
    }
}
