/*
 * Shows a grid of up to 24 contents fetched from the server, sorted by the "order" intent extra,
 * and opens a detail screen when a cell is tapped. onCreate finds the views, reads the order,
 * wires the click listener and picks the action bar title. onResume then builds a fresh list and
 * adapter and starts the request. The request's callback appends the parsed items to that same
 * list, which the adapter holds by reference, and tells the adapter to redraw on the UI thread.
 * Tapping a cell stores the chosen item in the shared model before the detail screen starts.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentsListActivity extends BaseActivity {
    private static final String TAG = ContentsListActivity.class.getSimpleName();

    private GridView mContentGridView;
    private CollectionContentAdapter mContentAdapter;
    private ArrayList<ContentVo> mContentArrayList;
    private LinearLayout ll_bottom;

    /**
     * Holds the last parsed server page; its items are also copied into mContentArrayList, which
     * is the list the grid actually shows.
     */
    public List<ContentVo> selectedContentsList;

    /**
     * Sort key sent as "orderby" and used to pick the title. Only "popular" and "recommend" get
     * their own titles; any other value, including null when the extra is absent, gets the
     * new-contents title.
     */
    String order = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_contents_list);

        // initLayout must run first, because initContentList needs the grid view and initActionBar
        // needs order, and both are set there.
        initLayout();
        initContentList();
        initActionBar();
    }

    @Override
    public void initLayout() {
        mContentGridView = (GridView) findViewById(R.id.gv_contents_list);
        mContentArrayList = new ArrayList<>();

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);
        order = getIntent().getStringExtra("order");
    }

    /**
     * 콘텐츠 리스트 조회
     */
    private void getSelectedContentsListPage() {
        // Always asks for the first page only: index 0, 24 items, content kind "02".
        HashMap<String, String> callParams = new HashMap<>();
        callParams.put("index", "0");
        callParams.put("limit", "24");
        callParams.put("orderby", order);
        callParams.put("kind", "02");
        // 지원하지 않는 언어는 en, 중국어는 국가 코드 사용
        String lang = Constant.SYSTEM_LOCALE;
        String res = "";
        // Only en, ko, ja and es pass through, plus zh when the country is "cn" or "tw"; for
        // Chinese the country is sent instead of the language. For example, zh with tw sends "tw",
        // zh with hk sends "en", and fr sends "en".
        if (lang.equals("en") || lang.equals("ko") || (lang.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || lang.equals("ja") || lang.equals("es")) {
            res = lang.equals("zh") ? Constant.SYSTEM_COUNTRY : lang;
        } else {
            res = "en";
        }

        callParams.put("locale", res);

        new HttpAsyncTask(listCallback, callParams, this, getStr(R.string.alert_loading_message)).execute("https://api.artframe.example/getContentsListPageByDefault.do");
    }


    // 콘텐츠 리스트
    IAsyncTaskCallback listCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object message) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            // A null or empty body is only logged, and the list stays as it was.
            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResult = GsonService.getJsonResult(result);

            // Only code "00" adds items and closes the loading indicator; other codes are ignored
            // here.
            if (jsonResult.getCode().equals("00")) {

                selectedContentsList = GsonService.getContentList(jsonResult);

                // Items are appended, not replaced. Duplicates are avoided only because onResume
                // starts each fetch with an empty list.
                if (selectedContentsList.size() != 0) {
                    for (int i = 0; i < selectedContentsList.size(); i++) {
                        mContentArrayList.add(selectedContentsList.get(i));
                    }
                }

                // The adapter is notified on the UI thread because the grid may only be changed
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContentAdapter.notifyDataSetChanged();
                    }
                });

                closeUiLoading();

            }
        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onCancelled() {

        }
    };


    @Override
    public void initActionBar() {
        modeChange(3);
        String title = getStr(R.string.main_new_contents);
        // Putting the constant first keeps a null order from throwing.
        if ("popular".equals(order)) {
            title = getStr(R.string.main_popular_contents);
        } else if ("recommend".equals(order)) {
            title = getStr(R.string.main_recommend_contents);
        }
        setmActionBarTitle(title);
    }

    private void initContentList() {
        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The detail screen reads the tapped item from the shared model, so it is stored
                // before that screen starts.
                model.selectedContentVo = mContentAdapter.getItem(position);
                startActivity(ContentsRecommendDetailActivity.class);
            }
        });
    }

    /**
     * Keeps the list it is given by reference, so items later appended to mContentArrayList appear
     * after notifyDataSetChanged.
     */
    private class CollectionContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<>();

        private CollectionContentAdapter(Context context, ArrayList<ContentVo> arrayList) {
            this.mArrayList = arrayList;
            LOG.d(TAG, "this.mArrayList: " + this.mArrayList);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int position) {
            return this.mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A cell is inflated only when no recycled view is passed in. Its child views are
            // looked up once and kept in a ViewHolder stored as the view's tag.
            if (convertView == null) {

                holder = new CollectionContentAdapter.ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_contents, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);
                int deviceHeight = model.deviceHeight;
                // Width and height both use model.deviceHeight, so the image box is square.
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(deviceHeight, deviceHeight));
                holder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
                convertView.setTag(holder);

            } else {
                holder = (CollectionContentAdapter.ViewHolder) convertView.getTag();
            }

            ContentVo vo = mArrayList.get(position);

            // Each branch sets visibility explicitly, so a recycled cell does not keep the GIF or
            // video badge of the item it showed before.
            if (FileUtils.isGif(vo.getContentPath())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            if (vo.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video.setVisibility(View.GONE);
            }

            glide(holder.imageView, vo.getThumbnailPath(), vo.getContentPath(), false, false, model.deviceHeight);


            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
        }
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new list and adapter are made on every resume, so coming back from the detail screen
        // reloads the first page instead of adding it a second time.
        mContentArrayList = new ArrayList<>();
        // 어댑터 구성
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);
        // 어댑터 설정
        mContentGridView.setAdapter(mContentAdapter);
        mContentGridView.setVisibility(View.VISIBLE);

        getSelectedContentsListPage();
    }
}
