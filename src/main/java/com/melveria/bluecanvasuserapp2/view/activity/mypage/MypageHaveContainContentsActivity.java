/*
 * Shows the signed-in user's contents in a grid with two modes, "contained", which loads from the
 * server, and "haveTo", which only shows a preparing panel. onCreate builds the views and starts
 * the contained load; apiGetContainedContentsList posts through HttpAsyncTask, and
 * containedContentsCallback refills mContentArrayList, the same list the grid adapter reads, then
 * refreshes the grid. Tapping a tile stores it in model.selectedContentVo and opens the detail
 * screen for a result. A returned myCollectionId of zero or more starts a chain: delete the
 * content from collections, then on code "00" add it to that collection. The isCalling flag keeps
 * two list fetches from overlapping.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.melveria.bluecanvasuserapp2.view.activity.shop.ShopHomeActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the grid state for both modes; kind picks which loader a top pull-to-refresh runs.
 */
public class MypageHaveContainContentsActivity extends BaseActivity {
    final static String TAG = MypageHaveContainContentsActivity.class.getSimpleName(); //로그에 사용할 클래스이름

    //view
    LinearLayout ll_preparing;
    /**
     * These two labels act as the mode tabs, and setKindTextColor highlights whichever is active.
     */
    private TextView txtHaveContainContents, txt_contained_contents;
    private GridView mShopContentGridView;
    CollectionContentAdapter mContentAdapter;
    /**
     * The adapter is built around this exact list object, so the callbacks change it in place
     * (clear/add) and call notifyDataSetChanged; assigning a new list here would leave the grid
     * showing the old one.
     */
    ArrayList<ContentVo> mContentArrayList;
    /**
     * index and limit are reset by listClear, while the request built in
     * apiGetContainedContentsList sends only userId and locale.
     */
    private int index = 0;
    private int limit = 24;
    private String orderby = "new";
    SwipyRefreshLayout swipyRefreshLayout;
    private ImageButton imgbtnScrollTop;
    private int myLastVisiblePos;
    /**
     * Either "contained" or "haveTo"; the default matches the contained load that onCreate starts.
     */
    String kind = "contained";
    /**
     * Adds the size of every received list and returns to 0 in listClear; for example, two loads
     * of 24 and 10 items give 34.
     */
    int itemCount = 0;

    /**
     * Set to false when a fetch returns an empty list and back to true by listClear.
     */
    boolean isNeedContentGet = true;
    /**
     * True while a list request is in flight; apiGetContainedContentsList drops new requests until
     * a success callback clears it.
     */
    boolean isCalling = false;
    /**
     * Must match the check in onActivityResult, or results from the detail screen are ignored.
     */
    private final int REQ_CODE_PAID_CONTENTS_DETAIL = 3333;

