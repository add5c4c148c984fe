/*
 * Registers a new frame in four steps, driven by Bluetooth callbacks. Discovery fills the list,
 * de-duplicated by address. Tapping a row stops discovery and connects. The connected state
 * triggers a request for the frame's Wi-Fi list. The reply opens a dialog for network and
 * password, and connectWifi sends them with the user id and group id. The TYPE_CONNECT_WIFI reply
 * code decides the outcome: "00" disconnects and opens the next screen, "03" closes with a
 * message, and any other code shows the dialog again. Discovery starts only once location
 * permission is granted and Bluetooth is usable; otherwise it starts from the permission or
 * Bluetooth-enable result.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IBluetoothCallback;
import com.melveria.bluecanvasuserapp2.controller.service.BluetoothService;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.BlueToothMessageVO;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.ConnectWifiVO;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.WifiInfoVO;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.adepter.DeviceListAdapter;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * 기기 등록: finds the new frame over Bluetooth, gets the Wi-Fi networks it sees, asks for the
 * network and its password and sends them with the user and the group (Global.selectedDeviceGroup).
 * The frame joins the network and registers itself; on its answer DeviceRegistAfterTutorialActivity
 * counts the new frame.
 */
public class DeviceRegistTutorialActivity extends BaseActivity {

    private static final String TAG = DeviceRegistTutorialActivity.class.getSimpleName();

    private ListView listView;
    private ArrayList<DeviceVo> listItems = new ArrayList<>();
    private DeviceListAdapter deviceListAdapter;

