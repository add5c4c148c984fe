/*
 * Asks the frame, over a Bluetooth connection the previous screen left open, to search for
 * speakers, then shows the names it reports. Tapping a speaker remembers it and sends its address
 * as a TYPE_SPEAKER_SET message. The frame's "00" reply saves that speaker for the selected frame
 * in the preferences and moves on to the completion screen. Replies arrive in bluetoothCallback,
 * which dispatches on the message type. Leaving the screen by any route closes the connection to
 * the frame whose address came in the intent.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IBluetoothCallback;
import com.melveria.bluecanvasuserapp2.controller.service.BluetoothService;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.BlueToothMessageVO;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.SpeakerVO;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.adepter.DeviceListAdapter;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * 스피커 선택: step 2 of a frame's Bluetooth speaker. Over the connection the previous screen opened
 * (extra registeringDeviceBluetoothMac), the frame lists the speakers it finds; the one picked is
 * sent to the frame, kept in the preferences and DeviceOptionSpeakerCompleteActivity follows.
 */
public class DeviceOptionSpeakerSelectSpeakerActivity extends BaseActivity {

    private static final String TAG = DeviceOptionSpeakerSelectSpeakerActivity.class.getSimpleName();

    private ArrayList<DeviceVo> listItems = new ArrayList<>();
    private DeviceListAdapter speakerListAdapter;
    private DeviceVo selectedSpeaker;

    private BluetoothService bluetoothService;
    /**
     * This is the frame's address from the intent; it is used only to disconnect in onDestroy. It
     * is null if the extra was not passed.
     */
    private String registeringDeviceBluetoothMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option_speaker_select_speaker);
        closeUiLoading();
        // Alert.loading and the Toasts in the callback use mContext, so it must point at this
        // activity before any reply can arrive.
        mContext = DeviceOptionSpeakerSelectSpeakerActivity.this;
        registeringDeviceBluetoothMac = getIntent().getStringExtra("registeringDeviceBluetoothMac");
        initActionBar();
        initLayout();

        bluetoothService = BluetoothService.getInstance(this, bluetoothCallback);
        // The search request goes out as soon as the service is obtained. The results come back in
        // responseMessage as a TYPE_SPEAKER_LIST message.
        bluetoothService.getSpeakerSearching(model.myUserInfo.getUserId() + "");
    }

    @Override
    public void initActionBar() {
        modeChange(NORMAL_BACK_MODE);
        setmActionBarTitle(getStr(R.string.device_speaker_select_title));
    }

    @Override
    public void initLayout() {
        ListView listView = (ListView) findViewById(R.id.listview);
        speakerListAdapter = new DeviceListAdapter(listItems);
        listView.setAdapter(speakerListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The speaker is kept in a field because the TYPE_SPEAKER_SET reply carries only a
                // code; its name and address are read from here on success.
                selectedSpeaker = speakerListAdapter.getItem(i);
                Alert.loading(mContext);
                bluetoothService.sendMessage(GsonService.toJsonString(new BlueToothMessageVO<>(BlueToothMessageVO.TYPE_SPEAKER_SET, selectedSpeaker.getBluetoothMacAddress())));
            }
        });
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * 응답 콜백
     */
    IBluetoothCallback bluetoothCallback = new IBluetoothCallback() {

        @Override
        public void responseMessage(String str) {
            // The loading dialog is closed for every reply, including messages that cannot be
            // parsed or have a type handled by neither branch.
            Alert.close();
            BlueToothMessageVO bTVo = GsonService.getBluetoothMessageVo(str);
            if (bTVo == null) {
                return;
            }
            if (BlueToothMessageVO.TYPE_SPEAKER_LIST.equals(bTVo.getMessageType())) {
                List<SpeakerVO> speakers = GsonService.getSpekaerList(str);
                // The list is cleared before refilling, so a repeated search (from timeout)
                // replaces the rows instead of appending duplicates. Each SpeakerVO is copied into
                // a DeviceVo so that the same adapter type can show it.
                listItems.clear();
                for (SpeakerVO speaker : speakers) {
                    listItems.add(new DeviceVo(speaker.getSpeakerName(), speaker.getSpeakerAddress()));
                }
                speakerListAdapter.notifyDataSetChanged();
            } else if (BlueToothMessageVO.TYPE_SPEAKER_SET.equals(bTVo.getMessageType())) {
                // Calling equals on the literal keeps a null code on the error path instead of
                // throwing.
                if ("00".equals(bTVo.getCode())) {
                    // The speaker is stored under the id of the frame chosen earlier
                    // (model.selectedDeviceVo), using the name and address remembered at the tap.
                    user.setDeviceBluetoothSpearker(model.editor, model.selectedDeviceVo.getDeviceId(), selectedSpeaker.getDeviceName(), selectedSpeaker.getBluetoothMacAddress());
                    startActivity(DeviceOptionSpeakerCompleteActivity.class);
                    // Finishing here keeps Back on the completion screen from returning to this
                    // list. onDestroy then closes the frame connection.
                    finish();
                } else {
                    Toast.makeText(mContext, getStr(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void timeout() {
            // 응답이 없으면 다시 검색한다 (as the previous screen does while connected).
            Alert.close();
            // A timeout triggers a new search only while the link is still connected. Otherwise
            // nothing happens and the current rows stay.
            if (bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
                bluetoothService.getSpeakerSearching(model.myUserInfo.getUserId() + "");
            }
        }

        @Override
        public void error(String error) {
            Alert.close();
            Toast.makeText(mContext, getStr(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void disconnect(int state) {
            Alert.close();
            Toast.makeText(mContext, getStr(R.string.bluetooth_service_disconnected), Toast.LENGTH_SHORT).show();
            // Once the connection drops, the screen cannot send anything, so it closes.
            finish();
        }

        @Override
        public void stateChange(int state) {
        }

        @Override
        public void scannedDevice(String name, String address) {
        }

        @Override
        public void connectFailed() {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bluetoothService is set in onCreate, so this disconnect runs on every exit path, success
        // included.
        bluetoothService.disconnectDevice(registeringDeviceBluetoothMac);
    }
}