    /**
     * Filled from the detail screen's result, where -1 means no collection was returned;
     * apiContentsUpload sends it as the target collection.
     */
    private int myCollectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_have_contain);
        initActionBar();
        initLayout();
        // Runs after initLayout because the fetch and its callback use swipyRefreshLayout,
        // ll_preparing and the adapter list set up there.
        apiGetContainedContentsList();
    }

    /**
     * 앱 액션바 초기화
     */
    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.mypage_have_contain_artworks));
    }

    @Override
    public void initLayout() {
        ll_preparing = (LinearLayout) findViewById(R.id.ll_preparing);

        txtHaveContainContents = (TextView) findViewById(R.id.txt_have_contain_contents); //보유 컨텐츠
        txt_contained_contents = (TextView) findViewById(R.id.txt_contained_contents); //포장 컨텐츠


        mShopContentGridView = (GridView) findViewById(R.id.gv_contents_list);
        mContentArrayList = new ArrayList<>();
        // Passing mContentArrayList itself links the adapter to the list that the callbacks
        // update.
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);
        mShopContentGridView.setAdapter(mContentAdapter);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        imgbtnScrollTop = (ImageButton) findViewById(R.id.imgbtn_scroll_top);

        // A pull from the top resets the paging state and reloads whichever mode is active; a pull
        // from the bottom only stops the spinner, so no further page is loaded.
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // listClear leaves the shown items in place; the contained callback clears
                    // them only when a successful response arrives.
                    listClear();
                    if(kind.equals("haveTo")){
                        apiGetHaveToContainContentsList();
                    }else{
                        apiGetContainedContentsList();
                    }
                } else {
                    swipyRefreshLayout.setRefreshing(false);
                }
            }
        });

        //정렬 Spinner 어댑터
        String[] orderByArrayString = new String[]{
                getStr(R.string.shop_home_recent),
                getStr(R.string.shop_home_recommend),
                getStr(R.string.shop_home_popular)
        };
        List spinnerOrderByArray =  new ArrayList();
        for (int i = 0; i < orderByArrayString.length; i++) spinnerOrderByArray.add(orderByArrayString[i]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.item_spinner_search, spinnerOrderByArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //그리드 아이템 클릭
        mShopContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Kept on the shared model so that apiDeleteCollectionsAllContets and
                // apiContentsUpload can read the same item after the detail screen returns.
                model.selectedContentVo = mContentAdapter.getItem(position);
                Intent intent = new Intent(MypageHaveContainContentsActivity.this, ContentsRecommendDetailActivity.class);
                intent.putExtra("isPaidContentsDetail", "Y");
                intent.putExtra("uploadImageCount", 1);
                intent.putExtra("payKind", model.selectedContentVo.getPayKind());
                // The reply comes back to onActivityResult under REQ_CODE_PAID_CONTENTS_DETAIL.
                startActivityForResult(intent, REQ_CODE_PAID_CONTENTS_DETAIL);
            }
        });

        // This is the baseline position that onScroll compares against to tell scroll direction.
        myLastVisiblePos = mShopContentGridView.getFirstVisiblePosition();
        mShopContentGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //현재 화면에 출력하기 시작한 아이템 포지션값 넘겨줌
                int currentFirstVisPos = view.getFirstVisiblePosition();
                Log.d(TAG, "currentFirstVisPos: " + currentFirstVisPos);
                // The scroll-top button appears when the first visible position grows and hides
                // only once an upward scroll reaches position 0; for example, 0→5 shows it, 5→2
                // keeps it, and 2→0 hides it.
                if (currentFirstVisPos > myLastVisiblePos) {
                    imgbtnScrollTop.setVisibility(View.VISIBLE); //스크롤을 밑으로 내릴때만
                }
                if (currentFirstVisPos < myLastVisiblePos) {
                    if (currentFirstVisPos == 0) {
                        imgbtnScrollTop.setVisibility(View.GONE);
                    }
                }
                // Updated on every callback so the next comparison uses the latest position.
                myLastVisiblePos = currentFirstVisPos;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(TAG, "scrollState: " + scrollState);

            }
        });
    }

    /**
     * 앱 액션바 왼쪽 버튼 클릭
     */
    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * Reads the activity's list directly and draws each item as a square thumbnail with GIF and
     * video badges.
     */
    class CollectionContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<>();

        private CollectionContentAdapter(Context context, ArrayList<ContentVo> objects) {
            Log.d(TAG, "CollectionContentAdapter 생성자실행");
            // Replaces the initializer's empty list with the caller's list, so the adapter and
            // activity share one list.
            this.mArrayList = objects;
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
            // The id is simply the position, so it does not stay stable when the list is refilled.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            final ViewHolder holder;
            // A new row view is inflated only when no recycled view is given; the holder stored in
            // the tag saves repeated findViewById calls.
            if (v == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.item_list_contents, parent, false);

                //이미지
                holder.thumbnailImage = (ImageView) v.findViewById(R.id.mycontent_image_iv);
                // Both width and height are set to model.deviceHeight, which makes the thumbnail
                // square.
                holder.thumbnailImage.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));

                //비디오아이콘
                holder.videoIconLayout = (LinearLayout) v.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = (LinearLayout) v.findViewById(R.id.ll_gif); //gif
                holder.ll_video = (LinearLayout) v.findViewById(R.id.ll_video); //비디오
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            Log.d(TAG, "mArrayList.size(): " + mArrayList.size());
            Log.d(TAG, "position: " + position);
            ContentVo vo = null;
            // A position beyond the list makes get throw, and the method then returns null instead
            // of a view.
            try {
                vo = mArrayList.get(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return null;
            }

            // The GIF badge uses INVISIBLE, which keeps its space, while the video badge below
            // uses GONE.
            if (FileUtils.isGif(vo.getContentPath())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            boolean isLandscape = false;
            boolean isOriginal = false;

            // Both flags are false here, so every tile loads with the same non-landscape,
            // non-original settings at deviceHeight.
            glide(holder.thumbnailImage, vo.getThumbnailPath(), vo.getContentPath(), isLandscape, isOriginal, model.deviceHeight);

            //비디오 이미지 처리
            if (vo.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video.setVisibility(View.GONE);
            }
            return v;
        }

        private class ViewHolder {
            ImageView thumbnailImage;
            LinearLayout videoIconLayout;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
        }
    }

    /**
     * 보유 컨텐츠: 준비중 화면 표시
     */
    private void apiGetHaveToContainContentsList() {
        // This mode makes no server call; it shows the preparing panel and stops any refresh
        // spinner that a pull started.
        ll_preparing.setVisibility(View.VISIBLE);
        swipyRefreshLayout.setRefreshing(false);
    }

    /**
     * 포장중 컨텐츠 리스트 받아오기
     */
    private void apiGetContainedContentsList() {
        // While a request is pending, a new call is dropped and only the spinner is stopped, so
        // overlapping responses cannot interleave in the list.
        if (isCalling) {
            if (swipyRefreshLayout.isRefreshing()) {
                swipyRefreshLayout.setRefreshing(false);
            }
            return;
        }
        isCalling = true;

        HashMap<String, String> params = new HashMap<String, String>() ;
        params.put("userId", model.myUserInfo.getUserId() + "");

        // 로케일 설정
        String locale = Constant.SYSTEM_LOCALE;
        // Supported locales pass through as they are, and any other falls back to "en". Chinese is
        // supported only with country "cn" or "tw", and in that case the country code is sent
        // instead. For example, zh+tw sends "tw", zh+hk sends "en", and fr sends "en".
        if(locale.equals("en") || locale.equals("ko") || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || locale.equals("ja") || locale.equals("es")) {
            // 시스템 언어의 리소스 파일이 있다면
            if(locale.equals("zh")) {
                locale = Constant.SYSTEM_COUNTRY;
            }
        } else {
            // 시스템 언어의 리소스 파일이 없다면 영어 버전으로 설정
            locale = "en";
        }
        params.put("locale", locale);

        // This constructor takes no context or loading message, unlike the delete and upload calls
        // that pass both.
        HttpAsyncTask task = new HttpAsyncTask(containedContentsCallback, params);//콜백 관리해주는 비동기태스크에 콜백과, pram 던져
        task.execute("http://api.service.example/getPurchasedContentsList.do");
    }

    IAsyncTaskCallback containedContentsCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object pre) {
            Log.d(TAG, "onPreExecute");

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPostExecute(String jsonString) {

            //jsonString로 받음
            Log.d(TAG, "onPostExecute : " + jsonString);
            // An empty or null response only logs, and the list, spinner and isCalling stay as
            // they were.
            if (jsonString == null || jsonString.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }
            final JsonResultVo jsonResult = GsonService.getJsonResult(jsonString);//jsonString을 jsonResult형태로
            // Only code "00" updates the screen; any other code falls through without a change.
            if (jsonResult.getCode().equals("00")) { //데이터 받았으면
                // The worker thread only posts back to the UI thread, so all list, adapter and
                // view changes run on the main thread.
                new Thread() { //새쓰레드 열고
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                model.shopContentsList = GsonService.getContentList(jsonResult);
                                itemCount += model.shopContentsList.size();
                                // Clearing before the fill makes each successful load replace the
                                // grid rather than append to it.
                                mContentArrayList.clear();
                                if (model.shopContentsList.size() == 0) { //받아온 목록이 0이면
                                    ll_preparing.setVisibility(View.VISIBLE);

                                    // An empty result shows the preparing panel over an empty
                                    // grid.
                                    isNeedContentGet = false;
                                } else { //아닌경우
                                    ll_preparing.setVisibility(View.GONE);
                                    for (int i = 0; i < model.shopContentsList.size(); i++) {
                                        mContentArrayList.add(model.shopContentsList.get(i));

                                    }
                                }
                                swipyRefreshLayout.setRefreshing(false);//swipyrefreshlayout 멈춰
                                mContentAdapter.notifyDataSetChanged();
                                // isCalling is released only after the adapter has been notified,
                                // which opens the way for the next fetch.
                                isCalling = false;
                                closeUiLoading();
                            }
                        });
                    }
                }.start();
            }
        }
    };

    /**
     * Works like containedContentsCallback, but a non-empty result is appended without clearing,
     * and the preparing panel depends on kind being "03".
     */
    IAsyncTaskCallback shopContentsCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object pre) {
            Log.d(TAG, "onPreExecute");

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPostExecute(String jsonString) {

            //jsonString로 받음
            Log.d(TAG, "onPostExecute : " + jsonString);
            if (jsonString == null || jsonString.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }
            final JsonResultVo jsonResult = GsonService.getJsonResult(jsonString);//jsonString을 jsonResult형태로
            if (jsonResult.getCode().equals("00")) { //데이터 받았으면
                new Thread() { //새쓰레드 열고
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                model.shopContentsList = GsonService.getContentList(jsonResult);
                                itemCount += model.shopContentsList.size();
                                if (model.shopContentsList.size() == 0) { //받아온 목록이 0이면
                                    // Because the list was just cleared, the size check that
                                    // follows is always true, so only kind equal to "03" decides
                                    // whether the panel appears.
                                    mContentArrayList.clear();
                                    // kind가 "03"일때만 준비중 표시
                                    if(kind.equals("03") && mContentArrayList.size() == 0) { //보유중일때 보유중목록 아무것도 없으면
                                        ll_preparing.setVisibility(View.VISIBLE);
                                    }
                                    isNeedContentGet = false;
                                } else { //아닌경우
                                    ll_preparing.setVisibility(View.GONE);
                                    for (int i = 0; i < model.shopContentsList.size(); i++) {
                                        mContentArrayList.add(model.shopContentsList.get(i));
                                    }
                                }
                                swipyRefreshLayout.setRefreshing(false);//swipyrefreshlayout 멈춰
                                mContentAdapter.notifyDataSetChanged();
                                isCalling = false;
                            }
                        });
                    }
                }.start();
            }
        }
    };

    //삭제API
    IAsyncTaskCallback deleteAllContentsCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object pre) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPostExecute(String jsonString) {
            //jsonString로 받음
            LOG.d(TAG, "onPostExecute : " + jsonString);
            if (jsonString == null || jsonString.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(jsonString);//jsonString을 jsonResult형태로
            // A successful delete chains into apiContentsUpload, so the add request starts only
            // after the delete has finished.
            if (jsonResult.getCode().equals("00")) { //데이터 받았으면
                apiContentsUpload();
            } else {
                // A failed delete shows the upload-failed message, and no add request is sent.
                Toast.makeText(MypageHaveContainContentsActivity.this, getStr(R.string.contents_upload_failed), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 선택한 컨텐츠를 컬렉션에서 전체 삭제 요청
     */
    private void apiDeleteCollectionsAllContets() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Both ids come from the item stored at tap time and the current user; a null
        // selectedContentVo would throw here.
        params.put("contentId", model.selectedContentVo.getContentId()+"");
        params.put("userId", model.myUserInfo.getUserId()+"");

        // Passing the activity and a message gives this request a loading indicator, unlike the
        // list fetch.
        HttpAsyncTask task = new HttpAsyncTask(deleteAllContentsCallback, params, this, getStr(R.string.alert_loading_message));
        task.execute("http://api.service.example/deleteCollectionListFileAll.do");
    }

    // 컨텐츠 업로드 콜백
    IAsyncTaskCallback addContentCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object pre) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPostExecute(String jsonString) {

            //jsonString로 받음
            Log.d(TAG, "onPostExecute : " + jsonString);
            if (jsonString == null || jsonString.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }

            JsonResultVo jsonResult = GsonService.getJsonResult(jsonString);//jsonString을 jsonResult형태로
            if (jsonResult.getCode().equals("00")) { //데이터 받았으면
                // On success, the returned list replaces model.myContentsList, and a toast
                // confirms the add.
                model.myContentsList = GsonService.getContentList(jsonResult);
                Toast.makeText(MypageHaveContainContentsActivity.this, getStr(R.string.contents_recommend_detail_add_content_success), Toast.LENGTH_SHORT).show();

            } else if(jsonResult.getCode().equals("77")){ //용량 초과일때
                alert(MypageHaveContainContentsActivity.this, getStr(R.string.msg_upload_limit_over));
            } else { //그 외 에러상황
                Toast.makeText(MypageHaveContainContentsActivity.this, getStr(R.string.contents_recommend_detail_add_content_fail), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 서버 컨텐츠 전송
     */
    private void apiContentsUpload() {
        HashMap<String, String> params = new HashMap<String, String>();
        // myCollectionId comes from onActivityResult and has already passed its check of zero or
        // more.
        params.put("myCollectionId", (myCollectionId+""));
        params.put("contentPathId", model.selectedContentVo.getContentPathId()+"");
        params.put("limitedNumber", model.selectedContentVo.getLimitedNumber()+"");
        params.put("payKind", model.selectedContentVo.getPayKind()+"");
        params.put("userId", model.myUserInfo.getUserId()+"");

        HttpAsyncTask task = new HttpAsyncTask(addContentCallback, params, this, getStr(R.string.alert_loading_message));
        task.execute("http://api.service.example/addContentToCollection.do");
    }



    /**
     * 보유중, 포장중 클릭시 리스트 클리어
     */
    private void listClear(){
        // Resets the paging counters and the empty-result flag, but does not empty the displayed
        // list.
        index = 0;
        limit = 24;
        isNeedContentGet = true;
        itemCount = 0;
        swipyRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 보유중 클릭
     * @param v
     */
    public void onHaveContainClick(View v){
        // Changing kind first means a later pull-to-refresh reloads this same mode.
        kind = "haveTo";

        listClear();
        // Index 0 highlights the "have" tab and index 1 highlights the "contained" tab.
        setKindTextColor(0);
        apiGetHaveToContainContentsList();
    }

    /**
     * 포장중 컨텐츠 클릭
     * @param v
     */
    public void onContainedClick(View v){
        kind = "contained";

        listClear();
        setKindTextColor(1);
        apiGetContainedContentsList();
    }

    /**
     * 상점 홈으로 이동
     * @param v
     */
    public void onGoShopClick(View v){
        // Opens the shop home screen.
        startActivity(ShopHomeActivity.class);
    }

    /**
     * 정렬 기준 클릭
     * @param v
     */
    public void onOrderbyClick(View v){
    }

    /**
     * 미구매 작품 구매하기 상점으로
     * @param v
     */
    public void onPurchaseClick(View v){
        // ACTION_VIEW with an http URI gives the page to whatever browser handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/product/gallery/list"));
        startActivity(intent);
    }

    /**
     * 무한스크롤 스크롤탑 클릭
     * @param v
     */
    public void onScrollTopClick(View v){
        // Scrolls smoothly back to the first tile; onScroll then hides the button once position 0
        // is reached.
        mShopContentGridView.smoothScrollToPosition(0);
    }


    /**
     * 포장중, 보유중 글씨 색상 정하기
     */
    private void setKindTextColor(int n){
        // Any value other than 0 or 1 leaves both label colors unchanged.
        switch (n){
            case 0:
                txtHaveContainContents.setTextColor(getCol(R.color.gray_userNameFont));
                txt_contained_contents.setTextColor(getCol(R.color.gray));
                break;
            case 1:
                txtHaveContainContents.setTextColor(getCol(R.color.gray));
                txt_contained_contents.setTextColor(getCol(R.color.gray_userNameFont));
                break;
        }
    }

    //컨탠츠상세(구매한)에서 왔을때
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);
        if (requestCode == REQ_CODE_PAID_CONTENTS_DETAIL) {
            // When the detail screen finishes without a result Intent, nothing further happens.
            if(data == null) return;
            // A missing extra reads as -1, so only a real collection id of zero or more starts the
            // delete-then-add chain.
            myCollectionId = data.getIntExtra("myCollectionId", -1);
            if(myCollectionId >= 0) {
                apiDeleteCollectionsAllContets();
            }
        }
    }
}
