/*
 * Shows the signed-in user's collections in a list, reloads them from the server each time the
 * screen resumes, and opens the add, delete, reorder and option screens. onResume clears the shown
 * list and posts the userId through HttpAsyncTask. collectionListCallback then parses the JSON
 * reply, stores it in model.myCollectionList, copies it into mCollectionArrayList and switches
 * between the empty-state and list layouts. The button handlers check model.myCollectionList, so
 * they act on the last successful load rather than on the rows currently shown.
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

public class CollectionEditActivity_old extends BaseActivity {
    private static final String TAG = CollectionEditActivity_old.class.getSimpleName();

    private LinearLayout ll_not_collection, ll_bottom_line; // 데이터없음, 내용바디
    private ListView lvCollectionList; // 조회한 컬렉션 리스트

    private CollectionAdapter collectionAdapter;
    /**
     * This is the same list instance handed to CollectionAdapter, so clearing or filling it
     * changes what the ListView shows once notifyDataSetChanged is called.
     */
    private ArrayList<CollectionVo> mCollectionArrayList;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.my_device_edit_collection));
    }

    @Override
    public void initLayout() {
        ll_not_collection = (LinearLayout)findViewById(R.id.ll_not_collection);
        lvCollectionList = (ListView) findViewById(R.id.lv_collection_list);
        ll_bottom_line = (LinearLayout)findViewById(R.id.ll_bottom_line);

        mCollectionArrayList = new ArrayList<>();
        collectionAdapter = new CollectionAdapter(mCollectionArrayList);
        lvCollectionList.setAdapter(collectionAdapter);
        lvCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes mCollectionArrayList, the list the adapter reads, so the tapped
                // row maps to the same CollectionVo that is stored for the option screen.
                model.selectedCollectionVo = mCollectionArrayList.get(position);
                startActivityForResult(new Intent(CollectionEditActivity_old.this,CollectionOptionActivity.class),0, 4);
            }
        });
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    public void onCollectionDeleteClick(View view) {
        // model.myCollectionList is filled by collectionListCallback; an empty list shows a prompt
        // to create a collection instead of opening the delete screen.
        if (model.myCollectionList.size() == 0) { // 콜렉션 자료 없는 예외 처리
            alert(this, getStr(R.string.mypage_collection_edit_create_collection));
        } else {
            startActivity(CollectionDeleteActivity.class);
        }
    }

    public void onInsertCollectionClick(View view){
        // 콜렉션 생성 갯수 초과 예외 처리
        String collectionCntError;
        // The creation limit is skipped only when a user grade is set and Utils.isSuperUser() is
        // true; in every other case the count is compared with getMaxCollectionCnt(). For example,
        // with a maximum of 5, holding 5 collections gives 5 >= 5 and shows the limit alert, while
        // holding 4 opens the add screen.
        if (model.myUserInfo.getUserGrade() != null) {
            if (!Utils.isSuperUser ()) {
                if (model.myCollectionList.size() >= model.myUserInfo.getMaxCollectionCnt()) {
                    collectionCntError = getStr(R.string.mypage_collection_create_collection_limit, model.myUserInfo.getMaxCollectionCnt());
                    alert(this, collectionCntError);
                } else {
                    startActivity(CollectionAddActivity.class);
                }
            } else {
                startActivity(CollectionAddActivity.class);
            }
        } else {
            if (model.myCollectionList.size() >= model.myUserInfo.getMaxCollectionCnt()) {
                collectionCntError = getStr(R.string.mypage_collection_create_collection_limit, model.myUserInfo.getMaxCollectionCnt());
                alert(this, collectionCntError);
            } else {
                startActivity(CollectionAddActivity.class);
            }
        }
    }

    public void onLocationChangeClick(View view) {
        // This uses the same empty-list guard as onCollectionDeleteClick, so reordering is never
        // opened without at least one loaded collection.
        if (model.myCollectionList.size() == 0) { // 콜렉션 자료 없는 예외 처리
            alert(this, getStr(R.string.mypage_collection_edit_create_collection));
        } else {
            startActivity(CollectionLocationChangeActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_edit_old);
        initActionBar();
        initLayout();
    }

    /**
     * Receives the collection-list response started in onResume. onPostExecute does all parsing
     * and view updates, and the cancel and timeout hooks do nothing.
     */
    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            // A null or empty response is only logged, and the list stays as onResume cleared it.
            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

                // Only result code "00" is treated as success; any other code shows a failure
                // toast and leaves the shown list empty.
                if(jsonResultVo.getCode().equals("00")) {
                    // This replaces the shared model list, so the delete, reorder and add-limit
                    // checks see the freshly loaded count.
                    model.myCollectionList = GsonService.getCollectionList(jsonResultVo);
                    // Elements are appended to the existing list rather than assigning a new list,
                    // because the adapter keeps a reference to this exact instance.
                    for (int i = 0; i < model.myCollectionList.size(); i++) {
                        mCollectionArrayList.add(model.myCollectionList.get(i));
                    }

                    // The adapter refresh is posted to the UI thread, because ListView data
                    // changes must be announced there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectionAdapter.notifyDataSetChanged();
                        }
                    });

                    // The empty-state view and the list's bottom line are toggled together, so
                    // exactly one of them is visible after each successful load.
                    if (mCollectionArrayList.size() == 0) {
                        ll_not_collection.setVisibility(View.VISIBLE); // 콜렉션 기록 없는 예외적용
                        ll_bottom_line.setVisibility(View.GONE);
                    } else {
                        ll_not_collection.setVisibility(View.GONE);
                        ll_bottom_line.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(CollectionEditActivity_old.this, getStr(R.string.mypage_collection__edit_location_change_failed), Toast.LENGTH_SHORT).show();
                }

                // Runs on both the success and failure-code paths once a non-empty response has
                // arrived.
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

    /**
     * 컬렉션 리스트를 표시하는 어댑터
     */
    private class CollectionAdapter extends BaseAdapter {
        /**
         * The initial empty list is discarded by the constructor, which adopts the caller's list
         * so that both sides share one instance.
         */
        private ArrayList<CollectionVo> collectionList = new ArrayList<>();

        /**
         * 생성자에서 ArrayList<CollectionVo> 값을 준다.
         **/

        public CollectionAdapter(ArrayList<CollectionVo> _collectionList) {
            this.collectionList = _collectionList;
        }

        /**
         * 이 리스트를 담고있는 리스트의 크기는 몇인가?
         **/
        @Override
        public int getCount() {
            return collectionList.size();
        }

        /**
         * 해당 포지션 번째의 값을 가져옴
         **/
        @Override
        public CollectionVo getItem(int position) {
            return collectionList.get(position);
        }

        /**
         * 포지션을 ID로 사용
         **/
        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id stays tied to its index and not to a
            // collection.
            return position;
        }

        /**
         * 이 리스트 각각의 view를 만들어 주는 것이다
         **/

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            //뷰를 inflate해서 만든다.
            if (convertView == null) {
                // A new row is inflated only when no recycled view is passed in; otherwise the
                // recycled row is rebound below.
                convertView = ((LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_collection_select, parent, false);
            }

            //ListView Item의 각 객체들과 변수를 연결한다.
            FrameLayout fl_check_box_group = (FrameLayout) convertView.findViewById(R.id.fl_check_box_group);
            TextView txt_collection_name = (TextView) convertView.findViewById(R.id.txt_collection_name);

            //컬렉션 이름 표시
            if (collectionList.size() != 0) {
                // Sets the name on every bind, so a recycled row never keeps text from the
                // collection it showed before.
                txt_collection_name.setText(collectionList.get(position).getCollectionName());
            }

            //체크박스 숨김
            fl_check_box_group.setVisibility(View.GONE);

            return convertView;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        LOG.d(TAG, "onResume");

        // The list is cleared and the view refreshed before the request, because the callback
        // appends rows, and each resume, such as returning from the add or delete screens, would
        // otherwise duplicate entries.
        mCollectionArrayList.clear();
        collectionAdapter.notifyDataSetChanged();

        HashMap<String, String> param = new HashMap<>();

        //사용자 ID
        param.put("userId", "" + model.myUserInfo.getUserId());

        LOG.d(TAG, "userId: " + model.myUserInfo.getUserId());

        String strUrl = "https://api.collection-service.example/getCollectionList.do";
        LOG.d(TAG, "url: " + strUrl);

        // Each resume starts a new request, and its callback rebuilds both the model list and the
        // shown list.
        new HttpAsyncTask(collectionListCallback, param).execute(strUrl);



    }
}
