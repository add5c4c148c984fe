/*
 * Shows a grid of the newest items of kinds "02,03" with no author or tag filter, and starts a
 * keyword search from the right button. On each resume a fresh list and CollectionContentAdapter
 * are built, and getContentsListPage fires a request. recommendCallback copies each returned item
 * into that list and refreshes the grid on the main thread. A search goes through apiGetSearchList
 * to searchCallback, which on code "00" stores the results in model.selectedContentsList and opens
 * SearchListActivity with the keyword as an extra. A runnable posted in initLayout derives
 * model.deviceHeight, the square size that getView gives each thumbnail.
 */
package com.melveria.bluecanvasuserapp2.view.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();

    private EditText search_edittext;
    private GridView mContentGridView;
    private CollectionContentAdapter mContentAdapter;
    /**
     * Backing list that is shared by reference with mContentAdapter; recommendCallback appends to
     * it, and the grid shows the additions after notifyDataSetChanged.
     */
    private ArrayList<ContentVo> mContentArrayList;
    /**
     * Parsed list from the last recommendation response. Grid taps index into it by position,
     * which matches the grid because recommendCallback copies its items in the same order.
     */
    public List<ContentVo> recommendContentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        closeUiLoading();
        modeChange(10);

        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new list and adapter are built on every resume, so returning from another screen
        // reloads the first page from scratch instead of adding the same items again.
        mContentArrayList = new ArrayList<>();
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);
        mContentGridView.setAdapter(mContentAdapter);
        getContentsListPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the same keyword as both authorName and tagName with searchKind "OR", so an item
     * matching either field is returned. Only the first 12 items of kinds "02,03" are requested;
     * SearchListActivity pages the rest.
     */
    private void apiGetSearchList(String searchKeyword){
        HashMap<String, String> params = new HashMap<>();
        params.put("index", "0");
        params.put("limit", "12");
        params.put("authorName", searchKeyword);
        params.put("tagName", searchKeyword);
        params.put("orderby", "new");
        params.put("kind", "02,03");
        params.put("searchKind", "OR");

        // Only en, ko, ja, es, and zh with country cn or tw are sent as is, and zh sends the
        // country instead. For example, zh/tw gives locale "tw", while fr or zh/hk falls back to
        // "en".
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

        // The response is handled by searchCallback, which closes the loading alert that
        // rightBtnClick opens.
        new HttpAsyncTask(searchCallback, params, this,
                getStr(R.string.alert_loading_message))
                .execute("https://api.gallery-service.example/getContentsListPageByDefault.do");
    }

    @Override
    public void initLayout() {
        mContentGridView = (GridView) findViewById(R.id.gv_contents_list);
        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position indexes recommendContentsList, not the adapter list, and both hold
                // the same items in the same order once recommendCallback has run.
                model.selectedContentVo = recommendContentsList.get(arg2);
                startActivity(ContentsRecommendDetailActivity.class);
            }
        });

        // Posted so it runs after layout, when getWidth() returns the measured grid width rather
        // than 0.
        mContentGridView.post(new Runnable() {
            public void run() {
                int itemHeight = mContentGridView.getWidth();

                final float scale = getResources().getDisplayMetrics().density;
                // convert the DP into pixel
                int pixel2 = (int) (2 * scale + 0.5f);

                // A third of the grid width less the 2 dp margin; for example, width 1080 at
                // density 3.0 gives 360 - 6 = 354 px. CollectionContentAdapter uses this value for
                // both the width and height of each thumbnail it inflates.
                itemHeight = (itemHeight / 3) - pixel2;
                model.deviceHeight = itemHeight;
            }
        });
        search_edittext = (EditText) findViewById(R.id.search_edittext);
    }

    @Override
    public void rightBtnClick(View v) {
        // The field text is sent as it is, including an empty string, which still matches through
        // the "OR" search.
        apiGetSearchList(search_edittext.getText().toString());
        Alert.loading(mContext);
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /** 콜백 **/
    IAsyncTaskCallback searchCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object object) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {
            // Closes the loading alert opened in rightBtnClick, so a cancelled search does not
            // leave it on screen.
            Alert.close();
        }

        @Override
        public void onSocketTimeOut() {
        }

        @Override
        public void onPostExecute(String result) {
            // Closed before the result is checked, so the alert goes away on an empty response or
            // an error code as well.
            Alert.close();
            Log.d(TAG, "onPostExecute : " + result);
            if (result == null || result.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo resultVo = GsonService.getJsonResult(result);
            // "00" marks success; any other code leaves this screen unchanged and opens nothing.
            if (resultVo.getCode().equals("00")) {
                // SearchListActivity reads this shared model list in its initLayout as its first
                // page of results.
                model.selectedContentsList = GsonService.getContentList(resultVo);
                Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
                EditText search = (EditText) findViewById(R.id.search_edittext);
                // The keyword is read into the extra before the field is cleared on the next line,
                // so SearchListActivity receives the text that was searched.
                intent.putExtra("searchKeyword", search.getText().toString());
                search_edittext.setText("");
                startActivity(intent);
            }
        }

    };

    /** Search **/
    private void getContentsListPage() {
        // The same request as apiGetSearchList, but with empty author and tag names and no
        // searchKind, so it returns the newest 12 items unfiltered.
        HashMap<String, String> params = new HashMap<>();

        params.put("index", "0");
        params.put("limit", "12");
        params.put("authorName", "");
        params.put("tagName", "");
        params.put("orderby", "new");
        params.put("kind", "02,03");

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

        new HttpAsyncTask(recommendCallback, params, this,
                getStr(R.string.alert_loading_message))
                .execute("https://api.gallery-service.example/getContentsListPageByDefault.do");
    }

    IAsyncTaskCallback recommendCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object object) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {
        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute : " + result);
            // On an empty response the grid stays as onResume left it: empty.
            if (result == null || result.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo resultVo = GsonService.getJsonResult(result);
            if (resultVo.getCode().equals("00")) {
                recommendContentsList = GsonService.getContentList(resultVo);

                // An empty result skips the copy, and the grid is refreshed with nothing added.
                if(recommendContentsList.size()!=0) {
                    // Each item is rebuilt field by field into a new ContentVo and appended to
                    // mContentArrayList, keeping the response order that grid clicks rely on.
                    for (int i = 0; i < recommendContentsList.size(); i++) {

                        int contentId = recommendContentsList.get(i).getContentId();
                        int userId = recommendContentsList.get(i).getUserId();
                        int orderNum = recommendContentsList.get(i).getOrderNum();
                        int deviceContentsId = recommendContentsList.get(i).
                                getDeviceContentsId();
                        String contentInfo = recommendContentsList.get(i).getContentInfo();
                        int likeCnt = recommendContentsList.get(i).getLikeCnt();
                        String hashTag = recommendContentsList.get(i).getHashTag();
                        String profileImgPath = recommendContentsList.get(i).getProfileImgPath();
                        String originFileNm = recommendContentsList.get(i).getOriginFileNm();
                        String thumbnailPath = recommendContentsList.get(i).getThumbnailPath();
                        String mimeType = recommendContentsList.get(i).getMimeType();
                        int contentPathId = recommendContentsList.get(i).getContentPathId();
                        String locale = recommendContentsList.get(i).getLocale();
                        int deviceId = recommendContentsList.get(i).getDeviceId();
                        String authorName = recommendContentsList.get(i).getAuthorName();
                        int stramingPayPrice = recommendContentsList.get(i).getStramingPayPrice();
                        int downloadPayPrice = recommendContentsList.get(i).getDownloadPayPrice();
                        String title = recommendContentsList.get(i).getTitle();
                        String size = recommendContentsList.get(i).getSize();
                        String meterial = recommendContentsList.get(i).getMeterial();
                        String makeYear = recommendContentsList.get(i).getMakeYear();
                        String downloadContentYN = recommendContentsList.get(i).getDownloadContentYN();
                        String streamingContentYN = recommendContentsList.get(i).getStreamingContentYN();
                        String contentRegistType = recommendContentsList.get(i).getContentRegistType();

                        mContentArrayList.add(new ContentVo(contentId, userId, orderNum,
                                deviceContentsId, contentInfo, likeCnt, hashTag, profileImgPath,
                                originFileNm, thumbnailPath, mimeType, contentPathId, locale, deviceId,
                                authorName, stramingPayPrice, downloadPayPrice,  title,  size,
                                meterial, makeYear, downloadContentYN, streamingContentYN, contentRegistType));
                    }
                }
                // Runs the refresh on the main thread, whichever thread HttpAsyncTask delivers the
                // result on, because adapter changes must reach the GridView there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContentAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };
    /** Grid adapter **/
    class CollectionContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private ArrayList<ContentVo> mArrayList = new ArrayList<>();

        private CollectionContentAdapter(Context context, ArrayList<ContentVo> arrayList) {
            // Keeps the caller's list rather than the empty initial one, so items appended to
            // mContentArrayList show up after notifyDataSetChanged.
            mArrayList = arrayList;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Builds a new list of the items whose checked flag is set, in grid order, without
         * changing the backing list.
         */
        private ArrayList<ContentVo> getCheckedList() {
            ArrayList<ContentVo> checkedList = new ArrayList<>();

            for (int i = 0; i < mArrayList.size(); i++) {
                if (mArrayList.get(i).isCheckedState()) {
                    checkedList.add(mArrayList.get(i));
                }
            }

            return checkedList;
        }

        private void setChecked(int position) {
            // Flips the item's flag and redraws, so two calls on the same position return it to
            // its first state.
            mArrayList.get(position).setCheckedState(!mArrayList.get(position).isCheckedState());
            notifyDataSetChanged();
        }

        /**
         * Clears the flag even if it is already clear, then redraws.
         */
        private void setNotCheckedState(int position) {
            mArrayList.get(position).setCheckedState(false);
            notifyDataSetChanged();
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
            // The position doubles as the id, so ids follow the list order and are not stable
            // across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            ViewHolder viewHolder;

            // Inflates only when no recycled view is given; otherwise it reuses the holder stored
            // in the view's tag.
            if (v == null) {
                viewHolder = new ViewHolder();

                v = mInflater.inflate(R.layout.item_list_contents, viewGroup, false);

                viewHolder.gridThumbnail = (ImageView) v.findViewById(R.id.mycontent_image_iv);
                // The square size is fixed only at inflation, so a recycled view keeps the
                // model.deviceHeight that was in effect when it was first created.
                viewHolder.gridThumbnail.setLayoutParams(
                        new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
                viewHolder.ll_gif= (LinearLayout) v.findViewById(R.id.ll_gif);
                viewHolder.ll_video= (LinearLayout) v.findViewById(R.id.ll_video);

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            ContentVo data = mArrayList.get(i);
            // The GIF marker is shown when the content path is a GIF. INVISIBLE hides it but keeps
            // its space in the layout.
            if(FileUtils.isGif(data.getContentPath())) {
                viewHolder.ll_gif.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ll_gif.setVisibility(View.INVISIBLE);
            }
            glide(viewHolder.gridThumbnail, data.getThumbnailPath(), data.getContentPath(), false, false, model.deviceHeight);

            if(FileUtils.isGif(data.getContentPath())) {
                viewHolder.ll_gif.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ll_gif.setVisibility(View.INVISIBLE);
            }

            // Only the exact mime type "video" shows the video marker; GONE removes it from the
            // layout entirely.
            if(data.getMimeType().equals("video")) {
                viewHolder.ll_video.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ll_video.setVisibility(View.GONE);
            }

            return v;
        }

        class ViewHolder {
            ImageView gridThumbnail;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
        }

    }
}
