/*
 * Lets the user pick the speaker device to connect to over Bluetooth, either by connecting
 * straight to a stored MAC address or by scanning and listing nearby devices. onCreate reads the
 * selected device's stored address to choose between the two modes, then sets up Bluetooth once
 * location permission allows it. In scan mode, startSearchTimer repeatedly reports paired devices
 * and restarts discovery, and found devices pass through addDeviceToList into listItems and the
 * adapter. The callback object reacts to the service's results: it opens the next screen on a
 * successful connection and falls back to scan mode on failure.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IBluetoothCallback;
import com.melveria.bluecanvasuserapp2.controller.service.BluetoothService;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.BlueToothMessageVO;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.adepter.DeviceListAdapter;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceOptionSpeakerSelectBluetoothActivity extends BaseActivity {

    private static final String TAG = DeviceOptionSpeakerSelectBluetoothActivity.class.getSimpleName();
    private ListView listView;
    private ArrayList<DeviceVo> 		listItems;
    private ImageView imageSplash;
    private LinearLayout ll_device_list, ll_device_connecting;
    private ImageView img_bt_connecting;

    BluetoothService bluetoothService;

    /**
     * True when no valid stored MAC address exists. It decides which panel, action bar mode and
     * timers are used, and connectFailed forces it back to true.
     */
    private boolean isScanMode = false;

    /**
     * Set just before finish() after a successful connection, so onDestroy leaves the Bluetooth
     * link open for the next screen.
     */
    private boolean isNextActivity = false;

    /**
     * Uppercased MAC address of the target device, or the one the user tapped. While it is empty,
     * found devices are matched by name instead of by address.
     */
    private String registeringDeviceBluetoothMac = "";
    /**
     * Counts connectFailed calls; nothing shown here resets it, so it only grows for the life of
     * the screen.
     */
    private int connectFailCount = 0;
    private Timer autoSearchTimer;
    private int autoSearchTime = 0;

    /**
     * Addresses reported during the current search cycle. deleteDeviceToList removes listed
     * devices missing from it, then replaces it with an empty map.
     */
    private HashMap<String, String> newDeviceMap = new HashMap<>();
    /**
     * Addresses already added to listItems, used so each address is listed at most once until it
     * is pruned or the list is cleared.
     */
    private HashMap<String, String> foundDeviceMap = new HashMap<>();


    private DeviceListAdapter deviceListAdapter;

    private final static int REQ_WIFI_SETTING = 1001;
    private boolean hasPermission = false;

    /**
     * Seconds counted by allScanmodeTimer. Below 15, addDeviceToList filters devices, and from 15
     * on it lists every device. Nothing shown here resets it.
     */
    private int allScanmodeTime = 0;

    private Timer allScanmodeTimer;

    /**
     * Six colon-separated hex pairs, for example "AA:BB:CC:DD:EE:0F"; input is uppercased before
     * matching.
     */
    private final String MAC_ADDRESS_REGEX = "^([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])$";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkBluetoothMacAddress must run before initActionBar and initLayout, because both read
        // isScanMode to choose the action bar mode and the visible panel.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_device_regist_bluetooth);
        closeUiLoading();
        mContext = DeviceOptionSpeakerSelectBluetoothActivity.this;
        checkBluetoothMacAddress();
        initActionBar();
        initLayout();
        // From API 23, location permission is requested at runtime. When requestPermission returns
        // false, Bluetooth setup waits for onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= 23) {
            if (!this.requestPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                LOG.d(TAG, "블루투스 권한없음");
                hasPermission = false;
            } else {
                LOG.d(TAG, "TEST ==== hasPermission2: " + hasPermission);
                initBluetooth();
                hasPermission = true;
            }
        } else {
            initBluetooth();
            hasPermission = true;
        }


        // Starts whether or not permission was granted; the method itself does nothing unless
        // isScanMode is true.
        startAllScanModeTimer();
    }

    /**
     * Chooses the mode from the shared selected device. A null or empty address means scan mode.
     * "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF", matches, and is stored for a direct
     * connection. A value such as "1234" fails the pattern, so it is cleared on the model and scan
     * mode is used.
     */
    private void checkBluetoothMacAddress() {
        try {




            if(model.selectedDeviceVo.getBluetoothMacAddress() == null || model.selectedDeviceVo.getBluetoothMacAddress().isEmpty()) {
                isScanMode = true;
            } else {
                isScanMode = false;
                try {
                    String upperMac = model.selectedDeviceVo.getBluetoothMacAddress().toUpperCase();
                    if(upperMac.matches(MAC_ADDRESS_REGEX)) {
                        registeringDeviceBluetoothMac = upperMac;
                    } else {
                        // Clearing the model's address lets later reads of the selected device see
                        // the same empty value that forced scan mode.
                        model.selectedDeviceVo.setBluetoothMacAddress("");
                        isScanMode = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            LOG.d(TAG, "checkBluetoothMacAddress ====isScanMode // model.selectedDeviceVo.getBluetoothMacAddress(): " + isScanMode + " // " + model.selectedDeviceVo.getBluetoothMacAddress());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters each reported device before listing it. For example, at allScanmodeTime 5 with an
     * empty registeringDeviceBluetoothMac, a device whose name equals the selected device name is
     * connected at once and is not listed. Other names are ignored until 15 seconds have passed,
     * after which every new address is listed.
     */
    private void addDeviceToList(String deviceName, String paired_deviceInfo) {
        LOG.d(TAG, "=============  paired Device Find: " + deviceName + " - " + paired_deviceInfo);

        if(deviceName == null) {
            deviceName = "noname";
        }

        // 현재 검색된 기기 리스트를 모으기. 나중에 오래전 기기나 가끔 사라지는 현상을 위해
        if(!newDeviceMap.containsKey(paired_deviceInfo)) {
            newDeviceMap.put(paired_deviceInfo, deviceName);
        }




        // An address already in foundDeviceMap has been listed, so repeated discovery reports are
        // dropped here but still counted in newDeviceMap above.
        if(foundDeviceMap.containsKey(paired_deviceInfo)) {
            // do nothing
        } else {
            // 15초 전까지는 등록된 블루투스 맥어드레스 또는 디바이스 이름으로 필터링한다.
            if (allScanmodeTime < 15) {
                try {
                    if (registeringDeviceBluetoothMac == null || registeringDeviceBluetoothMac.isEmpty()) { // 첫 검색, 클라이언트 등록하는 경우
                        if (model.selectedDeviceVo.getDeviceName().equals(deviceName)) {
                            LOG.d(TAG, "TEST =============  블루투스 맥어드레스가 없어서 디바이스 이름으로 필터링 allScanmodeTime: " + allScanmodeTime);
                            connectToRegisteredDevice(paired_deviceInfo);
                        }
                    } else { // 재설정 또는 네트워크 변경 등을 한 케이스
                        if (registeringDeviceBluetoothMac.equals(paired_deviceInfo)) {
                            LOG.d(TAG, "TEST =============  블루투스 맥어드레스로 필터링 allScanmodeTime: " + allScanmodeTime);
                            notifyDeviceList(deviceName, paired_deviceInfo);
                        }
                    }
                } catch(Exception e) {
                    notifyDeviceList(deviceName, paired_deviceInfo);
                    e.printStackTrace();
                }

            } else { // 15초 넘어갔으니까 필터링 안하고 모두 리스트에 추가한다.
                LOG.d(TAG, "TEST =============  15초가 지나서 전체스캔: " + allScanmodeTime);
                notifyDeviceList(deviceName, paired_deviceInfo);
            }

        }
    }

    /**
     * 리스트 목록에 디바이스 블루투스 정보 추가
     * @param deviceName
     * @param paired_deviceInfo
     */
    private void notifyDeviceList(String deviceName, String paired_deviceInfo) {
        foundDeviceMap.put(paired_deviceInfo, deviceName);
        listItems.add(new DeviceVo(deviceName, paired_deviceInfo));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (deviceListAdapter != null) {
                    deviceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 블루투스 기기 검색
     */
    private void searchBluetooth() {
        if (bluetoothService != null) {

            ArrayList<BluetoothDevice> paired_devices = bluetoothService.getPairingDeivce();
           for (int i = 0; i < paired_devices.size(); i++) {
                BluetoothDevice device = paired_devices.get(i);
              addDeviceToList(device.getName(), device.getAddress());
            }

            bluetoothService.startFindDevice();
        }
    }

    /**
     * 전체 스캔 모드 경과 시간(초) 카운트
     */
    private void startAllScanModeTimer() {
        try {
            if(isScanMode) {
                if(allScanmodeTimer != null) {
                    allScanmodeTimer.cancel();
                    allScanmodeTimer = null;
                }
                allScanmodeTimer = new Timer();
                allScanmodeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        allScanmodeTime++;

                        LOG.d(TAG, "TEST ==== allScanmodeTime: " + allScanmodeTime);
                    }
                }, 0, 1000);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any existing timer and resets the tick counter, so repeated calls from onResume,
     * rightBtnClick or connectFailed never leave two search timers running.
     */
    private void startSearchTimer() {
        try {
            if (autoSearchTimer != null) {
                autoSearchTimer.cancel();
                autoSearchTimer = null;
            }

            autoSearchTime = 0;
            autoSearchTimer = new Timer();

            // Every second the timer thread hands a tick to the UI thread, where the list, the maps
            // and the views are touched. Each tick reports paired devices and restarts
            // discovery. When the counter reaches 10, discovery is stopped and unseen devices are
            // pruned before searching again. The counter then resets, so later prunes come 10
            // ticks apart. The first prune comes on the 11th tick.
            autoSearchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(autoSearchTime >= 10) {
                                bluetoothService.stopFindDevice(true);
                                deleteDeviceToList();
                                autoSearchTime = 0;
                            }
                            searchBluetooth();

                            autoSearchTime++;
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The i-- after each removal makes the loop check the element that shifted into index i. For
     * example, in [A, B] with A unseen, A is removed, i goes from 0 to -1 and then back to 0, so B
     * is checked. Removing pruned addresses from foundDeviceMap lets them be listed again if they
     * reappear.
     */
    private void deleteDeviceToList() {

        LOG.d(TAG, "TEST ============ 디바이스 검색 잠깐 중지 기존에 있다가 사라진 디바이스 삭제 로직 시작");
        for(int i = 0; i < listItems.size(); i++) {
            if(!newDeviceMap.containsKey(listItems.get(i).getBluetoothMacAddress())) {
                LOG.d(TAG, "TEST ============ 사라진거!! : " + listItems.get(i).getDeviceName() + " === " + listItems.get(i).getBluetoothMacAddress());
                foundDeviceMap.remove(listItems.get(i).getBluetoothMacAddress());
                listItems.remove(i);
                i--;
            }
        }
        // 다음 검색 주기를 위해 비워준다.
        newDeviceMap = new HashMap<>();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (deviceListAdapter != null) {
                    deviceListAdapter.notifyDataSetChanged();
                }
            }
        });

        LOG.d(TAG, "TEST ============ 디바이스 검색 잠깐 중지 기존에 있다가 사라진 디바이스 삭제 로직 끝");
    }

    /**
     * 블루투스 사용 가능 여부 체크
     */
    private void initBluetooth() {
        bluetoothService = BluetoothService.getInstance(this, bluetoothCallback);
        bluetoothService.addRegist(this);

        if (bluetoothService.canUseBluetooth(mContext)) {

            if (!isScanMode) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothService.connectDevice(registeringDeviceBluetoothMac);
                    }
                }, 1000);


            }
        }

        bluetoothService.init();
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        try {
            listItems.clear();
            newDeviceMap = new HashMap<>();
            foundDeviceMap = new HashMap<>();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceListAdapter.notifyDataSetChanged();
                }
            });

            showActionBarLoading();

            bluetoothService.stopFindDevice(true);
            startSearchTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initActionBar() {
        if (isScanMode) {
            modeChange(4);
            setRightButtonTitle(getStr(R.string.re_search));
        } else {

            modeChange(3);
        }

        setmActionBarTitle(getStr(R.string.device_connect));
        setmActionBarTitleForJapan();
    }

    @Override
    public void initLayout() {
        img_bt_connecting = (ImageView) findViewById(R.id.img_bt_connecting);

        LinearLayout.LayoutParams imageParams = null;
        imageParams = new LinearLayout.LayoutParams(model.deviceWidth/4 * 3, model.deviceWidth/2);
        img_bt_connecting.setLayoutParams(imageParams);

        ll_device_list = (LinearLayout) findViewById(R.id.ll_device_list);
        ll_device_connecting = (LinearLayout) findViewById(R.id.ll_device_connecting);

        imageSplash = (ImageView) findViewById(R.id.imageSplash);
        imageSplash.setBackground(null);
        imageSplash.destroyDrawingCache();
        imageSplash.setBackground(getDraw(R.drawable.device_speaker_step1));

        imageSplash = (ImageView) findViewById(R.id.imageSplash);
        double primaryWidth = model.deviceWidth / 7.35;

        imageSplash.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) primaryWidth));

        listView = (ListView) findViewById(R.id.listview);

        this.listItems = new ArrayList<>();
        deviceListAdapter = new DeviceListAdapter(listItems);
        listView.setAdapter(deviceListAdapter);

        // Scan mode shows the device list; direct-connect mode shows the connecting animation in
        // its place.
        if (isScanMode) {
            ll_device_list.setVisibility(View.VISIBLE);
            ll_device_connecting.setVisibility(View.INVISIBLE);

        } else {
            ll_device_list.setVisibility(View.INVISIBLE);
            ll_device_connecting.setVisibility(View.VISIBLE);
        }

        glide(img_bt_connecting, R.drawable.bt_connecting, 2, model.deviceWidth/4 * 3, model.deviceWidth/2);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                try {
                    if (!bluetoothService.canUseBluetooth(mContext)) {
                        bluetoothService.init();
                    }
                    else {

                        if(autoSearchTimer != null) {
                            autoSearchTimer.cancel();
                            bluetoothService.stopFindDevice(true);
                        }

                        Alert.loading(mContext);

                        // HashMap 의 key 값이 bluetooth mac address
                        registeringDeviceBluetoothMac = deviceListAdapter.getItem(i).getBluetoothMacAddress();
                        bluetoothService.connectDevice(deviceListAdapter.getItem(i).getBluetoothMacAddress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 응답 콜백
     */
    IBluetoothCallback bluetoothCallback = new IBluetoothCallback() {

        @Override
        public void scannedDevice(final String deviceName, final String paired_deviceInfo) {
            String tmpName = deviceName;

            if (tmpName != null && tmpName.contains("rk322x")) {
                tmpName = "BLUECANVAS";
            }

            addDeviceToList(tmpName, paired_deviceInfo);
        }

        @Override
        public void stateChange(int state) {
            // connect success
            if (state == 3) {
                LOG.d(TAG, "BLUETOOTH 연결 성공");
                new Thread() {
                    @Override
                    public void run() {

                        if (!isDestroyed()) {
                            Intent intent = new Intent(DeviceOptionSpeakerSelectBluetoothActivity.this, DeviceOptionSpeakerSelectSpeakerActivity.class);
                            intent.putExtra("registeringDeviceBluetoothMac", registeringDeviceBluetoothMac);

                            startActivityForResult(intent, 0, 3);

                            isNextActivity = true;
                            finish();
                        }
                    }
                }.start();
            }
        }

        @Override
        public void disconnect(int code) {
            // 네트워크 변경으로 연결 끊김
            if (code == 2002) {
                Alert.close();

                Toast.makeText(mContext, getString(R.string.my_device_network_change_disconnected), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void responseMessage(String str) {
            Alert.close();
            LOG.d(TAG, "response msg :::: " + str);

            BlueToothMessageVO bTVo = GsonService.getBluetoothMessageVo(str);

            String code = "";
            try {
                bTVo.getMessageType();
                code = bTVo.getCode();
            } catch (NullPointerException e) {
                LOG.e(TAG, "NullPointerException");
            }
            switch (code) {
                case "03": // 이미 등록된 디바이스
                    Toast.makeText(mContext, getStr(R.string.msg_already_registered), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

        @Override
        public void error(String code) {
            Alert.close();
            Toast.makeText(mContext, getString(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void timeout() {
            if (bluetoothService.getState() == 3) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            @Override
                            public void run() {
                                bluetoothService.getSpeakerSearching(model.myUserInfo.getUserId() + "");
                            }
                        }.start();
                    }
                });
            }
        }

        @Override
        public void connectFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    isScanMode = true;

                    Alert.close();
                    ll_device_connecting.setVisibility(View.INVISIBLE);
                    ll_device_list.setVisibility(View.VISIBLE);

                    startAllScanModeTimer();
                    startSearchTimer();
                    initActionBar();


                    if(isScanMode) {
                        connectFailCount ++;

                        if (connectFailCount >= 5) {
                            Toast.makeText(mContext, getString(R.string.bluetooth_service_socket_connect_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    isScanMode = true;
                }
            });

        }
    };


    /**
     * 등록되어있는 디바이스 블루투스 연결
     * @param registeringDeviceBluetoothMac
     */
    void connectToRegisteredDevice(String registeringDeviceBluetoothMac) {
        this.registeringDeviceBluetoothMac = registeringDeviceBluetoothMac;
        isScanMode = false;

        if(autoSearchTimer != null) {
            autoSearchTimer.cancel();

            bluetoothService.stopFindDevice(true);
        }

        initActionBar();
        initLayout();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothService.connectDevice(DeviceOptionSpeakerSelectBluetoothActivity.this.registeringDeviceBluetoothMac);
            }
        }, 500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for REQUEST_ENABLE_BT repeats Bluetooth setup and resumes searching in scan mode.
        // Any other result closes the screen.
        if (requestCode == BluetoothService.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                LOG.d(TAG, "\nDevice can use");
                initBluetooth();
                if(isScanMode) {
                    startSearchTimer();
                }

            } else {
                LOG.d(TAG, "\nDevice can not use");
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        if (requestCode == REQUEST_ACCESS_COARSE_LOCATION) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
                initBluetooth();
                if(isScanMode) {
                    startSearchTimer();
                }

            } else {
                hasPermission = false;
                finish();
            }
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isScanMode && hasPermission) {
                startSearchTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(){
        super.onStop();

        try {
            if (isScanMode) {
                if(autoSearchTimer != null) {
                    autoSearchTimer.cancel();

                    bluetoothService.stopFindDevice(true);
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (bluetoothService != null) {
                if (bluetoothService.mBA != null) {
                    bluetoothService.stopFindDevice(true);
                }

                if (bluetoothService.getState() == 3 && !isNextActivity) {
                    if(registeringDeviceBluetoothMac != null && !registeringDeviceBluetoothMac.isEmpty()) {
                        bluetoothService.disconnectDevice(registeringDeviceBluetoothMac);
                    }
                }

                bluetoothService.clearRegist(this);
            }

            if (autoSearchTimer != null) {
                autoSearchTimer.cancel();
                autoSearchTimer = new Timer();
            }


            if (allScanmodeTimer != null) {
                allScanmodeTimer.cancel();
                allScanmodeTimer = new Timer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
