/*
 * Shows the contents of one collection in a three-column grid where tiles can be reordered by
 * long-press drag or by the floating sort menu, then sends the new order to the server. onCreate
 * picks the collection id, and onResume fetches the file list. fileListCallback stores the result
 * in the shared model. It builds a ContentVo list, the adapter's pair list and an untouched
 * snapshot of the load order. Confirm compares the adapter's current list with that snapshot and
 * sends only the positions that moved. A success result shows a toast and closes the screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * class명			: CollectionContentsLocationChangeActivity
 * 설명            		: 폴더내부 콘텐츠 위치 변경 화면
 */
public class CollectionContentsLocationChangeActivity extends BaseActivity implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    private static final String TAG = CollectionContentsListActivity.class.getSimpleName();
    /**
     * Tile height in pixels, set by initData to one third of the screen width; for a 1080 px wide
     * screen it is 360. ViewHolder reads it, so initData must run before any holder is created.
     */
    int itemWidth = 0;
    private FloatingActionsMenu mActionmenu;
    private LinearLayout mBackground;
    private RelativeLayout rl_no_contents;
    private ItemAdapter listAdapter;
    private DragListView mDragListView;
    /**
     * ContentVo list in display order for the sort menu. Each entry's rownum is its index in
     * model.myContentsList at load time.
     */
    private ArrayList<ContentVo> mContentArrayList;
    private DisplayMetrics dm;
    /**
     * Pairs given to the adapter. first is the item's index in model.myContentsList at load time,
     * and second is thumbnail path, mime type, device contents id, content path and pay kind
     * joined by "@".
     */
    private ArrayList<Pair<Long, String>> mItemArray;
    private String callActivity = "";
    private String myCollectionId = "";

    /**
     * mBeforeItemArray is a separate list holding equal pairs in load order, which dragging never
     * touches. mChangedItemArray is taken from the adapter on confirm.
     */
    private List<Pair<Long, String>> mBeforeItemArray, mChangedItemArray;

    // 콘텐츠 순서 변경 요청 결과 콜백함수.
    IAsyncTaskCallback changeLocationCallback = new IAsyncTaskCallback() {

        @Override
        public void onPostExecute(String jsonData) {
            LOG.d(TAG, "onPostExecute : " + jsonData);


            if (jsonData == null || jsonData.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {

                JsonResultVo jsonResultVo = GsonService.getJsonResult(jsonData);

                if (jsonResultVo.getCode().equals("00")) {
                    Toast.makeText(CollectionContentsLocationChangeActivity.this, getStr(R.string.contents_location_change_message), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object val) {
            LOG.d(TAG, "onPreExecute");
        }

    };

    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.collection_contents_list_location_change));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }


    public void initData() {
        dm = getApplicationContext().getResources().getDisplayMetrics();
        // Integer division, so any remainder pixels are dropped; 1081 px also gives 360.
        itemWidth = dm.widthPixels / 3;
    }


    @Override
    public void initLayout() {
        rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);

        mDragListView = (DragListView) findViewById(R.id.drag_list_view);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // A left swipe removes the tile from the adapter's list, so the list read in rightBtnClick
        // no longer has it. Other directions leave the tile in place.
        mDragListView.setSwipeListener(new ListSwipeHelper.OnSwipeListenerAdapter() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemSwipeStarted(ListSwipeItem item) {
                LOG.e(TAG, "sw");
            }

            @Override
            public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {
                if (swipedDirection == ListSwipeItem.SwipeDirection.LEFT) {
                    // The tag is the pair that onBindViewHolder stores on the item view, so the
                    // adapter can find the tile's current position by equality.
                    Pair<Long, String> adapterItem = (Pair<Long, String>) item.getTag();
                    int pos = mDragListView.getAdapter().getPositionForItem(adapterItem);
                    mDragListView.getAdapter().removeItem(pos);
                }
            }
        });
        mDragListView.setDragListListener(new DragListView.DragListListener() {

            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // The library has already moved the tile in the list and notified the grid.
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {

            }
        });


        mActionmenu = (FloatingActionsMenu) findViewById(R.id.actions_menu);
        mActionmenu.setOnFloatingActionsMenuUpdateListener(this);

        mBackground = (LinearLayout) findViewById(R.id.ll_background);
    }


    @Override
    public void leftBtnClick(View view) {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection_contents_location_change);

        callActivity = getIntent().getStringExtra("callActivity");

        // With a "callActivity" extra the id comes from the selected device, otherwise from the
        // selected collection. Appending "" turns the number into the string sent as
        // myCollectionId.
        if (callActivity != null) {
            myCollectionId = model.selectedDeviceVo.getMycollectionId() + "";
        } else {
            myCollectionId = model.selectedCollectionVo.getMyCollectionId() + "";
        }

        // initData comes first so itemWidth is ready; the grid itself is only filled when the list
        // request returns.
        initData();
        initActionBar();
        initLayout();
    }

    public void onFloatingActionClick(View v) {
        switch (v.getId()) {
            case R.id.action_sort_name:
                sortByName();
                break;

            case R.id.action_sort_date:
                sortByDate();
                break;
        }
    }

    public void onHotKeyCloseClick(View v) {
        mActionmenu.collapse();
    }

    @Override
    public void onMenuExpanded() {
        mBackground.setVisibility(View.VISIBLE);

        // The overlay is painted black at alpha 120 of 255 while the menu is open. Passing 0 to
        // setSystemUiVisibility clears the light status bar flag that onMenuCollapsed sets again.
        mBackground.setBackgroundColor(Color.BLACK);
        mBackground.getBackground().setAlpha(120);
        setStatusBarColor(0);
        getWindow().getDecorView().setSystemUiVisibility(0);

    }

    @Override
    public void onMenuCollapsed() {
        mBackground.setVisibility(View.GONE);

        // Alpha is reset to 0 as well as hiding the view, so the dimmed color is not left on the
        // background drawable.
        mBackground.getBackground().setAlpha(0);
        setStatusBarColor(1);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume. The callback replaces the adapter, so any
        // unconfirmed drag order is replaced by the server order.
        getContents();
    }


    IAsyncTaskCallback fileListCallback = new IAsyncTaskCallback() {

        @Override
        public void onPostExecute(String jsonData) {
            LOG.d(TAG, "onPostExecute : " + jsonData);


            if (jsonData == null || jsonData.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {

                JsonResultVo jsonResultVo = GsonService.getJsonResult(jsonData);

                if (jsonResultVo.getCode().equals("00")) {
                    // Stored in the shared model because updateList and rightBtnClick look items
                    // up in it by index.
                    model.myContentsList = GsonService.getContentList(jsonResultVo);

                    mItemArray = new ArrayList<>();
                    mBeforeItemArray = new ArrayList<>();
                    mChangedItemArray = new ArrayList<>();

                    // An empty list only shows the no-contents view and keeps the previous
                    // adapter. mItemArray and the snapshot are still reset to empty.
                    if (model.myContentsList.size() == 0) {
                        rl_no_contents.setVisibility(View.VISIBLE);

                    } else {
                        rl_no_contents.setVisibility(View.GONE);

                        for (int i = 0; i < model.myContentsList.size(); i++) {
                            int id = model.myContentsList.get(i).getContentPathId();
                            String path = model.myContentsList.get(i).getThumbnailPath();
                            String type = model.myContentsList.get(i).getMimeType();
                            String deviceContentsId = model.myContentsList.get(i).getDeviceContentsId() + "";
                            String contentsPath = model.myContentsList.get(i).getContentPath();
                            String payKind = model.myContentsList.get(i).getPayKind();

                            // rownum i links this ContentVo back to index i of
                            // model.myContentsList, which updateList uses after sorting.
                            ContentVo cont = new ContentVo(id, path, type, model.myContentsList.get(i).getPayKind(), true);
                            cont.setOriginFileNm(model.myContentsList.get(i).getOriginFileNm());
                            cont.setRegistDt(model.myContentsList.get(i).getRegistDt());
                            cont.setRownum(i);

                            // mContentArrayList is recreated in getContents before each request,
                            // so appending here does not repeat items across reloads.
                            mContentArrayList.add(cont);

                            // Both lists get equal but separate pairs, and androidx Pair equality
                            // compares first and second. The snapshot therefore equals the adapter
                            // list until a tile moves or is removed.
                            mItemArray.add(new Pair<Long, String>((long) i, path + "@" + type + "@" + deviceContentsId + "@" + contentsPath + "@" + payKind));
                            mBeforeItemArray.add(new Pair<Long, String>((long) i, path + "@" + type + "@" + deviceContentsId + "@" + contentsPath + "@" + payKind));
                            Log.d(TAG, path + "@" + type + "@" + deviceContentsId + "@" + contentsPath + "@" + payKind);
                        }

                        // Three columns match itemWidth being one third of the screen. The
                        // thumbnail view is the grab handle, and drag starts on long press.
                        mDragListView.setLayoutManager(new GridLayoutManager(CollectionContentsLocationChangeActivity.this, 3));
                        listAdapter = new CollectionContentsLocationChangeActivity.ItemAdapter(mItemArray, mContentArrayList, R.layout.item_list_contents_gird, R.id.mycontent_image_iv, true);
                        mDragListView.setAdapter(listAdapter, true);
                        mDragListView.setCanDragHorizontally(true);
                        mDragListView.setCustomDragItem(null);
                        mDragListView.setMinimumHeight(1);

                    }


                }
                // Runs once a response body is present, whatever the result code.
                closeUiLoading();
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object val) {
            LOG.d(TAG, "onPreExecute");
        }

    };


    private void getContents() {

        mContentArrayList = new ArrayList<ContentVo>();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("myCollectionId", myCollectionId);
        // Both ids are sent as strings; the callback answers on fileListCallback.
        params.put("userId", "" + model.myUserInfo.getUserId());


        // Language zh with a country of cn or tw also qualifies. For language zh the country code
        // is sent instead of the language. Any other combination falls back to "en".
        if ((Constant.SYSTEM_LOCALE.equals("en") ||
                Constant.SYSTEM_LOCALE.equals("ko") ||
                (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") ||
                Constant.SYSTEM_COUNTRY.equals("tw"))) ||
                Constant.SYSTEM_LOCALE.equals("ja") ||
                Constant.SYSTEM_LOCALE.equals("es"))) {
            // For example, locale "zh" with country "tw" sends "tw", "ko" sends "ko", and "fr" or
            // "zh" with another country sends "en".
            params.put("locale", Constant.SYSTEM_LOCALE.equals("zh") ? Constant.SYSTEM_COUNTRY : Constant.SYSTEM_LOCALE);
        } else {
            params.put("locale", "en");
        }

        HttpAsyncTask task = new HttpAsyncTask(fileListCallback, params);
        task.execute("https://api.service.example/getCollectionFileList.do");
    }


    /**
     * Renders each tile from the adapter pair's "@"-joined string. The ContentVo list passed in is
     * only read for a log line.
     */
    public class ItemAdapter extends DragItemAdapter<Pair<Long, String>, ItemAdapter.ViewHolder> {

        private int mLayoutId;
        private int mGrabHandleId;
        private boolean mDragOnLongPress;
        private ArrayList<ContentVo> mContentsList;
        public FrameLayout mItemRelativeLayout;
        public ContentVo content;


        public ItemAdapter(ArrayList<Pair<Long, String>> list, ArrayList<ContentVo> contentsVo, int layoutId, int grabHandleId, boolean dragOnLongPress) {
            mLayoutId = layoutId;
            mGrabHandleId = grabHandleId;
            mDragOnLongPress = dragOnLongPress;
            // Stable ids come from pair.first, so RecyclerView keeps tracking a tile by its load
            // index while it is dragged to a new position.
            setHasStableIds(true);
            setItemList(list);
            mContentsList = contentsVo;

        }

        @Override
        public long getUniqueItemId(int position) {
            return getItemList().get(position).first;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            // Fields 0, 1, 3 and 4 are thumbnail path, mime type, content path and pay kind. Field
            // 2 (device contents id) is not needed for drawing. Pay kind falls back to "" when the
            // string splits into any count other than five.
            String imgArr[] = getItemList().get(position).second.split("@");
            String path = imgArr[0];
            String type = imgArr[1];
            String contentsPath = imgArr[3];
            String payKind = imgArr.length == 5 ? imgArr[4] : "";

            // Stored so the swipe listener can map the swiped view back to its pair.
            holder.itemView.setTag(getItemList().get(position));
            glide(holder.thumbnailView, path, contentsPath, false, false, model.deviceHeight);

            holder.locationChangeLayout.setVisibility(View.VISIBLE);

            LOG.d(TAG, "mContentsList.get(position).getMimeType(): " + mContentsList.get(position).getMimeType());
            // Only a mime type of exactly "video" shows the video badge. The GIF badge below
            // depends on the content path instead.
            if (type.equals("video")) {
                holder.videoLayout.setVisibility(View.VISIBLE);
            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }

            if (FileUtils.isGif(contentsPath)) {
                holder.gifLayout.setVisibility(View.VISIBLE);
            } else {
                holder.gifLayout.setVisibility(View.INVISIBLE);
            }

            // 삭제 예정 안내 메시지
            if (model.selectedCollectionVo.isWarning()) {
                holder.deleteMessageLayout.setVisibility(View.VISIBLE);

            } else {
                holder.deleteMessageLayout.setVisibility(View.GONE);
            }

            // The state overlay is hidden by default and shown only for pay kind "S". That happens
            // when getNowDate() is greater than the user's end date read as an integer. It also
            // happens when that date cannot be parsed, for example when it is null or not numeric.
            holder.contentStateLayout.setVisibility(View.INVISIBLE);

            if ("S".equals(payKind)) {
                try {
                    if (getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())) {
                        holder.contentStateLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignore) {
                    holder.contentStateLayout.setVisibility(View.VISIBLE);
                }
            }

        }


        /**
         * Passes the adapter's grab handle id and long-press flag to the library holder so drag
         * starts from the thumbnail.
         */
        public class ViewHolder extends DragItemAdapter.ViewHolder {
            ImageView thumbnailView;
            ImageView videoIconView;
            LinearLayout locationChangeLayout;
            LinearLayout gifLayout;
            LinearLayout videoLayout;
            LinearLayout contentStateLayout;
            FrameLayout deleteMessageLayout;


            public ViewHolder(final View itemView) {
                super(itemView, mGrabHandleId, mDragOnLongPress);
                thumbnailView = (ImageView) itemView.findViewById(R.id.mycontent_image_iv);
                videoIconView = (ImageView) itemView.findViewById(R.id.img_video);
                locationChangeLayout = (LinearLayout) itemView.findViewById(R.id.ll_location_change);
                gifLayout = (LinearLayout) itemView.findViewById(R.id.ll_gif);
                videoLayout = (LinearLayout) itemView.findViewById(R.id.ll_video);
                contentStateLayout = (LinearLayout) itemView.findViewById(R.id.ll_contents_states);
                deleteMessageLayout = (FrameLayout) itemView.findViewById(R.id.msg_to_be_delete);

                // mItemRelativeLayout is an adapter field overwritten by each new holder. Each
                // tile's frame gets full width and height itemWidth.
                mItemRelativeLayout = (FrameLayout) itemView.findViewById(R.id.mycontent_image_rl);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.height = itemWidth;
                mItemRelativeLayout.setLayoutParams(lp);
            }

            @Override
            public void onItemClicked(View view) {

            }

            @Override
            public boolean onItemLongClicked(View view) {
                return true;
            }
        }

    }


    /**
     * List.sort needs API 24, so below that the menu item does nothing. Names are compared with
     * String.compareTo, which is case-sensitive, so "Z.jpg" sorts before "a.jpg".
     */
    public void sortByName() {

        if (android.os.Build.VERSION.SDK_INT >= 24) {
            mContentArrayList.sort(new Comparator<ContentVo>() {

                @Override public int compare(ContentVo p1, ContentVo p2) {
                    return p1.getOriginFileNm().compareTo(p2.getOriginFileNm());
                }

            });
            updateList();
        }
    }


    public void sortByDate() {
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // Sorts ascending by contentPathId, with equal ids treated as equal.
            mContentArrayList.sort(new Comparator<ContentVo>() {

                @Override public int compare(ContentVo p1, ContentVo p2) {
                    return p1.getContentPathId() == p2.getContentPathId() ? 0 : p1.getContentPathId() > p2.getContentPathId() ? 1 : -1;
                }

            });
            updateList();
        }
    }

    /**
     * Rebuilds the pairs from mContentArrayList's order, looking each item up by rownum, so
     * pair.first keeps the load index. For example, loaded A(0), B(1), C(2) sorted to C, A, B
     * gives ids 2, 0, 1. The grid is rebuilt from mContentArrayList, which dragging does not
     * reorder, so earlier drags are replaced. The snapshot is not changed, so confirm sees the
     * difference.
     */
    public void updateList() {
        mItemArray = new ArrayList<>();

        if (mContentArrayList.size() == 0) {
            rl_no_contents.setVisibility(View.VISIBLE);

        } else {
            rl_no_contents.setVisibility(View.GONE);

            for (ContentVo vo : mContentArrayList) {
                int idx = vo.getRownum();

                int id = model.myContentsList.get(idx).getContentPathId();
                String path = model.myContentsList.get(idx).getThumbnailPath();
                String type = model.myContentsList.get(idx).getMimeType();
                String deviceContentsId = model.myContentsList.get(idx).getDeviceContentsId() + "";
                String contentsPath = model.myContentsList.get(idx).getContentPath();
                String payKind = model.myContentsList.get(idx).getPayKind();

                mItemArray.add(new Pair<Long, String>((long) idx, path + "@" + type + "@" + deviceContentsId + "@" + contentsPath + "@" + payKind));

            }

            // A new adapter replaces listAdapter, so rightBtnClick reads the sorted list.
            mDragListView.setLayoutManager(new GridLayoutManager(CollectionContentsLocationChangeActivity.this, 3));
            listAdapter = new CollectionContentsLocationChangeActivity.ItemAdapter(mItemArray, mContentArrayList, R.layout.item_list_contents_gird, R.id.mycontent_image_iv, true);
            mDragListView.setAdapter(listAdapter, true);
            mDragListView.setCanDragHorizontally(true);
            mDragListView.setCustomDragItem(null);
            mDragListView.setMinimumHeight(1);

        }

    }


    /**
     * Sends only the tiles whose current position differs from their load index. For loaded order
     * A, B, C dragged to A, C, B, position 0 keeps id 0 and is skipped. That sends C's and B's
     * device contents ids with file orders "2,3". An unchanged list finishes without a request.
     */
    @Override
    public void rightBtnClick(View view) {

        // 목록이 아직 없으면 변경할 내용이 없음
        if (listAdapter == null) {
            finish();
            return;
        }

        mChangedItemArray = listAdapter.getItemList();
        if (mChangedItemArray.equals(mBeforeItemArray)) {
            finish();
        } else {
            String CollectionFileIds = "";
            String FileOrders = "";
            String deviceContentsId = "";

            for (int i = 0; i < mChangedItemArray.size(); i++) {
                // Compares the int position with the Long id by unboxing. Position i holds its
                // original item exactly when first equals i.
                if (i != (mChangedItemArray.get(i).first)) {
                    for (int j = 0; j < model.myContentsList.size(); j++) {
                        Log.d(TAG, mChangedItemArray.get(i).second);
                        Log.d(TAG, model.myContentsList.get(j).getThumbnailPath() + "@" + model.myContentsList.get(j).getMimeType() + "@" + model.myContentsList.get(j).getDeviceContentsId() + "@" + model.myContentsList.get(j).getContentPath() + "@" + model.myContentsList.get(j).getPayKind());
                        // Finds the device contents id by rebuilding each model item's "@"-joined
                        // string and matching it exactly. If several items match, the last one
                        // wins. If none match, the value from the previous position is reused.
                        if (mChangedItemArray.get(i).second.equals(model.myContentsList.get(j).getThumbnailPath() + "@" + model.myContentsList.get(j).getMimeType() + "@" + model.myContentsList.get(j).getDeviceContentsId() + "@" + model.myContentsList.get(j).getContentPath() + "@" + model.myContentsList.get(j).getPayKind())) {
                            deviceContentsId = model.myContentsList.get(j).getDeviceContentsId() + "";
                            Log.d(TAG, "i = " + i + ", j = " + j + " : " + deviceContentsId);
                        }
                    }

                    // The first id is written without a leading comma, so the result looks like
                    // "12,15,9".
                    if ("".equals(CollectionFileIds)) {
                        // "," 2개 이상 붙지 않도록
                        CollectionFileIds = CollectionFileIds + deviceContentsId;
                    } else {
                        CollectionFileIds = CollectionFileIds + "," + deviceContentsId;
                    }

                    if ("".equals(FileOrders)) {
                        // "," 2개 이상 붙지 않도록
                        FileOrders = FileOrders + (i + 1);
                    } else {
                        FileOrders = FileOrders + "," + (i + 1);
                    }
                }
            }
            Log.d(TAG, "CollectionFileIds: " + CollectionFileIds);
            Log.d(TAG, "FileOrders: " + FileOrders);

            apiCallChangeContentsLocation(CollectionFileIds, FileOrders);
        }
    }

    /**
     * 폴더 내 콘텐츠 순서 변경 요청
     */
    private void apiCallChangeContentsLocation(String CollectionFileIds, String FileOrders) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", "" + model.myUserInfo.getUserId());
        params.put("myCollectionId", myCollectionId);
        params.put("myCollectionFileIds", CollectionFileIds);
        params.put("fileOrders", FileOrders);

        HttpAsyncTask task = new HttpAsyncTask(changeLocationCallback, params, this, getStr(R.string.alert_loading_message));
        task.execute("https://api.service.example/updateCollectionFileOrder.do");
    }

}
