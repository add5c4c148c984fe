/*
 * Lists search results and loads more pages as the user scrolls. It starts from the results
 * SearchActivity left in model.selectedContentsList and the keyword from the intent extra. When
 * getView binds the last row, and hasMore is set and no request is loading, it requests the page
 * after that row. Each request takes a new requestSeq value, and callbacks from older requests are
 * dropped, so a new search from the right button replaces any page still in flight. The callbacks
 * clear or append to mSearchArrayList and update hasMore and loading, which getView reads to
 * decide whether to page.
 */
package com.melveria.bluecanvasuserapp2.view.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchListActivity extends BaseActivity {

    private static final String TAG = SearchListActivity.class.getSimpleName();
    /**
     * Page size. The first page asks for 5 extra items, and a page of at least this many keeps
     * paging on.
     */
    private static final int DEF_GET_CONTENTS_CNT = 16;

    private EditText search_edittext;
    private ListView mSearch_listview;
    private ArrayList<ContentVo> mSearchArrayList;
    private SearchAdapter mSearchAdapter = null;
    /**
     * Offset of the next request. getView sets it to the last position + 1, and a new search sets
     * it to 0.
     */
    private int index = 0;
    /**
     * Cleared when any response or failure arrives; set again only when a successful page returns
     * at least DEF_GET_CONTENTS_CNT items.
     */
    private boolean hasMore = true;
    /**
     * Incremented for each request; a callback whose captured value differs is stale and is
     * ignored.
     */
    private int requestSeq = 0;
    /**
     * Stays true from the request until its own callback arrives, which stops getView from firing
     * the same page again when the last row is rebound.
     */
    private boolean loading = false;
    private String mSearchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        closeUiLoading();
        modeChange(10);

        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish() after super.onBackPressed(), and leftBtnClick routes through here as
        // well.
        finish();
    }

    private void apiGetSearchList(String searchKeyword) {
        // For example, index 0 gives limit 21, while index 21 gives limit 16.
        int limit = (index == 0) ? DEF_GET_CONTENTS_CNT + 5 : DEF_GET_CONTENTS_CNT;
        HashMap<String, String> params = new HashMap<>();
        params.put("index", index + "");
        params.put("limit", limit + "");
        params.put("authorName", searchKeyword);
        params.put("tagName", searchKeyword);
        params.put("orderby", "new");
        params.put("kind", "02,03");
        params.put("searchKind", "OR");

        String language = Constant.SYSTEM_LOCALE;
        if (language.equals("en") || language.equals("ko") || (language.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") ||
                Constant.SYSTEM_COUNTRY.equals("tw"))) || language.equals("ja") || language.equals("es")) {
            if (language.equals("zh")) {
                params.put("locale", Constant.SYSTEM_COUNTRY);
            } else {
                params.put("locale", language);
            }
        } else {
            params.put("locale", "en");
        }

        // For example, if search A takes seq 1 and search B takes seq 2 before A returns, A's
        // callbacks see 1 != 2 and return. loading and the list are then left to B.
        final int seq = ++requestSeq;
        loading = true;
        new HttpAsyncTask(new IAsyncTaskCallback() {
            @Override
            public void onPreExecute(Object object) {
                // Not checked against the sequence; it only logs.
                searchListCallback.onPreExecute(object);
            }

            @Override
            public void onCancelled() {
                if (seq != requestSeq) return;
                loading = false;
                searchListCallback.onCancelled();
            }

            @Override
            public void onSocketTimeOut() {
                if (seq != requestSeq) return;
                loading = false;
                searchListCallback.onSocketTimeOut();
            }

            @Override
            public void onPostExecute(String result) {
                if (seq != requestSeq) return;
                loading = false;
                searchListCallback.onPostExecute(result);
            }
        }, params, this,
                getStr(R.string.alert_loading_message))
                .execute("https://api.gallery-service.example/getContentsListPageByDefault.do");
    }

    @Override
    public void initLayout() {
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        // Later pages use the keyword of the last search, not the current text of this field.
        search_edittext.setText(getIntent().getStringExtra("searchKeyword"));
        mSearchKeyword = search_edittext.getText().toString();
        mSearch_listview = (ListView) findViewById(R.id.search_listview);
        mSearchArrayList = new ArrayList<>();
        // The elements are copied into a new list, so later clears and appends here do not change
        // model.selectedContentsList. With the 12 items SearchActivity requests, binding row 11
        // sets index 12 and fetches 16 more.
        final List<ContentVo> contentVo = model.selectedContentsList;

        ContentVo[] contentVos = contentVo.toArray(new ContentVo[contentVo.size()]);
        Collections.addAll(mSearchArrayList, contentVos);

        mSearchAdapter = new SearchAdapter(this, mSearchArrayList);
        mSearch_listview.setAdapter(mSearchAdapter);

        mSearch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mSearchArrayList, the same list the adapter shows.
                model.selectedContentVo = mSearchArrayList.get(position);
                startActivity(ContentsRecommendDetailActivity.class);
            }
        });
    }

    @Override
    public void rightBtnClick(View v) {
        // Resets paging: index 0 makes onPostExecute clear the list and request 21 items, and
        // clearing it now shows an empty list while the search loads.
        index = 0;
        hasMore = true;
        mSearchArrayList.clear();
        mSearchAdapter.notifyDataSetChanged();
        // Saved so later pages reuse this keyword even if the field is edited afterwards.
        mSearchKeyword = search_edittext.getText().toString();
        apiGetSearchList(mSearchKeyword);
        Alert.close();
        Alert.loading(mContext);
    }

    @Override
    public void leftBtnClick(View v) {
        onBackPressed();
    }

    /**
     * Async Callback
     **/
    IAsyncTaskCallback searchListCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object object) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {
            // Stops getView from requesting further pages after a cancelled request.
            hasMore = false;
            Alert.close();
        }

        @Override
        public void onSocketTimeOut() {
            hasMore = false;
            Alert.close();
        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute : " + result);
            Alert.close();

            // Cleared first, so an empty response or a non-"00" code also ends paging.
            hasMore = false;
            if (result == null || result.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }

            // Page 0 belongs to a fresh search, so its results replace the list; later pages are
            // appended.
            if (index == 0) {
                mSearchArrayList.clear();
            }

            JsonResultVo resultVo = GsonService.getJsonResult(result);
            if (resultVo.getCode().equals("00")) {
                List<ContentVo> contentVo = GsonService.getContentList(resultVo);
                // For example, 21 items on the first page or exactly 16 on a later one keep
                // paging, while 15 ends it.
                hasMore = (contentVo.size() >= DEF_GET_CONTENTS_CNT) ? true : false;

                ContentVo[] contentVos = contentVo.toArray(new ContentVo[contentVo.size()]);
                Collections.addAll(mSearchArrayList, contentVos);
                mSearchAdapter.notifyDataSetChanged();
            }

        }

    };

    /**
     * Adapter
     **/
    static class ViewHolder {
        CircleImageView listThumbnail;
        TextView artistName;
        TextView contentName;
    }

    class SearchAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        private ArrayList<ContentVo> mArrayList = new ArrayList<>();

        private SearchAdapter(Context context, ArrayList<ContentVo> arrayList) {
            mArrayList = arrayList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int i) {
            return mArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            ViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ViewHolder();

                view = mInflater.inflate(R.layout.item_list_search, viewGroup, false);

                viewHolder.listThumbnail = (CircleImageView) view.findViewById(R.id.list_thumbnail_image);
                viewHolder.artistName = (TextView) view.findViewById(R.id.txt_artist_name);
                viewHolder.contentName = (TextView) view.findViewById(R.id.txt_content_name);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ContentVo data = mArrayList.get(position);
            glide(viewHolder.listThumbnail, data.getThumbnailPath(), data.getContentPath(), 0, 0);
            viewHolder.artistName.setText(data.getAuthorName());
            viewHolder.contentName.setText(data.getTitle());

            // Fires only when the last row is bound. For example, with 21 items, binding position
            // 20 sets index 21. apiGetSearchList sets loading, so rebinding that row does not
            // repeat the request.
            if (hasMore && !loading && mSearchArrayList.size() - 1 == position) {
                index = position + 1;
                String searchKeyWord;
                searchKeyWord = mSearchKeyword;
                apiGetSearchList(searchKeyWord);
                Alert.close();
                Alert.loading(mContext);
            }
            return view;
        }

    }

}
