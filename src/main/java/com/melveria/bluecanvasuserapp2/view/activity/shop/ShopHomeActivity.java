/*
 * Shows a paged grid of shop contents loaded from a server, with a sort order, a paid or free
 * kind, and category, hashtag and theme filters. Each change of sort, kind or filter, and each
 * pull-to-refresh, first calls listClear to reset the paging state and then getContentsListPage.
 * getContentsListPage posts the current index, limit, orderby, kind, filters and locale through
 * HttpAsyncTask. The shared asyncTaskCallback parses the reply and appends the items to
 * mContentArrayList, which is the same list the grid adapter reads. The adapter asks for the next
 * page when it draws the last loaded item, and the isCalling flag keeps a single request in flight
 * at a time.
 */
package com.melveria.bluecanvasuserapp2.view.activity.shop;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryFilterVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopHomeActivity extends BaseActivity {
    static final String TAG = ShopHomeActivity.class.getSimpleName();

    private TextView txtAllContents, txtChargeContents, txtFreeContents;
    private GridViewWithHeaderAndFooter mShopContentGridView;
    private ImageButton imgbtnScrollTop;
    private Spinner spinnerShopTitle;
    /**
     * Last spinner position acted on. onItemSelected reloads only when the position differs, so
     * neither the spinner's first callback at position 0 nor setSelection(1) from
     * initRandomOrderby starts an extra fetch.
     */
    private int spinnerItemPosition = 0;
    LinearLayout ll_preparing;

    /**
     * index is the offset of the next page and limit is its size. The first load in onCreate asks
     * for 18 items, while later pages and every load after listClear ask for 48.
     */
    private int index = 0, limit = 18;
    /**
     * kind holds the comma-joined kind codes sent to the server: "02,03" for all, "02" for free
     * and "03" for paid, as set by the three search click handlers.
     */
    private String orderby = "new", kind = "02,03";

    /**
     * Running total of items received since the last listClear. The adapter compares it with the
     * drawn position to find the last item, then uses it as the next index.
     */
    int itemCount = 0;
    /**
     * isCalling is set when a request starts. It is cleared on the UI thread once the reply, an
     * error, a cancel or a timeout has been handled, and every load trigger checks it first.
     */
    boolean isCalling = false, isApiCallInitComplete = false; // 콘텐츠 목록 API 호출 완료 여부

    ArrayList<CategoryFilterVo> checkedCategoryFilters = new ArrayList<>();
    ArrayList<CategoryFilterVo> checkedHashtagFilters = new ArrayList<>();
    /**
     * Pipe-joined product class codes built in onActivityResult, where an empty string means no
     * filter. A themeSiteId of -1 means no theme is chosen.
     */
    String categoryCodeFilter = "", hashtagCodeFilter = "";
    int themeSiteId = -1;

    CollectionContentAdapter mContentAdapter;
    ArrayList<ContentVo> mContentArrayList;

    SwipeRefreshLayout swipyRefreshLayout;

    LinearLayout ll_contents_loading;
    /**
     * Cleared when a page comes back empty, which stops the adapter from asking for more pages
     * until listClear sets it again.
     */
    boolean isNeedContentGet = true;

    /**
     * 그리드 뷰 List Scroll 위치
     **/
    private int myLastVisiblePos;

    /**
     * 맨 하단에 로딩 중 이미지
     **/
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home);
        initActionBar();
        // initLayout must run before initRandomOrderby, because the latter may call setSelection
        // on the spinner that initLayout looks up.
        initLayout();
        initRandomOrderby();
        getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
    }

    @Override
    public void initActionBar() {
        modeChange(9);
        setmActionBarTitle(new String[]{getStr(R.string.shop_home_digital_contents), getStr(R.string.shop_home_accessories)});
    }

    @Override
    public void initLayout() {
        ll_preparing = findViewById(R.id.ll_preparing);
        txtAllContents = findViewById(R.id.txt_all_contents);
        txtChargeContents = findViewById(R.id.txt_charge_contents);
        txtFreeContents = findViewById(R.id.txt_free_contents);
        mShopContentGridView = findViewById(R.id.gv_contents_list);

        // The footer holds the loading indicator. It stays visible while more pages may follow and
        // is hidden once an empty page arrives.
        footerView = LayoutInflater.from(ShopHomeActivity.this).inflate(R.layout.footer_loading, null);
        ll_contents_loading = footerView.findViewById(R.id.ll_contents_loading);
        mShopContentGridView.addFooterView(footerView);

        mContentArrayList = new ArrayList<>();
        // The adapter is handed this same list object, so items appended in the callback appear
        // after notifyDataSetChanged.
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);
        mShopContentGridView.setAdapter(mContentAdapter);

        swipyRefreshLayout = findViewById(R.id.swipy_refresh_layout);
        imgbtnScrollTop = findViewById(R.id.imgbtn_scroll_top);

        swipyRefreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.blue5);
        swipyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a request runs is dropped and its spinner stopped, since the
                // reply already in flight will fill the list.
                if (isCalling) {
                    swipyRefreshLayout.setRefreshing(false);
                    return;
                }
                listClear();
                getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
            }
        });

        /** ActionBar Filter Spinner **/
        String[] boardFilterArr = new String[3];
        boardFilterArr[0] = getStr(R.string.shop_home_recent);
        boardFilterArr[1] = getStr(R.string.shop_home_recommend);
        boardFilterArr[2] = getStr(R.string.shop_home_popular);

        ArrayList<String> spinnerArray = new ArrayList<>();
        // Three fixed entries, whose positions map to orderby in onItemSelected: 0 new, 1
        // recommend, 2 popular.
        for (int i = 0; i < 3; i++) {
            spinnerArray.add(boardFilterArr[i]);
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.item_spinner_search, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerShopTitle = findViewById(R.id.spinner_orderby);
        spinnerShopTitle.setAdapter(spinnerAdapter);
        spinnerShopTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A selection made while a request runs is ignored, leaving orderby and
                // spinnerItemPosition at their old values.
                if(isCalling){
                    return;
                }

                if (spinnerItemPosition != i) {
                    spinnerItemPosition = i;
                    Log.d(TAG, "spinner onItemClick: " + i);
                    switch (i) {
                        case 2:
                            orderby = "popular";
                            break;
                        case 1:
                            orderby = "recommend";
                            break;
                        case 0:
                            orderby = "new";
                            break;
                        default:
                            break;
                    }
                    listClear();
                    getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mShopContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is passed to the detail screen through the shared model, and the
                // detail activity is started with only its class.
                model.selectedContentVo = mContentAdapter.getItem(position);
                Log.d(TAG, "podition: " + position);
                startActivity(ContentsRecommendDetailActivity.class);
            }
        });

        // Seeded with the grid's first visible position, so the first onScroll compares against
        // the starting point.
        myLastVisiblePos = mShopContentGridView.getFirstVisiblePosition();
        mShopContentGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                Log.d(TAG, "scrollState: " + i);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 1. 현재 첫 번째로 보이는 포지션 확인
                int currentFirstVisPos = view.getFirstVisiblePosition();
                Log.d(TAG, "currentFirstVisPos: " + currentFirstVisPos);

                // 2. 이전에 위치했던 포지션보다 크다면 down이므로 맨 위로 버튼을 보여준다.
                if (currentFirstVisPos > myLastVisiblePos) {
                    imgbtnScrollTop.setVisibility(View.VISIBLE);
                }

                // 3. 이전에 위치했던 포지션보다 작고 맨 위에 도달했다면 맨 위로 버튼을 감춘다.
                if (currentFirstVisPos < myLastVisiblePos) {
                    if (currentFirstVisPos == 0) {
                        imgbtnScrollTop.setVisibility(View.GONE);
                    }
                }

                // 4. 마지막으로 보여진 포지션 값을 교체 - 현재 스크롤 위치가 저장됨.
                myLastVisiblePos = currentFirstVisPos;
            }
        });
    }


    /**
     * Sends one page request and returns at once; the reply arrives in asyncTaskCallback. Every
     * caller passes categoryCodeFilter as the first argument, which is sent as paramHiddenHashtag,
     * and hashtagCodeFilter as the second, which is sent as paramHiddenHashtagColor.
     */
    private void getContentsListPage(final String hashtagFilter, final String hashtagColorFilter, final int siteId) {
        // 같은 데이터를 중복으로 가져오는 것을 방지하기 위해서 isCalling을 사용함
        if (isCalling) {
            if (swipyRefreshLayout.isRefreshing()) {
                swipyRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // Set before the request is built, so any trigger that arrives before the reply is handled
        // returns early.
        isCalling = true;

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("index", "" + index);
        parameters.put("limit", "" + limit);
        parameters.put("orderby", orderby);
        parameters.put("kind", kind);
        parameters.put("paramHiddenHashtag", hashtagFilter);
        parameters.put("paramHiddenHashtagColor", hashtagColorFilter);
        // The site id is sent as text, for example "-1" when no theme is chosen.
        parameters.put("siteManagementId", siteId + "");
        String locale = Constant.SYSTEM_LOCALE;
        // Only en, ko, ja and es pass through. A cn or tw country also lets zh pass, and
        // zh is then replaced by the country code, so zh in tw sends "tw". Every other language
        // falls back to "en".
        if (locale.equals("en") || locale.equals("ko") || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || locale.equals("ja") || locale.equals("es")) {
            if (locale.equals("zh")) {
                locale = Constant.SYSTEM_COUNTRY;
            }
        } else {
            locale = "en";
        }
        parameters.put("locale", locale);
        IAsyncTaskCallback callback = asyncTaskCallback;
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(callback, parameters);
        httpAsyncTask.execute("http://api.artstore.example/getContentsListPageByDefault.do");
    }

    /**
     * One callback serves every request. A null or empty reply, a code other than "00", a cancel
     * or a timeout all end in endContentsLoading.
     */
    IAsyncTaskCallback asyncTaskCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object object) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(final String result) {
            Log.d(TAG, "onPostExecute : " + result);
            if (result == null || result.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                endContentsLoading();
                return;
            }

            final JsonResultVo jsonResult = GsonService.getJsonResult(result);
            // Only code "00" is handled. Any other code, like an empty result, leaves the list
            // untouched and only ends the loading state.
            if (jsonResult.getCode().equals("00")) {
                // The list update is posted with runOnUiThread, so the views and the adapter list
                // are changed only on the UI thread.
                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alert.close();
                                model.shopContentsList = GsonService.getContentList(jsonResult);
                                // itemCount grows by each page size, for example 18 and then 18 +
                                // 48 = 66, so the next page is requested when position 65 is
                                // drawn.
                                itemCount += model.shopContentsList.size();

                                // An empty page ends paging. The "preparing" view appears only if
                                // nothing at all has loaded since the last reset.
                                if (model.shopContentsList.size() == 0) {
                                    if(mContentArrayList.size() == 0) {
                                        ll_preparing.setVisibility(View.VISIBLE);
                                    }
                                    ll_contents_loading.setVisibility(View.GONE);
                                    isNeedContentGet = false;

                                } else {
                                    ll_contents_loading.setVisibility(View.VISIBLE);
                                    ll_preparing.setVisibility(View.GONE);
                                    for (int i = 0; i < model.shopContentsList.size(); i++) {
                                        mContentArrayList.add(model.shopContentsList.get(i));
                                    }
                                }

                                swipyRefreshLayout.setRefreshing(false);
                                mContentAdapter.notifyDataSetChanged();
                                // Cleared last, so the request lock is released only after the new
                                // page is in the list and the adapter has been notified.
                                isCalling = false;
                                closeUiLoading();
                            }
                        });
                        isApiCallInitComplete = true;
                    }
                };
                thread.start();
            } else {
                endContentsLoading();
            }
        }

        @Override
        public void onCancelled() {
            endContentsLoading();
        }

        @Override
        public void onSocketTimeOut() {
            endContentsLoading();
        }
    };

    /**
     * Common ending for a failed or cancelled request. It closes the alert and the refresh spinner
     * and releases isCalling on the UI thread, leaving the list, index and itemCount as they were
     * so the same page can be requested again.
     */
    private void endContentsLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alert.close();
                swipyRefreshLayout.setRefreshing(false);
                isCalling = false;
                closeUiLoading();
            }
        });
    }


    private void initRandomOrderby() {
        // nextInt(2) yields 0 or 1, so the shop opens sorted by new or by recommend, and for
        // recommend the spinner is moved to match.
        int rndInt = rnd.nextInt(2);
        if (rndInt == 0) {
            orderby = "new";
        } else if (rndInt == 1) {
            orderby = "recommend";
            // Set before setSelection so the resulting onItemSelected sees no change and does not
            // start a second load beside the one onCreate makes.
            spinnerItemPosition = 1;
            spinnerShopTitle.setSelection(1);
        } else if (rndInt == 2) {
            orderby = "popular";
        } else {
            return;
        }
    }


    /**
     * Resets paging to a first page of 48 items and empties the shared list; every caller then
     * calls getContentsListPage itself.
     */
    private void listClear() {
        index = 0;
        limit = 48;
        mContentArrayList.clear();
        // When called on the UI thread, as from the click handlers, this runs at once. Setting the
        // adapter again redraws the grid from the top with the now empty list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alert.loading(mContext);
                ll_preparing.setVisibility(View.INVISIBLE);
                ll_contents_loading.setVisibility(View.GONE);
                mShopContentGridView.setAdapter(mContentAdapter);
            }
        });
        // Re-enables paging that an earlier empty page may have turned off.
        isNeedContentGet = true;
        itemCount = 0;
        swipyRefreshLayout.setVisibility(View.VISIBLE);
        isApiCallInitComplete = false;
    }

    @Override
    public void leftBtnClick(View v) {
        onBackPressed();
    }

    /**
     * Index 0 highlights All, 1 highlights Free and 2 highlights Paid; any other value leaves the
     * colours as they are.
     */
    private void setKindTextColor(int result) {
        switch (result) {
            case 0:
                txtAllContents.setTextColor(getCol(R.color.main_blue));
                txtChargeContents.setTextColor(getCol(R.color.gray4));
                txtFreeContents.setTextColor(getCol(R.color.gray4));
                break;
            case 1:
                txtAllContents.setTextColor(getCol(R.color.gray4));
                txtFreeContents.setTextColor(getCol(R.color.main_blue));
                txtChargeContents.setTextColor(getCol(R.color.gray4));
                break;
            case 2:
                txtAllContents.setTextColor(getCol(R.color.gray4));
                txtFreeContents.setTextColor(getCol(R.color.gray4));
                txtChargeContents.setTextColor(getCol(R.color.main_blue));
                break;
            default:
                break;
        }
    }

    /**
     * Each kind handler ignores taps while a request runs. Otherwise it resets the list,
     * highlights its label and reloads with the current filters.
     */
    public void onAllSearchClick(View view) {
        if(isCalling){
            return;
        }

        kind = "02,03";
        listClear();
        setKindTextColor(0);
        getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
    }

    public void onChargeSearchClick(View view) {
        if(isCalling){
            return;
        }

        kind = "03";
        listClear();
        setKindTextColor(2);
        getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
    }

    public void onFreeSearchClick(View view) {
        if(isCalling){
            return;
        }

        kind = "02";
        listClear();
        setKindTextColor(1);
        getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
    }

    public void onCategoryClick(View view) {
        Intent intent = new Intent(mContext, ShopHomeCategoryActivity.class);
        // The chosen filters come back through onActivityResult, which rebuilds them from the
        // model and reloads the list.
        startActivityForResult(intent, 0, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filters are rebuilt from scratch on every return. If either model list is null they stay
        // empty and -1, and the list reloads unfiltered.
        categoryCodeFilter = "";
        hashtagCodeFilter = "";
        themeSiteId = -1;

        if (model.categoryList != null && model.categorythemeList != null) {
            checkedHashtagFilters.clear();
            checkedCategoryFilters.clear();
            for (int i = 0; i < model.categoryList.size(); i++) {
                // Items whose code starts with "1005" go to the hashtag filter and all others go
                // to the category filter. In both groups only checked items with six-character
                // codes are kept, so codes of any other length are skipped.
                if (model.categoryList.get(i).getProductClassCode().substring(0, 4).contains("1005")) {
                    if (model.categoryList.get(i).isChecked() && model.categoryList.get(i).getProductClassCode().length() == 6) {
                        checkedHashtagFilters.add(model.categoryList.get(i));
                    }
                } else {
                    if (model.categoryList.get(i).isChecked() && model.categoryList.get(i).getProductClassCode().length() == 6) {
                        checkedCategoryFilters.add(model.categoryList.get(i));
                    }
                }
            }

            // Joins the codes with "|" and no trailing separator, so "100201" and "100305" give
            // "100201|100305".
            for (int i = 0; i < checkedCategoryFilters.size(); i++) {
                if (i + 1 == checkedCategoryFilters.size()) {
                    categoryCodeFilter += checkedCategoryFilters.get(i).getProductClassCode();
                } else {
                    categoryCodeFilter += checkedCategoryFilters.get(i).getProductClassCode() + "|";
                }
            }

            for (int i = 0; i < checkedHashtagFilters.size(); i++) {
                if (i + 1 == checkedHashtagFilters.size()) {
                    hashtagCodeFilter += checkedHashtagFilters.get(i).getProductClassCode();
                } else {
                    hashtagCodeFilter += checkedHashtagFilters.get(i).getProductClassCode() + "|";
                }
            }

            // If several themes are checked, the last checked one in the list wins.
            for (int i = 0; i < model.categorythemeList.size(); i++) {
                if (model.categorythemeList.get(i).isChecked()) {
                    themeSiteId = model.categorythemeList.get(i).getSiteManagementId();
                }
            }

            // With the filters stored, a running request skips the reload; the new filters are
            // still sent on the next load trigger.
            if(isCalling){
                return;
            }
        }

        // Coming back from the category screen always resets the kind to All.
        kind = "02,03";
        listClear();
        setKindTextColor(0);
        getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the model's category lists makes the next onActivityResult, or the next visit,
        // start with no filters.
        model.categorythemeList = null;
        model.categoryList = null;
        finish();
    }

    public void onScrollTopClick(View view) {
        mShopContentGridView.smoothScrollToPosition(0);
    }

    public void onOrderbyClick(View view) {
        // Tapping the order label opens the spinner's dropdown.
        spinnerShopTitle.performClick();
    }

    public void onPurchaseClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.artstore.example/product/artstore/list"));
        startActivity(intent);
    }


    /**
     * Reads the activity's own content list directly and drives paging from getView as rows are
     * drawn.
     */
    class CollectionContentAdapter extends BaseAdapter {
        private ArrayList<ContentVo> mArrayList = new ArrayList<>();
        private LayoutInflater mInflater = null;

        private CollectionContentAdapter(Context context, ArrayList<ContentVo> arrayList) {
            Log.d(TAG, "CollectionContentAdapter 생성자실행");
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
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_list_contents, viewGroup, false);
                holder.contentImage = view.findViewById(R.id.mycontent_image_iv);

                //ContentList 크기 조절(정사각)
                int imgHeight = model.deviceHeight;
                holder.contentImage.setLayoutParams(new FrameLayout.LayoutParams(imgHeight, imgHeight));

                holder.videoIconLayout = view.findViewById(R.id.mycontent_video_icon_layout);

                holder.ll_gif = view.findViewById(R.id.ll_gif);
                holder.ll_video = view.findViewById(R.id.ll_video);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ContentVo contentVo;
            try {
                contentVo = mArrayList.get(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // A position past the end of the list returns null instead of a row.
                return null;
            }

            if(FileUtils.isGif(contentVo.getContentPath())){
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            glide(holder.contentImage, contentVo.getThumbnailPath(), contentVo.getContentPath(), false, false, model.deviceHeight);

            if (contentVo.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video.setVisibility(View.GONE);
            }

            // Drawing the last loaded item triggers the next page. With itemCount 18, drawing
            // position 17 sets index to 18 and limit to 48, then requests items from 18 onward;
            // getContentsListPage itself returns early if a request is already running.
            if (isNeedContentGet) {
                if (itemCount - 1 == i) {
                    index = itemCount;
                    limit = 48;
                    getContentsListPage(categoryCodeFilter, hashtagCodeFilter, themeSiteId);
                }
            }
            return view;
        }


        /**
         * Row views are looked up once per inflated row and cached in the view's tag for reuse.
         */
        private class ViewHolder {
            ImageView contentImage;
            LinearLayout videoIconLayout;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
        }
    }
}
