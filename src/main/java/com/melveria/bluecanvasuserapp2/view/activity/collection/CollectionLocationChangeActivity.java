/*
 * Lets the user reorder their collections by dragging rows, then sends the new positions of the
 * moved rows to the server. Each time the screen resumes it requests the user's collection list.
 * The load callback caches that list in the shared model and builds one Pair per collection, keyed
 * by its original index and holding the text name@deviceNames@id. It also keeps a snapshot copy of
 * those pairs and attaches a DragListView adapter over them. Dragging reorders the adapter's list,
 * but each Pair keeps its original index. Confirming compares that list with the snapshot, builds
 * comma-separated id and order strings for the rows that moved, and posts them; the update
 * callback closes the screen on success.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionLocationChangeActivity extends BaseActivity {
    private static final String TAG = CollectionLocationChangeActivity.class.getSimpleName();
    private DragListView lvCollectionList;
    private ImageView img_top_line;
    /**
     * Rebuilt on every resume. It is filled in the same loop and order as mItemArray, so a Pair's
     * first value is also the index of its CollectionVo here.
     */
    private ArrayList<CollectionVo> mCollectionArrayList;
    /**
     * List handed to the adapter. The key is the row's original position and the value is
     * "name@deviceNames@id".
     */
    private ArrayList<Pair<Long, String>> mItemArray;
    /**
     * Snapshot of the pairs in load order. rightBtnClick compares the dragged list against it to
     * decide whether anything moved.
     */
    private List<Pair<Long, String>> mBeforeItemArray;
    private List<Pair<Long, String>> mChangedItemArray;
    private ItemAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_location_change);

        initActionBar();
        initLayout();
    }

    /**
     * Handles the collection-list response. The adapter is only built when the server answers with
     * code "00", so before that listAdapter stays null.
     */
    IAsyncTaskCallback loadCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object state) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String values) {
            LOG.d(TAG, "onPostExecute : " + values);

            // An empty or null body is only logged, and the loading indicator is not closed on
            // this path.
            if (values == null || values.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(values);

                if (jsonResultVo.getCode().equals("00")) {
                    LOG.d(TAG, "jsonResult.getDataSize(): " + jsonResultVo.getDataSize());

                    // Cached in the shared model so that rightBtnClick can map ids back to
                    // collections and other screens can read the list.
                    model.myCollectionList = GsonService.getCollectionList(jsonResultVo);
                    // Fresh lists on every load, so a second resume does not append to the old
                    // pairs.
                    mItemArray = new ArrayList<>();
                    mBeforeItemArray = new ArrayList<>();
                    mChangedItemArray = new ArrayList<>();

                    LOG.d(TAG, "컬렉션 사이즈------------ " + model.myCollectionList.size());

                    // With no collections the adapter is still attached below, over an empty list.
                    if (model.myCollectionList.size() == 0) {
                        img_top_line.setVisibility(View.GONE);
                    } else {
                        img_top_line.setVisibility(View.VISIBLE);

                        //컬렉션 정보와 기기 정보를 커스텀 리스트뷰에 삽입한다.
                        for (int i = 0; i < model.myCollectionList.size(); i++) {
                            mCollectionArrayList.add(new CollectionVo(model.myCollectionList.get(i).getMyCollectionId(), model.myCollectionList.get(i).getCollectionName(), model.myCollectionList.get(i).getCollectionOrder(), model.myCollectionList.get(i).getUserId(), model.myCollectionList.get(i).getDeviceNames(), model.myCollectionList.get(i).sizUpDeleteTargetYn));
                            // A null device string becomes "", giving for example "Living
                            // room@@42". Split on "@" that yields parts[1] = "", which hides the
                            // device row.
                            mItemArray.add(new Pair<>((long) i, (model.myCollectionList.get(i).getCollectionName()) + "@" + (model.myCollectionList.get(i).getDeviceNames() == null ? "" : model.myCollectionList.get(i).getDeviceNames()) + "@" + model.myCollectionList.get(i).getMyCollectionId()));
                            // Adds the same Pair objects to a separate list. Later drags reorder
                            // only mItemArray, so the snapshot keeps the original order.
                            mBeforeItemArray.add(mItemArray.get(i));

                        }
                    }

                    lvCollectionList.setLayoutManager(new LinearLayoutManager(CollectionLocationChangeActivity.this));
                    listAdapter = new ItemAdapter(mItemArray, mCollectionArrayList, R.layout.item_list_collection, R.id.ll_collection, true);
                    // The second argument keeps the drag handle on the whole row
                    // (R.id.ll_collection), and long-press is required to start a drag.
                    lvCollectionList.setAdapter(listAdapter, true);
                    lvCollectionList.setCanDragHorizontally(false);
                    lvCollectionList.setCustomDragItem(new MyDragItem(CollectionLocationChangeActivity.this, R.layout.item_list_collection));
                } else {
                    Toast.makeText(CollectionLocationChangeActivity.this, getStr(R.string.mypage_collection__edit_location_change_failed), Toast.LENGTH_SHORT).show();
                }

                closeUiLoading();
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
    public void onResume() {
        super.onResume();
        LOG.d(TAG, "onResume");

        //리스트 정보 삽입
        mCollectionArrayList = new ArrayList<>();

        // Reloads on every resume, so the order shown is the server's current order when returning
        // from another screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + model.myUserInfo.getUserId());

        LOG.d(TAG, "userId: " + model.myUserInfo.getUserId());
        LOG.d(TAG, "url: http://api.artframe.example/getCollectionList.do");

        HttpAsyncTask task = new HttpAsyncTask(loadCallback, params);

        task.execute("http://api.artframe.example/getCollectionList.do");
    }

    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.collection_contents_list_location_change));
    }

    @Override
    public void initLayout() {
        setRightButtonTitle(getStr(R.string.text_confirm));

        img_top_line = (ImageView) findViewById(R.id.img_top_line);
        lvCollectionList = (DragListView) findViewById(R.id.lv_collection_list);
        lvCollectionList.getRecyclerView().setVerticalScrollBarEnabled(true);
        lvCollectionList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
            }
        });
    }

    public void onCollectionDeleteClick(View view) {
        startActivity(CollectionDeleteActivity.class);
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    public void rightBtnClick(View view) {
        try {
            // The adapter's current list after any drags. Its Pair keys still hold the original
            // positions.
            mChangedItemArray = listAdapter.getItemList();

            // Pair equality compares both key and text, so an untouched order finishes the screen
            // without a request.
            if (!mChangedItemArray.equals(mBeforeItemArray)) {
                String myCollectionIds = "";
                String collectionOrders = "";
                String myCollectionId = "";

                // Only rows whose original index differs from their new index are sent. For
                // example, with ids 11,12,13 at indexes 0,1,2, dragging the last row to the top
                // gives keys 2,0,1, so ids "13,11,12" and orders "1,2,3" are sent.
                for (int i = 0; i < mChangedItemArray.size(); i++) {
                    if (i != mChangedItemArray.get(i).first) {
                        for (int k = 0; k < model.myCollectionList.size(); k++) {
                            String itemText = mChangedItemArray.get(i).second;
                            // The id is taken from the text after the last "@", so "@" inside the
                            // name or device part does not affect the match.
                            if (itemText.substring(itemText.lastIndexOf("@") + 1).equals("" + model.myCollectionList.get(k).getMyCollectionId())) {
                                myCollectionId = "" + model.myCollectionList.get(k).getMyCollectionId();
                            }
                        }

                        // Joins with commas and adds no comma before the first entry. Orders are
                        // 1-based, so position i is sent as i + 1.
                        myCollectionIds = "".equals(myCollectionIds) ? myCollectionIds + myCollectionId : myCollectionIds + "," + myCollectionId;
                        collectionOrders = "".equals(collectionOrders) ? collectionOrders + (i + 1) : collectionOrders + "," + (i + 1);
                    }
                }

                // Any exception in this method, such as listAdapter still being null before a
                // successful load, is caught and only printed.
                apiCallChangeCollectionLocation(myCollectionIds, collectionOrders);

            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drag adapter over the key/text pairs. It also holds the CollectionVo list so each row can
     * show its warning icon.
     */
    public class ItemAdapter extends DragItemAdapter<Pair<Long, String>, ItemAdapter.ViewHolder> {
        public CollectionVo collection;
        private int mLayoutId;
        private int mGrabHandleId;
        private boolean mDragOnLongPress;
        private ArrayList<CollectionVo> mCollectionList;

        public ItemAdapter(ArrayList<Pair<Long, String>> list, ArrayList<CollectionVo> collectionList, int layoutId, int grabHandleId, boolean dragOnLongPress) {
            mLayoutId = layoutId;
            mGrabHandleId = grabHandleId;
            mDragOnLongPress = dragOnLongPress;
            // Stable ids are the original indexes, which let the drag list track a row while it
            // moves.
            setHasStableIds(true);
            setItemList(list);

            mCollectionList = collectionList;
        }

        @Override
        public long getUniqueItemId(int position) {
            return mItemList.get(position).first;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            // parts[0] is the name, parts[1] the device names (may be empty) and parts[2] the
            // collection id.
            final String[] parts = mItemList.get(position).second.split("@");
            String text = parts[0];
            holder.itemView.setTag(mItemList.get(position));
            holder.txtCollectionName.setText(text);

            // The bottom divider is hidden on the last row only. Because the position is read at
            // bind time, it follows the current order.
            if (position == mItemList.size() - 1) {
                holder.imgBottomLine.setVisibility(View.GONE);
            } else {
                holder.imgBottomLine.setVisibility(View.VISIBLE);
            }

            // The Pair key, not the current position, is used as the index. This keeps the warning
            // on the right collection after reordering.
            if (mCollectionList.get(mItemList.get(position).first.intValue()).isWarning()) {
                holder.ivWarningRed.setVisibility(View.VISIBLE);
            } else {
                holder.ivWarningRed.setVisibility(View.GONE);
            }

            if (parts.length == 1 || parts[1] == null || parts[1].isEmpty()) {
                holder.llDeviceList.setVisibility(View.GONE);
            } else {
                holder.txtDeviceName.setText(parts[1]);
                holder.llDeviceList.setVisibility(View.VISIBLE);
            }

            // parts is captured by the listener. The device row is only visible and clickable when
            // parts[1] is non-empty, so the extra gets a real device string.
            holder.llDeviceList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LOG.d(TAG, "position: " + position);

                    Intent intent = new Intent(CollectionLocationChangeActivity.this, CollectionConnectDeviceListActivity.class);
                    intent.putExtra("deviceNames", parts[1]);

                    startActivity(intent);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends DragItemAdapter.ViewHolder {
            TextView txtCollectionName;
            LinearLayout llDeviceList;
            TextView txtDeviceName;
            ImageView imgBottomLine;
            ImageView ivWarningRed;

            ViewHolder(final View itemView) {
                // The grab-handle id and long-press flag come from the enclosing adapter and
                // decide where and how a drag can begin.
                super(itemView, mGrabHandleId, mDragOnLongPress);
                txtCollectionName = (TextView) itemView.findViewById(R.id.txt_collection_name);
                llDeviceList = (LinearLayout) itemView.findViewById(R.id.ll_device_list);
                txtDeviceName = (TextView) itemView.findViewById(R.id.txt_device_name);
                imgBottomLine = (ImageView) itemView.findViewById(R.id.img_bottom_line);
                ivWarningRed = (ImageView) itemView.findViewById(R.id.iv_img_warning_red);
            }

            /**
             * Returns true so the long click is consumed.
             */
            @Override
            public boolean onItemLongClicked(View view) {
                return true;
            }

            @Override
            public void onItemClicked(View view) {
            }
        }
    }

    /**
     * Floating view shown under the finger while a row is dragged.
     */
    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Copies the name, device text and warning-icon visibility from the pressed row, and hides
         * the device row when there is no device text. The bottom divider is always hidden on the
         * floating copy.
         */
        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence text = ((TextView) clickedView.findViewById(R.id.txt_collection_name)).getText();
            ((TextView) dragView.findViewById(R.id.txt_collection_name)).setText(text);

            CharSequence text2 = ((TextView) clickedView.findViewById(R.id.txt_device_name)).getText();
            ((TextView) dragView.findViewById(R.id.txt_device_name)).setText(text2);

            if (text2.toString().isEmpty()) {
                ((LinearLayout) dragView.findViewById(R.id.ll_device_list)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) dragView.findViewById(R.id.ll_device_list)).setVisibility(View.VISIBLE);
            }

            ((ImageView) dragView.findViewById(R.id.img_bottom_line)).setVisibility(View.GONE);

            int visibility = (((ImageView) clickedView.findViewById(R.id.iv_img_warning_red)).getVisibility());
            (dragView.findViewById(R.id.iv_img_warning_red)).setVisibility(visibility);
        }
    }

    /**
     * Handles the reorder response. Only code "00" closes the screen; an empty body or any other
     * code shows an error toast and stays open.
     */
    IAsyncTaskCallback updateCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object state) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String values) {
            LOG.d(TAG, "onPostExecute : " + values);

            if (values == null || values.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                Toast.makeText(CollectionLocationChangeActivity.this, getStr(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(values);

                if (jsonResultVo.getCode().equals("00")) {
                    Toast.makeText(CollectionLocationChangeActivity.this, getStr(R.string.mypage_collection__edit_location_change_message), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CollectionLocationChangeActivity.this, getStr(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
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

    /**
     * Sends matching comma-separated lists: the n-th id gets the n-th order. The user id is sent
     * with them.
     */
    private void apiCallChangeCollectionLocation(String myCollectionIds, String collectionOrders) {
        HashMap<String, String> params = new HashMap<>();
        params.put("myCollectionIds", myCollectionIds);
        params.put("collectionOrders", collectionOrders);
        params.put("userId", "" + model.myUserInfo.getUserId());

        HttpAsyncTask task = new HttpAsyncTask(updateCallback, params, this, getStr(R.string.alert_loading_message));
        task.execute("http://api.artframe.example/updateCollectionOrder.do");
    }
}