    private BluetoothService bluetoothService;
    /**
     * The empty default gives onDestroy a non-null address to pass when no frame was ever tapped.
     */
    private String registeringDeviceBluetoothMac = "";
    /**
     * Kept from the TYPE_WIFI_LIST reply so the dialog can be rebuilt after a failed connection
     * without asking the frame again.
     */
    private List<WifiInfoVO> wifiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_regist_bluetooth);
        closeUiLoading();
        mContext = DeviceRegistTutorialActivity.this;
        initActionBar();
        initLayout();
        // 블루투스 검색에는 위치 권한이 필요하다: without it the search starts from onRequestPermissionsResult.
        if (requestPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // When requestPermission returns false, onRequestPermissionsResult calls initBluetooth
            // later, or finishes if the permission is refused.
            initBluetooth();
        }
    }

    @Override
    public void initActionBar() {
        modeChange(OPTION_BACK_MODE);
        setRightButtonTitle(getStr(R.string.re_search));
        setmActionBarTitle(getStr(R.string.device_regist_title));
    }

    @Override
    public void initLayout() {
        // The connecting panel of the shared layout stays hidden on this screen.
        findViewById(R.id.ll_device_connecting).setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listview);
        deviceListAdapter = new DeviceListAdapter(listItems);
        listView.setAdapter(deviceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Discovery is stopped before connecting because an active Bluetooth scan competes
                // with the connection attempt.
                bluetoothService.stopFindDevice(true);
                Alert.loading(mContext);
                // The address is remembered so that success, and onDestroy, can disconnect this
                // exact frame.
                registeringDeviceBluetoothMac = deviceListAdapter.getItem(i).getBluetoothMacAddress();
                bluetoothService.connectDevice(registeringDeviceBluetoothMac);
            }
        });
    }

    private void initBluetooth() {
        bluetoothService = BluetoothService.getInstance(this, bluetoothCallback);
        // Paired with clearRegist in onDestroy.
        bluetoothService.addRegist(this);
        bluetoothService.init();
        // If Bluetooth cannot be used yet, the search starts instead from onActivityResult, once a
        // REQUEST_ENABLE_BT result comes back OK.
        if (bluetoothService.canUseBluetooth(mContext)) {
            bluetoothService.startFindDevice();
        }
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /** 재검색 */
    @Override
    public void rightBtnClick(View v) {
        // Clearing the rows also resets the duplicate check in scannedDevice, so frames already
        // found are listed again when rediscovered.
        listItems.clear();
        deviceListAdapter.notifyDataSetChanged();
        bluetoothService.stopFindDevice(true);
        bluetoothService.startFindDevice();
    }

    /**
     * 와이파이 선택 / 비밀번호 입력: the frame's networks in the dialog's SSID input.
     */
    private void showWifiInput() {
        ArrayList<String> ssids = new ArrayList<>();
        for (WifiInfoVO wifi : wifiList) {
            ssids.add(wifi.getSsid());
        }
        // Any earlier dialog, such as the connection-failed alert, is dismissed before the Wi-Fi
        // dialog replaces mAlert.
        alertDismiss();
        mAlert = new Alert(mContext, getStr(R.string.device_regist_wifi_title), Alert.DIALOG_INPUT_CANCEL_OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends registration altogether. onDestroy then stops discovery and
                // disconnects the frame.
                alertDismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectWifi();
            }
        }, (button, noPassword) -> {
            EditText password = mAlert.findViewById(R.id.edit_password);
            // Ticking "no password" clears and disables the field, so connectWifi sends an empty
            // password.
            password.setText("");
            password.setEnabled(!noPassword);
        }, (button, visible) -> {
            EditText password = mAlert.findViewById(R.id.edit_password);
            // A null transformation shows the password as plain text; otherwise it is masked.
            password.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        }, true);
        mAlert.show();
        ((Spinner) mAlert.findViewById(R.id.sp_ssid)).setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, ssids));
    }

    private void connectWifi() {
        // The values are read from the dialog's views before alertDismiss closes it. Spinner
        // entries follow wifiList order, so the selected item is the SSID itself.
        String ssid = (String) ((Spinner) mAlert.findViewById(R.id.sp_ssid)).getSelectedItem();
        String password = ((EditText) mAlert.findViewById(R.id.edit_password)).getText().toString();
        // The group comes from Global.selectedDeviceGroup, which must already be set when this
        // screen is reached.
        ConnectWifiVO connectWifi = new ConnectWifiVO(ssid, password, model.myUserInfo.getUserId(), Global.selectedDeviceGroup.getDeviceGroupId());
        alertDismiss();
        Alert.loading(mContext);
        bluetoothService.sendMessage(GsonService.toJsonConnectWifiVO(new BlueToothMessageVO<>(BlueToothMessageVO.TYPE_CONNECT_WIFI, connectWifi)));
    }

    /**
     * 응답 콜백
     */
    IBluetoothCallback bluetoothCallback = new IBluetoothCallback() {

        @Override
        public void scannedDevice(String deviceName, String address) {
            // Discovery can report the same device more than once. A second report with an address
            // already listed is dropped, so two reports of one address give one row.
            for (DeviceVo item : listItems) {
                if (item.getBluetoothMacAddress().equals(address)) {
                    return;
                }
            }
            // Devices that report no name are listed as "noname".
            listItems.add(new DeviceVo(deviceName == null ? "noname" : deviceName, address));
            deviceListAdapter.notifyDataSetChanged();
        }

        @Override
        public void stateChange(int state) {
            // 연결되면 기기가 찾은 와이파이 목록을 요청한다.
            if (state == BluetoothService.STATE_CONNECTED) {
                // Connecting is what starts the Wi-Fi step. The empty payload just asks the frame
                // for the networks it sees.
                bluetoothService.sendMessage(GsonService.toJsonString(new BlueToothMessageVO<>(BlueToothMessageVO.TYPE_WIFI_LIST, "")));
            }
        }

        @Override
        public void responseMessage(String str) {
            Alert.close();
            BlueToothMessageVO bTVo = GsonService.getBluetoothMessageVo(str);
            if (bTVo == null) {
                return;
            }
            if (BlueToothMessageVO.TYPE_WIFI_LIST.equals(bTVo.getMessageType())) {
                // The list is parsed from the message's data and stored before the dialog is built
                // from it.
                wifiList = GsonService.getWifiList(bTVo.getData());
                showWifiInput();
            } else if (BlueToothMessageVO.TYPE_CONNECT_WIFI.equals(bTVo.getMessageType())) {
                switch (bTVo.getCode()) {
                    case "00": // 등록 완료
                        // Success disconnects here before leaving; onDestroy disconnects the same
                        // address again.
                        bluetoothService.disconnectDevice(registeringDeviceBluetoothMac);
                        startActivity(DeviceRegistAfterTutorialActivity.class);
                        finish();
                        break;
                    case "03": // 이미 등록된 디바이스
                        Toast.makeText(mContext, getStr(R.string.msg_already_registered), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default: // 와이파이 연결 실패: ask again
                        // Any other code means the frame did not join the network. Dismissing the
                        // alert rebuilds the Wi-Fi dialog from the stored wifiList.
                        alert(mContext, getStr(R.string.msg_wifi_connect_fail), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWifiInput();
                            }
                        });
                        break;
                }
            }
        }

        @Override
        public void connectFailed() {
            Alert.close();
            Toast.makeText(mContext, getStr(R.string.bluetooth_service_socket_connect_fail), Toast.LENGTH_SHORT).show();
            // After a failed connection, discovery restarts so that another row can be chosen. The
            // existing rows are kept.
            bluetoothService.startFindDevice();
        }

        @Override
        public void error(String error) {
            Alert.close();
            Toast.makeText(mContext, getStr(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void timeout() {
            // A timeout takes the same path as an error: the loading dialog closes, a message
            // shows, and the screen stays.
            error("timeout");
        }

        @Override
        public void disconnect(int state) {
            Alert.close();
            Toast.makeText(mContext, getStr(R.string.bluetooth_service_disconnected), Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BluetoothService.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                bluetoothService.startFindDevice();
            } else {
                // Declining to turn on Bluetooth ends the registration screen.
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ACCESS_COARSE_LOCATION) {
            // Only the first result is checked. Granting it starts Bluetooth; refusing closes the
            // screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initBluetooth();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service stays null if location permission was never granted, so there is nothing to
        // stop or release.
        if (bluetoothService != null) {
            bluetoothService.stopFindDevice(true);
            bluetoothService.disconnectDevice(registeringDeviceBluetoothMac);
            bluetoothService.clearRegist(this);
        }
    }
}
