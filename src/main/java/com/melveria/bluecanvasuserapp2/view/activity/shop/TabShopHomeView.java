/*
 * Shows the shop home tab as a paged content grid with pull-to-refresh, tab filters for all, free,
 * paid and VIP, a sort spinner, category and theme filters, and a free-tab multi-select that adds
 * the checked items to a collection. Content pages come from a remote list request whose reply
 * appends to one shared ArrayList, and the adapter reads that same list by reference. The
 * adapter's getView asks for the next page when it binds the last loaded item. Start must run
 * first, because initLayout inside it looks up every view field the other methods use. The
 * isCalling flag allows only one content request at a time, and index, limit, itemCount and
 * isNeedContentGet hold the paging state that listClear resets.
 */
package com.melveria.bluecanvasuserapp2.view.activity.shop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryFilterVo;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryThemeVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.melveria.bluecanvasuserapp2.view.activity.vip.VipContentsActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both constructors take an AttributeSet, so the view is built by layout inflation, and most of
 * its work goes through the static MainActivity.m_mainActivity, which must already be set when the
 * view is constructed.
 */
public class TabShopHomeView extends LinearLayout {
    private static final String TAG = TabShopHomeView.class.getSimpleName();
    private LinearLayout ll_preparing;
    private LinearLayout ll_contents_loading;
    private TextView txtAllContents;
    private TextView txtChargeContents;
    private TextView txtFreeContents;
    private TextView txtVipContents;
    private GridViewWithHeaderAndFooter mShopContentGridView;
    private CollectionContentAdapter mContentAdapter;
    private ArrayList<ContentVo> mContentArrayList;
    private SwipeRefreshLayout swipyRefreshLayout;
    private Spinner spinnerShopTitle;
    private View footerView;
    private ImageButton imgbtnScrollTop;
    /**
     * Sort position last applied. The spinner listener compares against it so that choosing the
     * current entry again does not reload the list.
     */
    private int spinnerItemPosition = 0;
    /**
     * Offset of the first item in the next request. listClear sets it to 0, and getView sets it to
     * itemCount when the last loaded item is bound.
     */
    private int index = 0;
    /**
     * Page size sent as "limit". Only a first load from Start uses 18; listClear and the paging
     * step in getView both set it to 48.
     */
    private int limit = 18;
    /**
     * Sort key sent to the server. The spinner maps positions 0, 1 and 2 to new, recommend and
     * popular.
     */
    private String orderby = "new";
    /**
     * Content kind filter: "02,03" for the all tab, "02" for free, "03" for paid, and "" once the
     * VIP tab is chosen.
     */
    private String kind = "02,03";
    /**
     * Running count of items received since the last listClear. It grows with each page's size and
     * becomes the next page's index.
     */
    private int itemCount = 0;
    /**
     * Set to false after a page comes back empty, which stops getView from requesting more until
     * listClear sets it true again.
     */
    private boolean isNeedContentGet = true;
    private boolean isCalling = false;
    private boolean isApiCallInitComplete = false;

    /**
     * Checked six-character category codes from the category screen, split by onActivityResult
     * into the two lists below.
     */
    ArrayList<CategoryFilterVo> primaryCategoryList = new ArrayList<CategoryFilterVo>();
    ArrayList<CategoryFilterVo> secondaryCategoryList = new ArrayList<CategoryFilterVo>();
    /**
     * The category codes joined with "|". They are empty when nothing is checked, and
     * selectedThemeId is -1 when no theme is checked.
     */
    String primaryCategoryCodes ="";
    String secondaryCategoryCodes ="";
    int selectedThemeId = -1;

    LinearLayout vipAreaLayout;
    LinearLayout optionAreaLayout;
    FrameLayout buyAreaLayout;

    /**
     * Guard for getThemeList. Nothing here resets it, so the theme request is sent only once per
     * view instance.
     */
    private boolean mLoadingVipData = false;
    /**
     * Tab index recorded by setKindTextColor. Multi-select mode applies only while it is 1, the
     * free tab.
     */
    private int mListIdx = 0;
    private boolean bMultiSelect = false;
    private ImageView img_btn_multiselect;
    private LinearLayout ll_bottom_btn;
    private LinearLayout ll_spin_title;
    private LinearLayout ll_single_title;

    /**
     * The items that were checked when Add was pressed. uploadSelectedContent walks this list by
     * index, one request per item.
     */
    private ArrayList<ContentVo> mSelectedContentList = new ArrayList<ContentVo>();
    private ProgressDialog pDialog = null;
    /**
     * Collection id returned by CollectionUploadActivity; -1 when the extra is absent.
     */
    private int nSelectedMyCollectionId = -1;
    /**
     * Position of the item whose upload is in flight. uploadCallback reads it to choose the next
     * item.
     */
    private int nCurrentUploadIdx = 0;

    private GridView mThemeGridView;
    private ThemeAdapter mThemeAdapter;
    private ArrayList<CategoryThemeVo> mCategoryThemeList;

    /**
     * First visible grid position at the previous scroll callback, used to tell the scroll
     * direction.
     */
    private int myLastVisiblePos;
    private ImageView img_artwork;

    /**
     * Grid position toggled most recently in multi-select. getView plays the check animation
     * whenever it binds this position.
     */
    private int lastSelectedPosition = -1;

    /**
     * Becomes true after the first Start, so later calls skip the one-time setup.
     */
    private boolean mStart = false;

