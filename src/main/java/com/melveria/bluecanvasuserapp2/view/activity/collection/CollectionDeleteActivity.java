/*
 * Lets the user tick collections from the shared model's collection list and deletes the ticked
 * ones on the server, one request at a time. initLayout wraps model.myCollectionList in the inner
 * adapter, whose checked list holds the selection. Row taps, the select-all button and the cancel
 * button change that list, then refresh the two check icons and the "checked of total" text.
 * onCollectionDeleteClick shows a loading dialog and sends the request for the checked item at
 * deleteCollectionIndex. After each success, deleteCallback raises the index and sends the next
 * request, and it closes the screen after the last one, so the checked list must not change while
 * this chain runs.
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
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionDeleteActivity extends BaseActivity {
    private static final String TAG = CollectionDeleteActivity.class.getSimpleName();

    private LinearLayout ll_bottom_line;
    private ListView lv_collection_list;
    private ImageView img_all_check, img_check_cancel;
    private TextView txt_check_cancel;
    private CollectionAdapter mCollectionAdapter;
    /**
     * Position in the adapter's checked list of the collection whose delete request is in flight.
     * It starts at 0 and only deleteCallback raises it, once per successful response.
     */
    private int deleteCollectionIndex = 0;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.mypage_collection_option_delete));
    }

    @Override
    public void initLayout() {
        ll_bottom_line = (LinearLayout) findViewById(R.id.ll_bottom_line);
        lv_collection_list = (ListView) findViewById(R.id.lv_collection_list);
        img_all_check = (ImageView) findViewById(R.id.img_all_check);
        img_check_cancel = (ImageView) findViewById(R.id.img_check_cancel);

        txt_check_cancel = (TextView) findViewById(R.id.txt_check_cancel);

        // The adapter stores this list reference itself, so the checked flags it sets land on the
        // CollectionVo objects held by model.myCollectionList.
        mCollectionAdapter = new CollectionAdapter((ArrayList<CollectionVo>) model.myCollectionList);

        //collection이 없을 시 하단 레이아웃 안보이게 한다.
        if (model.myCollectionList.size() == 0) {
            ll_bottom_line.setVisibility(View.GONE);
        } else {
            ll_bottom_line.setVisibility(View.VISIBLE);
        }

        lv_collection_list.setAdapter(mCollectionAdapter);

        // The counter string is formatted with the checked count first and the total second, e.g.
        // 0 and 5 for five collections before any tap.
        txt_check_cancel.setText(getStr(R.string.collection_contents_delete_check_cancel, mCollectionAdapter.getCheckedList().size(), mCollectionAdapter.getCount()));
        lv_collection_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setCheck toggles the tapped row in or out of the checked list, so every count
                // read below already reflects this tap.
                mCollectionAdapter.setCheck(position);
                // The select-all icon is blue only when every row is checked, e.g. 4 of 4. With 3
                // of 4 checked it returns to the default icon.
                if (mCollectionAdapter.getCheckedList().size() == mCollectionAdapter.getCount()) {
                    img_all_check.setImageDrawable(getDraw(R.drawable.check_blue));
                } else {
                    img_all_check.setImageDrawable(getDraw(R.drawable.check_default));
                }

                // The cancel icon is blue whenever at least one row is checked and default when
                // none are.
                if (mCollectionAdapter.getCheckedList().size() == 0) {
                    img_check_cancel.setImageDrawable(getDraw(R.drawable.check_default));
                } else {
                    img_check_cancel.setImageDrawable(getDraw(R.drawable.check_blue));
                }
                txt_check_cancel.setText(getStr(R.string.collection_contents_delete_check_cancel, mCollectionAdapter.getCheckedList().size(), mCollectionAdapter.getCount()));
            }
        });
    }

    /**
     * 좌측 버튼 클릭시.
     *
     * @param v - view.
     */
    @SuppressWarnings("unused")
    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * 모두 선택하기 클릭 이벤트
     *
     * @param v - view.
     */
    @SuppressWarnings("unused")
    public void onAllSelectClick(View v) {

        // Works as a toggle. If everything is already checked it clears the selection; otherwise,
        // including a partial selection, it checks every row. With zero collections 0 equals 0, so
        // the clear branch runs.
        if (mCollectionAdapter.getCheckedList().size() == mCollectionAdapter.getCount()) {
            mCollectionAdapter.setAllCheck(false);
            img_all_check.setImageDrawable(getDraw(R.drawable.check_default));
            img_check_cancel.setImageDrawable(getDraw(R.drawable.check_default));
        } else {
            mCollectionAdapter.setAllCheck(true);
            img_all_check.setImageDrawable(getDraw(R.drawable.check_blue));
            img_check_cancel.setImageDrawable(getDraw(R.drawable.check_blue));
        }

        txt_check_cancel.setText(getStr(R.string.collection_contents_delete_check_cancel, mCollectionAdapter.getCheckedList().size(), mCollectionAdapter.getCount()));
    }

    /**
     * 선택 콜렉션 삭제 클릭 이벤트
     *
     * @param v - view.
     */
    @SuppressWarnings("unused")
    public void onCollectionDeleteClick(View v) {
        // An empty selection only shows an alert and sends no request.
        if (mCollectionAdapter.getCheckedList().size() == 0) {
            alert(this, getStr(R.string.collection_select_message));
        } else {
            // The loading dialog stays up across the whole request chain. deleteCallback closes it
            // after the last success, on a failure code, or on an empty response.
            Alert.loading(this);
            delete(mCollectionAdapter);
        }
    }

    /**
     * Sends the request for only the checked item at deleteCollectionIndex; the remaining items
     * are sent one by one from deleteCallback. The parameter shadows the field of the same name
     * but refers to the same adapter.
     */
    private void delete(CollectionAdapter mCollectionAdapter) {
        HashMap<String, String> param = new HashMap<>();
        // On the first click the index is 0, so the first entry of the checked list goes first, in
        // the order the items were checked.
        param.put("myCollectionId", "" + mCollectionAdapter.getCheckedList().get(deleteCollectionIndex).getMyCollectionId());
        param.put("userId", "" + model.myUserInfo.getUserId());
        // en, ko, ja and es are sent as the locale itself. For zh, only country cn or tw is
        // accepted, and the country code is sent instead (zh with tw sends "tw"). Any other
        // combination, e.g. fr, or zh with another country, falls back to "en".
        if (Constant.SYSTEM_LOCALE.equals("en") || Constant.SYSTEM_LOCALE.equals("ko") || (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || Constant.SYSTEM_LOCALE.equals("ja") || Constant.SYSTEM_LOCALE.equals("es")) {
            param.put("locale", Constant.SYSTEM_LOCALE.equals("zh") ? Constant.SYSTEM_COUNTRY : Constant.SYSTEM_LOCALE);
        } else {
            param.put("locale", "en");
        }

        // The response arrives in deleteCallback.onPostExecute, which drives the rest of the
        // chain.
        new HttpAsyncTask(deleteCallback, param).execute("https://api.artframe.example/deleteCollection.do");
    }

    /**
     * 선택 취소 클릭 이벤트
     *
     * @param v - view.
     */
    @SuppressWarnings("unused")
    public void onSelectCancelClick(View v) {
        // Clears every checked flag and the selection, resets both icons, and the counter then
        // reads 0 of the total.
        mCollectionAdapter.setAllCheck(false);
        img_all_check.setImageDrawable(getDraw(R.drawable.check_default));
        img_check_cancel.setImageDrawable(getDraw(R.drawable.check_default));
        txt_check_cancel.setText(getStr(R.string.collection_contents_delete_check_cancel, mCollectionAdapter.getCheckedList().size(), mCollectionAdapter.getCount()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_delete);
        closeUiLoading();

        initActionBar();
        initLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.d(TAG, "TEST==== onDestroy");
    }

    /**
     * collection 메인 리스트뷰 어댑터
     */
    private class CollectionAdapter extends BaseAdapter {

        private boolean isLocationIconVisible;
        /**
         * Replaced in the constructor by the list passed in; the initial empty list is never used.
         */
        private ArrayList<CollectionVo> collectionList = new ArrayList<>();
        /**
         * Selected items in the order they were checked. The delete chain walks this list by
         * deleteCollectionIndex, so that order is also the deletion order.
         */
        private ArrayList<CollectionVo> deleteCollectionList = new ArrayList<>();

        /**
         * 생성자
         *
         * @param collectionArrayList - arrayList
         */
        public CollectionAdapter(ArrayList<CollectionVo> collectionArrayList) {
            this.collectionList = collectionArrayList;
        }

        /**
         * getter
         * checked list 리턴.
         */
        public ArrayList<CollectionVo> getCheckedList() {
            // Returns the live list rather than a copy, so each size() read reflects the current
            // selection.
            return deleteCollectionList;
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets the warning and check icon visibility
            // explicitly. Otherwise a reused row would keep the previous item's marks.
            View v = convertView;
            final Context context = parent.getContext();
            if (v == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = mLayoutInflater.inflate(R.layout.item_list_collection_select, parent, false);
            }

            ImageView img_check_p = (ImageView) v.findViewById(R.id.img_check_p);
            ImageView img_check_n = (ImageView) v.findViewById(R.id.img_check_n);
            ImageView iv_img_warning_red = (ImageView) v.findViewById(R.id.iv_img_warning_red);

            //collection이름 set
            ((TextView) v.findViewById(R.id.txt_collection_name)).setText(collectionList.get(position).getCollectionName());

            //경고표시 set
            if (collectionList.get(position).isWarning()) {
                iv_img_warning_red.setVisibility(View.VISIBLE);
            } else {
                iv_img_warning_red.setVisibility(View.GONE);
            }

            // The marks follow the CollectionVo checked flag rather than deleteCollectionList;
            // setCheck and setAllCheck update both together so they agree.
            if (collectionList.get(position).isChecked()) {
                img_check_p.setVisibility(View.VISIBLE);
                img_check_n.setVisibility(View.INVISIBLE);
            } else {
                img_check_p.setVisibility(View.INVISIBLE);
                img_check_n.setVisibility(View.VISIBLE);
            }

            return v;
        }

        /**
         * 전체선택 check 표시
         *
         * @param _b - boolean.
         */
        public void setAllCheck(boolean _b) {
            // Clearing first keeps select-all from adding duplicates. For true, the selection
            // becomes every item in display order; for false it stays empty and every flag is
            // cleared.
            deleteCollectionList.clear();
            for (int i = 0; i < collectionList.size(); i++) {
                CollectionVo mCollectionVo = collectionList.get(i);
                if (_b) {
                    mCollectionVo.setChecked(true);
                    deleteCollectionList.add(collectionList.get(i));
                } else {
                    mCollectionVo.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 선택삭제 checkBox 표시
         *
         * @param position - int값
         */
        public void setCheck(int position) {
            // Looks the tapped item up in the selection by myCollectionId. If found, it unchecks
            // it and removes that entry; if not found, it checks it and appends it to the end.
            // Tapping the same row twice therefore restores the previous state.
            boolean check = true;
            for (int i = 0; i < deleteCollectionList.size(); i++) {
                if (deleteCollectionList.get(i).getMyCollectionId() == collectionList.get(position).getMyCollectionId()) {
                    collectionList.get(position).setChecked(false);
                    deleteCollectionList.remove(i);
                    check = false;
                    break;
                }
            }

            if (check) {
                collectionList.get(position).setChecked(true);
                deleteCollectionList.add(collectionList.get(position));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Handles each delete response and sends the next request, so deletions run strictly one after
     * another.
     */
    IAsyncTaskCallback deleteCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            // A null or empty response closes the dialog and the screen without a message.
            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

                // "00" is the success code. The chain goes on only while every response carries
                // it.
                if (jsonResultVo.getCode().equals("00")) {
                    // The index equal to the last checked position means every checked item has
                    // been sent. For example, with 3 checked the index reaches 2 on the third
                    // success, and then the toast shows and the screen closes.
                    if (deleteCollectionIndex == (mCollectionAdapter.getCheckedList().size() - 1)) {
                        Toast.makeText(CollectionDeleteActivity.this, getStr(R.string.mypage_collection_option_delete_success), Toast.LENGTH_SHORT).show();
                        LOG.d(TAG, "TEST==== 완료");
                        Alert.close();

                        CollectionDeleteActivity.this.finish();

                    } else {
                        deleteCollectionIndex++;
                        // Builds the same parameters as delete(), so the locale rules in both
                        // places must stay in step.
                        HashMap<String, String> param = new HashMap<>();
                        param.put("userId", "" + model.myUserInfo.getUserId());
                        param.put("myCollectionId", "" + mCollectionAdapter.getCheckedList().get(deleteCollectionIndex).getMyCollectionId());

                        if (Constant.SYSTEM_LOCALE.equals("en") || Constant.SYSTEM_LOCALE.equals("ko") || (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || Constant.SYSTEM_LOCALE.equals("ja") || Constant.SYSTEM_LOCALE.equals("es")) {
                            param.put("locale", Constant.SYSTEM_LOCALE.equals("zh") ? Constant.SYSTEM_COUNTRY : Constant.SYSTEM_LOCALE);
                        } else {
                            param.put("locale", "en");
                        }

                        new HttpAsyncTask(deleteCallback, param).execute("https://api.artframe.example/deleteCollection.do");
                    }
                } else {
                    // A non-"00" code stops the chain at the current item, while the requests for
                    // earlier checked items have already returned "00". A non-empty server message
                    // is shown as an alert; otherwise a toast appears and RESULT_CANCELED is set,
                    // and the screen stays open.
                    Alert.close();
                    if (!jsonResultVo.getMessage().equals("")) {
                        alert(CollectionDeleteActivity.this, jsonResultVo.getMessage());
                    } else {
                        Toast.makeText(CollectionDeleteActivity.this, getStr(R.string.mypage_collection_option_delete_failed), Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        setResult(RESULT_CANCELED, data);
                    }
                }
            } else {
                LOG.d(TAG, "onPostExecute error ");
                Alert.close();
                CollectionDeleteActivity.this.finish();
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
