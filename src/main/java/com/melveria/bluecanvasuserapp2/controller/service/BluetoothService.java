package com.melveria.bluecanvasuserapp2.controller.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IBluetoothCallback;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.BlueToothMessageVO;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 블루투스 서비스: finds frames (discovery), holds one RFCOMM connection to a frame and exchanges
 * BlueToothMessageVO JSON with it, one message per line. Everything is reported through the
 * IBluetoothCallback of the screen that called getInstance last, on the UI thread.
 */
public class BluetoothService {

    private static final String TAG = BluetoothService.class.getSimpleName();

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /** Request code of the "turn Bluetooth on" screen; the result comes back to the calling screen. */
    public static final int REQUEST_ENABLE_BT = 101;

    /** disconnect(code): the frame's connection was lost. */
    public static final int DISCONNECT_LOST = 2001;

    /** A frame that has not answered a message within this time is reported by timeout(). */
    private static final long RESPONSE_TIMEOUT = 10000;

    // Serial port profile
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothService instance;

    public BluetoothAdapter mBA;

    private Activity mActivity;
    private IBluetoothCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Activity> registeredActivities = new ArrayList<>();

    private volatile int mState = STATE_NONE;
    private volatile boolean isFinding = false;
    private BluetoothSocket mSocket;
    private OutputStream mOutStream;
    private String mAddress;

    private BluetoothService() {
    }

    public static synchronized BluetoothService getInstance(Activity activity, IBluetoothCallback callback) {
        if (instance == null) {
            instance = new BluetoothService();
        }
        instance.mBA = BluetoothAdapter.getDefaultAdapter();
        instance.mActivity = activity;
        instance.mCallback = callback;
        return instance;
    }

    /**
     * Bluetooth 사용 가능 여부: false (after the app's own message) when the phone has no Bluetooth
     * or it is off.
     */
    public static boolean isBtEnable(BaseActivity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            activity.alert(activity, activity.getStr(R.string.msg_bluetooth_off));
            return false;
        }
        return true;
    }

    public boolean canUseBluetooth(Context context) {
        return mBA != null && mBA.isEnabled();
    }

    /**
     * Bluetooth that is off is asked to be turned on: the answer comes to the screen's
     * onActivityResult with REQUEST_ENABLE_BT.
     */
    public void init() {
        if (mBA == null) {
            post(() -> mCallback.error(mActivity.getString(R.string.msg_bluetooth_off)));
        } else if (!mBA.isEnabled()) {
            mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    /** Found devices are reported to the screens registered here (scannedDevice). */
    public void addRegist(Activity activity) {
        if (!registeredActivities.contains(activity)) {
            activity.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            registeredActivities.add(activity);
        }
    }

    public void clearRegist(Activity activity) {
        if (registeredActivities.remove(activity)) {
            activity.unregisterReceiver(mReceiver);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (isFinding && device != null) {
                mCallback.scannedDevice(device.getName(), device.getAddress());
            }
        }
    };

    public ArrayList<BluetoothDevice> getPairingDeivce() {
        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        if (mBA != null && mBA.getBondedDevices() != null) {
            devices.addAll(mBA.getBondedDevices());
        }
        return devices;
    }

    public void startFindDevice() {
        isFinding = true;
        if (mBA != null && !mBA.isDiscovering()) {
            mBA.startDiscovery();
        }
    }

    /**
     * @param cancelDiscovery true also cancels the adapter's running discovery; false only stops
     *                        reporting what it still finds.
     */
    public void stopFindDevice(boolean cancelDiscovery) {
        isFinding = false;
        if (cancelDiscovery && mBA != null) {
            mBA.cancelDiscovery();
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * Connects to the device (its Bluetooth MAC address) on a worker thread: stateChange(3) when
     * connected, connectFailed() otherwise. An earlier connection is closed first.
     */
    public void connectDevice(final String mac) {
        closeConnection();
        stopFindDevice(true);
        mState = STATE_CONNECTING;
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = mBA.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    connected(socket, mac);
                } catch (IOException | IllegalArgumentException e) {
                    LOG.e(TAG, "connect failed: " + e.getMessage());
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mState = STATE_NONE;
                    post(() -> mCallback.connectFailed());
                }
            }
        }.start();
    }

    private synchronized void connected(final BluetoothSocket socket, String mac) throws IOException {
        closeConnection();
        mSocket = socket;
        mOutStream = socket.getOutputStream();
        mAddress = mac;
        mState = STATE_CONNECTED;
        post(() -> mCallback.stateChange(STATE_CONNECTED));

        // 수신: each line from the frame is one message.
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final String message = line;
                        mHandler.removeCallbacks(timeoutRunnable);
                        post(() -> mCallback.responseMessage(message));
                    }
                } catch (IOException e) {
                    LOG.d(TAG, "read ended: " + e.getMessage());
                }
                if (mSocket == socket) {
                    closeConnection();
                    post(() -> mCallback.disconnect(DISCONNECT_LOST));
                }
            }
        }.start();
    }

    /** Sends one message to the connected frame; its answer comes through responseMessage. */
    public synchronized void sendMessage(String json) {
        try {
            if (mOutStream == null) {
                throw new IOException("not connected");
            }
            mOutStream.write((json + "\n").getBytes(StandardCharsets.UTF_8));
            mOutStream.flush();
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(timeoutRunnable, RESPONSE_TIMEOUT);
        } catch (IOException e) {
            post(() -> mCallback.error(e.getMessage()));
        }
    }

    /** Asks the frame for the Bluetooth speakers it finds. */
    public void getSpeakerSearching(String userId) {
        sendMessage(GsonService.toJsonString(new BlueToothMessageVO<>(BlueToothMessageVO.TYPE_SPEAKER_LIST, userId)));
    }

    public void disconnectDevice(String mac) {
        if (mac != null && mac.equalsIgnoreCase(mAddress)) {
            closeConnection();
        }
    }

    private synchronized void closeConnection() {
        mHandler.removeCallbacks(timeoutRunnable);
        try {
            if (mOutStream != null) {
                mOutStream.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            LOG.e(TAG, e.getMessage());
        }
        mSocket = null;
        mOutStream = null;
        mAddress = null;
        mState = STATE_NONE;
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mCallback.timeout();
        }
    };

    private void post(Runnable r) {
        mHandler.post(r);
    }
}