    public TabShopHomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    public TabShopHomeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the tab layout into this view and wires the click listeners only. The view fields
     * they use are looked up later by initLayout, so a click arriving before Start would find
     * those fields still null.
     */
    void initView(Context context, @Nullable AttributeSet attrs)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(R.layout.tabui_shop_home, this);

        findViewById(R.id.toolbar_menu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.m_mainActivity.OpenDrawer();
            }
        });

        findViewById(R.id.txt_all_contents).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllSearchClick(v);
            }
        });
        findViewById(R.id.txt_free_contents).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFreeSearchClick(v);
            }
        });
        findViewById(R.id.txt_charge_contents).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChargeSearchClick(v);
            }
        });
        findViewById(R.id.txt_vip_contents).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVipSearchClick(v);
            }
        });
        findViewById(R.id.img_btn_multiselect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMultiSelect(v);
            }
        });
        findViewById(R.id.ll_cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelMultiSelect(v);
            }
        });
        findViewById(R.id.ll_add_multi_select).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddMultiSelect(v);
            }
        });
        findViewById(R.id.img_btn_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(v);
            }
        });
        findViewById(R.id.img_btn_orderby).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderbyClick(v);
            }
        });
        findViewById(R.id.imgbtn_scroll_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onScrollTopClick(v);
            }
        });

        // Built once here and reused by showProgress, updateProgress and hideProgress. This needs
        // MainActivity.m_mainActivity at construction time.
        pDialog = new ProgressDialog(MainActivity.m_mainActivity);
    }

    /**
     * The int argument is a tab index from 0 to 3 that only chooses the highlighted tab. The
     * request filter comes from the kind field. No listClear runs here, so the request uses the
     * current index and limit and its results are appended. For tab 3, setKindTextColor already
     * calls getThemeList, and the second call below returns at once because of mLoadingVipData.
     */
    public void Start(int kind)
    {
        if(mStart == false)
        {
            setSpinnerActionBarTitle(new String[]{MainActivity.m_mainActivity.getStr(R.string.shop_home_digital_contents), MainActivity.m_mainActivity.getStr(R.string.shop_home_accessories)});
            initLayout();
            initRandomOrderby();

        }
        mStart = true;

        setKindTextColor(kind);

        if(kind != 3)
            getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);
        else
            getThemeList();
    }

    /**
     * Whatever the random draw gives, the assignment below leaves orderby as recommend with
     * spinner position 1. Setting spinnerItemPosition before setSelection(1) makes the spinner
     * listener see an unchanged position and return without loading a second time.
     */
    private void initRandomOrderby()
    {
        int orderbyRand = MainActivity.m_mainActivity.rnd.nextInt(2);
        if(orderbyRand ==0)
            orderby = "new";
        else if(orderbyRand ==1)
            orderby = "recommend";
        else if(orderbyRand == 2)
            orderby = "popular";
        orderby = "recommend";
        spinnerItemPosition = 1;
        spinnerShopTitle.setSelection(1);
    }

    /**
     * Sends one page request built from the paging fields, the sort, the kind filter and the given
     * category and theme filters. The loading alert is raised before the guard, so a call made
     * while a request is in flight leaves it open until that reply closes it.
     */
    private void getContentsListPage(String primaryCategoryCode, String secondaryCategoryCode, int themeCategoryId)
    {
        Alert.close();
        Alert.loading(MainActivity.m_mainActivity);
        // Only one content request runs at a time. A call made while one is in flight returns at
        // once and only stops the swipe spinner. isCalling is cleared when the reply arrives or
        // the request times out.
        if (isCalling) {
            if (swipyRefreshLayout.isRefreshing())
                swipyRefreshLayout.setRefreshing(false);
            return;
        } else {
            isCalling = true;
        }

        // Numbers are sent as decimal strings. For example, index 18 and limit 48 become "18" and
        // "48".
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("index", "" + index);
        mParams.put("limit", "" + limit);
        mParams.put("orderby", orderby);
        mParams.put("kind", kind);

        // Empty strings mean no category filter. A theme id of -1, meaning none, is sent as "-1".
        mParams.put("paramHiddenHashtag", primaryCategoryCode);
        mParams.put("paramHiddenHashtagColor", secondaryCategoryCode);
        mParams.put("siteManagementId", "" + themeCategoryId);

        String  locale = Constant.SYSTEM_LOCALE;
        // The locale sent is the system language when it is en, ko, ja or es, or when it is zh and
        // the country is cn or tw. Only in that case is a "zh" language replaced by the country
        // value as stored. Everything else falls back to "en".
        if(locale.equals("en") || locale.equals("ko") || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || locale.equals("ja") || locale.equals("es") ) {
            // Example: with language zh and country tw the locale sent is "tw", not "zh"; with
            // language fr it is "en".
            if(locale.equals("zh"))
                locale = Constant.SYSTEM_COUNTRY;
            mParams.put("locale", locale);
        }
        else
            mParams.put("locale", "en");

        // The reply arrives in shopContentCallback, which clears isCalling on every outcome it
        // handles.
        HttpAsyncTask task = new HttpAsyncTask(shopContentCallback, mParams);
        task.execute("https://api.artshop.example/getContentsListPageByDefault.do");

    }

    /**
     * Handles the content page reply. An empty reply or a code other than "00" only clears
     * isCalling. On success, the merge into the grid list, the adapter refresh and the clearing of
     * isCalling all run together in one UI-thread runnable.
     */
    private IAsyncTaskCallback shopContentCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object cookie) {
            Log.d(TAG, "onPreExecute");

        }

        @Override
        public void onCancelled() {
            Alert.close();
        }

        @Override
        public void onPostExecute(String jsonString) {
            MainActivity.m_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alert.close();
                }
            });
            Log.d(TAG, "onPostExecute : " + jsonString);

            if (jsonString == null || jsonString.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                isCalling = false;
            } else {
                // A code of "00" marks success. Any other code ends the request without touching
                // the list.
                final JsonResultVo jsonResult = GsonService.getJsonResult(jsonString);
                if(jsonResult.getCode().equals("00")) {
                    // The worker thread only posts the UI work and sets isApiCallInitComplete,
                    // which can happen before the posted runnable has run.
                    new Thread() {
                        public void run() {

                            MainActivity.m_mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Alert.close();
                                    MainActivity.m_mainActivity.model.shopContentsList = GsonService.getContentList(jsonResult);

                                    // Example: a first page of 18 items makes itemCount 18, so
                                    // binding position 17 later requests index 18.
                                    itemCount += MainActivity.m_mainActivity.model.shopContentsList.size();

                                    if (MainActivity.m_mainActivity.model.shopContentsList.size() == 0) { // 불러올 리스트가 더이상 없기때문에 추가 로딩을 막기 위해 변수값변경
                                        // The "preparing" panel appears only when the whole list
                                        // is still empty, that is, when the filters match nothing
                                        // at all.
                                        if(mContentArrayList.size() == 0)
                                            ll_preparing.setVisibility(VISIBLE);
                                        ll_contents_loading.setVisibility(GONE);
                                        isNeedContentGet = false;
                                    } else {
                                        // The footer's loading row stays visible while more pages
                                        // may follow, and it is hidden once an empty page ends the
                                        // paging.
                                        ll_contents_loading.setVisibility(VISIBLE);
                                        ll_preparing.setVisibility(GONE);
                                        for (int i = 0; i < MainActivity.m_mainActivity.model.shopContentsList.size(); i++) {
                                            mContentArrayList.add(MainActivity.m_mainActivity.model.shopContentsList.get(i));
                                        }
                                    }

                                    swipyRefreshLayout.setRefreshing(false);
                                    // The adapter wraps mContentArrayList itself, so the appended
                                    // items appear after this notify. Binding the new last item
                                    // then triggers the next page.
                                    mContentAdapter.notifyDataSetChanged();
                                    // Cleared only after the merge, so the next page request is
                                    // accepted only once this page is in the list.
                                    isCalling = false;

                                }
                            });
                            isApiCallInitComplete = true;

                        }
                    }.start();

                } else {
                    isCalling = false;
                }
            }
        }

        @Override
        public void onSocketTimeOut() {
            // Clearing the guard on timeout lets the next tab change, refresh or scroll send the
            // request again.
            Alert.close();
            isCalling = false;
        }
    };

    /**
     * Index 0 is all, 1 is free, 2 is paid and 3 is VIP. One label is highlighted and either the
     * buy and option areas or the VIP area is shown. The multi-select button shows only on the
     * free tab. Any other index changes no colors but still updates mListIdx and the bottom bar.
     */
    private void setKindTextColor(int idx)
    {
        mListIdx = idx;
        switch (idx)
        {
            case 0:
                txtAllContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.main_blue));
                txtChargeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtFreeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtVipContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));

                buyAreaLayout.setVisibility(VISIBLE);
                optionAreaLayout.setVisibility(VISIBLE);
                vipAreaLayout.setVisibility(GONE);
                img_btn_multiselect.setVisibility(GONE);
                break;
            case 1:
                txtAllContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtChargeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtFreeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.main_blue));
                txtVipContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));

                buyAreaLayout.setVisibility(VISIBLE);
                optionAreaLayout.setVisibility(VISIBLE);
                vipAreaLayout.setVisibility(GONE);
                img_btn_multiselect.setVisibility(VISIBLE);
                break;
            case 2:
                txtAllContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtChargeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.main_blue));
                txtFreeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtVipContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));

                buyAreaLayout.setVisibility(VISIBLE);
                optionAreaLayout.setVisibility(VISIBLE);
                vipAreaLayout.setVisibility(GONE);
                img_btn_multiselect.setVisibility(GONE);
                break;
            case 3:
                txtAllContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtChargeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtFreeContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.gray4));
                txtVipContents.setTextColor(MainActivity.m_mainActivity.getCol(R.color.orange));

                buyAreaLayout.setVisibility(GONE);
                optionAreaLayout.setVisibility(GONE);
                vipAreaLayout.setVisibility(VISIBLE);
                img_btn_multiselect.setVisibility(GONE);
                // The VIP tab loads the theme grid instead of a content page, and getThemeList
                // sends its request only the first time.
                getThemeList();
                break;
        }
        // bMultiSelect keeps its value across tabs, so leaving the free tab hides the bottom bar
        // and coming back to it shows the bar again.
        setUIBottomBtn();
    }

    // 멀티 셀렉트 버튼 처리
    public void onClickMultiSelect(View v)
    {
        // Checks are cleared on every toggle, whether entering or leaving the mode. uploadCallback
        // calls this with null to leave the mode after a finished upload, and the view argument is
        // not read.
        bMultiSelect = !bMultiSelect;
        if(bMultiSelect)
            img_btn_multiselect.setImageResource(R.drawable.btn_multiselect_on);
        else
            img_btn_multiselect.setImageResource(R.drawable.btn_multiselect_off);
        setUIBottomBtn();

        mContentAdapter.notifyDataSetChanged();
        onSelectClear();
    }

    private void onSelectClear()
    {
        // Only items already loaded are unchecked. The check flag lives on each ContentVo, not in
        // the adapter.
        for (int i = 0; i < mContentArrayList.size(); i++) {
            if (mContentArrayList.get(i).bChecked) {
                mContentArrayList.get(i).bChecked = false;
            }
        }
    }
    public boolean isMultiSelectMode()
    {
        // Used by getView, the item click handler and setUIBottomBtn, so the mode counts only
        // while the free tab is selected.
        return (mListIdx == 1 && bMultiSelect);
    }

    //멀티셀렉트 취소 버튼 onClickMultiSelect 처리가 중복이라서 위에꺼 호출
    private void onCancelMultiSelect(View v)
    {
        // Because this shares the toggle, Cancel leaves the mode and clears the checks.
        onClickMultiSelect(v);
    }

    //멀티셀렉트 담기 버튼 처리.
    private void onClickAddMultiSelect(View v)
    {
        // The total is kept as a long. Example: two checked items of 3000000 and 500000 bytes send
        // selectedFileSize 3500000 and uploadContentsCount 2.
        long totalCnt = 0;
        mSelectedContentList.clear();
        for (int i=0; i<mContentArrayList.size(); i++) {
            if (mContentArrayList.get(i).bChecked) {
                totalCnt = totalCnt + mContentArrayList.get(i).getContentFileSize();
                // Items are collected in grid order, which is the order uploadSelectedContent
                // later follows.
                mSelectedContentList.add(mContentArrayList.get(i));
            }
        }
        if (mSelectedContentList.size() == 0) {
            MainActivity.m_mainActivity.alert(	MainActivity.m_mainActivity, MainActivity.m_mainActivity.getStr(R.string.msg_select_one_more));
            return;
        }
        Intent i = new Intent(MainActivity.m_mainActivity, CollectionUploadActivity.class);
        i.putExtra("uploadContentsCount", mSelectedContentList.size());
        i.putExtra("selectedFileSize", totalCnt);
        // Request code 7 marks this screen's result in onActivityResult, which starts the uploads.
        MainActivity.m_mainActivity.startActivityForResult(i, 7);
    }

    private void setUIBottomBtn()
    {
        // In multi-select the bottom Cancel/Add bar and the single title take the place of the
        // title spinner, and outside the mode it is the reverse.
        if (isMultiSelectMode()) {
            ll_bottom_btn.setVisibility(VISIBLE);
            ll_spin_title.setVisibility(GONE);
            ll_single_title.setVisibility(VISIBLE);
        } else {
            ll_bottom_btn.setVisibility(GONE);
            ll_spin_title.setVisibility(VISIBLE);
            ll_single_title.setVisibility(GONE);
        }
    }
    /**
     * Looks up every view field, builds the content adapter over the shared list, and wires the
     * refresh, sort, grid click, scroll and theme click listeners. Start calls it once, and the
     * other methods rely on the fields it sets.
     */
    public void initLayout() {
        ll_preparing = (LinearLayout) findViewById(R.id.ll_preparing);
        txtAllContents = (TextView) findViewById(R.id.txt_all_contents);
        txtChargeContents = (TextView) findViewById(R.id.txt_charge_contents);
        txtFreeContents = (TextView) findViewById(R.id.txt_free_contents);
        txtVipContents = (TextView) findViewById(R.id.txt_vip_contents);
        mShopContentGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_contents_list);
        footerView = LayoutInflater.from(MainActivity.m_mainActivity).inflate(R.layout.footer_loading, null);
        ll_contents_loading = footerView.findViewById(R.id.ll_contents_loading);
        mShopContentGridView.addFooterView(footerView);

        // This same list object is passed to the adapter. listClear and the reply callback change
        // it in place and never replace it, which keeps the adapter in sync.
        mContentArrayList = new ArrayList<>();
        mContentAdapter = new CollectionContentAdapter(MainActivity.m_mainActivity, mContentArrayList);
        mShopContentGridView.setAdapter(mContentAdapter);
        swipyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        imgbtnScrollTop = (ImageButton) findViewById(R.id.imgbtn_scroll_top);

        swipyRefreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.blue5);

        // Pull-to-refresh starts again from index 0 with a 48-item page and keeps the current
        // sort, kind and category filters.
        swipyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                listClear();
                getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);
            }
        });

        // The order of these titles must match the position switch in the listener below: 0 new, 1
        // recommend, 2 popular.
        String[] spinnerTitleList = {
                MainActivity.m_mainActivity.getStr(R.string.shop_home_recent),
                MainActivity.m_mainActivity.getStr(R.string.shop_home_recommend),
                MainActivity.m_mainActivity.getStr(R.string.shop_home_popular)
        };

        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < spinnerTitleList.length; i++) {
            titleList.add(spinnerTitleList[i]);
        }
        ArrayAdapter<String> spinnerTitleAdapter;

        spinnerTitleAdapter = new ArrayAdapter<>(MainActivity.m_mainActivity, R.layout.item_spinner_search, titleList);
        spinnerTitleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerShopTitle = (Spinner) findViewById(R.id.spinner_orderby);
        spinnerShopTitle.setAdapter(spinnerTitleAdapter);
        spinnerShopTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 값이 이미 선택했던 값과 같은 경우는 listClear()를 실행시키지 않는다.

                if(isCalling) {
                    return;
                }

                if(spinnerItemPosition == position) {
                    return;
                }


                    spinnerItemPosition = position;
                Log.d(TAG, "spinner onItemClick: " + position);
                switch (position) {
                    case 0:
                        orderby = "new";
                        break;
                    case 1:
                        orderby = "recommend";
                        break;
                    case 2:
                        orderby = "popular";
                        break;
                    default:
                        break;
                }
                listClear();
                getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mShopContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions beyond the loaded items are ignored, because the adapter cannot return
                // an item for them.
                if (position >= mContentAdapter.getCount())
                    return;
                // The clicked item is stored on the shared model before either branch runs, so the
                // detail screen can read it from there.
                MainActivity.m_mainActivity.model.selectedContentVo = mContentAdapter.getItem(position);
                Log.d(TAG, "podition: " + position);

                if(isMultiSelectMode()) {
                    try {
                        lastSelectedPosition = position;
                        // The toggle changes the item in the list the adapter wraps, and the
                        // notify redraws its check state.
                        ContentVo vo = mContentArrayList.get(position);
                        vo.bChecked = !vo.bChecked;
                        mContentAdapter.notifyDataSetChanged();
                    } catch(IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    MainActivity.m_mainActivity.startActivity(ContentsRecommendDetailActivity.class);
                }
            }
        });

        // 리스트뷰 스크롤 리스너
        myLastVisiblePos = mShopContentGridView.getFirstVisiblePosition();

        mShopContentGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(TAG, "scrollState: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: moving from first position 0 to 3 shows the scroll-top button, moving
                // from 3 to 0 hides it, and moving from 5 to 2 leaves it visible.
                int currentFirstVisPos = view.getFirstVisiblePosition();
                Log.d(TAG, "currentFirstVisPos: " + currentFirstVisPos);
                if (currentFirstVisPos > myLastVisiblePos) {
                    imgbtnScrollTop.setVisibility(View.VISIBLE);
                }
                if (currentFirstVisPos < myLastVisiblePos) {
                    if (currentFirstVisPos == 0) {
                        imgbtnScrollTop.setVisibility(View.GONE);
                    }
                }
                myLastVisiblePos = currentFirstVisPos;

            }
        });

        buyAreaLayout = (FrameLayout) findViewById(R.id.ll_buy_area);
        vipAreaLayout = (LinearLayout) findViewById(R.id.ll_vip_area);
        optionAreaLayout = (LinearLayout) findViewById(R.id.ll_option_area);
        img_btn_multiselect = (ImageView) findViewById(R.id.img_btn_multiselect);
        ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        ll_spin_title = (LinearLayout) findViewById(R.id.ll_spin_title);
        ll_single_title = (LinearLayout) findViewById(R.id.ll_single_title);

        mThemeGridView = (GridView) findViewById(R.id.gv_theme_list);
        mCategoryThemeList = new ArrayList<>();
        // Reads from mCategoryThemeList, which themeCallback replaces together with the adapter,
        // so the clicked position matches the list shown.
        mThemeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent i = new Intent(MainActivity.m_mainActivity, VipContentsActivity.class);
                i.putExtra("siteManagementId", mCategoryThemeList.get(position).getSiteManagementId());
                i.putExtra("title", mCategoryThemeList.get(position).getTitle());
                MainActivity.m_mainActivity.startActivity(i);
            }
        });

    }

    /**
     * Resets paging to the first page: index 0, limit 48, itemCount 0, an empty list and
     * isNeedContentGet true. Callers then send the request themselves. The UI steps are posted
     * with runOnUiThread, and setting the adapter again rebinds the grid to the emptied list.
     */
    private void listClear() {

        index = 0;
        limit = 48;
        mContentArrayList.clear();
        MainActivity.m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alert.close();
                Alert.loading(MainActivity.m_mainActivity);
                ll_preparing.setVisibility(INVISIBLE);
                ll_contents_loading.setVisibility(GONE);
                mShopContentGridView.setAdapter(mContentAdapter);
            }
        });

        isNeedContentGet = true;
        itemCount = 0;

        swipyRefreshLayout.setVisibility(VISIBLE);

        isApiCallInitComplete = false;
    }

    /**
     * Binds content thumbnails with gif, video and check badges. It holds the view's list by
     * reference, and its getView also drives paging.
     */
    class CollectionContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<ContentVo>();

        private CollectionContentAdapter(Context c, ArrayList<ContentVo> arrInfo) {
            Log.d(TAG, "CollectionContentAdapter 생성자실행");
            this.mArrayList = arrInfo;
            mInflater = LayoutInflater.from(c);
        }

        private class ViewHolder {
            ImageView contentImage;
            LinearLayout videoIconLayout;
            private LinearLayout ll_gif, ll_video;
            private FrameLayout mRlBackgound;
            ImageView checkIcon;
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_contents, parent, false);
                holder.contentImage = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);

                // The thumbnail is sized as a square with both sides set to model.deviceHeight.
                holder.contentImage.setLayoutParams(new FrameLayout.LayoutParams(MainActivity.m_mainActivity.model.deviceHeight, MainActivity.m_mainActivity.model.deviceHeight));
                holder.videoIconLayout = (LinearLayout) convertView.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.fl_checkicon);
                holder.mRlBackgound = (FrameLayout) convertView.findViewById(R.id.rl_background);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled view that carries no ViewHolder tag is replaced by a fresh inflation
                // instead of being reused.
                if (holder == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_list_contents, parent, false);
                    holder.contentImage = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);

                    holder.contentImage.setLayoutParams(new FrameLayout.LayoutParams(MainActivity.m_mainActivity.model.deviceHeight, MainActivity.m_mainActivity.model.deviceHeight));
                    holder.videoIconLayout = (LinearLayout) convertView.findViewById(R.id.mycontent_video_icon_layout);
                    holder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
                    holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
                    holder.checkIcon = (ImageView) convertView.findViewById(R.id.fl_checkicon);
                    holder.mRlBackgound = (FrameLayout) convertView.findViewById(R.id.rl_background);
                    convertView.setTag(holder);
                }
            }


            ContentVo vo = null;
            try {
                vo = mArrayList.get(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return null;
            }

            // The gif badge is hidden with INVISIBLE and keeps its space, while the video badge
            // below is hidden with GONE.
            if(FileUtils.isGif(vo.getContentPath()))
                holder.ll_gif.setVisibility(VISIBLE);
            else
                holder.ll_gif.setVisibility(INVISIBLE);

            MainActivity.m_mainActivity.glide(holder.contentImage, vo.getThumbnailPath(), vo.getContentPath(), false, false, MainActivity.m_mainActivity.model.deviceHeight);

            // 동영상일때 츨력
            if (vo.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(VISIBLE);
            } else {
                holder.ll_video.setVisibility(GONE);
            }

            if (isMultiSelectMode()) {

                if (vo.bChecked) {
                    holder.checkIcon.setImageResource(R.drawable.check_blue);
                    holder.mRlBackgound.setBackgroundColor(MainActivity.m_mainActivity.getCol(R.color.main_blue));
                }
                else
                {
                    holder.checkIcon.setImageResource(R.drawable.check_none);
                    holder.mRlBackgound.setBackgroundColor(MainActivity.m_mainActivity.getCol(R.color.white));
                }
                holder.checkIcon.setVisibility(VISIBLE);


                // The cell toggled last plays image_check_p, and 60 ms later image_check_n runs on
                // the same background view.
                if(lastSelectedPosition == position) {
                    holder.mRlBackgound.clearAnimation();

                    final Animation p_animation = AnimationUtils.loadAnimation(MainActivity.m_mainActivity, R.anim.image_check_p);
                    holder.mRlBackgound.startAnimation(p_animation);

                    final ViewHolder checkedHolder = holder;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation n_animation = AnimationUtils.loadAnimation(MainActivity.m_mainActivity, R.anim.image_check_n);
                            checkedHolder.mRlBackgound.startAnimation(n_animation);
                        }
                    }, 60);
                }
            } else {
                holder.checkIcon.setVisibility(GONE);

            }


            // When the cell at position itemCount - 1, the last item received, is bound and more
            // may come, the next page is requested at index itemCount. Example: after pages of 18
            // and 48 items itemCount is 66, so binding position 65 asks for index 66 with limit
            // 48. A request already in flight makes the call return.
            if(isNeedContentGet) {
                if(itemCount - 1 == position) {
                    index = itemCount;
                    limit = 48;
                    getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);
                }
            }

            return convertView;
        }
    }

    /**
     * Request code 7 comes from the upload screen. Any other code is handled as a return from the
     * category screen, which rebuilds the filters and reloads the all tab. The resultCode is not
     * checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 7) {
            if(data != null) {
                nSelectedMyCollectionId = data.getIntExtra("myCollectionId", -1);

                // Uploads start at the first selected item only when the result carries data. The
                // callback then steps through the rest.
                uploadSelectedContent(0);
            }

        } else {
            // The filters are cleared first. If either model list is null they stay empty and the
            // reload below runs without filters.
            primaryCategoryCodes = "";
            secondaryCategoryCodes = "";
            selectedThemeId = -1;

            if(MainActivity.m_mainActivity.model.categoryList != null && MainActivity.m_mainActivity.model.categorythemeList != null) {

                secondaryCategoryList.clear();
                primaryCategoryList.clear();
                for(int i =0; i < MainActivity.m_mainActivity.model.categoryList.size(); i++) {
                    // A code whose first four characters contain "1005" goes to the secondary
                    // list, and any other goes to the primary list. Codes must be at least four
                    // characters long, because the substring is taken before the length check.
                    if(MainActivity.m_mainActivity.model.categoryList.get(i).getProductClassCode().substring(0,4).contains("1005")) {
                        if(MainActivity.m_mainActivity.model.categoryList.get(i).isChecked() && MainActivity.m_mainActivity.model.categoryList.get(i).getProductClassCode().length() == 6)
                            secondaryCategoryList.add(MainActivity.m_mainActivity.model.categoryList.get(i));
                    } else {
                        if(MainActivity.m_mainActivity.model.categoryList.get(i).isChecked() && MainActivity.m_mainActivity.model.categoryList.get(i).getProductClassCode().length() == 6)
                            primaryCategoryList.add(MainActivity.m_mainActivity.model.categoryList.get(i));
                    }
                }
                for(int i=0; i< primaryCategoryList.size(); i++) {
                    // Joins the codes with "|" and no trailing separator. Example: checked 200103
                    // and 200205 give "200103|200205", and a checked 100501 alone gives
                    // secondaryCategoryCodes "100501".
                    primaryCategoryCodes = i + 1 == primaryCategoryList.size() ? primaryCategoryCodes + primaryCategoryList.get(i).getProductClassCode() : primaryCategoryCodes + primaryCategoryList.get(i).getProductClassCode() + "|" ;
                }
                for(int i =0; i< secondaryCategoryList.size(); i++) {
                    secondaryCategoryCodes = i + 1 == secondaryCategoryList.size() ? secondaryCategoryCodes + secondaryCategoryList.get(i).getProductClassCode() : secondaryCategoryCodes + secondaryCategoryList.get(i).getProductClassCode() + "|" ;
                }


                // If several themes are checked, the last one in the list sets selectedThemeId.
                for(int i=0; i< MainActivity.m_mainActivity.model.categorythemeList.size(); i++) {
                    if(MainActivity.m_mainActivity.model.categorythemeList.get(i).isChecked()){
                        selectedThemeId = MainActivity.m_mainActivity.model.categorythemeList.get(i).getSiteManagementId();
                    }
                }

                // With a request in flight the new filters are stored but not applied. They take
                // effect on the next load.
                if(isCalling)
                    return;
            }
            kind = "02,03"; // 항상 전체탭을 보여줌
            listClear(); // 리스트 초기화 index , limit
            setKindTextColor(0); // 전체 탭 색상 초기화
            getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);

        }
    }

    /**
     * The all, free and paid tabs do nothing while a request is in flight. Otherwise they set
     * kind, clear the list, highlight the tab and load the first page, in that order.
     */
    public void onAllSearchClick(View view) {

        if(isCalling)
            return;
        kind = "02,03";
        listClear();
        setKindTextColor(0);
        getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);
    }
    public void onFreeSearchClick(View view) {
        if(isCalling)
            return;
        kind = "02";
        listClear();
        setKindTextColor(1);
        getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);
    }
    public void onChargeSearchClick(View view) {
        if(isCalling)
            return;
        kind = "03";
        listClear();
        setKindTextColor(2);
        getContentsListPage(primaryCategoryCodes, secondaryCategoryCodes, selectedThemeId);
    }
    /**
     * The VIP tab clears kind but neither clears the list nor requests content.
     * setKindTextColor(3) shows the VIP area and asks for the theme list.
     */
    public void onVipSearchClick(View view) {
        if(isCalling)
            return;
        kind = "";
        setKindTextColor(3);
    }

    /**
     * Request code 0 sends this screen's result to the category branch of onActivityResult.
     */
    public void onCategoryClick(View view) {
        Intent intent = new Intent(MainActivity.m_mainActivity, ShopHomeCategoryActivity.class);
        MainActivity.m_mainActivity.startActivityForResult(intent, 0, 4);
    }
    public void onOrderbyClick(View view) {
        spinnerShopTitle.performClick();
    }
    public void onScrollTopClick(View view) {
        mShopContentGridView.smoothScrollToPosition(0);
    }


    /**
     * Fills the top title spinner with the two given titles, using a different item layout for a
     * Japanese locale. Choosing entry 1 opens the external shop page in a browser, and one second
     * later the spinner returns to entry 0, so that entry works as a link and not as a lasting
     * choice.
     */
    public void setSpinnerActionBarTitle(String[] spinnerTitleList) {
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < spinnerTitleList.length; i++) {
            titleList.add(spinnerTitleList[i]);
        }
        ArrayAdapter<String> spinnerTitleAdapter;
        String locale = StringUtils.getLocaleLanguage(MainActivity.m_mainActivity);
        if(locale.contains("ja"))
            spinnerTitleAdapter = new ArrayAdapter<>(MainActivity.m_mainActivity, R.layout.item_spinner_title, titleList);
        else
            spinnerTitleAdapter = new ArrayAdapter<>(MainActivity.m_mainActivity, R.layout.item_spinner_search, titleList);
        spinnerTitleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner_shop_title);
        spinner.setAdapter(spinnerTitleAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.artshop.example/product/artshop/list"));
                    MainActivity.m_mainActivity.startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.m_mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    spinner.setSelection(0);
                                }
                            });
                        }
                    }, 1000);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void onPurchaseClick(View view) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.artshop.example/product/artshop/list"));
        MainActivity.m_mainActivity.startActivity(intent);
    }

    /**
     * Uploads one selected item and relies on uploadCallback to call it again with the next index,
     * so the items go one after another. Example with 3 items: the progress goes 33, 66, 100, from
     * (nIdx + 1) * 100 / 3 in integer math. The selection must not be empty, since its size is the
     * divisor, and onClickAddMultiSelect guarantees this.
     */
    void uploadSelectedContent(int nIdx)
    {
        if (nIdx == 0)
            showProgress("Uploading contents ...");
        updateProgress((nIdx + 1) * 100 / mSelectedContentList.size(), "Uploading file " + String.format("%d / %d", nIdx + 1, mSelectedContentList.size()), "");

        nCurrentUploadIdx = nIdx;
        // Past the end nothing is sent. The progress dialog has already been updated at this
        // point.
        if (mSelectedContentList.size() <= nIdx)
            return;

        HashMap<String, String> mWwwPrams = new HashMap<>();
        mWwwPrams.put("contentId",  "" + mSelectedContentList.get(nIdx).getContentId());
        mWwwPrams.put("contentPathId",  "" + mSelectedContentList.get(nIdx).getContentPathId());
        mWwwPrams.put("myCollectionId",  "" + nSelectedMyCollectionId);
        // Fixed flags sent with every item. Only the content ids, the collection id and the user
        // id change between requests.
        mWwwPrams.put("payKind", "N");
        mWwwPrams.put("userId", "" + MainActivity.m_mainActivity.model.myUserInfo.getUserId());
        mWwwPrams.put("logYn", "Y");

        HttpAsyncTask task = new HttpAsyncTask(uploadCallback, mWwwPrams, MainActivity.m_mainActivity, MainActivity.m_mainActivity.getStr(R.string.alert_loading_message));
        task.execute("https://api.artshop.example/downloadContentToCollection.do");
    }

    /**
     * Sets up the shared dialog as a non-cancelable horizontal bar from 0 to 100 and shows it
     * again from the start if it is already visible. Any exception is swallowed, so the upload
     * goes on without a dialog.
     */
    public void showProgress(String aMsg)
    {
        try {
            // progress bar 설정
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);

            // progress message 설정
            pDialog.setMessage(aMsg);

            // show dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            pDialog.show();
        }
        catch (Exception e) {
        }
    }
    public void updateProgress(int nProgress, String title, String aMsg)
    {
        // uploadSelectedContent passes an empty message, so the text set by showProgress is
        // replaced at once by the per-file title.
        pDialog.setTitle(title);
        pDialog.setMessage(aMsg);
        pDialog.setProgress(nProgress);
    }
    public void hideProgress()
    {
        try {
            if(pDialog.isShowing())
                pDialog.dismiss();
        }
        catch (Exception e) {
        }
    }

    // 컬렉션 멀티 셀렉트 추가 콜백
    private IAsyncTaskCallback uploadCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {
            hideProgress();
        }

        @Override
        public void onCancelled() {
            hideProgress();
        }

        @Override
        public void onPostExecute(String s) {

            Log.d(TAG, "onPostExecute : " + s);

            if (s == null || s.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                Log.d(TAG, "onPostExecute error ");
                hideProgress();

            } else {
                final JsonResultVo jsonResult = GsonService.getJsonResult(s);
                if(jsonResult.getCode().equals("00")) {
                    // Each successful reply replaces model.myContentsList with the list it
                    // carries.
                    MainActivity.m_mainActivity.model.myContentsList = GsonService.getContentList(jsonResult);

                    if (nCurrentUploadIdx < mSelectedContentList.size() - 1) {
                        uploadSelectedContent(nCurrentUploadIdx + 1);
                    } else {
                        Toast.makeText(MainActivity.m_mainActivity, MainActivity.m_mainActivity.getStr(R.string.contents_recommend_detail_add_content_success), Toast.LENGTH_SHORT).show();
                        // Leaving multi-select here also clears the checks on the items that were
                        // just uploaded.
                        onClickMultiSelect(null);
                        hideProgress();
                    }
                } else {
                    Toast.makeText(MainActivity.m_mainActivity, MainActivity.m_mainActivity.getStr(R.string.contents_recommend_detail_add_content_fail), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }
        }
    };


    /**
     * Sends the VIP theme list request only once per view, because mLoadingVipData is never reset.
     * Unlike the content request, a zh language here sends the lowercased country whatever it is.
     * Example: zh with country HK sends "hk".
     */
    private void getThemeList()
    {
        if (mLoadingVipData == true) {
            return;
        }
        mLoadingVipData = true;

        HashMap<String, String> mParams = new HashMap<>();

        mParams.put("siteMenuCode", "03");

        String  locale = Constant.SYSTEM_LOCALE;
        if(locale.equals("en") || locale.equals("ko") || locale.equals("ja") || locale.equals("es") ) {
            mParams.put("locale", locale) ;
            
        }
        else if(locale.equals("zh")) {
            locale = Constant.SYSTEM_COUNTRY.toLowerCase();
            mParams.put("locale", locale) ;
            
        }
        else mParams.put("locale", "en") ;

        HttpAsyncTask task = new HttpAsyncTask(themeCallback, mParams);
        task.execute("https://api.artshop.example/mobileSiteManagementList.do");
    }

    /**
     * On a "00" reply it replaces mCategoryThemeList and sets a new adapter on the theme grid.
     * Other outcomes leave the grid as it was, and with the guard left set no new request is sent.
     */
    private IAsyncTaskCallback themeCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
        }

        @Override
        public void onPostExecute(String s) {
            Log.d(TAG, "onPostExecute : " + s);

            if (s == null || s.equals("")) {
                Log.d(TAG, "onPostExecute error ");
            } else {
                final JsonResultVo jsonResult = GsonService.getJsonResult(s);
                if(jsonResult.getCode().equals("00")) {
                    mCategoryThemeList = GsonService.getCategoryThemeList(jsonResult);

                    mThemeAdapter = new ThemeAdapter(MainActivity.m_mainActivity, mCategoryThemeList);
                    mThemeGridView.setAdapter(mThemeAdapter);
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
     * Binds the VIP theme cards: a banner image with a title parsed as HTML.
     */
    class ThemeAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<CategoryThemeVo> mArrayList = new ArrayList<>();

        private ThemeAdapter(Context c, ArrayList<CategoryThemeVo> arrInfo) {
            this.mArrayList = arrInfo;
            mInflater = LayoutInflater.from(c);
        }

        private class ViewHolder {
            private FrameLayout fl_wrap;
            private ImageView img_theme;
            private TextView txt_theme_title;
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public CategoryThemeVo getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_theme, parent, false);
                holder.fl_wrap = (FrameLayout) convertView.findViewById(R.id.fl_wrap);
                holder.img_theme = (ImageView) convertView.findViewById(R.id.img_theme);
                holder.txt_theme_title = (TextView) convertView.findViewById(R.id.txt_theme_title);

                // The card height uses integer math. Example: deviceHeight 1000 gives 1000 / 6 =
                // 166, times 5 is 830, not 833.
                holder.fl_wrap.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.m_mainActivity.model.deviceHeight / 6 * 5));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CategoryThemeVo vo = mArrayList.get(position);

            // The banner URL is passed as both the thumbnail path and the content path to the
            // shared glide helper.
            MainActivity.m_mainActivity.glide(holder.img_theme, vo.getBannerImgUrl(), vo.getBannerImgUrl(), false, false, MainActivity.m_mainActivity.model.deviceHeight);
            holder.txt_theme_title.setText(Html.fromHtml(vo.getTitle()));

            return convertView;
        }
    }
}
