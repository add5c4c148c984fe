/*
 * Shows the signed-in user's collections, fetched from the server, and lets the user pick one, in
 * one of two modes chosen by the "myCollectionId" extra. With no id (-1), picking a row opens
 * CollectionContentsSelectActivity for a result, and that result is joined into comma-separated
 * strings and returned to this activity's caller. With an id, picking a row posts an add-to-device
 * request for "deviceId" and closes once the response arrives. The shared model's myCollectionList
 * and selectedCollectionVo carry data between the fetch callback, the click handler and
 * onActivityResult. onResume refetches the list only after the create-collection button was
 * pressed.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionSelectActivity extends BaseActivity {

    private static final String TAG = CollectionSelectActivity.class.getSimpleName();
    /**
     * Request code for the contents screen; onActivityResult acts only when it sees this value.
     */
    private final int REQ_CODE_CONTENTS_SELECT = 1;
    /**
     * Defaults to -1 when the extra is absent, and that value switches the screen into
     * contents-selection mode instead of add-to-device mode.
     */
    private int myCollectionId;
    /**
     * A second collection id that is filtered out of the list, alongside myCollectionId.
     */
    private int notVisibleMyCollectionId;
    /**
     * Sent as the "deviceId" parameter of the add-to-device request.
     */
    private int deviceId;
    private CollectionAdapter collectionAdapter;
    private ListView lvCollectionList;
    private TextView txtMessage;
    private ImageView img_top_line;
    private ImageView img_bottom_line;
    private LinearLayout ll_not_connect_collection;
    /**
     * Set by onInsertCollectionClick so that the next onResume reloads the list and then clears
     * it.
     */
    private boolean isCreateCollection = false;
    /**
     * Passed through unchanged to the contents selection screen, as is allCollectionFileSize.
     */
    private int maxSelectCount;

    private String allCollectionFileSize;  // 전체 컬렉션파일 사이즈

    /**
     * 컬렉션 리스트 가져오기
     */
    private void getCollectionList(){
        // A fresh adapter on every call makes a reload build its rows from empty instead of
        // appending to the previous rows.
        collectionAdapter  = new CollectionAdapter();

        String url = "https://api.gallery-host.example/getCollectionList.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", model.myUserInfo.getUserId() + "");
        LOG.d(TAG, "userId: " + model.myUserInfo.getUserId());
        LOG.d(TAG, "url: " + url);
        (new HttpAsyncTask(collectionListCallback, params)).execute(url);
    }

    /**
     * Handles the collection list response; of its methods, only onPostExecute does any work.
     */
    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object body) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            // A null or empty body returns here, before parsing and before closeUiLoading is
            // reached.
            if(result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResult = GsonService.getJsonResult(result);
            // Only code "00" replaces the model list and changes the UI; any other code falls
            // through straight to closeUiLoading.
            if (jsonResult.getCode().equals("00")) {
                // Stored in the shared model because the row click handler and the
                // collection-limit check read this list later.
                model.myCollectionList = GsonService.getCollectionList(jsonResult);

                // No collections: the header and lines are hidden and the empty-state panel is
                // shown instead of the list.
                if (model.myCollectionList.size() == 0) {
                    txtMessage.setVisibility(View.GONE);
                    LOG.d(TAG, "jsonResult.getDataSize(): " + jsonResult.getDataSize());
                    img_top_line.setVisibility(View.GONE);
                    img_bottom_line.setVisibility(View.GONE);
                    ll_not_connect_collection.setVisibility(View.VISIBLE);
                } else if (model.myCollectionList.size() == 1) {
                    // A single collection that is the current one leaves nothing to pick, so the
                    // empty-state panel is shown; for example, myCollectionId 7 with a list of
                    // [7].
                    if (myCollectionId != -1 && myCollectionId == model.myCollectionList.get(0).getMyCollectionId()) {
                        txtMessage.setVisibility(View.GONE);
                        img_top_line.setVisibility(View.GONE);
                        img_bottom_line.setVisibility(View.GONE);
                        ll_not_connect_collection.setVisibility(View.VISIBLE);
                    } else {
                        txtMessage.setVisibility(View.VISIBLE);
                        img_top_line.setVisibility(View.VISIBLE);
                        img_bottom_line.setVisibility(View.VISIBLE);
                        for (int i = 0; i < model.myCollectionList.size(); i++) {
                            // Skips the current and the hidden collection; with both extras at -1,
                            // only an item whose id is -1 would be skipped.
                            if (myCollectionId != model.myCollectionList.get(i).getMyCollectionId() && notVisibleMyCollectionId != model.myCollectionList.get(i).getMyCollectionId()) {
                                collectionAdapter.addItem(model.myCollectionList.get(i).getMyCollectionId(), model.myCollectionList.get(i).getCollectionName(), model.myCollectionList.get(i).getCollectionOrder(), model.myCollectionList.get(i).getUserId(), model.myCollectionList.get(i).getDeviceNames(), false,model.myCollectionList.get(i).sizUpDeleteTargetYn);
                                // The same adapter object is set again after each add, so the list
                                // ends up showing every row added.
                                lvCollectionList.setAdapter(collectionAdapter);
                            }
                        }
                        ll_not_connect_collection.setVisibility(View.INVISIBLE);
                    }
                    
                } else {
                    txtMessage.setVisibility(View.VISIBLE);
                    img_top_line.setVisibility(View.VISIBLE);
                    img_bottom_line.setVisibility(View.VISIBLE);
                    for (int i = 0; i < model.myCollectionList.size(); i++) {
                        // Example: ids [3, 5, 7] with myCollectionId 5 and
                        // notVisibleMyCollectionId -1 give rows 3 and 7; the skipped 5 only
                        // reaches the log below.
                        if (myCollectionId != model.myCollectionList.get(i).getMyCollectionId() && notVisibleMyCollectionId != model.myCollectionList.get(i).getMyCollectionId()) {
                            collectionAdapter.addItem(model.myCollectionList.get(i).getMyCollectionId(), model.myCollectionList.get(i).getCollectionName(), model.myCollectionList.get(i).getCollectionOrder(), model.myCollectionList.get(i).getUserId(), model.myCollectionList.get(i).getDeviceNames(), false,model.myCollectionList.get(i).sizUpDeleteTargetYn);
                            lvCollectionList.setAdapter(collectionAdapter);
                        } else {
                            LOG.d(TAG, "TEST === myCollectionId: " + myCollectionId);

                        }
                    }
                    ll_not_connect_collection.setVisibility(View.INVISIBLE);
                }

            }

            // Reached after any non-empty response, whatever its code.
            closeUiLoading();
        }

        @Override
        public void onCancelled() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_select);

        // All int extras fall back to -1; getStringExtra below yields null when its extra is
        // absent.
        myCollectionId = getIntent().getIntExtra("myCollectionId", -1);
        notVisibleMyCollectionId = getIntent().getIntExtra("notVisibleMyCollectionId", -1);
        deviceId = getIntent().getIntExtra("deviceId", -1);

        maxSelectCount = getIntent().getIntExtra("maxSelectCount", -1);
        allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");

        initActionBar();
        initLayout();
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.collection_select_title));
    }

    @Override
    public void initLayout() {
        ll_not_connect_collection = findViewById(R.id.ll_not_connect_collection);
        img_top_line = findViewById(R.id.img_top_line);
        img_bottom_line = findViewById(R.id.img_bottom_line);
        txtMessage = findViewById(R.id.txt_message);
        lvCollectionList = (ListView) findViewById(R.id.lv_collection_list);
        // What a click does depends on the mode fixed by myCollectionId in onCreate.
        lvCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (myCollectionId == -1) {
                    for (int j = 0; j < model.myCollectionList.size(); j++) {
                        // Rows carry only a few fields, so the clicked row's id is matched back to
                        // the full CollectionVo in the model list.
                        if(model.myCollectionList.get(j).getMyCollectionId() == ((CollectionAdapter.CollectionListItem) adapterView.getItemAtPosition(i)).myCollectionId) {
                            // onActivityResult reads this to fill "fromMyCollectionId".
                            model.selectedCollectionVo = model.myCollectionList.get(j);
                            Intent intent = new Intent(CollectionSelectActivity.this, CollectionContentsSelectActivity.class);

                            intent.putExtra("maxSelectCount", maxSelectCount);
                            intent.putExtra("allCollectionFileSize", allCollectionFileSize);
                            // The selected contents come back through onActivityResult with
                            // REQ_CODE_CONTENTS_SELECT.
                            startActivityForResult(intent, REQ_CODE_CONTENTS_SELECT);
                        }
                    }

                } else {
                    // Add-to-device mode: the clicked collection id and the deviceId extra are
                    // posted together.
                    int selectedMyCollectionId = ((CollectionAdapter.CollectionListItem) adapterView.getItemAtPosition(i)).myCollectionId;
                    String url = "https://api.gallery-host.example/addCollectionToDevice.do";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("myCollectionId", selectedMyCollectionId + "");
                    params.put("deviceId", deviceId + "");
                    (new HttpAsyncTask(addToDeviceCallback, params, CollectionSelectActivity.this, getStr(R.string.alert_loading_message))).execute(url);
                }
            }
        });
        // In selection mode the insert-collection row is hidden and the step image is shown
        // instead.
        if (myCollectionId == -1) {
            LinearLayout ll_insert_collection = (LinearLayout) findViewById(R.id.ll_insert_collection);
            ImageView img_step = (ImageView) findViewById(R.id.img_step);
            ll_insert_collection.setVisibility(View.GONE);
            img_step.setVisibility(View.VISIBLE);
            // The height scales with the screen width; for example, a deviceWidth of 1080 gives
            // 1080 / 7.35 = 146.9, truncated by the cast to 146 pixels.
            img_step.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (model.deviceWidth / 7.35)));
            txtMessage.setBackgroundColor(getCol(R.color.white));
        }
        // Called last because the callback writes to views that initLayout has just looked up.
        getCollectionList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);

        // Other request codes are ignored, and null data leaves this activity open without setting
        // a result.
        if(requestCode == REQ_CODE_CONTENTS_SELECT){
            if(data !=null){
                ArrayList<?> contentPathIdList = (ArrayList<?>) data.getSerializableExtra("contentPathidList");
                ArrayList<?> limitedNumberList = (ArrayList<?>) data.getSerializableExtra("limitedNumberList");
                ArrayList<?> payKindList = (ArrayList<?>) data.getSerializableExtra("payKindList");
                ArrayList<?> deviceContentsIdList = (ArrayList<?>) data.getSerializableExtra("deviceContentsIdList");
                int uploadContentsCount = data.getIntExtra("uploadContentsCount", 0);
                int myPreCollectionId = data.getIntExtra("myPreCollectionId", -1);

                String contentsId = "";
                String limitedNumbers = "";
                String payKinds = "";
                String deviceContentsIds = "";
                // Joins the parallel lists by index into comma-separated strings, with no comma
                // after the last item; for example, ids [11, 12] and limits [0, 5] give "11,12"
                // and "0,5". An empty id list leaves every string empty.
                for(int i=0; i<contentPathIdList.size(); i++) {
                    LOG.d(TAG, "aa i: " + i);
                    LOG.d(TAG, "aa checkedList.size(): " + contentPathIdList.size());
                    if ( i+1 == contentPathIdList.size()) {
                        contentsId = contentsId + contentPathIdList.get(i);
                        limitedNumbers = limitedNumbers + limitedNumberList.get(i);
                        payKinds = payKinds + payKindList.get(i);
                        deviceContentsIds = deviceContentsIds + deviceContentsIdList.get(i);
                    } else {
                        contentsId = contentsId + contentPathIdList.get(i) + ",";
                        limitedNumbers = limitedNumbers + limitedNumberList.get(i) + ",";
                        payKinds = payKinds + payKindList.get(i) + ",";
                        deviceContentsIds = deviceContentsIds + deviceContentsIdList.get(i) + ",";
                    }
                }

                Intent returnIntent = new Intent();
                returnIntent.putExtra("contentPathIds", contentsId);
                returnIntent.putExtra("contentsCount", contentPathIdList.size());
                // Taken from the collection chosen in the click handler, not from the returned
                // intent.
                returnIntent.putExtra("fromMyCollectionId", model.selectedCollectionVo.getMyCollectionId());
                returnIntent.putExtra("uploadImageCount", uploadContentsCount);
                returnIntent.putExtra("limitedNumbers", limitedNumbers);
                returnIntent.putExtra("payKinds", payKinds);
                returnIntent.putExtra("deviceContentsIds", deviceContentsIds);
                returnIntent.putExtra("myPreCollectionId", myPreCollectionId);

                // Passes the joined selection on to this activity's caller and closes this screen.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }


    public void onInsertCollectionClick(View v) {
        // Set before the limit check, so the flag is raised even when the alert blocks creation.
        isCreateCollection = true;
        // With a user grade set, super users skip the limit; without a grade, the limit always
        // applies. For example, a max of 3 with 3 collections shows the limit alert.
        if(model.myUserInfo.getUserGrade() != null) {
            if (!Utils.isSuperUser()) {
                if (model.myCollectionList.size() >= model.myUserInfo.getMaxCollectionCnt() ) {
                    String msg = getStr(R.string.mypage_collection_create_collection_limit, model.myUserInfo.getMaxCollectionCnt());
                    alert(this, msg);
                    return;
                }
            }
        } else {
            if (  model.myCollectionList.size() >= model.myUserInfo.getMaxCollectionCnt() ) {
                String msg = getStr(R.string.mypage_collection_create_collection_limit, model.myUserInfo.getMaxCollectionCnt());
                alert(this, msg);
                return;
            }
        }
        // The new collection is created on another screen; the flag above makes onResume refetch
        // when this screen returns.
        startActivity(CollectionAddActivity.class);
    }

    /**
     * 장비 등록 콜백
     */
    IAsyncTaskCallback addToDeviceCallback = new IAsyncTaskCallback() {
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object body) {
            LOG.d(TAG, "onPreExecute");
        }

        // Code "00" and unknown codes both end in finish(); code "01" shows an alert and keeps the
        // screen open.
        @Override
        public void onPostExecute(String result) {
            if(result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            LOG.d(TAG, "result: " + result);
            JsonResultVo jsonResult = GsonService.getJsonResult(result);
            if (jsonResult.getCode().equals("00")) {  //정상처리
                LOG.d(TAG, "장비등록성공");
            } else if (jsonResult.getCode().equals("01")) {
                LOG.d(TAG, "장비이미 등록중");
                alert(CollectionSelectActivity.this, getStr(R.string.contents_paid_collection_message));
                return;
            } else {
                LOG.d(TAG, "애러애러");
            }
            finish();
        }

        @Override
        public void onCancelled() {

        }
    };
    @Override
    public void onResume(){
        super.onResume();
        // Avoids a refetch on every resume; only a return from the create-collection flow reloads
        // the list.
        if(isCreateCollection){
            getCollectionList();
            isCreateCollection =false;
        }
    }

    /**
     * Holds the filtered rows for the list; items are added only through addItem in the fetch
     * callback.
     */
    private class CollectionAdapter extends BaseAdapter {

        private ArrayList<CollectionListItem> collectionList;
        /**
         * Every distinct row view getView has returned, exposed through getConverView.
         */
        private ArrayList<View> convertViewList;
        /**
         * A single flag for all rows, overwritten by each addItem call; the fetch callback always
         * passes false.
         */
        private boolean isLocationIconVisible;

        public CollectionAdapter() {
            this.collectionList = new ArrayList<CollectionListItem>();
            this.convertViewList = new ArrayList<View>();
        }

        public ArrayList<View> getConverView() {
            return convertViewList;
        }

        public void addItem(int myCollectionId, String collectionName, int collectionOrder, int userId, String deviceNames, boolean isLocationIconVisible,String sizUpDeleteTargetYn) {

            CollectionListItem addItem = new CollectionListItem();
            addItem.myCollectionId = myCollectionId;
            addItem.collectionName = collectionName;
            addItem.collectionOrder = collectionOrder;
            addItem.userId = userId;
            addItem.deviceNames = deviceNames;
            addItem.sizUpDeleteTargetYn =sizUpDeleteTargetYn;
            this.isLocationIconVisible = isLocationIconVisible;

            this.collectionList.add(addItem);
        }

        @Override
        public int getCount() {
            return collectionList.size();
        }

        @Override
        public CollectionListItem getItem(int position) {
            return collectionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id; the click handler reads myCollectionId from the
            // item instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Context context = parent.getContext();

            // A new row is inflated only when the list has no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_list_collection, parent, false);
            }

            LinearLayout ll_device_list = (LinearLayout) convertView.findViewById(R.id.ll_device_list);

            TextView tvCollectionName = (TextView) convertView.findViewById(R.id.txt_collection_name);
            ImageView imgLocationChange = (ImageView) convertView.findViewById(R.id.img_location_change);
            ImageView img_bottom_line = (ImageView) convertView.findViewById(R.id.img_bottom_line);

            ImageView is_warning_img = (ImageView) convertView.findViewById(R.id.iv_img_warning_red);
            // Each bind sets both VISIBLE and GONE, so a recycled view never keeps a previous
            // row's warning icon.
            if(CollectionVo.isWarning(collectionList.get(position).sizUpDeleteTargetYn)) {
                is_warning_img.setVisibility(View.VISIBLE);
            } else {
                is_warning_img.setVisibility(View.GONE);
            }

            img_bottom_line.setVisibility(View.GONE);
            // The device row shows only for a non-empty name string, and clicking it opens
            // CollectionConnectDeviceListActivity with that string.
            if (collectionList.get(position).deviceNames != null && !collectionList.get(position).deviceNames.isEmpty()) {
                ll_device_list.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind, so a recycled view opens the names of the
                // row it is now showing.
                ll_device_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CollectionSelectActivity.this.mContext, CollectionConnectDeviceListActivity.class);
                        intent.putExtra("deviceNames", collectionList.get(position).deviceNames);
                        startActivity(intent);
                    }
                });

            } else {
                ll_device_list.setVisibility(View.GONE);
            }
            tvCollectionName.setText(collectionList.get(position).collectionName);

            if (isLocationIconVisible) {
                imgLocationChange.setVisibility(View.VISIBLE);
            } else {
                imgLocationChange.setVisibility(View.GONE);
            }

            // Each distinct row view is kept once; recycled views are not added again.
            if (!convertViewList.contains(convertView)) {
                convertViewList.add(convertView);
            }
            return convertView;
        }

        /**
         * Plain data holder for one row, filled field by field in addItem.
         */
        public class CollectionListItem {
            public int myCollectionId;
            public String collectionName;
            public int collectionOrder;
            public int userId;
            public String deviceNames;
            /**
             * Starts empty, but addItem overwrites it with whatever value the CollectionVo
             * supplies.
             */
            public String sizUpDeleteTargetYn ="";

            public CollectionListItem(){

            }

        }
    }


}
