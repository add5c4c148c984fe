/*
 * Shows the user's collections, fetched from the server each time the screen resumes, and leads to
 * the create, delete, reorder and per-collection option screens. onResume empties
 * mCollectionArrayList, which the adapter holds by reference, and requests the list again.
 * collectionListCallback replaces model.myCollectionList with the parsed result, copies it into
 * that array list, and switches between the empty-state layout and the bottom button layout. The
 * create, delete and reorder handlers check model.myCollectionList, so they act on the last list
 * fetched.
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
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionEditActivity extends BaseActivity {

    private static final String TAG = CollectionEditActivity.class.getSimpleName();

    private LinearLayout ll_not_collection, ll_bottom_line;
    private ListView lvCollectionList;

    /**
     * Backing list shared with the adapter. onResume clears it and collectionListCallback refills
     * it.
     */
    private ArrayList<CollectionVo> mCollectionArrayList;
    private CollectionAdapter collectionAdapter;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.my_device_edit_collection));
    }

    @Override
    public void initLayout() {
        ll_not_collection = (LinearLayout)findViewById(R.id.ll_not_collection);
        lvCollectionList = (ListView) findViewById(R.id.lv_collection_list);
        ll_bottom_line = (LinearLayout) findViewById(R.id.ll_bottom_line);

        mCollectionArrayList = new ArrayList<>();
        // The adapter keeps this same reference, so appending to mCollectionArrayList and calling
        // notifyDataSetChanged is enough to update the rows.
        collectionAdapter = new CollectionAdapter(mCollectionArrayList);
        lvCollectionList.setAdapter(collectionAdapter);
        lvCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCollectionArrayList directly, which matches the rows
                // because the adapter shows that very list. The chosen collection reaches the
                // option screen through the model, not the intent.
                model.selectedCollectionVo = mCollectionArrayList.get(position);
                startActivityForResult(new Intent(CollectionEditActivity.this, CollectionOptionActivity.class), 0, 4);
            }
        });
    }

    /**
     * 좌측 버튼 클릭시.
     *
     * @param v-view
     */
    @SuppressWarnings("unused")
    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * collection 생성 클릭 이벤트
     *
     * @param v-view
     */
    @SuppressWarnings("unused")
    public void onInsertCollectionClick(View v) {
        // Super users, those for whom Utils.isSuperUser() returns true, skip the limit, but only
        // when a user grade is set. In every other case creation is blocked once the count reaches
        // getMaxCollectionCnt. For example, with a maximum of 5 and 5 collections, the alert shows
        // 5.
        if(model.myUserInfo.getUserGrade() != null) {
            if (!Utils.isSuperUser()) {
                if (model.myCollectionList.size() >= model.myUserInfo.getMaxCollectionCnt()) {
                    alert(CollectionEditActivity.this, getStr(R.string.mypage_collection_create_collection_limit, model.myUserInfo.getMaxCollectionCnt()));
                } else {
                    startActivity(CollectionAddActivity.class);
                }
            } else {
                startActivity(CollectionAddActivity.class);
            }
        } else {
            if (model.myCollectionList.size() >= model.myUserInfo.getMaxCollectionCnt()) {
                alert(CollectionEditActivity.this, getStr(R.string.mypage_collection_create_collection_limit, model.myUserInfo.getMaxCollectionCnt()));
            } else {
                startActivity(CollectionAddActivity.class);
            }
        }

    }

    /**
     * collection 삭제 클릭 이벤트
     *
     * @param v-view
     */
    @SuppressWarnings("unused")
    public void onCollectionDeleteClick(View v) {
        // With no collections the alert replaces the delete screen, which builds its list from
        // model.myCollectionList.
        if (model.myCollectionList.size() == 0) {
            alert(CollectionEditActivity.this, getStr(R.string.mypage_collection_edit_create_collection));
        } else {
            startActivity(CollectionDeleteActivity.class);
        }

    }

    /**
     * collection 위치변경 클릭 이벤트
     *
     * @param v-view
     */
    @SuppressWarnings("unused")
    public void onLocationChangeClick(View v) {
        // Same empty-list guard as deletion, applied to the reorder screen.
        if (model.myCollectionList.size() == 0) {
            alert(CollectionEditActivity.this, getStr(R.string.mypage_collection_edit_create_collection));
        } else {
            startActivity(CollectionLocationChangeActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_edit);

        initActionBar();
        initLayout();
    }

    /**
     * Runs after onCreate and again on return from the option, add, delete and reorder screens, so
     * changes made there show up after a fresh fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        LOG.d(TAG, "onResume");
        // Clearing first keeps the rows from doubling when the callback appends the new list.
        mCollectionArrayList.clear();
        // Redraws the now empty list while the request is in flight.
        collectionAdapter.notifyDataSetChanged();
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", "" + model.myUserInfo.getUserId());
        LOG.d(TAG, "userId: " + model.myUserInfo.getUserId());
        LOG.d(TAG, "url: https://api.artframe.example/getCollectionList.do");
        new HttpAsyncTask(collectionListCallback, param).execute("https://api.artframe.example/getCollectionList.do");
    }

    private class CollectionAdapter extends BaseAdapter {
        private ArrayList<CollectionVo> collectionList = new ArrayList<>();

        /**
         * 생성자
         *
         * @param collectionArrayList - arrayList
         */
        public CollectionAdapter(ArrayList<CollectionVo> collectionArrayList) {
            this.collectionList = collectionArrayList;
        }

        /**
         * @return collection list size 리턴.
         */
        @Override
        public int getCount() {
            return collectionList.size();
        }

        /**
         * position의 collection 리턴.
         */
        @Override
        public CollectionVo getItem(int position) {
            return collectionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final Context context = parent.getContext();

            if (v == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = mLayoutInflater.inflate(R.layout.item_list_collection_select, parent, false);
            }
            FrameLayout fl_check_box_group = (FrameLayout) v.findViewById(R.id.fl_check_box_group);
            ImageView iv_img_warning_red = (ImageView) v.findViewById(R.id.iv_img_warning_red);
            TextView txtName = (TextView) v.findViewById(R.id.txt_collection_name);
            // The warning icon is hidden first and shown again only for warned items, which resets
            // recycled rows.
            iv_img_warning_red.setVisibility(View.GONE);
            // When the list is empty no row is drawn, so the name and warning lookups are skipped.
            if (collectionList.size() != 0) {
                txtName.setText(collectionList.get(position).getCollectionName());
                if(collectionList.get(position).isWarning())
                {
                    iv_img_warning_red.setVisibility(View.VISIBLE);
                }

            }
            // 체크박스 영역 안보이게 하기
            fl_check_box_group.setVisibility(View.GONE);
            return v;
        }
    }

    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                if (jsonResultVo.getCode().equals("00")) {
                    // Overwrites the shared model list that the limit check and the delete and
                    // reorder screens read.
                    model.myCollectionList = GsonService.getCollectionList(jsonResultVo);

                    // Appends into the list cleared in onResume, so the rows match the fresh
                    // result one to one.
                    for (int i = 0; i < model.myCollectionList.size(); i++)
                        mCollectionArrayList.add(model.myCollectionList.get(i));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectionAdapter.notifyDataSetChanged();
                        }
                    });

                    //collection이 없을 시 하단 레이아웃 안보이게 한다.
                    if (mCollectionArrayList.size() == 0) {
                        // An empty result shows the empty-state layout and hides the bottom
                        // buttons.
                        ll_not_collection.setVisibility(View.VISIBLE);
                        ll_bottom_line.setVisibility(View.GONE);
                    } else {
                        ll_not_collection.setVisibility(View.GONE);
                        ll_bottom_line.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-"00" code only a toast appears, and the rows stay empty from the
                    // clear in onResume.
                    Toast.makeText(CollectionEditActivity.this, getStr(R.string.mypage_collection__edit_location_change_failed), Toast.LENGTH_SHORT).show();
                }
                // Runs for any non-empty response, whether it succeeded or failed.
                closeUiLoading();
            } else {
                // An empty or null response is only logged; the rows stay empty.
                LOG.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onCancelled() {

        }
    };
}
