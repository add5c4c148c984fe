/*
 * Shows one device's home screen: its network state, running hours, linked collection and that
 * collection's contents in a grid, with actions to upload content, switch or edit the collection,
 * shuffle the order and send power on, off or restart commands. Each resume clears the grid and
 * counters and calls the device info API. That callback updates the header and, if a collection is
 * linked, requests the file list, whose callback fills the list the grid adapter reads. State
 * moves through the shared model object (selected device, collection list, contents list, selected
 * collection and content), which other screens read too. The collection list is fetched only when
 * needed, and collectionFlag decides what runs once it arrives; power and shuffle callbacks repeat
 * the reload so the screen matches the server after each change.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.DeviceLocationUtils;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsZoomActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionEditActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionOptionActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionSelectActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device2.DeviceOptionWidgetV2Activity;
import com.melveria.bluecanvasuserapp2.view.activity.schedule.ScheduleListActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * 기기 디테일 - 컬렉션
 */
public class DeviceHomeActivity extends BaseActivity implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    /**
     * Used as the log tag and sent as the "callActivity" extra when the collection option screen
     * is opened.
     */
    private static final String TAG = DeviceHomeActivity.class.getSimpleName();

    /**
     * Used only to check whether GPS is enabled before the widget screen opens.
     */
    public DeviceLocationUtils mLocation;
    /**
     * Request code for the system location settings screen. onActivityResult uses it to open the
     * widget screen once GPS is on. Every other child screen here uses request code 0.
     */
    private final int REQ_GET_COLLECTION = 1;

    /**
     * Both are filled by deviceInfoCallback from the selected device's connectYN, scheduleYN and
     * show and sleep times.
     */
    private TextView txt_network_state;
    private TextView txt_runtime;

    private LinearLayout mBackground;

    private FloatingActionsMenu mActionmenu1;
    private FloatingActionsMenu mActionmenu2;

    /**
     * The adapter holds this same instance, so clearing or adding here changes what the grid shows
     * after notifyDataSetChanged. It is cleared on every reload and then refilled from
     * model.myContentsList.
     */
    private ArrayList<ContentVo> mContentArrayList;
    private GridViewWithHeaderAndFooter mContentGridView;
    private CollectionContentAdapter mContentAdapter;
    private LinearLayout ll_header_space;

    /**
     * Inflated once and added as the grid header, so it scrolls with the contents. ll_header_space
     * is resized to its measured height.
     */
    private View headerView;
    private ProgressWheel progress;

    private TextView txtCollectionName;
    private TextView txtContentsCount;
    private LinearLayout llNotConnectCollection;       //기기에 등록된 컬렉션 없음 !
    private FrameLayout fl_wrap;

    private RelativeLayout rl_no_contents;
    /**
     * Set only when the file list comes back empty, and reset before each reload.
     * onPresentationClick checks it first to show the no-contents message.
     */
    private boolean isNoContentsFlag = false;
    private ImageButton img_btn_collection_random;

    /**
     * contentListCallback adds to these counters once per item, so they must be zeroed before
     * every file list request or the counts would double. They are shown as "(images/videos)" and
     * passed to the upload screen.
     */
    private int imageCount = 0;
    private int videoCount = 0;
    /**
     * Chooses what collectionListCallback does after it caches the list: 1 opens collection
     * select, 2 opens collection option, 3 only caches (the onCreate fetch). It is set just before
     * each request.
     */
    private int collectionFlag = 0;

    private FrameLayout fl_title_bar;
    private ImageView iv_warning_red;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_home);
        closeUiLoading();

        // Assigned before initLayout and the API calls because the alerts and intents below use
        // mContext.
        mContext = this;

        initLayout();
        initActionBar();

        mLocation = new DeviceLocationUtils(this);

        // Fetches the collection list only if no screen has cached it yet. Flag 3 makes the
        // callback just store it, and the loading dialog shown here is closed in that callback.
        if (model.myCollectionList == null) {
            Alert.loading(mContext);
            collectionFlag = 3;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", "" + model.myUserInfo.getUserId()); // 컬렉션 리스트 API 호출

            new HttpAsyncTask(collectionListCallback, hashMap)
                    .execute("http://api.artboard.example/getCollectionList.do");
        }
    }

    /**
     * A. 액션바
     */
    @Override
    public void initActionBar() {
        modeChange(7);

        // Sets a provisional title. deviceInfoCallback replaces it with the device name from the
        // server.
        if (model.selectedDeviceVo != null && model.selectedDeviceVo.getDeviceName() != null) {
            setmActionBarTitle(model.selectedDeviceVo.getDeviceName().toString());
        }
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        // The right action bar button opens device options. The left one simply closes this
        // screen.
        startActivity(DeviceOptionHomeActivity.class);
    }

    /**
     * B. Layout 설정
     */
    @Override
    public void initLayout() {
        fl_wrap = (FrameLayout) findViewById(R.id.fl_wrap);
        llNotConnectCollection = (LinearLayout) findViewById(R.id.ll_not_connect_collection);
        rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);
        mContentGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_contents_list);
        mContentArrayList = new ArrayList<>();

        ll_header_space = (LinearLayout) findViewById(R.id.ll_header_space);

        // The adapter wraps mContentArrayList directly, so no copy has to be kept in sync.
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);

        headerView = LayoutInflater.from(this).inflate(R.layout.sub_device_home_header, null);

        // Called before the header is attached. The posted runnable runs after layout, when the
        // header height is known.
        setHeaderpace();

        mContentGridView.addHeaderView(headerView);

        mContentGridView.setAdapter(mContentAdapter);

        iv_warning_red = (ImageView) headerView.findViewById(R.id.iv_warning_red);

        txtCollectionName = (TextView) headerView.findViewById(R.id.txt_collection_name);
        txtContentsCount = (TextView) headerView.findViewById(R.id.txt_contents_count);
        fl_title_bar = (FrameLayout) headerView.findViewById(R.id.fl_title_bar);

        txt_network_state = (TextView) headerView.findViewById(R.id.txt_network_state);
        txt_runtime = (TextView) headerView.findViewById(R.id.txt_runtime);

        mActionmenu1 = (FloatingActionsMenu) findViewById(R.id.actions_menu1);
        mActionmenu2 = (FloatingActionsMenu) findViewById(R.id.actions_menu2);
        mBackground = (LinearLayout) findViewById(R.id.ll_background);

        mActionmenu1.setOnFloatingActionsMenuUpdateListener(this);
        mActionmenu2.setOnFloatingActionsMenuUpdateListener(this);

        progress = (ProgressWheel) findViewById(R.id.progress);
        // The wheel spins until contentListCallback gets a success code or the no-collection
        // branch hides it.
        progress.setBarColor(getCol(R.color.main_blue));
        progress.setSpinSpeed(1.5f);
        progress.spin();

        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the tapped content in the shared model, where the zoom screen reads it.
                model.selectedContentVo = mContentArrayList.get(position);
                startActivity(CollectionContentsZoomActivity.class);
            }
        });

        img_btn_collection_random = (ImageButton) headerView.findViewById(R.id.img_btn_collection_random);
        img_btn_collection_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disables the shuffle button for 1500 ms so repeated taps cannot start
                // overlapping shuffle and order-update requests.
                img_btn_collection_random.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_btn_collection_random.setEnabled(true);
                    }
                }, 1500);

                onRandomClick();
            }
        });
    }

    /**
     * Header Pace
     */
    private void setHeaderpace() {
        // Posting defers the measurement until after layout. A height of 0 means the header is not
        // measured yet, and the spacer then keeps its previous size.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                if (headerView.getHeight() != 0) {
                    ll_header_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerView.getHeight()));
                }
            }
        });
    }

    public void onFloatingActionClick(View view) {
        // Both menus are collapsed before any action, which also clears the dimmed background
        // through onMenuCollapsed.
        mActionmenu1.collapse();
        mActionmenu2.collapse();

        switch (view.getId()) {
            case R.id.action_my_page:
            case R.id.action_my_page2:    // 마이 페이지로 이동
                // An empty intent with RESULT_OK tells the calling screen to go to my page once
                // this screen finishes.
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                finish();
                break;

            case R.id.action_upload:
            case R.id.action_upload2:      // 컨텐츠 등록 하기
                // A collect count of 0 means the user has no collections, so the user is offered
                // the create screen instead of upload.
                if (model.myUserInfo.getCollect() == 0) {
                    alert(mContext, getStr(R.string.mypage_collection_edit_create_collection), Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDismiss();
                            startActivity(CollectionEditActivity.class);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDismiss();
                        }
                    });
                } else {
                    Intent intent = new Intent(mContext, ContentsUploadActivity.class);
                    // The counts are sent only when a collection is linked (id not 0). Otherwise
                    // the upload screen gets no collection extras.
                    if (model.selectedDeviceVo.getMycollectionId() != 0) {
                        intent.putExtra("myCollectionId", model.selectedDeviceVo.getMycollectionId());
                        intent.putExtra("imageCount", imageCount);
                        intent.putExtra("videoCount", videoCount);
                    }
                    // Request code 0: if the upload screen returns RESULT_OK, onActivityResult
                    // finishes this screen as well.
                    startActivityForResult(intent, 0, 4);
                }
                break;
        }
    }

    /**
     * _Action Menu Button 클릭 이벤트
     */
    // 컬렉션 전환 버튼 클릭 시
    public void onGetMyCollectionClick(View view) {

        // Asks for confirmation first. On OK it uses the cached collection list, or fetches it
        // with flag 1 so the callback then opens the select screen.
        alert(mContext, getStr(R.string.msg_req_schedule_collection_change), "DIALOG_OK_CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.myCollectionList != null) {
                    getSelectCollection();
                } else {
                    Alert.loading(mContext);
                    collectionFlag = 1;
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("userId", "" + model.myUserInfo.getUserId()); // 컬렉션 리스트 API 호출

                    new HttpAsyncTask(collectionListCallback, hashMap)
                            .execute("http://api.artboard.example/getCollectionList.do");
                }
                // The dialog is dismissed right after the work starts. The collection list request
                // continues on its own callback.
                alertDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });
    }

    // 컬렉션 편집 버튼 클릭 시
    public void onCollectionOptionClick(View view) {
        // Opens the option screen if the collection list is cached, or fetches the list first with
        // flag 2.
        getCollectionOption();
    }

    /**
     * C. 랜덤 정렬
     */
    // 1. 랜덤
    public void onRandomClick() {
        // A nanoTime seed gives a different order on each tap. The shuffle reorders the shared
        // model list in place.
        long seed = System.nanoTime();
        Collections.shuffle(model.myContentsList, new Random(seed));

        // After the shuffle, each item's orderNum becomes its new 1-based position.
        for (int i = 0; i < model.myContentsList.size(); i++) {
            int b = i + 1;
            model.myContentsList.get(i).setOrderNum(b);
        }

        String myCollectionFileIds = "";
        String fileOrders = "";

        // Builds two parallel comma-joined strings. For example, ids shuffled to 12, 7, 30 give
        // "12,7,30" and orders "1,2,3". The first item is added without a leading comma.
        for (int i = 0; i < model.myContentsList.size(); i++) {
            String collectionFileId = "" + model.myContentsList.get(i).getDeviceContentsId();
            String fileOrder = "" + model.myContentsList.get(i).getOrderNum();

            if ("".equals(myCollectionFileIds)) {
                myCollectionFileIds += collectionFileId;
            } else {
                myCollectionFileIds += "," + collectionFileId;
            }

            if ("".equals(fileOrders)) {
                fileOrders += fileOrder;
            } else {
                fileOrders += "," + fileOrder;
            }
        }

        // The grid is not refreshed here. fileOrderCallback reloads the file list after the server
        // accepts the new order.
        apiCallChangeContentsLocation(myCollectionFileIds, fileOrders);
    }

    /**
     * API : 랜덤 추출 콘텐츠 리스트 업데이트
     */
    private void apiCallChangeContentsLocation(String fileIds, String fileOrders) {
        // Sends the ids and orders as matching comma lists for the device's linked collection,
        // together with the user id.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", "" + model.myUserInfo.getUserId());
        hashMap.put("myCollectionId", "" + model.selectedDeviceVo.getMycollectionId());
        hashMap.put("myCollectionFileIds", fileIds);
        hashMap.put("fileOrders", fileOrders);

        // This constructor form also takes the activity and the loading message, unlike the bare
        // requests elsewhere in this class.
        new HttpAsyncTask(fileOrderCallback, hashMap, this,
                getStr(R.string.alert_loading_message))
                .execute("http://api.artboard.example/updateCollectionFileOrder.do");

    }

    /**
     * 핫키 메뉴 숨김
     */
    private void hotKeySetting() {
        // The saved location is only logged. Both floating menus are hidden whatever value it has.
        String hotKeyLocation = model.pref.getString("hotKeyLocation", "");

        LOG.d(TAG, "hot location: " + hotKeyLocation);

        mActionmenu1.setVisibility(View.GONE);
        mActionmenu2.setVisibility(View.GONE);
    }

    @Override
    public void onMenuExpanded() {
        LOG.d(TAG, "onMenuExpanded");
        // Dims the screen behind the open menu with black at alpha 120 of 255, and the action bar
        // gets the same alpha.
        mBackground.setVisibility(View.VISIBLE);
        mBackground.setBackgroundColor(Color.BLACK);
        mBackground.getBackground().setAlpha(120);
        setmActionBarAlpha(true, 120);
    }

    @Override
    public void onMenuCollapsed() {
        LOG.d(TAG, "onMenuCollapsed");
        mBackground.setVisibility(View.GONE);
        // Hides the overlay and resets its alpha so the next expand starts from a clean state.
        mBackground.getBackground().setAlpha(0);
        setmActionBarAlpha(false, 120);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);

        // Request code 0 comes from the upload, collection option, presentation and widget
        // screens. RESULT_OK from any of them closes this screen too.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQ_GET_COLLECTION && mLocation.getGPSEnabled(this)) {
            startActivityForResult(new Intent(mContext, DeviceOptionWidgetV2Activity.class), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back collapses an open menu first and closes the screen only when both menus are closed.
        if (mActionmenu1.isExpanded()) {
            mActionmenu1.collapse();
        } else if (mActionmenu2.isExpanded()) {
            mActionmenu2.collapse();
        } else {
            super.onBackPressed();
        }
    }

    public void onScheduleClick(View view) {        // 스케쥴 리스트
        startActivity(ScheduleListActivity.class);
    }

    public void onPresentationClick(View view) {
        // Resolves to one message. No contents shows one message, no linked collection shows
        // another, and a linked collection with a loaded list opens the presentation and returns
        // without an alert.
        int msgCode = 0;

        if (isNoContentsFlag) {
            msgCode = R.string.my_device_no_contents_message;
        } else if (model.selectedDeviceVo.getMycollectionId() != 0) {
            if (model.myContentsList != null) {
                startActivityForResult(new Intent(mContext, DevicePresentationActivity.class), 0);
            }
            return;
        } else {
            msgCode = R.string.my_device_no_connet_collection_message;
        }
        alert(this, getStr(msgCode));
    }

    public void onOnClick(View view) {
        // Each power action asks for confirmation, then sends userId, deviceId and locale. Its
        // callback shows a toast and reloads the screen.
        alert(mContext, getStr(R.string.device_power_on_no_schedule), "DIALOG_OK_CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<>();
                param.put("userId", "" + model.myUserInfo.getUserId());
                param.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
                param.put("locale", Constant.SYSTEM_LOCALE);
                new HttpAsyncTask(powerOnCallback, param, DeviceHomeActivity.this, getStr(R.string.alert_loading_message))
                        .execute("http://api.artboard.example/mobileDeviceScheduleOn.do");
                alertDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });
    }

    public void onOffClick(View view) {

        // Same flow as power on, with a different endpoint and callback.
        alert(mContext, getStr(R.string.device_power_off_no_schedule), "DIALOG_OK_CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<>();
                param.put("userId", "" + model.myUserInfo.getUserId());
                param.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
                param.put("locale", Constant.SYSTEM_LOCALE);
                new HttpAsyncTask(powerOffCallback, param, DeviceHomeActivity.this, getStr(R.string.alert_loading_message))
                        .execute("http://api.artboard.example/mobileDeviceScheduleOff.do");

                alertDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });
    }

    public void onRestartClick(View view) {

        // Same flow as power on, sending the restart request.
        alert(mContext, getStr(R.string.device_power_restart_no_schedule), "DIALOG_OK_CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<>();
                param.put("userId", "" + model.myUserInfo.getUserId());
                param.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
                param.put("locale", Constant.SYSTEM_LOCALE);
                new HttpAsyncTask(restartCallback, param, DeviceHomeActivity.this, getStr(R.string.alert_loading_message))
                        .execute("http://api.artboard.example/mobileDeviceReStartPush.do");

                alertDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });
    }

    public void onWidgetClick(View view) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

        // Goes on only when requestPermission returns true for fine location. If GPS is off, the
        // user is offered the location settings instead.
        if (requestPermission(permissions)) {
            if (mLocation.getGPSEnabled(this)) {
                startActivityForResult(new Intent(mContext, DeviceOptionWidgetV2Activity.class), 0);
            } else {
                alert(this, getStr(R.string.my_device_widget_gps_on_message), "DIALOG_OK_CANCEL", changeGPSListener, cancelListener);
            }
        }
    }

    private void getSelectCollection() {
        // Only a cached but empty list shows the prompt. A null list falls to the else branch.
        // Both branches open the select screen with the device and collection ids.
        if (model.myCollectionList != null && model.myCollectionList.size() == 0) {
            alert(mContext, getStr(R.string.mypage_collection_edit_create_collection), Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDismiss();
                    Intent intent = new Intent(mContext, CollectionSelectActivity.class);
                    intent.putExtra("deviceId", model.selectedDeviceVo.getDeviceId());
                    intent.putExtra("myCollectionId", model.selectedDeviceVo.getMycollectionId());
                    startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDismiss();
                }
            });
        } else {
            Intent intent = new Intent(mContext, CollectionSelectActivity.class);
            intent.putExtra("deviceId", model.selectedDeviceVo.getDeviceId());
            intent.putExtra("myCollectionId", model.selectedDeviceVo.getMycollectionId());
            startActivity(intent);
        }
    }

    private void getCollectionOption() {

        // Finds the collection whose id matches the device's linked collection. If none matches,
        // selectedCollectionVo keeps whatever value it had before.
        if (model.myCollectionList != null) {
            for (int i = 0; i < model.myCollectionList.size(); i++) {
                if (model.myCollectionList.get(i).getMyCollectionId() == model.selectedDeviceVo.getMycollectionId()) {
                    model.selectedCollectionVo = model.myCollectionList.get(i);
                    break;
                }
            }
            Intent intent = new Intent(this, CollectionOptionActivity.class);
            intent.putExtra("callActivity", TAG);
            // Request code 0: RESULT_OK from the option screen finishes this screen in
            // onActivityResult.
            startActivityForResult(intent, 0, 4);
        } else {
            Alert.loading(mContext);
            collectionFlag = 2;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", "" + model.myUserInfo.getUserId());

            new HttpAsyncTask(collectionListCallback, hashMap)
                    .execute("http://api.artboard.example/getCollectionList.do");
        }
    }

    /**
     * Both dialog listeners dismiss through mAlert rather than alertDismiss.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAlert.dismiss();
        }
    };

    private View.OnClickListener changeGPSListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // REQ_GET_COLLECTION marks the return from settings so onActivityResult can check GPS
            // again.
            startActivityForResult(intent, REQ_GET_COLLECTION);
            mAlert.dismiss();
        }
    };

    public void onLocationChangeClick(View view) {

        // Opens the image scale screen only when a device is selected.
        if (model.selectedDeviceVo != null)
            startActivity(DeviceOptionImageScaleActivity.class);
    }

    public void onContentListClick(View view) {

        // Same collection lookup as getCollectionOption. It does nothing when the collection list
        // is not cached yet.
        if (model.myCollectionList != null) {
            for (int i = 0; i < model.myCollectionList.size(); i++) {
                if (model.myCollectionList.get(i).getMyCollectionId() == model.selectedDeviceVo.getMycollectionId()) {
                    model.selectedCollectionVo = model.myCollectionList.get(i);
                    break;
                }
            }
            startActivity(CollectionContentsListActivity.class);
        } else {
            return;
        }
    }

    public void onHotKeyCloseClick(View view) {
        mActionmenu1.collapse();
        mActionmenu2.collapse();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(TAG, "onResume");

        // Resets counters, the grid list and the no-contents flag before the reload, because the
        // file list callback adds to all of them.
        imageCount = 0;
        videoCount = 0;

        hotKeySetting();
        mContentArrayList.clear();
        isNoContentsFlag = false;
        getDeviceInfo();
    }

    /**
     * D. API 호출
     */
    //1. 기기 정보 업데이트
    private void getDeviceInfo() {
        // Starts the reload chain: device info first, then, inside its callback, the file list
        // when a collection is linked.
        HashMap<String, String> param = new HashMap<>();
        param.put("locale", Constant.SYSTEM_LOCALE);
        param.put("userId", "" + model.myUserInfo.getUserId());
        param.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
        new HttpAsyncTask(deviceInfoCallback, param).execute("http://api.artboard.example/mobileUserDeviceInfo.do");
    }

    //1. 기기 정보 응답
    IAsyncTaskCallback deviceInfoCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            // A null or empty response is only logged. The header keeps its previous values and
            // the progress wheel keeps spinning.
            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

            // "00" is the success code checked by every callback here. Any other code leaves the
            // screen unchanged.
            if (jsonResultVo.getCode().equals("00")) {
                Log.i("TEST", "jsonResult = " + jsonResultVo.toString());

                // Replaces the shared selected device with the server's copy, so later actions use
                // its current collection id.
                model.selectedDeviceVo = GsonService.getDeviceInfo(jsonResultVo);

                setmActionBarTitle(model.selectedDeviceVo.getDeviceName().toString());

                // "Y" shows the good state in green, and any other non-null value shows the bad
                // state in red. A null value leaves the text as it was.
                if (model.selectedDeviceVo.getConnectYN() != null) {
                    if (model.selectedDeviceVo.getConnectYN().equals("Y")) {
                        txt_network_state.setText(getStr(R.string.device_network_connect_state_good));
                        txt_network_state.setTextColor(getCol(R.color.green));
                    } else {
                        txt_network_state.setText(getStr(R.string.device_network_connect_state_bad));
                        txt_network_state.setTextColor(getCol(R.color.red));
                    }
                }

                if (model.selectedDeviceVo.getScheduleYN() != null) {
                    if ("Y".equals(model.selectedDeviceVo.getScheduleYN())) {
                        // The time range is shown only when a start time exists and differs from
                        // the sleep start time. Otherwise the previous text stays.
                        if (model.selectedDeviceVo.getShowStartTime() != null &&
                            !model.selectedDeviceVo.getShowStartTime().equals(model.selectedDeviceVo.getSleepStartTime())) {
                            txt_runtime.setText(
                                model.selectedDeviceVo.getShowStartTime() + " ~ " + model.selectedDeviceVo.getSleepStartTime()
                            );
                        }
                    } else {
                        txt_runtime.setText(getStr(R.string.my_device_working_time_off));
                    }
                }

                // Collection id 0 means no collection is linked. The title bar is hidden and,
                // after layout, the not-connected view fills the screen in place of the grid
                // contents.
                if (model.selectedDeviceVo.getMycollectionId() == 0) {

                    fl_title_bar.setVisibility(View.GONE);
                    headerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (headerView.getHeight() != 0) {
                                ll_header_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerView.getHeight()));

                                llNotConnectCollection.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.INVISIBLE);

                                mContentGridView.setBackgroundColor(getCol(R.color.background_color));
                                rl_no_contents.setVisibility(View.GONE);
                                fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    });

                } else {

                    // The collection name is shortened through StringUtils.cutLongString with 73
                    // before it is shown.
                    txtCollectionName.setText(StringUtils.cutLongString(model.selectedDeviceVo.getCollectionName(), 73));
                    fl_title_bar.setVisibility(View.VISIBLE);
                    headerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (headerView.getHeight() != 0) {
                                ll_header_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerView.getHeight()));

                                llNotConnectCollection.setVisibility(View.GONE);

                                mContentGridView.setBackgroundColor(getCol(R.color.white));
                            }
                        }
                    });
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("myCollectionId", "" + model.selectedDeviceVo.getMycollectionId());
                    hashMap.put("userId", "" + model.myUserInfo.getUserId());
                    // 지원 언어가 아니면 영어
                    String locale = Constant.SYSTEM_LOCALE;
                    String country = Constant.SYSTEM_COUNTRY;

                    // Supported languages pass through, and Chinese is sent as its country. For
                    // example, zh with tw sends "tw", zh with any other country sends "en", and fr
                    // sends "en".
                    if (locale.equals("en") || locale.equals("ko") || (locale.equals("zh") && (country.equals("cn") || country.equals("tw"))) || locale.equals("ja") || locale.equals("es")) {
                        if (locale.equals("zh")) {
                            locale = country;
                        }
                        hashMap.put("locale", locale);
                    } else {
                        hashMap.put("locale", "en");
                    }

                    new HttpAsyncTask(contentListCallback, hashMap)
                            .execute("http://api.artboard.example/getCollectionFileList.do");
                }

            }

        }

        @Override
        public void onPreExecute(Object _obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    //2. 컬렉션 파일 리스트
    IAsyncTaskCallback contentListCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

            if (jsonResultVo.getCode().equals("00")) {
                model.myContentsList = GsonService.getContentList(jsonResultVo);
                if (model.myContentsList.size() != 0) {
                    // The loop condition also checks for a null collection list, so the lookup is
                    // skipped when the list is not cached.
                    for (int i = 0; model.myCollectionList != null && i < model.myCollectionList.size(); i++) {
                        if (model.myCollectionList.get(i).getMyCollectionId() == model.selectedDeviceVo.getMycollectionId()) {
                            model.selectedCollectionVo = model.myCollectionList.get(i);
                            break;
                        }
                    }
                    // A warning on the matched collection shows the red icon. The adapter uses the
                    // same test to mark each item as to be deleted.
                    if (model.selectedCollectionVo != null && model.selectedCollectionVo.isWarning()) {
                        iv_warning_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_warning_red.setVisibility(View.GONE);
                    }

                    // A height of 0 collapses the wrapper that holds the empty-state view, so only
                    // the grid shows.
                    fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    rl_no_contents.setVisibility(View.GONE);
                    for (int i = 0; i < model.myContentsList.size(); i++) {
                        mContentArrayList.add(model.myContentsList.get(i));
                        // Only "image" and "video" are counted. For example, 3 images and 2 videos
                        // show "(3/2)", and any other mime type is counted in neither.
                        if (model.myContentsList.get(i).getMimeType().equals("image")) {
                            imageCount++;
                        } else if (model.myContentsList.get(i).getMimeType().equals("video")) {
                            videoCount++;
                        }
                    }
                    txtContentsCount.setText("(" + imageCount + "/" + videoCount + ")");
                } else {
                    // With an empty list the wrapper fills the screen and shows the no-contents
                    // view.
                    fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    rl_no_contents.setVisibility(View.VISIBLE);
                    isNoContentsFlag = true;
                    txtContentsCount.setText("(0/0)");
                }

                // The shared list has already changed above. This tells the grid to redraw from
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContentAdapter.notifyDataSetChanged();
                    }
                });

                // The wheel is hidden only on a success code. Error or empty responses leave it
                // spinning.
                progress.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onPreExecute(Object _obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            // Closed before any check, so the loading dialog from the request always goes away,
            // even on an empty response.
            Alert.close();

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

            if (jsonResultVo.getCode().equals("00")) {
                // Caches the list for every flag. Only flags 1 and 2 continue to another screen.
                model.myCollectionList = GsonService.getCollectionList(jsonResultVo);
                if (collectionFlag == 1) {
                    getSelectCollection();
                } else if (collectionFlag == 2) {
                    getCollectionOption();
                } else if (collectionFlag == 3) {

                }

            }
        }

        @Override
        public void onPreExecute(Object _obj) {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    //3. 기기 파워 활성화
    IAsyncTaskCallback powerOnCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

            if (jsonResultVo.getCode().equals("00")) {
                // On success, shows a toast, then repeats the onResume reset and reload so the
                // header shows the new device state.
                Toast.makeText(mContext, getStr(R.string.device_power_on), Toast.LENGTH_LONG).show();
                imageCount = 0;
                videoCount = 0;

                hotKeySetting();
                mContentArrayList.clear();
                isNoContentsFlag = false;
                getDeviceInfo();
            }
        }

        @Override
        public void onPreExecute(Object _obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    //4. 기기 파워 비활성화
    IAsyncTaskCallback powerOffCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

            if (jsonResultVo.getCode().equals("00")) {
                // Same reset and reload as powerOnCallback, with the power-off toast.
                Toast.makeText(mContext, getStr(R.string.device_power_off), Toast.LENGTH_LONG).show();
                imageCount = 0;
                videoCount = 0;

                hotKeySetting();
                mContentArrayList.clear();
                isNoContentsFlag = false;
                getDeviceInfo();
            }
        }

        @Override
        public void onPreExecute(Object _obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    //5. 기기 재부팅 명령
    IAsyncTaskCallback restartCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

            if (jsonResultVo.getCode().equals("00")) {
                // Same reset and reload as powerOnCallback, with the restart toast.
                Toast.makeText(mContext, getStr(R.string.device_power_restart), Toast.LENGTH_LONG).show();
                imageCount = 0;
                videoCount = 0;

                hotKeySetting();
                mContentArrayList.clear();
                isNoContentsFlag = false;
                getDeviceInfo();
            }
        }

        @Override
        public void onPreExecute(Object _obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    //C. 랜덤 추출 콘텐츠 리스트 업데이트
    IAsyncTaskCallback fileOrderCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

            if (jsonResultVo.getCode().equals("00")) {
                // The order was accepted, so the list and counters are cleared and the file list
                // is fetched again in its new order, using the same locale rule as
                // deviceInfoCallback.
                mContentArrayList.clear();
                imageCount = 0;
                videoCount = 0;

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("myCollectionId", "" + model.selectedDeviceVo.getMycollectionId());
                hashMap.put("userId", "" + model.myUserInfo.getUserId());
                // 지원 언어가 아니면 영어
                String locale = Constant.SYSTEM_LOCALE;
                String country = Constant.SYSTEM_COUNTRY;

                if (locale.equals("en") || locale.equals("ko") || (locale.equals("zh") && (country.equals("cn") || country.equals("tw"))) || locale.equals("ja") || locale.equals("es")) {
                    if (locale.equals("zh")) {
                        locale = country;
                    }
                    hashMap.put("locale", locale);
                } else {
                    hashMap.put("locale", "en");
                }

                new HttpAsyncTask(contentListCallback, hashMap)
                        .execute("http://api.artboard.example/getCollectionFileList.do");
            }

        }

        @Override
        public void onPreExecute(Object _obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };


    /**
     * Grid adapter over the activity's content list. Each cell shows a thumbnail plus GIF, video,
     * warning and pay-state marks.
     */
    private class CollectionContentAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<>();

        private CollectionContentAdapter(Context _context, ArrayList<ContentVo> _arrayList) {
            // Keeps the reference it is given, not a copy, so the activity's changes to that list
            // show up here.
            mArrayList = _arrayList;
            mInflater = LayoutInflater.from(_context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change whenever the list is shuffled or
            // reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view = convertView;

            // Rows are inflated once and their views cached in a ViewHolder tag, so recycled views
            // skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_list_contents, parent, false);

                holder.mMyContentImageIv = (ImageView) view.findViewById(R.id.mycontent_image_iv);
                // The image is a square sized to model.deviceHeight. This is set only when the row
                // is inflated, not when it is recycled.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
                holder.mMimeTypelv = (LinearLayout) view.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = (LinearLayout) view.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
                holder.ll_contents_states = (LinearLayout) view.findViewById(R.id.ll_contents_states);
                holder.msg_to_be_delete = (FrameLayout) view.findViewById(R.id.msg_to_be_delete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every cell shows the to-be-deleted mark when the selected collection has a warning.
            if (model.selectedCollectionVo != null && model.selectedCollectionVo.isWarning()) {
                holder.msg_to_be_delete.setVisibility(View.VISIBLE);
            } else {
                holder.msg_to_be_delete.setVisibility(View.GONE);
            }

            final ContentVo contentVo = mArrayList.get(position);

            if (FileUtils.isGif(contentVo.getContentPath())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            glide(holder.mMyContentImageIv, contentVo.getThumbnailPath(),
                    contentVo.getContentPath(), false, false, model.deviceHeight);

            // Any mime type other than "video" hides the video mark.
            if (contentVo.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video.setVisibility(View.GONE);
            }

            // The state mark is hidden by default and shown only for pay kind "S" when the current
            // date value is past the user's end date.
            holder.ll_contents_states.setVisibility(View.INVISIBLE);
            if("S".equals(mArrayList.get(position).getPayKind())) {
                try{
                    // If the end date cannot be parsed as an integer, or is null, the catch branch
                    // shows the mark as well.
                    if(getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())) {
                        holder.ll_contents_states.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e) {
                    holder.ll_contents_states.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        /**
         * Holds the views of one grid cell, attached to the cell as its tag.
         */
        private class ViewHolder {
            private ImageView mMyContentImageIv;
            private LinearLayout mMimeTypelv;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
            private LinearLayout ll_contents_states;
            private FrameLayout msg_to_be_delete;
        }
    }

}
