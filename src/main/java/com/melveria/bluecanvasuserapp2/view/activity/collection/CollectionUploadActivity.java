/*
 * Lets the user pick one of their collections as the target of an upload or copy and returns its
 * id to the calling screen. The first request fetches the user's collections and fills the list
 * with placeholder rows. Each collection's first three files are then fetched in turn, and each
 * response fills in one row. Tapping a row selects it and expands its preview. The upload button
 * checks the selected collection's item-count and byte limits before finishing with the chosen id.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.callback.IRecyclerViewItemClick;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionUploadActivity extends BaseActivity {
    private static final String TAG = CollectionUploadActivity.class.getSimpleName();

    /**
     * Compared with the "uploadType" extra in initLayout; when they match, the step image and the
     * white message background are shown.
     */
    private final int GET_REQ_CODE_COLLECTION_UPLOAD = 6;

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    private ArrayList<CollectionRecyclerItem> collectionRecyclerItems;

    /**
     * The myCollectionId of the tapped row. It stays at the int default 0 until a row is tapped,
     * and onUploadClick treats 0 as "nothing chosen".
     */
    private int selectedMyCollectionId;
    /**
     * Adapter position of the selected row; -1 means no row is selected, so no row is expanded
     * when first bound.
     */
    private int selectedPosition = -1;

    /**
     * Position selected before the latest tap, kept so that row can be redrawn collapsed.
     */
    private int prevSelectPosition = -1;

    /**
     * Bound holders, added in onBindViewHolder until there are as many as there are collections,
     * and passed to the item-click listener.
     */
    private ArrayList<RecyclerAdapter.ViewHolder> viewHolders;
    /**
     * Keyed by myCollectionId. The value is "" once that collection's file request has been sent
     * and "imgCnt,videoCnt" once its response is handled. onUploadClick only needs the key to
     * exist.
     */
    private HashMap<Integer, String> contentsCountInfo; // 이미지, 동영상 개수

    /**
     * Index into model.myCollectionList of the collection whose file list the next
     * contentListCallback response belongs to. It starts at 0 and is advanced after each handled
     * response.
     */
    private int collectionIndex;

    /**
     * Number of files to upload, from the "uploadContentsCount" extra (0 if absent), checked
     * against the per-collection item limit.
     */
    private int uploadContentsCount;
    /**
     * Collection the files come from, from the "fromMyCollectionId" extra (-1 if absent). Its row
     * is hidden so it can't be chosen as the target.
     */
    private int fromMyCollectionId;
    /**
     * Total byte size of the files to upload, from the "selectedFileSize" extra (-1 if absent),
     * checked against the remaining byte allowance.
     */
    private long selectedFileSize;


    /**
     * Line above the list, hidden once the file lists of every collection have been handled.
     */
    private ImageView img_recyclerview_top_line;

    //Callback: 마이 컬렉션 정보
    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object objet) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String rtnMsg) {
            LOG.d(TAG, "onPostExecute : " + rtnMsg);
            // A null or empty body is treated as a server error: nothing is added and no file
            // request follows, so the list stays empty.
            if (rtnMsg == null || rtnMsg.equals("")) {
                // server error
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(rtnMsg);

                // Only a result code of "00" is handled; any other code leaves the list empty.
                if (jsonResultVo.getCode().equals("00")) {

                    model.myCollectionList = GsonService.getCollectionList(jsonResultVo);

                    // With zero collections no file request is sent, so the per-collection chain
                    // never starts.
                    if (model.myCollectionList.size() != 0) {
                        // One set of three-slot arrays filled with "" is shared by every
                        // placeholder row. Rows built from these are marked not loaded, so
                        // onBindViewHolder hides their thumbnail slots without showing the
                        // no-contents view.
                        final String[] thumbnailPath1 = new String[3];
                        final String[] myContentPath = new String[3];
                        final String[] mimeType = new String[3];
                        final String[] payKind1 = new String[3];
                        for (int i = 0; i < 3; i++) {
                            thumbnailPath1[i] = "";
                            myContentPath[i] = "";
                            mimeType[i] = "";
                            payKind1[i] = "";
                        }

                        // One placeholder row per collection, in server order. Row position
                        // therefore equals the index into model.myCollectionList, which
                        // collectionIndex and the device-list click both rely on.
                        for (int i = 0; i < model.myCollectionList.size(); i++) {
                            collectionRecyclerItems.add(new CollectionRecyclerItem(model.myCollectionList.get(i).getCollectionName(), thumbnailPath1, model.myCollectionList.get(i).getCollectionOrder(),
                                    model.myCollectionList.get(i).getMyCollectionId(), model.myCollectionList.get(i).getDeviceNames(), mimeType, model.myCollectionList.get(i).getImgCnt(), model.myCollectionList.get(i).getVideoCnt(), myContentPath, false, payKind1, model.myCollectionList.get(i).sizUpDeleteTargetYn));

                        }

                        // The adapter holds this same list, so notifying is enough for it to see
                        // the new rows.
                        mRecyclerAdapter.notifyDataSetChanged();

                        HashMap<String, String> post = new HashMap<>();

                        // The file chain starts with the first collection. contentListCallback
                        // uses collectionIndex, set to 0 in initLayout, to know which row the
                        // response fills.
                        post.put("myCollectionId", "" + model.myCollectionList.get(0).getMyCollectionId());
                        // Only the first three files are asked for, matching the three preview
                        // slots of a row.
                        post.put("limit", "3");
                        post.put("userId", "" + model.myUserInfo.getUserId());

                        String language = Constant.SYSTEM_LOCALE;
                        String country = Constant.SYSTEM_COUNTRY;

                        // Locale mapping: "en", "ko", "ja" and "es" pass through. "zh" is sent as
                        // the country code when the country is "cn" or "tw", so zh plus tw sends
                        // "tw". Every other case, such as "fr" or zh plus "hk", sends "en".
                        if (language.equals("en") || language.equals("ko")
                                || (language.equals("zh") && (country.equals("cn") || country.equals("tw")))
                                || language.equals("ja") || language.equals("es")) {
                            if (language.equals("zh")) {
                                language = country;
                            }
                        } else {
                            language = "en";
                        }
                        post.put("locale", language);
                        // 콘텐츠 별 리스트를 가져오는 -> 다음 콜백 함수 호출
                        new HttpAsyncTask(contentListCallback, post).execute("https://api.service.example/getCollectionFileList.do");

                        // Registering the id with "" before the response arrives lets
                        // onUploadClick accept this collection even while its files are still
                        // loading.
                        contentsCountInfo.put(model.myCollectionList.get(0).getMyCollectionId(), "");
                    }
                }
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    //Callback: 마이 컬렉션 내에 컨텐츠 정보
    IAsyncTaskCallback contentListCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object objet) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String rtnMsg) {
            LOG.d(TAG, "onPostExecute : " + rtnMsg);
            // Empty or failed responses end the chain here: collectionIndex is not advanced, no
            // further request is sent and closeUiLoading is not called.
            if (rtnMsg == null || rtnMsg.equals("")) {
                // server error
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(rtnMsg);

                if (jsonResultVo.getCode().equals("00")) {

                    // The parsed list replaces model.myContentsList on every response, so it only
                    // ever holds the latest collection's first files.
                    model.myContentsList = GsonService.getContentList(jsonResultVo);

                    // 모든 컬렉션의 콘텐츠를 불러온 경우
                    if (collectionIndex == model.myCollectionList.size()) {

                        // When collectionIndex already equals the collection count, every row has
                        // been filled, so only the top line is hidden and nothing is rebuilt or
                        // requested.
                        img_recyclerview_top_line.setVisibility(View.GONE);

                        return;
                    }

                    // 원래 콜렉션 정보
                    String collectionName = model.myCollectionList.get(collectionIndex).getCollectionName();
                    // The row keeps the collection's own name, order, id and device names; only
                    // its preview data changes.
                    int collectionOrder = model.myCollectionList.get(collectionIndex).getCollectionOrder();
                    int myCollectionId = model.myCollectionList.get(collectionIndex).getMyCollectionId();
                    String deviceNames = model.myCollectionList.get(collectionIndex).getDeviceNames();

                    final String[] thumbnailPath = new String[3];
                    final String[] myContentPath = new String[3];
                    final String[] mimeType = new String[3];
                    final String[] payKind = new String[3];

                    // Up to three slots are taken from the response. A missing slot gets "" as its
                    // thumbnail but leaves mimeType, content path and payKind null. For example,
                    // two files fill slots 0 and 1, and slot 2 gets "" plus nulls. The bind code
                    // hides a slot on "" and skips null mime types.
                    for (int i = 0; i < 3; i++) {
                        if (i < model.myContentsList.size()) {
                            thumbnailPath[i] = model.myContentsList.get(i).getThumbnailPath();
                            myContentPath[i] = model.myContentsList.get(i).getContentPath();
                            mimeType[i] = model.myContentsList.get(i).getMimeType();
                            payKind[i] = model.myContentsList.get(i).getPayKind();
                        } else {
                            thumbnailPath[i] = "";
                        }
                    }

                    // The placeholder at the same position is replaced with a row marked loaded.
                    // From now on an empty preview shows the no-contents view.
                    collectionRecyclerItems.set(collectionIndex, new CollectionRecyclerItem(collectionName, thumbnailPath,
                            collectionOrder, myCollectionId,
                            deviceNames, mimeType, model.myCollectionList.get(collectionIndex).getImgCnt(),
                            model.myCollectionList.get(collectionIndex).getVideoCnt(), myContentPath, true, payKind, model.myCollectionList.get(collectionIndex).sizUpDeleteTargetYn));

                    // The redraw is posted to the UI thread because this callback only touches
                    // data. The runnable reads collectionIndex when it runs, not when it is
                    // posted.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mRecyclerAdapter.notifyItemChanged(collectionIndex);
                        }
                    });

                    // Stores the counts as "imgCnt,videoCnt", e.g. 4 images and 2 videos give
                    // "4,2".
                    contentsCountInfo.put(model.myCollectionList.get(collectionIndex).getMyCollectionId(), String.valueOf(model.myCollectionList.get(collectionIndex).getImgCnt()) + "," + String.valueOf(model.myCollectionList.get(collectionIndex).getVideoCnt()));

                    LOG.d(TAG, "collectionIndex: " + collectionIndex);
                    LOG.d(TAG, "model.myCollectionList.size(): " + model.myCollectionList.size());
                    LOG.d(TAG, "myCollectionId: " + model.myCollectionList.get(collectionIndex).getMyCollectionId());

                    // Moves the chain on to the next collection before deciding whether to request
                    // it.
                    collectionIndex++;

                    // 다음 컬렉션의 콘텐츠 요청
                    if (collectionIndex != model.myCollectionList.size()) {

                        // The next collection is registered with "" before its request is sent,
                        // just as the first one was in collectionListCallback.
                        contentsCountInfo.put(model.myCollectionList.get(collectionIndex).getMyCollectionId(), "");

                        HashMap<String, String> post = new HashMap<>();

                        post.put("myCollectionId", "" + model.myCollectionList.get(collectionIndex).getMyCollectionId());
                        post.put("limit", "3");
                        post.put("userId", "" + model.myUserInfo.getUserId());

                        // Same locale mapping as for the first request: en, ko, ja and es pass
                        // through; zh with cn or tw becomes that country code; everything else
                        // becomes "en".
                        String language = Constant.SYSTEM_LOCALE;
                        String country = Constant.SYSTEM_COUNTRY;

                        if (language.equals("en") || language.equals("ko")
                                || (language.equals("zh") && (country.equals("cn") || country.equals("tw")))
                                || language.equals("ja") || language.equals("es")) {
                            if (language.equals("zh")) {
                                language = country;
                            }
                        } else {
                            language = "en";
                        }
                        post.put("locale", language);


                        LOG.d(TAG, "isDestroyed() : " + isDestroyed());

                        // Once the activity is destroyed the chain stops here instead of firing
                        // more requests for a screen that is gone.
                        if (!isDestroyed()) {
                            new HttpAsyncTask(contentListCallback, post).execute("https://api.service.example/getCollectionFileList.do");
                        }

                    } else {
                        // Reached when the last collection's response has been handled, so the
                        // loading indicator is closed once for the whole chain.
                        closeUiLoading();
                    }
                }
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };


    @Override
    public void initActionBar() {
        // ---------------------------- 상단 타이틀 ---------------------------- //
        modeChange(3);
        setmActionBarTitle(getStr(R.string.collection_select_title));

    }  //end of [initActionBar]

    @Override
    public void initLayout() {
        img_recyclerview_top_line = (ImageView) findViewById(R.id.img_recyclerview_top_line);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_collection);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Upload  flow 타는 경우
        if (getIntent().getIntExtra("uploadType", -1) == GET_REQ_CODE_COLLECTION_UPLOAD) {
            // The step image and message restyle apply only when the screen is opened with the
            // matching upload type.
            ImageView img_step = (ImageView) findViewById(R.id.img_step);
            TextView txt_message = (TextView) findViewById(R.id.txt_message);

            img_step.setVisibility(View.VISIBLE);

            // The step image's height follows the screen width, e.g. a deviceWidth of 1080 gives
            // (int)(1080 / 7.35) = 146 pixels.
            img_step.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (model.deviceWidth / 7.35)));

            txt_message.setBackgroundColor(getCol(R.color.white));
        }


        // The row list must exist before the adapter is built and before any callback adds to it.
        collectionRecyclerItems = new ArrayList<>();

        // The adapter keeps this list instance, so later add and set calls on
        // collectionRecyclerItems are what it displays.
        mRecyclerAdapter = new RecyclerAdapter(collectionRecyclerItems);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Reset before the first request so the first file response fills row 0.
        collectionIndex = 0;

        // Selection handling: it records the tapped collection id and selected position, and
        // redraws the old and new rows so only one is expanded.
        mRecyclerAdapter.setOnItemClick(new IRecyclerViewItemClick() {
            @Override
            public void onClick(ArrayList<RecyclerAdapter.ViewHolder> viewHolders, RecyclerAdapter.ViewHolder holder, int position) {
                LOG.d(TAG, "onClick 발생!");

                // The id is taken from the row, not from model.myCollectionList; the two share
                // order because rows are built in list order.
                selectedMyCollectionId = collectionRecyclerItems.get(position).myCollectionId;

                LOG.d(TAG, "기존 포지션: " + prevSelectPosition + "          새로운 포지션: " + position);

                // The previous selection is shifted before the new one is stored. On the first tap
                // prevSelectPosition becomes -1.
                prevSelectPosition = selectedPosition;
                selectedPosition = position;

                // Tapping the row that is already selected changes nothing, so no redraw is
                // needed.
                if (prevSelectPosition == position) {
                    return;
                }

                // Redraws the old row collapsed and the new row expanded with its thumbnails.
                mRecyclerAdapter.notifyItemChanged(prevSelectPosition);
                mRecyclerAdapter.notifyItemChanged(selectedPosition);

            }
        });

        // Both containers are created before the first request is sent, because the callbacks and
        // bind code write into them.
        viewHolders = new ArrayList<>();
        contentsCountInfo = new HashMap<>();

        // The collection list request only needs the user id. Its response starts the whole
        // loading chain.
        HashMap<String, String> post = new HashMap<>();

        post.put("userId", "" + model.myUserInfo.getUserId());

        new HttpAsyncTask(collectionListCallback, post)
                .execute("https://api.service.example/getCollectionList.do");
    }

    @Override
    public void leftBtnClick(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both branches finish the activity without setting a result, so the caller gets no
        // myCollectionId from a back press.
        boolean isCoupon = getIntent().getBooleanExtra("isCoupon", false);
        if (!isCoupon) {
            finish();
        } else {
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_upload);

        // Upload parameters are read before initLayout, so the first bind already knows which
        // source collection to hide.
        uploadContentsCount = getIntent().getIntExtra("uploadContentsCount", 0);
        fromMyCollectionId = getIntent().getIntExtra("fromMyCollectionId", -1);
        selectedFileSize = getIntent().getLongExtra("selectedFileSize", -1);

        LOG.d(TAG, "선택된 파일개수 : " + uploadContentsCount + " // 선택된 파일들의 총 용량 : " + selectedFileSize);

        // The action bar is set up first; initLayout then builds the list and sends the first
        // request.
        initActionBar();
        initLayout();

    }


    public void onUploadClick(View v) {
        // 0 is the field's initial value, so until a row is tapped the user only gets a toast
        // asking them to pick a collection.
        if (selectedMyCollectionId == 0) {
            Toast.makeText(CollectionUploadActivity.this, getStr(R.string.collection_select_message), Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing key means no file request was ever sent for this collection, and the tap is
        // ignored silently. Both "" and a filled count string pass.
        if (!(contentsCountInfo.get(selectedMyCollectionId) != null)) {

            LOG.d(TAG, "null 임");
            return;
        }

        // The count and size limits apply only when Utils.isSuperUser() is false; otherwise the
        // chosen id is returned directly.
        if (!Utils.isSuperUser()){
            // A collection may hold at most 200 items; savedCount and savedSize stay 0 if the
            // selected id is not found in the list.
            int limitCount = 200;
            int savedCount = 0;
            long maxUploadContentsSizeForByte = Constant.maxUploadContentsSizeForByte;
            long savedSize = 0;
            // Linear search for the selected collection; only the first match is used.
            for (int i = 0; i < model.myCollectionList.size(); i++) {
                if (model.myCollectionList.get(i).getMyCollectionId() == selectedMyCollectionId) {

                    // 총 저장된 파일 개수
                    savedCount = savedCount + model.myCollectionList.get(i).getImgCnt() + model.myCollectionList.get(i).getVideoCnt();

                    // The stored size is a string parsed as bytes. A non-numeric value makes
                    // Long.parseLong throw NumberFormatException.
                    savedSize = Long.parseLong(model.myCollectionList.get(i).getAllCollectionFileSize());

                    break;
                }
            }

            //선택한 콜렉션 내에서 저장한 파일개수와 업로드 하고자 하는 파일 개수 합계가 200개를 넘으면 return한다
            if (uploadContentsCount > (limitCount - savedCount)) {
                // Example: 190 items saved and 15 to upload gives 15 > 200 - 190 = 10, so the user
                // is told the limit of 200, the 15 requested and the 10 still allowed.
                String showDetailMessage = getStr(R.string.upload_max_contents_count_detail, limitCount, uploadContentsCount, (limitCount - savedCount));

                alert(this,showDetailMessage);
                return;
            }

            //선택한 콜렉션 내에서 저장한 파일 용량과 업로드 하고자 하는 파일들 용량 합계가 최대 용량을 넘으면 return한다
            if (selectedFileSize > maxUploadContentsSizeForByte - savedSize) {
                // The byte check mirrors the count check: the upload must fit into
                // maxUploadContentsSizeForByte minus what the collection already stores. If
                // selectedFileSize is the default -1, it passes unless savedSize already exceeds
                // the maximum by more than one byte.
                String showDetailMessage = getStr(R.string.upload_max_contents_file_size_detail, "2GB",
                        StringUtils.getFileSizeUnitConvert(selectedFileSize),
                        StringUtils.getFileSizeUnitConvert(maxUploadContentsSizeForByte - savedSize));

                alert(this,showDetailMessage);
                return;
            }


        }


        // Cleared before returning, so model.preMyCollectionIdOfCopyContent holds -1 once a target
        // has been picked.
        model.preMyCollectionIdOfCopyContent = -1;

        // The chosen id goes back to the caller as the "myCollectionId" extra with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("myCollectionId", selectedMyCollectionId);
        setResult(Activity.RESULT_OK, intent);
        finish();


    }

    /**
     * Data behind one list row. The three array fields are read at indices 0 to 2 in
     * onBindViewHolder, so each must have at least three slots.
     */
    private class CollectionRecyclerItem {
        private boolean completeLoad;
        private String collectionName;
        private String[] myContentThumbnailPath;
        private int collectionOrder;
        private int myCollectionId;
        private String deviceNames;
        private String[] mimeType;
        private int imageCount;
        private int videoCount;
        private String[] myContentPath;
        private boolean isLoaded;
        private String[] payKind;
        public String sizUpDeleteTargetYn = "";

        /**
         * isLoaded is false for placeholders built from the collection list and true once the
         * row's file list has been applied.
         */
        public CollectionRecyclerItem(String collectionName, String[] myContentThumbnailPath, int collectionOrder, int myCollectionId, String deviceNames, String[] mimeType, int imageCount, int videoCount, String[] myContentPath, boolean isLoaded, String[] payKind, String sizUpDeleteTargetYn) {
            this.collectionName = collectionName;
            this.myContentThumbnailPath = myContentThumbnailPath;
            this.collectionOrder = collectionOrder;
            this.myCollectionId = myCollectionId;
            this.deviceNames = deviceNames;
            this.mimeType = mimeType;
            this.imageCount = imageCount;
            this.videoCount = videoCount;
            this.myContentPath = myContentPath;
            this.isLoaded = isLoaded;
            this.payKind = payKind;
            // A null flag is stored as "" so CollectionVo.isWarning always receives a non-null
            // value from here.
            if (sizUpDeleteTargetYn != null) {
                this.sizUpDeleteTargetYn = sizUpDeleteTargetYn;
            } else {
                this.sizUpDeleteTargetYn = "";
            }
        }
    }


    //class(내부클래스)
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * Listener set through setOnItemClick. Row taps are ignored while it is null.
         */
        public IRecyclerViewItemClick itemClick;
        private Parcelable recyclerViewState;
        /**
         * The same list instance the activity fills, so changes there plus a notify call are all
         * the adapter needs.
         */
        private ArrayList<CollectionRecyclerItem> mDataset;

        /**
         * The private constructor means only the enclosing activity can create this adapter.
         */
        private RecyclerAdapter(ArrayList<CollectionRecyclerItem> myDataset) {

            mDataset = myDataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LOG.d(TAG, "onCreateViewHolder");

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_collection, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        /**
         * Payloads are only logged; every partial update falls through to a full rebind.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
            LOG.d(TAG, "onBindViewHolder payloads: " + payloads.toString());
            onBindViewHolder(holder, position);
        }

        /**
         * Rebuilds the whole row on each call: header text and counts, the no-contents and
         * deletion-warning states, the click listeners, and either the expanded preview (when it
         * is the selected position) or the collapsed state.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            LOG.d(TAG, "onBindViewHolder");
            LOG.d(TAG, "holder.getAdapterPosition(): " + holder.getAdapterPosition());
            LOG.d(TAG, "position: " + position);
            LOG.d(TAG, "prevSelectPosition: " + prevSelectPosition + "        selectedPosition: " + selectedPosition);
            // The row of the collection the files come from is hidden entirely, so it can't be
            // picked as the upload target.
            if (fromMyCollectionId == mDataset.get(position).myCollectionId)
                holder.ll_parent.setVisibility(View.GONE);
            else
                holder.ll_parent.setVisibility(View.VISIBLE);

            // Placeholders hold "" here; loaded rows may hold null in trailing slots.
            final String thumbnailPath1 = mDataset.get(position).myContentThumbnailPath[0];
            final String thumbnailPath2 = mDataset.get(position).myContentThumbnailPath[1];
            final String thumbnailPath3 = mDataset.get(position).myContentThumbnailPath[2];

            String myContentPath1 = mDataset.get(position).myContentPath[0];
            final String myContentPath2 = mDataset.get(position).myContentPath[1];
            final String myContentPath3 = mDataset.get(position).myContentPath[2];

            String collectionName = mDataset.get(position).collectionName;
            String contentsCount = "";

            String mimeType1 = mDataset.get(position).mimeType[0];
            String mimeType2 = mDataset.get(position).mimeType[1];
            String mimeType3 = mDataset.get(position).mimeType[2];

            boolean isLoaded = mDataset.get(position).isLoaded;

            int imageCount = mDataset.get(position).imageCount;
            int videoCount = mDataset.get(position).videoCount;

            String payKind1 = mDataset.get(position).payKind[0];
            String payKind2 = mDataset.get(position).payKind[1];
            String payKind3 = mDataset.get(position).payKind[2];


            holder.imgBottomLine.setVisibility(View.GONE);

            // The count label appears only when there is something to count, e.g. 3 images and 1
            // video show "(3/1)", while 0 and 0 show nothing.
            if (!(imageCount == 0 && videoCount == 0))
                contentsCount = "(" + imageCount + "/" + videoCount + ")";

            holder.txtCollectionName.setText(collectionName);

            holder.txtContentsCount.setText(contentsCount);

            holder.imgBtnCollectionOption.setVisibility(View.GONE);

            if (mDataset.get(position).deviceNames != null && !mDataset.get(position).deviceNames.isEmpty()) {
                holder.llDeviceList.setVisibility(View.VISIBLE);
            } else {
                holder.llDeviceList.setVisibility(View.GONE);
            }

            LOG.d(TAG, position + "  TEST thumbnailPath1: " + thumbnailPath1);
            LOG.d(TAG, position + "  TEST thumbnailPath2: " + thumbnailPath2);
            LOG.d(TAG, position + "  TEST thumbnailPath3: " + thumbnailPath3);

            // The no-contents view is shown only when all three thumbnails are empty and the row
            // is loaded. Placeholders with all-empty slots therefore don't show it before their
            // file list arrives.
            if (!(
                    ((thumbnailPath1 == null || thumbnailPath1.isEmpty()) &&
                            (thumbnailPath2 == null || thumbnailPath2.isEmpty()) &&
                            (thumbnailPath3 == null || thumbnailPath3.isEmpty()))
            )) {

                holder.rl_no_contents.setVisibility(View.GONE);
            } else {

                LOG.d(TAG, "TEST  isLoaded: " + isLoaded);
                if (isLoaded == true) {
                    holder.rl_no_contents.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_no_contents.setVisibility(View.GONE);
                }

            }


            /*
                    빨간 삼각형 삭제예정 경고 보일지말지 결정요소 !!!
            */
            if (CollectionVo.isWarning(mDataset.get(position).sizUpDeleteTargetYn)) {
                // The red warning icon and the three deletion messages are shown or hidden
                // together, based only on the row's sizUpDeleteTargetYn flag.
                holder.iv_warning_red.setVisibility(View.VISIBLE);
                holder.msg_to_be_delete1.setVisibility(View.VISIBLE);
                holder.msg_to_be_delete2.setVisibility(View.VISIBLE);
                holder.msg_to_be_delete3.setVisibility(View.VISIBLE);
            } else {
                holder.iv_warning_red.setVisibility(View.GONE);
                holder.msg_to_be_delete1.setVisibility(View.GONE);
                holder.msg_to_be_delete2.setVisibility(View.GONE);
                holder.msg_to_be_delete3.setVisibility(View.GONE);
            }


            // Holders are collected only until the count reaches the number of collections;
            // recycled holders bound later are not added.
            if (viewHolders.size() < model.myCollectionList.size()) {
                viewHolders.add(holder);
            }

            LOG.d(TAG, "viewHolders size: " + viewHolders.size());
            // The listener captures the position passed to this bind and reports it to the
            // activity's selection handler together with the collected holders.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClick != null) {
                        itemClick.onClick(viewHolders, holder, position);
                    }
                }
            });

            // Opening the device list uses the holder's current adapter position to pick the
            // collection from model.myCollectionList, relying on rows matching that list's order.
            holder.llDeviceList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //getAdapterPosition()는 현재 리스트뷰의 어떤 요소를 참조하는지 위치값을 리턴한다
                    model.selectedCollectionVo = model.myCollectionList.get(holder.getAdapterPosition());
                    // The chosen collection is handed over through model.selectedCollectionVo,
                    // which is set just before starting the screen.
                    startActivity(CollectionConnectDeviceListActivity.class);
                }
            });


            // The preview area's height is what expands or collapses a row; the params are written
            // back at the end of this method.
            ViewGroup.LayoutParams params = holder.linearWrap.getLayoutParams();

            // Only the selected row gets the blue header, white text and bottom line, and loads
            // thumbnails.
            if (selectedPosition == position) {
                //선택 했을 때
                holder.flTitleBar.setBackgroundColor(getCol(R.color.main_blue));
                holder.txtCollectionName.setTextColor(getCol(R.color.white));
                holder.txtViewMessage.setTextColor(getCol(R.color.white));
                holder.imgTopLine.setBackgroundColor(getCol(R.color.main_blue));
                holder.imgBottomLine.setVisibility(View.VISIBLE);
                holder.imgDeviceIcon.setImageDrawable(getDraw(R.drawable.bluecanvas_gray));
                holder.txtContentsCount.setTextColor(getCol(R.color.white));

                // The expanded preview is as tall as model.deviceHeight, which is also passed to
                // glide for each thumbnail.
                params.height = model.deviceHeight;


                // A null thumbnail leaves the slot's views as they were. "" hides the slot,
                // including its video badge. A non-empty path shows the image and loading
                // indicator and marks GIF content.
                if (thumbnailPath1 != null) {
                    if (!thumbnailPath1.isEmpty()) {
                        holder.avi1.setVisibility(View.VISIBLE);
                        holder.imgMyContent1.setVisibility(View.VISIBLE);

                        glide(holder.imgMyContent1, thumbnailPath1, myContentPath1, false, false, model.deviceHeight);

                        if (FileUtils.isGif(myContentPath1)) {
                            holder.ll_gif1.setVisibility(View.VISIBLE);
                        } else {
                            holder.ll_gif1.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        holder.avi1.setVisibility(View.INVISIBLE);
                        holder.imgMyContent1.setVisibility(View.INVISIBLE);
                        holder.ll_gif1.setVisibility(View.INVISIBLE);
                        holder.ll_video1.setVisibility(View.INVISIBLE);
                    }
                }

                if (thumbnailPath2 != null) {
                    if (!thumbnailPath2.isEmpty()) {
                        holder.avi2.setVisibility(View.VISIBLE);
                        holder.imgMyContent2.setVisibility(View.VISIBLE);

                        glide(holder.imgMyContent2, thumbnailPath2, myContentPath2, false, false, model.deviceHeight);

                        if (FileUtils.isGif(myContentPath2)) {
                            holder.ll_gif2.setVisibility(View.VISIBLE);
                        } else {
                            holder.ll_gif2.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.avi2.setVisibility(View.INVISIBLE);
                        holder.imgMyContent2.setVisibility(View.INVISIBLE);
                        holder.ll_gif2.setVisibility(View.INVISIBLE);
                        holder.ll_video2.setVisibility(View.INVISIBLE);
                    }
                }


                if (thumbnailPath3 != null) {
                    if (!thumbnailPath3.isEmpty()) {
                        holder.avi3.setVisibility(View.VISIBLE);
                        holder.imgMyContent3.setVisibility(View.VISIBLE);

                        glide(holder.imgMyContent3, thumbnailPath3, myContentPath3, false, false, model.deviceHeight);
                        if (FileUtils.isGif(myContentPath3)) {
                            holder.ll_gif3.setVisibility(View.VISIBLE);
                        } else {
                            holder.ll_gif3.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.avi3.setVisibility(View.INVISIBLE);
                        holder.imgMyContent3.setVisibility(View.INVISIBLE);
                        holder.ll_gif3.setVisibility(View.INVISIBLE);
                        holder.ll_video3.setVisibility(View.INVISIBLE);
                    }
                }

                // A video badge is shown for the "video" mime type. A null mime type, as in
                // unfilled slots of loaded rows, leaves the badge as the thumbnail branch set it.
                if (mimeType1 != null) {
                    if (mimeType1.equals("video")) {
                        holder.ll_video1.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_video1.setVisibility(View.INVISIBLE);
                    }
                }

                if (mimeType2 != null) {
                    if (mimeType2.equals("video")) {
                        holder.ll_video2.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_video2.setVisibility(View.INVISIBLE);
                    }
                }

                if (mimeType3 != null) {
                    if (mimeType3.equals("video")) {
                        holder.ll_video3.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_video3.setVisibility(View.INVISIBLE);
                    }
                }

                // 만료 여부 결정
                holder.ll_contents_states1.setVisibility(View.INVISIBLE);

                // Expiry marker for slot 1: it applies only to payKind "S" and appears when
                // getNowDate() is greater than the user's use end date parsed as an int. For
                // example, nowDate 105 against endDate 100 shows it, while equal values don't.
                if ("S".equals(payKind1)) {

                    // Any failure reading or parsing the end date, including NumberFormatException
                    // from Integer.valueOf, shows the marker.
                    try {
                        int nowDate = getNowDate();
                        // The end date is parsed again for every slot and every bind.
                        int endDate = Integer.valueOf(model.myUserInfo.getUseEndDate()).intValue();

                        if (nowDate > endDate) {
                            // 만료
                            holder.ll_contents_states1.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // 만료일을 읽지 못하면 만료 표시를 보여준다
                        holder.ll_contents_states1.setVisibility(View.VISIBLE);
                    }
                }

                // Slot 2 follows the same expiry rule as slot 1: hidden by default, and shown for
                // payKind "S" when the end date has passed or can't be read.
                holder.ll_contents_states2.setVisibility(View.INVISIBLE);
                if ("S".equals(payKind2)) {
                    try {
                        int nowDate = getNowDate();
                        int endDate = Integer.valueOf(model.myUserInfo.getUseEndDate()).intValue();

                        if (nowDate > endDate) {
                            // 만료
                            holder.ll_contents_states2.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // 만료일을 읽지 못하면 만료 표시를 보여준다
                        holder.ll_contents_states2.setVisibility(View.VISIBLE);
                    }
                }

                // Slot 3 follows the same expiry rule, so each of the three previews carries its
                // own marker.
                holder.ll_contents_states3.setVisibility(View.INVISIBLE);
                if ("S".equals(payKind3)) {
                    try {
                        int nowDate = getNowDate();
                        int endDate = Integer.valueOf(model.myUserInfo.getUseEndDate()).intValue();

                        if (nowDate > endDate) {
                            // 만료
                            holder.ll_contents_states3.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // 만료일을 읽지 못하면 만료 표시를 보여준다
                        holder.ll_contents_states3.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                //선택 안 했을 때

                holder.flTitleBar.setBackground(getDraw(R.drawable.selector_white_gray));
                // Unselected rows get the white/gray header and black text; thumbnails are not
                // loaded for them.
                holder.txtCollectionName.setTextColor(getCol(R.color.black));
                holder.txtViewMessage.setTextColor(getCol(R.color.gray2));
                holder.imgTopLine.setBackgroundColor(getCol(R.color.gray));
                holder.imgBottomLine.setVisibility(View.GONE);
                holder.imgDeviceIcon.setImageDrawable(getDraw(R.drawable.bluecanvas_blue));
                holder.txtContentsCount.setTextColor(getCol(R.color.black));

                // A height of 0 collapses the preview area, leaving only the header visible.
                params.height = 0;
            }

            // Writing the params back is what applies the expanded or collapsed height to the row.
            holder.linearWrap.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list: empty until the collection list response adds its
            // placeholders.
            return mDataset.size();
        }

        public void setOnItemClick(IRecyclerViewItemClick itemClick) {

            this.itemClick = itemClick;
        }

        /**
         * Holds every view a row touches, so bind code doesn't repeat findViewById lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout content_detail_list;
            private ImageView imgMyContent1, imgMyContent2, imgMyContent3;
            private ImageView imgVideo1, imgVideo2, imgVideo3;

            private TextView txtCollectionName;
            private TextView txtContentsCount;

            private LinearLayout linearWrap;
            private LinearLayout llDeviceList;
            private LinearLayout flTitleBar;

            private ImageView imgDeviceIcon;
            private TextView txtViewMessage;

            private ImageView imgTopLine;
            private ImageView imgBottomLine;
            private ImageButton imgBtnCollectionOption;

            private LinearLayout rl_no_contents;

            private AVLoadingIndicatorView avi1, avi2, avi3;
            private LinearLayout ll_gif1, ll_gif2, ll_gif3;

            private LinearLayout ll_video1, ll_video2, ll_video3;

            private LinearLayout ll_parent;

            private LinearLayout ll_contents_states1, ll_contents_states2, ll_contents_states3;

            private FrameLayout msg_to_be_delete1;
            private FrameLayout msg_to_be_delete2;
            private FrameLayout msg_to_be_delete3;
            private ImageView iv_warning_red;

            /**
             * Each view is looked up once when the row is inflated. The casts assume
             * item_recycler_collection declares these ids with matching view types.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                content_detail_list = (LinearLayout) itemView.findViewById(R.id.content_detail_list);
                imgMyContent1 = (ImageView) itemView.findViewById(R.id.img_my_content1);
                imgMyContent2 = (ImageView) itemView.findViewById(R.id.img_my_content2);
                imgMyContent3 = (ImageView) itemView.findViewById(R.id.img_my_content3);
                imgVideo1 = (ImageView) itemView.findViewById(R.id.img_video1);
                imgVideo2 = (ImageView) itemView.findViewById(R.id.img_video2);
                imgVideo3 = (ImageView) itemView.findViewById(R.id.img_video3);
                imgDeviceIcon = (ImageView) itemView.findViewById(R.id.img_device_icon);
                txtCollectionName = (TextView) itemView.findViewById(R.id.txt_collection_name);
                txtViewMessage = (TextView) itemView.findViewById(R.id.txt_view_message);
                txtContentsCount = (TextView) itemView.findViewById(R.id.txt_contents_count);
                linearWrap = (LinearLayout) itemView.findViewById(R.id.ll_wrap);
                llDeviceList = (LinearLayout) itemView.findViewById(R.id.ll_device_list);
                flTitleBar = (LinearLayout) itemView.findViewById(R.id.fl_title_bar);
                imgTopLine = (ImageView) itemView.findViewById(R.id.img_top_line);
                imgBottomLine = (ImageView) itemView.findViewById(R.id.img_bottom_line);
                imgBtnCollectionOption = (ImageButton) itemView.findViewById(R.id.img_btn_collection_option);
                rl_no_contents = (LinearLayout) itemView.findViewById(R.id.rl_no_contents);

                avi1 = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi1);
                avi2 = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi2);
                avi3 = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi3);
                ll_gif1 = (LinearLayout) itemView.findViewById(R.id.ll_gif1);
                ll_gif2 = (LinearLayout) itemView.findViewById(R.id.ll_gif2);
                ll_gif3 = (LinearLayout) itemView.findViewById(R.id.ll_gif3);

                ll_video1 = (LinearLayout) itemView.findViewById(R.id.ll_video1);
                ll_video2 = (LinearLayout) itemView.findViewById(R.id.ll_video2);
                ll_video3 = (LinearLayout) itemView.findViewById(R.id.ll_video3);

                ll_parent = itemView.findViewById(R.id.ll_parent);
                ll_contents_states1 = itemView.findViewById(R.id.ll_contents_states1);
                ll_contents_states2 = itemView.findViewById(R.id.ll_contents_states2);
                ll_contents_states3 = itemView.findViewById(R.id.ll_contents_states3);

                msg_to_be_delete1 = itemView.findViewById(R.id.msg_to_be_delete1);
                msg_to_be_delete2 = itemView.findViewById(R.id.msg_to_be_delete2);
                msg_to_be_delete3 = itemView.findViewById(R.id.msg_to_be_delete3);
                iv_warning_red = itemView.findViewById(R.id.iv_warning_red);

            }
        }
    }
}
