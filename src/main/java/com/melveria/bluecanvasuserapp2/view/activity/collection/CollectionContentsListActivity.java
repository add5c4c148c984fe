/*
 * Shows the files of one collection in a grid, together with image and video counts and how much
 * of the count and storage limits the collection uses, and sends the user to the upload, delete,
 * reorder, zoom and option screens. Each time the activity resumes it re-selects the current
 * collection in the shared model, builds an empty list and adapter, and posts a list request. The
 * response callback then fills model.myContentsList and the adapter's list, updates the counters
 * and progress bars, and attaches the adapter to the grid. Upload paths are blocked when the
 * collection carries a warning flag or, for non-super users, when the 200-file or size limit is
 * reached.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.schedule.ScheduleCollectionOptionActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionContentsListActivity extends BaseActivity {
    private static final String TAG = CollectionContentsListActivity.class.getSimpleName();

    /*LAYOUTS*/
    private LinearLayout ll_contents_list;
    private RelativeLayout rl_no_contents;
    private GridView mContentGridView;
    /**
     * Backing list for the adapter; the adapter holds this same instance, so items added in the
     * response callback show up once the adapter is set on the grid.
     */
    private ArrayList<ContentVo> mContentArrayList;

    private TextView txt_current_image_cnt;
    private TextView txt_current_video_cnt;
    private TextView txt_current_saved_mb;
    private TextView txt_current_max_mb;

    private TextView txt_current_contents_count1;
    private TextView txt_current_contents_file_size1;
    private TextView txt_current_contents_count2;
    private TextView txt_current_contents_file_size2;
    private ProgressBar progressBar_count;
    private ProgressBar progressBar_file_size;
    private LinearLayout ll_bottom;
    private LinearLayout bottom_schedule_area;

    /**
     * Request code shared by both option screens; a RESULT_OK reply closes this list.
     */
    private final int REQ_COLLECTION_OPTION = 1;

    /*VARs*/
    private CollectionContentAdapter mContentAdapter;
    /**
     * Stays -1 only if no collection id was resolved, and onUploadClick does nothing in that case.
     */
    private int myCollectionId = -1;
    /**
     * Non-null when the caller passed a "callActivity" extra; it decides where the collection id
     * comes from and is forwarded to the reorder and delete screens.
     */
    private String callActivity;
    private int contentsSize;
    /**
     * Per-response tallies, reset before each response is counted so a reload does not add to the
     * previous totals.
     */
    private int imageCount = 0;
    private int videoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_contents_list);

        // A launcher that sets "callActivity" takes the id from the selected device, any other
        // launcher takes it from the selected collection.
        callActivity = getIntent().getStringExtra("callActivity");

        if (callActivity != null) {
            myCollectionId = model.selectedDeviceVo.getMycollectionId();
        } else {
            myCollectionId = model.selectedCollectionVo.getMyCollectionId();
        }

        // Views must be bound before initContentList attaches the click listener and before
        // onResume and the callback use them.
        initLayout();
        initContentList();
        // The boolean result is ignored here; the call only shows the expired-capacity alert on
        // entry when the collection is flagged.
        showWarningMessage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Looks the collection up again by id so the title, warning flag and total size used later
        // come from the current list entry; if no entry matches, the previous selection stays.
        for (int i = 0; i < model.myCollectionList.size(); i++) {
            int tempCollectionId = model.myCollectionList.get(i).getMyCollectionId();

            if (tempCollectionId == myCollectionId) {
                model.selectedCollectionVo = model.myCollectionList.get(i);
                break;
            }
        }


        // A new list and adapter on each resume keep items from an earlier load from being shown
        // twice when the request completes.
        mContentArrayList = new ArrayList<>();
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);
        initActionBar();
        getContents();


        imageCount = 0;
        videoCount = 0;

    }

    /**
     * Picks the action bar mode and bottom bar from whether a schedule is selected globally; the
     * schedule bar replaces the normal upload and delete bar.
     */
    @Override
    public void initActionBar() {
        // 스케쥴에서 넘어왔을때
        if (Global.selectedSchedule != null) {
            super.modeChange(7);
            ll_bottom.setVisibility(View.GONE);
            bottom_schedule_area.setVisibility(View.VISIBLE);
        } else {
            super.modeChange(6);
            ll_bottom.setVisibility(View.VISIBLE);
            bottom_schedule_area.setVisibility(View.GONE);
        }

        // Reads selectedCollectionVo, so onResume has to update the selection before this runs.
        super.setmActionBarTitle(model.selectedCollectionVo.getCollectionName());
    }

    @Override
    public void initLayout() {

        //컨텐츠(파일) 리스트 레이아웃
        ll_contents_list = findViewById(R.id.ll_contents_list);
        rl_no_contents = findViewById(R.id.rl_no_contents);
        mContentGridView = findViewById(R.id.gv_contents_list);
        mContentArrayList = new ArrayList<>();

        txt_current_contents_count1 = findViewById(R.id.txt_current_contents_count1);
        txt_current_contents_file_size1 = findViewById(R.id.txt_current_contents_file_size1);
        txt_current_contents_count2 = findViewById(R.id.txt_current_contents_count2);
        txt_current_contents_file_size2 = findViewById(R.id.txt_current_contents_file_size2);
        progressBar_count = findViewById(R.id.progressBar_count);
        progressBar_file_size = findViewById(R.id.progressBar_file_size);
        ll_bottom = findViewById(R.id.ll_bottom);
        bottom_schedule_area = findViewById(R.id.bottom_schedule_area);


        txt_current_image_cnt = findViewById(R.id.txt_current_image_cnt);
        txt_current_video_cnt = findViewById(R.id.txt_current_video_cnt);
        txt_current_saved_mb = findViewById(R.id.txt_current_saved_mb);
        txt_current_max_mb = findViewById(R.id.txt_current_max_mb);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the option screens are handled; the upload screen is started with request code 0
        // and its result is not checked here.
        switch (requestCode) {
            //[컬렉션 옵션화면]에서 RESULT_OK로 돌아오면 종료
            case REQ_COLLECTION_OPTION: {
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void rightBtnClick(View v) {
        // With a schedule selected, the user must confirm before the schedule option screen opens;
        // otherwise the collection option screen opens at once.
        if (Global.selectedSchedule != null) {
            mAlert = new Alert(this, getStr(R.string.msg_req_collection_modify), Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDismiss();
                    Intent intent = new Intent(mContext, ScheduleCollectionOptionActivity.class);
                    startActivityForResult(intent, REQ_COLLECTION_OPTION, 4);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDismiss();
                }
            });

            try {
                mAlert.show();
            } catch (Exception e) {
                LOG.e(TAG, e.getMessage());
            }
        } else {
            Intent intent = new Intent(mContext, CollectionOptionActivity.class);
            startActivityForResult(intent, REQ_COLLECTION_OPTION, 4);
        }

    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * [콘텐츠 리스트화면] -> [콘텐츠 위치이동화면]
     */
    public void onLocationChangeClick(View view) {
        //콘텐츠가 하나 이상 있을 경우
        if (model.myContentsList.size() != 0) {
            // Nothing happens when the collection has no files; the "callActivity" extra is passed
            // on only if this screen got one.
            if (callActivity != null) {
                startActivity(CollectionContentsLocationChangeActivity.class, "callActivity", TAG);
            } else {
                startActivity(CollectionContentsLocationChangeActivity.class);
            }
        }
    }

    /**
     * [콘텐츠 리스트화면] -> [콘텐츠 삭제화면]
     */
    public void onContentsDeleteClick(View view) {
        // Same empty-list guard and extra forwarding as the reorder entry above.
        if (model.myContentsList.size() != 0) {
            if (callActivity != null) {
                startActivity(CollectionContentsDeleteActivity.class, "callActivity", TAG);
            } else {
                startActivity(CollectionContentsDeleteActivity.class);
            }
        }
    }

    /**
     * 콘텐츠 업로드 실행 (select photos)
     */
    public void onUploadClick(View view) {

        // The warning check runs before the limits, so a flagged collection shows the
        // expired-capacity alert and never reaches the upload screen.
        if (myCollectionId != -1) {
            if (showWarningMessage()) {
                return;
            }

            // Super users skip both limits; everyone else is stopped at 200 files or when the
            // collection's byte total, a numeric string, exceeds
            // Constant.maxUploadContentsSizeForByte.
            if (Utils.isSuperUser()) {
                // super user에게는 제한 없음
            } else {
                // contents count check
                if (model.myContentsList.size() >= 200) {
                    String warning_msg = getStr(R.string.upload_max_contents_count, 200);
                    alert(this, warning_msg);
                    return;
                }

                // 최대 용량 초과 확인
                if (Long.parseLong(model.selectedCollectionVo.getAllCollectionFileSize()) > Constant.maxUploadContentsSizeForByte) {
                    String warning_msg = getStr(R.string.upload_max_contents_file_size, 2L);
                    alert(this, warning_msg);
                    return;
                }
            }

            // The upload screen gets the collection id, its current byte total and the number of
            // listed files, so it can check the same limits.
            Intent intent = new Intent(CollectionContentsListActivity.this, ContentsUploadActivity.class);
            intent.putExtra("myCollectionId", model.selectedCollectionVo.getMyCollectionId());
            intent.putExtra("allCollectionFileSize", model.selectedCollectionVo.getAllCollectionFileSize());
            // Uses the adapter's list size, which is filled only by a successful response, rather
            // than model.myContentsList.
            intent.putExtra("currentContentsCount", mContentArrayList.size());
            startActivityForResult(intent, 0, 4);
        }
    }

    /**
     * Asks for confirmation and then goes through onContentsDeleteClick, so an empty collection
     * still opens nothing after the user confirms.
     */
    public void onBottomDeleteClick(View view) {
        mAlert = new Alert(this, getStr(R.string.msg_req_collection_remove), Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
                onContentsDeleteClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    public void onBottomUploadClick(View view) {

        // Checked before the confirmation so a flagged collection gets the warning instead of a
        // prompt; onUploadClick repeats the check.
        if (showWarningMessage()) {
            return;
        }

        mAlert = new Alert(this, getStr(R.string.msg_req_collection_add), Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
                onUploadClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }


    /**
     * Returns true after showing the alert when the selected collection is flagged as warning;
     * false when it is null or not flagged, so callers go on.
     */
    private boolean showWarningMessage() {

        if (model.selectedCollectionVo == null) {
            return false;
        }

        if (!model.selectedCollectionVo.isWarning()) {
            return false;
        }


        String warning_msg = getStr(R.string.msg_notice_capa_expired);
        alert(this, warning_msg);
        return true;
    }

    /**
     * 콘텐츠 리스트 Item 클릭시 확대 화면 동작
     */
    private void initContentList() {
        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Guards against a position beyond the adapter's current list, such as a tap that
                // arrives while the list is being rebuilt.
                if (mContentAdapter.getCount() != 0 && mContentAdapter.getCount() > position) {
                    model.selectedContentVo = mContentAdapter.getItem(position);
                    startActivity(CollectionContentsZoomActivity.class);
                }
            }
        });
    }

    /**
     * Get Content list API Call Callback
     */


    IAsyncTaskCallback contentsListCallback = new IAsyncTaskCallback() {
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object params) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);


            // An empty or null response is only logged and the views keep their previous state.
            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {

                // Any code other than "00" leaves the lists and counters as they are, but the
                // loading indicator is still closed below.
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

                //콘텐츠 리스트 호출 성공
                if (jsonResultVo.getCode().equals("00")) {

                    // Replaces the shared list that the reorder and delete entry points check for
                    // emptiness.
                    model.myContentsList = GsonService.getContentList(jsonResultVo);
                    imageCount = 0;
                    videoCount = 0;
                    double currentFileSize = 0;

                    contentsSize = model.myContentsList.size();

                    // The count bar is scaled to the 200-file cap, for example 50 files shows "50"
                    // with a quarter-full bar.
                    txt_current_contents_count1.setText(model.myContentsList.size() + "");
                    txt_current_contents_count2.setText(" | 200");
                    progressBar_count.setMax(200);
                    progressBar_count.setProgress(model.myContentsList.size());

                    //등록된 콘텐츠가 없음
                    if (model.myContentsList.size() == 0) {
                        // With no files the placeholder is shown and the size bar, size text and
                        // currentFileSize stay untouched, so the saved-MB label reads 0.0.
                        ll_contents_list.setVisibility(View.GONE);
                        rl_no_contents.setVisibility(View.VISIBLE);
                        mContentGridView.setVisibility(View.GONE);
                    }
                    //등록된 콘텐츠가 있음
                    else {
                        ll_contents_list.setVisibility(View.VISIBLE);
                        rl_no_contents.setVisibility(View.GONE);
                        mContentGridView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < model.myContentsList.size(); i++) {
                            int tmpContentsID = model.myContentsList.get(i).getContentPathId();
                            String tmpContentsPath = model.myContentsList.get(i).getThumbnailPath();

                            String mimeType = model.myContentsList.get(i).getMimeType();
                            String contentType = model.myContentsList.get(i).getContentType();

                            // Only "image" and "video" mime types are counted; any other value
                            // appears in the grid but in neither counter.
                            if (mimeType.equals("image")) {
                                imageCount++;
                            } else if (mimeType.equals("video")) {
                                videoCount++;
                            }

                            mContentArrayList.add(model.myContentsList.get(i));
                        }

                        // Turns the byte total into megabytes with two decimals through integer
                        // math: 1572864 bytes times 100 is 157286400, divided by 1024 twice gives
                        // 150, then 150 / 100 is 1.5 MB.
                        long s = Long.parseLong(model.selectedCollectionVo.getAllCollectionFileSize()) * 100 / 1024 / 1024;
                        currentFileSize = (double) s / 100;

                        txt_current_contents_file_size1.setText(StringUtils.getFileSizeUnitConvert(model.selectedCollectionVo.getAllCollectionFileSize()));
                        txt_current_contents_file_size2.setText(" | 2GB");
                        // The size bar counts whole megabytes against a 2048 MB (2 GB) maximum, so
                        // 1.5 MB sets a progress of 1.
                        progressBar_file_size.setMax(2048);
                        progressBar_file_size.setProgress((int)currentFileSize);

                    }

                    // Attached only after the list is filled, so the grid's first layout already
                    // sees every item.
                    mContentGridView.setAdapter(mContentAdapter);

                    txt_current_image_cnt.setText(imageCount + "");
                    txt_current_video_cnt.setText(videoCount + "");
                    // Prints the rounded MB value next to a fixed 2048 maximum, for example "1.5"
                    // and "2048".
                    txt_current_saved_mb.setText(currentFileSize + "");
                    txt_current_max_mb.setText(2048L + "");

                }

                closeUiLoading();
            }
        }

        @Override
        public void onCancelled() {

        }
    };

    //GetContentsList API Call [Start]
    private void getContents() {
        // Sends the collection id and user id as strings along with a locale field.
        HashMap temp = new HashMap();
        temp.put("myCollectionId", myCollectionId + "");
        temp.put("userId", model.myUserInfo.getUserId() + "");

        String locale = Constant.SYSTEM_LOCALE;
        // Only en, ko, ja, es and Chinese with country cn or tw are sent as they are; any other
        // language, or Chinese with another country, falls back to "en".
        if (locale.equals("en") ||
                locale.equals("ko") ||
                (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") ||
                Constant.SYSTEM_COUNTRY.equals("tw"))) ||
                locale.equals("ja") ||
                locale.equals("es")) {

            // For Chinese the country code is sent instead of the language, so zh with tw sends
            // "tw" and zh with cn sends "cn".
            if (locale.equals("zh")) {
                locale = Constant.SYSTEM_COUNTRY;
            }

            temp.put("locale", locale);
        } else {
            temp.put("locale", "en");
        }

        // Runs asynchronously; the views update only when contentsListCallback receives the
        // response.
        new HttpAsyncTask(contentsListCallback, temp).execute("http://api.service.example/getCollectionFileList.do");
    }

    //GetContentsList API Call [End]

    class CollectionContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<>();

        /**
         * Keeps the caller's list instance instead of a copy, so later adds to that list change
         * what getCount and getView report.
         */
        private CollectionContentAdapter(Context c, ArrayList<ContentVo> array) {
            mArrayList = array;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int position) {
            Log.d(TAG, "SIZE: " + getCount());
            Log.d(TAG, "POSITION: " + position);
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through a ViewHolder kept in the view's tag, so the findViewById
         * lookups run only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_list_contents, parent, false);

                holder.mMyContentImageIv = view.findViewById(R.id.mycontent_image_iv);
                // Gives the thumbnail a square size, using model.deviceHeight for both width and
                // height.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));

                holder.mMimeTypelv = view.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = view.findViewById(R.id.ll_gif);

                holder.ll_video = view.findViewById(R.id.ll_video);

                holder.ll_contents_states = view.findViewById(R.id.ll_contents_states);
                holder.txt_file_size = view.findViewById(R.id.txt_file_size);
                holder.msg_to_be_delete = view.findViewById(R.id.msg_to_be_delete);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Each cell shows the to-be-deleted notice whenever the selected collection is flagged
            // as warning.
            if (model.selectedCollectionVo.isWarning()) {
                holder.msg_to_be_delete.setVisibility(View.VISIBLE);
            } else {
                holder.msg_to_be_delete.setVisibility(View.GONE);
            }

            ContentVo vo = mArrayList.get(position);
            String path = vo.getContentPath();

            // The GIF badge turns INVISIBLE rather than GONE, so it keeps its space in the cell
            // layout.
            if (FileUtils.isGif(path)) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }


            // Loads the thumbnail with the full content path also passed in, at the same size as
            // the cell.
            glide(holder.mMyContentImageIv, vo.getThumbnailPath(), vo.getContentPath(), false, false, model.deviceHeight);

            if (vo.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video.setVisibility(View.GONE);

            }

            // Reset on every bind so a recycled view does not keep the overlay from an earlier
            // item.
            holder.ll_contents_states.setVisibility(View.INVISIBLE);
            // The state overlay applies only to items with pay kind "S".
            if ("S".equals(vo.getPayKind())) {
                try {
                    // The overlay is shown when getNowDate() is greater than the user's end date
                    // parsed as an Integer.
                    if (getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())) {
                        holder.ll_contents_states.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // If the end date cannot be parsed, for example when it is null or not
                    // numeric, the overlay is shown as well.
                    holder.ll_contents_states.setVisibility(View.VISIBLE);
                }
            }


            holder.txt_file_size.setVisibility(View.INVISIBLE);
            holder.txt_file_size.setText(StringUtils.getFileSizeUnitConvert(vo.getContentFileSize()));

            return view;
        }

        /**
         * Caches the child views of one inflated cell so rebinding a recycled view skips the
         * lookups.
         */
        private class ViewHolder {
            private ImageView mMyContentImageIv;
            private LinearLayout mMimeTypelv;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
            private TextView txt_file_size;
            private FrameLayout msg_to_be_delete;
            private LinearLayout ll_contents_states;
        }
    }


}
