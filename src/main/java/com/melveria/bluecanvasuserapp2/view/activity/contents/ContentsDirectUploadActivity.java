/*
 * Uploads one picked image to a device found over UDP multicast, then closes after a countdown.
 * After the user's registered devices are fetched over HTTP, a multicast socket on port 4444 sends
 * "#REQINFO", and replies that arrive as "test.startTcp" broadcasts fill a list filtered to those
 * devices, which is rescanned every 10 s. Picking a device and confirming repeats "#REQCONN" until
 * a "#RESCONN...#SOCKET_OPEN_READY" reply gives an IP for a TcpClient, whose "connect server"
 * callback opens the photo picker. Once a photo is picked the sensor service runs, and its success
 * sends the display time and the file; confirmation starts a countdown of that time that finishes
 * the screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.DirectDeviceInfoVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.DeviceListUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;
import com.melveria.lib.sensor.ISensorCallback;
import com.melveria.lib.sensor.SensorService;
import com.melveria.lib.tcp.Client;
import com.melveria.lib.tcp.ITcpCallback;
import com.melveria.lib.tcp.Server;
import com.melveria.lib.tcp.TcpClient;
import com.shawnlin.numberpicker.NumberPicker;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ContentsDirectUploadActivity extends BaseActivity {

    private final static String TAG = ContentsDirectUploadActivity.class.getSimpleName();

    private TextView mTxtReSearch;
    private AVLoadingIndicatorView mAviSearch;
    private TextView mTxtCloseTimer;
    private LinearLayout mLlComplete;
    private Button mBtnViewTime;              //표시 시간 측정
    private AVLoadingIndicatorView mAviLoading;
    private FrameLayout mFlImageWrap;         //이미지 wrap
    private ImageView mImgUploadImage;        //업로드 이미지
    private LinearLayout mLlShakeLayout;      //흔들기 레이아웃
    private ListView mLvDeviceList;
    private LinearLayout mLlDeviceList, mLlBottomLine;

    /**
     * Shared UDP socket bound in setInit; every sendMessage and the Client runnable started there
     * use it, and onDestroy closes it one second late.
     */
    private DatagramSocket socket;
    /**
     * Ticks of the connect timer since the last connectTimer call; the sixth tick gives up.
     */
    private int connectCount = 0;

    /**
     * Null until a "#RESCONN" reply with "#SOCKET_OPEN_READY" arrives; connectTimer resets it so
     * each connection attempt gets a new client.
     */
    private TcpClient tcpClient;

    private SensorService sensorService;

    private Timer deviceSerchTimer;
    private Timer connectTimer;
    private Timer closeTimer;
    private Timer sendFileTimer;
    private DeviceAdapter mDeviceAdapter;

    /**
     * Set by any "#RESCONN" reply; onCloseClick sends "#REQCLOSE" only while it is true.
     */
    private boolean isServerConn = false;
    /**
     * True once the TCP complete callback confirms the current image; a new photo pick clears it.
     * Together with isSendingFile it keeps a repeated sensor success from starting a second send.
     */
    private boolean isSendFile = false;
    /**
     * True from the sensor success until the complete callback, or until sendFile gives up after
     * its retries.
     */
    private boolean isSendingFile = false;

    private String newFilePath;
    private DirectDeviceInfoVo directDeviceInfo;
    private ArrayList<DirectDeviceInfoVo> mDeviceList;

    /**
     * Seconds the device shows the image, sent in "#REQTIME" and reused as the close countdown; 60
     * matches the 1 min 0 sec label set in initLayout.
     */
    private int showTime = 60;

    /**
     * Seconds left in the close countdown, decremented on the timer thread and shown on the UI
     * thread.
     */
    private int closeTime;
    private int closeTimeMin;
    private int closeTimeSec;

    /**
     * Ticks of sendFileTimer; reset by sendFile and by the complete callback.
     */
    private int sendFileCount = 0;

    private final int REQ_CODE_SELECT_PHOTO = 1;
    /**
     * Set by the resend button so the next photo result shows the shake layout again and hides the
     * completion view.
     */
    private boolean isReSend = false;

    /**
     * Reads both pickers from the dialog's root view, so the dialog layout must hold np_min and
     * np_sec. Example: 2 min and 15 s gives showTime 2 * 60 + 15 = 135.
     */
    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View parent = v.getRootView();
            NumberPicker np_min = parent.findViewById(R.id.np_min);
            NumberPicker np_sec = parent.findViewById(R.id.np_sec);

            String time = np_min.getValue() + " " + getStr(R.string.my_device_slide_time_min)
                    + "  " + np_sec.getValue() + " " + getStr(R.string.my_device_slide_time_sec);
            mBtnViewTime.setText(time);

            showTime = (np_min.getValue() * 60) + np_sec.getValue();
            alertDismiss();
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDismiss();
        }
    };


    /**
     * Shows a loading dialog and every 2 s, starting at once, sends "#REQCONN#" plus the selected
     * MAC. Ticks 1 to 5 send (at 0, 2, 4, 6 and 8 s); tick 6 at 10 s closes the dialog, shows a
     * failure toast and finishes. On success tcpCallback cancels this timer. Needs
     * directDeviceInfo non-null, which both callers check.
     */
    public void connectTimer() {
        Alert.loading(mContext);
        if (connectTimer != null)
            connectTimer.cancel();
        connectCount = 0;
        // Dropping the old client lets the "#RESCONN" handler build a new TcpClient for this
        // attempt.
        tcpClient = null;

        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                connectCount++;
                if (connectCount > 5) {
                    connectCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Alert.close();
                            Toast.makeText(mContext, "디바이스와 연결 실패", Toast.LENGTH_SHORT).show();
                            onFinish();
                        }
                    });

                    // Cancelled from the timer's own thread so no further ticks run after giving
                    // up.
                    if (connectTimer != null)
                        connectTimer.cancel();
                } else {

                    LOG.d(TAG, "TEST ==== 서버와 연결! : #REQCONN#" + directDeviceInfo.getMacAddress());
                    sendMessage("#REQCONN#" + directDeviceInfo.getMacAddress());
                }
            }
        }, 0, 2000);
    }

    @Override
    public void initActionBar() {
        modeChange(3);

        //타이틀 : "퀵 업로드"
        setmActionBarTitle(getStr(R.string.menu_quick_upload));
    }

    @Override
    public void initLayout() {
        mAviSearch = findViewById(R.id.avi_search);
        mTxtReSearch = findViewById(R.id.txt_re_search);
        mTxtCloseTimer = findViewById(R.id.txt_close_timer);
        mLlComplete = findViewById(R.id.ll_complete);
        mBtnViewTime = findViewById(R.id.btn_view_time);
        mAviLoading = findViewById(R.id.avi);
        mFlImageWrap = findViewById(R.id.fl_image_wrap);
        mImgUploadImage = findViewById(R.id.img_upload_image);
        mLlShakeLayout = findViewById(R.id.ll_shake_layout);

        mDeviceList = new ArrayList<>();
        mLlDeviceList = findViewById(R.id.ll_device_list);
        mLlBottomLine = findViewById(R.id.ll_bottom_line);

        mLvDeviceList = findViewById(R.id.lv_device_list);
        mDeviceAdapter = new DeviceAdapter(mDeviceList);
        mLvDeviceList.setAdapter(mDeviceAdapter);
        // Clears the check mark on every view the adapter has returned, marks the tapped row, and
        // stores a new value object with the row's name and MAC as the selection onConfirmClick
        // requires.
        mLvDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<View> convertView = mDeviceAdapter.getConverView();

                for (int i = 0; i < convertView.size(); i++) {
                    View v = convertView.get(i);
                    v.findViewById(R.id.img_checked).setVisibility(View.INVISIBLE);
                }

                view.findViewById(R.id.img_checked).setVisibility(View.VISIBLE);
                directDeviceInfo = new DirectDeviceInfoVo(mDeviceAdapter.getItem(position).getDeviceName(), mDeviceAdapter.getItem(position).getMacAddress());
            }
        });

        // Full width with height model.deviceWidth, the same size passed to glide when the picked
        // image is shown.
        mFlImageWrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, model.deviceWidth));

        String str_time = "1 " + getStr(R.string.my_device_slide_time_min) + "  "
                + 0 + " " + getStr(R.string.my_device_slide_time_sec);
        mBtnViewTime.setText(str_time);
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    public void moveHome(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, including a cancelled picker; without data only the status bar
        // and the resend views change.
        if (requestCode == REQ_CODE_SELECT_PHOTO) {
            setStatusBarColor(1);
            if (isReSend) {
                mLlShakeLayout.setVisibility(View.VISIBLE);
                mLlComplete.setVisibility(View.GONE);
            }

            if (data != null) {
                ArrayList<String> selectedImgPath = data.getStringArrayListExtra("ImagePath");
                // Only the first path is used; the picker is opened with maxSelectCount 1.
                newFilePath = selectedImgPath.get(0);

                // The new image is not sent yet, so the sensor success handler may start a send
                // again.
                isSendFile = false;
                // 선택한 이미지 표시
                File file = new File(newFilePath);
                glide(mImgUploadImage, file, true, model.deviceWidth);
                setShowActionBar(true);

                mLlShakeLayout.setVisibility(View.VISIBLE);
                mLlDeviceList.setVisibility(View.GONE);

                // From here a sensor success triggers the upload.
                sensorService.onStart();
            }
        }
    }


    @Override
    public void onBackPressed() {
        onFinish();
    }

    /**
     * Does nothing before a "#RESCONN" reply; afterwards it tells the device to close the session
     * for the selected MAC and finishes.
     */
    public void onCloseClick(View v) {

        if (isServerConn) {

            isServerConn = false;
            sendMessage("#REQCLOSE#" + directDeviceInfo.getMacAddress());
            finish();
        }
    }

    /**
     * Stops the periodic rescan so the list and selection stay stable while connecting.
     */
    public void onConfirmClick(View v) {
        if (directDeviceInfo != null) {
            if (deviceSerchTimer != null)
                deviceSerchTimer.cancel();
            connectTimer();
        } else
            Toast.makeText(mContext, getStr(R.string.alert_upload_device_select), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_direct_upload);
        closeUiLoading();
        mContext = this;
        initLayout();
        initActionBar();

        setShowActionBar(false);

        // Scan and connect replies come in as broadcasts with this action; on API 33 and up the
        // receiver is registered as not exported, so other apps cannot deliver to it.
        IntentFilter mFilter = new IntentFilter("test.startTcp");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(messageReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, mFilter);
        }

        // Created here so the cancel calls in onDestroy and elsewhere have a target; actual
        // schedules create new timers.
        deviceSerchTimer = new Timer();
        closeTimer = new Timer();
        sensorService = new SensorService(this, sensorCallback);

        // Startup continues in deviceListCallback, which opens the socket and starts scanning only
        // on result code "00".
        getDeviceList();

        setStatusBarColor(0);
    }
    /**
     * MAC and name from the latest "#RESINFO" reply.
     */
    private String macAddress = "", deviceName = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.d(TAG, "onDestroy");

        unregisterReceiver(messageReceiver);
        // The socket close waits one second, which setInit relies on when a new screen rebinds the
        // port; the Handler posts to the main looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    if (socket.isConnected())
                        socket.disconnect();
                    socket.close();
                }
            }
        }, 1000);
        if (closeTimer != null)
            closeTimer.cancel();

        if (deviceSerchTimer != null)
            deviceSerchTimer.cancel();
        if (connectTimer != null)
            connectTimer.cancel();
        if (sendFileTimer != null)
            sendFileTimer.cancel();
        sensorService.onStop();
    }

    public void onFinishClick(View v) {
        onFinish();
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String ip = intent.getStringExtra("serverIp");
            String msg = intent.getStringExtra("msg");
            if (msg.indexOf("#RESINFO") != -1) {
                LOG.e(TAG, "onReceive msg: " + msg);
                // Splitting on "#": for example "#RESINFO#AA:BB#Pad" gives "", "RESINFO", "AA:BB",
                // "Pad", so index 2 is the MAC and index 3 the name; a reply with fewer parts
                // throws here.
                String[] mMsg = msg.split("#");
                macAddress = mMsg[2];
                deviceName = mMsg[3];

                LOG.d(TAG, "macAddress: ss" + macAddress);
                for (int i = 0; i < model.myDeivceList.size(); i++) {
                    LOG.d(TAG, "macAddress: 111" + model.myDeivceList.get(i).getBluetoothMacAddress());
                    // Keeps only devices registered to this user, matched by the Bluetooth MAC
                    // from the HTTP list; one entry is added per matching registered device.
                    if (model.myDeivceList.get(i).getBluetoothMacAddress().equals(macAddress)) {
                        mDeviceList.add(new DirectDeviceInfoVo(deviceName, macAddress));
                    }
                }

                // The bottom divider shows only for one or two entries.
                if (mDeviceList.size() >= 3 || mDeviceList.size() == 0) {
                    mLlBottomLine.setVisibility(View.GONE);
                } else {
                    if (mDeviceList.size() > 0)
                        mLlBottomLine.setVisibility(View.VISIBLE);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                });

            } else if (msg.indexOf("#RESCONN") != -1) {
                isServerConn = true;
                LOG.d(TAG, "udp 서버에 연결됨: " + msg);
                // The IP comes from the broadcast's serverIp extra; the null check keeps repeated
                // replies from opening a second client until connectTimer resets it.
                if (msg.indexOf("#SOCKET_OPEN_READY") != -1 && tcpClient == null) {
                    setTcpClient(ip);
                }
            }
        }
    };


    ISensorCallback sensorCallback = new ISensorCallback() {
        @Override
        public void succesHandler(String msg) {
            LOG.d(TAG, "udp TEST === succesHandler()isSendFile: " + isSendFile + "   isSendingFile: " + isSendingFile);
            // Only the first success per picked image starts a send: isSendingFile blocks repeats
            // during the upload and isSendFile blocks them after it. The time goes first, e.g.
            // "#REQTIME#AA:BB#135", then the file.
            if (!isSendFile && !isSendingFile) {
                isSendingFile = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Alert.loading(mContext);
                    }
                });

                sendMessage("#REQTIME#" + directDeviceInfo.getMacAddress() + "#" + showTime);
                sendFile(newFilePath);
            }
        }

        @Override
        public void completeHandler(String msg) {

        }

        @Override
        public void failHandler(String msg) {

        }

        @Override
        public void closeHandler(String msg) {

        }
    };


    IAsyncTaskCallback deviceListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            // A null or empty result is only logged; the screen then stays without a socket or
            // scan.
            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            } else {
                LOG.d(TAG, "result: " + result);

                JsonResultVo vo = GsonService.getJsonResult(result);
                // Any other result code is ignored the same way.
                if (vo.getCode().equals("00")) {
                    // Stored in the shared model, where the "#RESINFO" filter reads it.
                    model.myDeivceList = DeviceListUtils.sort(GsonService.getDeviceList(vo));

                    setInit();

                    // The first scan goes out at once; searchTimer repeats it every 10 s.
                    startScan();
                    searchTimer();
                }
            }
        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    ITcpCallback tcpCallback = new ITcpCallback() {
        @Override
        public void succesHandler(String msg) {
            LOG.i(TAG, "succesHandler msg: " + msg);
            // Only the "connect server" message moves on to the picker; other success messages are
            // just logged.
            if (msg.contains("connect server")) {
                Alert.close();
                if (connectTimer != null)
                    connectTimer.cancel();
                if (Build.VERSION.SDK_INT >= 23) {
                    // Without the permissions the picker is not opened here;
                    // onRequestPermissionsResult opens it for a granted
                    // REQ_CODE_EXTERNAL_STORAGE_PERMISSION result.
                    if (!requestPermission(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    })) {
                        LOG.d(TAG, "저장소 읽기권한없음");
                        return;
                    }
                }
                accessPhoto();
            }
        }

        @Override
        public void failHandler(String msg) {
            // Any TCP failure ends the screen with an upload-failed toast.
            LOG.i(TAG, "failHandler msg: " + msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alert.close();
                    Toast.makeText(mContext, getStr(R.string.contents_upload_failed), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

        }

        @Override
        public void closeHandler(String msg) {
            LOG.i(TAG, "closeHandler msg: " + msg);
        }

        @Override
        public void completeHandler(String msg) {
            // Marks the image as delivered, stops the sensor so no new send starts, shows the
            // completion view and counts showTime down once per second, finishing at zero.
            // sendFileTimer keeps ticking but does nothing while isSendFile is true.
            LOG.d(TAG, "completeHandler msg: " + msg);
            sendFileCount = 0;
            sensorService.onStop();
            Alert.close();
            isSendFile = true;
            isSendingFile = false;
            closeTime = showTime;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAnimation(mLlComplete);
                    mTxtCloseTimer.setText(getCloseTime(true, closeTime) + ":" + getCloseTime(false, closeTime));
                    mLlShakeLayout.setVisibility(View.GONE);
                }
            });

            if (closeTimer != null)
                closeTimer.cancel();
            closeTimer = new Timer();
            closeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    closeTime--;
                    LOG.d(TAG, "closeTime: " + closeTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTxtCloseTimer.setText(getCloseTime(true, closeTime) + ":" + getCloseTime(false, closeTime));
                            if (closeTime == 0) {
                                closeTimer.cancel();
                                finish();
                            }
                        }
                    });
                }
            }, 1000, 1000);

        }
    };


    /**
     * Splits seconds into a two-digit part: for 135, minutes 135 / 60 = 2 gives "02" and seconds
     * 135 % 60 = 15 gives "15", shown as "02:15".
     */
    private String getCloseTime(boolean isMin, int time) {
        int result = isMin ? time / 60 : time % 60;
        return String.format("%02d", result);
    }


    public void onNotWorkCLick(View v) {
    }


    /**
     * Clears the selection and list, scans once and shows the spinner for 3 s, then restores the
     * button and restarts the 10 s rescan unless the activity is gone.
     */
    public void onReSearchClick(View v) {
        directDeviceInfo = null;

        if (deviceSerchTimer != null)
            deviceSerchTimer.cancel();
        mDeviceList.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
        startScan();
        mTxtReSearch.setVisibility(View.INVISIBLE);
        mAviSearch.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxtReSearch.setVisibility(View.VISIBLE);
                mAviSearch.setVisibility(View.INVISIBLE);
                if (!isDestroyed())
                    searchTimer();
            }
        }, 3000);
    }

    /**
     * Reconnects to the same device, which leads back through the picker; cancelling the countdown
     * keeps the screen open meanwhile.
     */
    public void onReSendImageClick(View v) {
        isReSend = true;
        if (directDeviceInfo != null)
            connectTimer();
        if (closeTimer != null)
            closeTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LOG.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // Goes on only when more than two results came back and the first is granted; any other
        // outcome, including an empty result from an interrupted request, finishes the screen.
        if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQ_CODE_EXTERNAL_STORAGE_PERMISSION) {
                accessPhoto();
            }
        } else {
            finish();
        }
    }

    /**
     * Every 10 s, first after 10 s, clears the list on the UI thread and sends "#REQINFO" again,
     * so a device stays listed only if it replies again.
     */
    private void searchTimer() {
        deviceSerchTimer = new Timer();
        deviceSerchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceList.clear();
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                });
                startScan();
            }
        }, 10000, 10000);
    }

    public void onSelectTimeClick(View v) {
        alert(this, getStr(R.string.direct_upload_select_time), Alert.DIALOG_SELECT_TIME, okListener, cancelListener, showTime);
    }

    /**
     * Asks for the user's devices with locale and user id; the response goes to
     * deviceListCallback.
     */
    private void getDeviceList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("locale", Constant.SYSTEM_LOCALE);
        params.put("userId", model.myUserInfo.getUserId() + "");

        HttpAsyncTask mTask = new HttpAsyncTask(deviceListCallback, params);
        mTask.execute("http://api.app.example/mobileUserDeviceList.do");
    }


    /**
     * Skips the exit animation while the device list is still showing, that is before a photo was
     * picked.
     */
    private void onFinish() {
        finish();
        if (mLlDeviceList.getVisibility() == View.VISIBLE)
            overridePendingTransition(0, 0);
    }


    public void setInit() {
        try {
            // A closed screen keeps the port for a second more (onDestroy). A MulticastSocket binds
            // it with address reuse on, so a screen opened within that second still gets it.
            socket = new MulticastSocket(4444);
            // The Client runnable runs on its own thread with the same socket; setInit must run
            // before the first sendMessage, which passes this socket on.
            new Thread(new Client(mContext, socket)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies come back through messageReceiver as "#RESINFO".
     */
    private void startScan() {
        sendMessage("#REQINFO");
    }


    private void sendMessage(String msg) {
        try {
            // Each message gets its own thread and a new Server runnable over the shared socket,
            // with tcpCallback passed along.
            new Thread(new Server(mContext, socket, msg, tcpCallback)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTcpClient(String ip) {
        // Connects on a background thread; its callbacks arrive at tcpCallback.
        tcpClient = new TcpClient(ip, tcpCallback);
        new Thread(tcpClient).start();
    }

    /**
     * Tries tcpClient.sendFile at once and again after 5 s; the third tick at 10 s, if nothing was
     * confirmed, clears isSendingFile and shows a failure toast. A failed attempt is logged and
     * the next tick retries.
     */
    public void sendFile(final String filePath) {
        sendFileCount = 0;
        if (sendFileTimer != null)
            sendFileTimer.cancel();
        sendFileTimer = new Timer();
        sendFileTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendFileCount++;
                // After the complete callback sets isSendFile, ticks do nothing until the timer is
                // cancelled.
                if (!isSendFile) {
                    if (sendFileCount > 2) {
                        isSendingFile = false;
                        sendFileTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, getStr(R.string.contents_upload_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    } else {
                        try {
                            tcpClient.sendFile(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LOG.e(TAG, "바로 올리기 Exception 발생: " + e.getMessage());
                        }
                    }
                }
            }
        }, 0, 5000);
    }


    private void accessPhoto() {
        // The chosen path comes back in onActivityResult as the "ImagePath" string list.
        Intent intent = new Intent(this, ContentsImageSelectActivity.class);
        intent.putExtra("maxSelectCount", 1);
        startActivityForResult(intent, REQ_CODE_SELECT_PHOTO);
    }

    /**
     * Backed by the activity's mDeviceList itself, so adds and clears there show after
     * notifyDataSetChanged.
     */
    private class DeviceAdapter extends BaseAdapter {


        private ArrayList<DirectDeviceInfoVo> deviceList = new ArrayList<>();
        /**
         * Each view returned from getView is appended, a recycled view once per call, so the list
         * can hold the same view many times; it is only used to clear check marks.
         */
        private ArrayList<View> convertViewList = new ArrayList<>();

        public DeviceAdapter(ArrayList<DirectDeviceInfoVo> deviceList) {
            this.deviceList = deviceList;
        }

        public ArrayList<View> getConverView() {
            return convertViewList;
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public DirectDeviceInfoVo getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_list_device_direct, parent, false);
            }

            TextView txtDeviceInfo = convertView.findViewById(R.id.txt_device_info);
            txtDeviceInfo.setText(deviceList.get(position).getDeviceName() + " " + deviceList.get(position).getMacAddress());
            convertViewList.add(convertView);

            return convertView;
        }
    }
}
