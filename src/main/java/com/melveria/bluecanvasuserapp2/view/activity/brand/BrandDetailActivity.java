/*
 * Shows one brand's banner header above a grid of its contents, loading the contents page by page
 * from the server. The brand comes from model.selectedBrandVo, which initActionBar and
 * setHeaderData read; onCreate builds the views in initLayout, fills the header and requests the
 * first page. Each response appends to mContentArrayList, which the adapter shares by reference.
 * The adapter's getView asks for the next page when the last received cell is drawn, so scrolling
 * drives the paging. index, limit, itemCount and isNeedContentGet carry the paging state between
 * the callback and the adapter; tapping a cell stores it in model.selectedContentVo and opens its
 * detail screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.brand;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.BrandListVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also receives expand and collapse events from a floating actions menu, dimming mBackground
 * behind it while it is open.
 */
public class BrandDetailActivity extends BaseActivity implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    private static final String TAG = BrandDetailActivity.class.getSimpleName();
    private final int REQ_GET_COLLECTION = 1;
    private FrameLayout fl_wrap;
    // CONTENTS
    private LinearLayout llNotConnectCollection;
    private RelativeLayout rl_no_contents;
    private boolean isNoContentsFlag = false;
    private GridViewWithHeaderAndFooter mContentGridView;
    private BrandContentAdapter mBrandContentAdapter;
    private ArrayList<ContentVo> mContentArrayList;
    // HEADER
    private View headerView;
    private ImageView iv_brand;
    private TextView tv_brand_title, tv_brand_detail;
    private LinearLayout ll_header_space;
    // PAGING
    private int index = 0;
    /**
     * Page size: 18 for the first request, then raised to 48 in getView for every later page.
     */
    private int limit = 18;
    private String orderby = "new";
    private String kind = "02,03";
    private LinearLayout mBackground;
    /**
     * Running total of items received over all pages; getView compares it with the bound position
     * to detect that the last received cell is being drawn.
     */
    private int itemCount = 0;
    /**
     * Cleared by the first empty page; once false, getView makes no more requests.
     */
    private boolean isNeedContentGet = true;
    /**
     * Handles every page response; only code "00" changes anything, so other codes, cancellation
     * and timeouts leave the grid as it is and the progress wheel spinning.
     */
    IAsyncTaskCallback contentsCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String returnStr) {
            Log.d(TAG, "onPostExecute : " + returnStr);
            if (returnStr != null && !returnStr.equals("")) {
                JsonResultVo resultVo = GsonService.getJsonResult(returnStr);
                if (resultVo.getCode().equals("00")) {
                    progress.setVisibility(View.INVISIBLE);
                    // The page size is added to itemCount before the empty check, so an empty page
                    // leaves itemCount unchanged.
                    model.brandContentsList = GsonService.getContentList(resultVo);
                    itemCount += model.brandContentsList.size();
                    if (model.brandContentsList.size() == 0) {
                        fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // The first empty page (even on the initial load) ends paging. The
                        // no-contents view is shown then only if nothing has been loaded, and
                        // also when an empty page arrives after paging has already stopped.
                        if (isNeedContentGet) {
                            isNeedContentGet = false;
                            rl_no_contents.setVisibility(mContentArrayList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            rl_no_contents.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-empty page hides the no-contents view and appends its items in the
                        // order the server returned them.
                        rl_no_contents.setVisibility(View.GONE);
                        for (int i = 0; i < model.brandContentsList.size(); i++) {
                            mContentArrayList.add(model.brandContentsList.get(i));
                        }
                    }
                    // The notification rebinds the grid, which runs getView again and may trigger
                    // the next page request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBrandContentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                Log.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onPreExecute(Object message) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };
    private ProgressWheel progress;

    /**
     * Posts one page request with the current index and limit, and the reply goes to
     * contentsCallback. Example: the first call sends index 0 and limit 18; after an 18-item page
     * the next call sends index 18 and limit 48.
     */
    private void getBrandContentsListPage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("index", index + "");
        map.put("limit", limit + "");
        map.put("orderby", orderby);
        map.put("kind", kind);
        map.put("salesId", model.selectedBrandVo.getSalesId() + "");
        // Locales en, ko, ja and es, or zh with country "cn"/"tw" (exact lowercase match), pass the
        // check. Anything else sends "en". A "cn" country with another locale such as "fr" does not
        // pass and sends "en".
        if (Constant.SYSTEM_LOCALE.equals("en")
                || Constant.SYSTEM_LOCALE.equals("ko")
                || (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn")
                || Constant.SYSTEM_COUNTRY.equals("tw")))
                || Constant.SYSTEM_LOCALE.equals("ja")
                || Constant.SYSTEM_LOCALE.equals("es")
                ) {
            // A passing zh locale sends its country code ("cn" or "tw"); the other passing locales
            // send their own code, for example "ja".
            map.put("locale", Constant.SYSTEM_LOCALE.equals("zh") ? Constant.SYSTEM_COUNTRY : Constant.SYSTEM_LOCALE);
        } else {
            map.put("locale", "en");
        }
        HttpAsyncTask task = new HttpAsyncTask(contentsCallback, map);
        task.execute("http://api.brandapp.example/getContentsListPageByDefault.do");
    }

    /**
     * Fills the header from model.selectedBrandVo. The banner is loaded at the device width by
     * half of it (1080 wide gives 1080 by 540), and the title goes through
     * StringUtils.cutLongString with 73. The first page request is issued before the posted
     * runnable runs.
     */
    private void setHeaderData() {
        glide(iv_brand, model.selectedBrandVo.getAppBannerimgUrl(), model.selectedBrandVo.getAppBannerimgUrl(), model.deviceWidth, model.deviceWidth / 2);
        tv_brand_title.setText(StringUtils.cutLongString(model.selectedBrandVo.getAppBannertitle(), 73));
        tv_brand_detail.setText(model.selectedBrandVo.getAppBannerdesc());
        headerView.post(new Runnable() {
            @Override
            public void run() {
                // Size the header spacer to the header height
                if (headerView.getHeight() != 0) {
                    ll_header_space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerView.getHeight()));
                    llNotConnectCollection.setVisibility(View.GONE);
                    mContentGridView.setBackgroundColor(getCol(R.color.white));
                }
            }
        });
        getBrandContentsListPage();
    }

    /**
     * Same spacer sizing as in setHeaderData, without the other view changes; initLayout calls it
     * before the header is added to the grid.
     */
    private void setHeaderpace() {
        headerView.post(new Runnable() {
            @Override
            public void run() {
                // Size the header spacer to the header height
                if (headerView.getHeight() != 0) {
                    ll_header_space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerView.getHeight()));
                }
            }
        });
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        // The title is set only when a brand and its banner title both exist; otherwise the action
        // bar title is left unchanged.
        if (model.selectedBrandVo != null && model.selectedBrandVo.getAppBannertitle() != null) {
            setmActionBarTitle(model.selectedBrandVo.getAppBannertitle().toString());
        }
    }

    /**
     * Must run before setHeaderData, which uses the header views, grid and adapter created here.
     * The adapter holds mContentArrayList itself, so appends in the callback appear after
     * notifyDataSetChanged.
     */
    @Override
    public void initLayout() {
        fl_wrap = (FrameLayout) findViewById(R.id.fl_wrap);
        // CONTENTS
        llNotConnectCollection = (LinearLayout) findViewById(R.id.ll_not_connect_collection);
        rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);
        mContentGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_contents_list);
        mContentArrayList = new ArrayList<>();
        ll_header_space = (LinearLayout) findViewById(R.id.ll_header_space);
        mBrandContentAdapter = new BrandContentAdapter(BrandDetailActivity.this, mContentArrayList);
        // HEADER
        headerView = LayoutInflater.from(this).inflate(R.layout.sub_brand_home_header, null);
        setHeaderpace();
        mContentGridView.addHeaderView(headerView);
        mContentGridView.setAdapter(mBrandContentAdapter);
        iv_brand = (ImageView) headerView.findViewById(R.id.iv_brand);
        tv_brand_title = (TextView) headerView.findViewById(R.id.tv_brand_title);
        tv_brand_detail = (TextView) headerView.findViewById(R.id.tv_brand_detail);
        mBackground = (LinearLayout) findViewById(R.id.ll_background);
        // PROGRESS
        progress = (ProgressWheel) findViewById(R.id.progress);
        progress.setBarColor(getCol(R.color.main_blue));
        progress.setSpinSpeed(1.5f);
        // The wheel keeps spinning until the first response with code "00" hides it.
        progress.spin();
        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes mContentArrayList directly; any exception from the
                    // lookup or the launch is printed and the tap is ignored.
                    model.selectedContentVo = mContentArrayList.get(position);
                    startActivity(ContentsRecommendDetailActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: mContext is set before the init calls run, and initLayout creates the views
     * and adapter that setHeaderData fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);
        closeUiLoading();
        mContext = this;
        initActionBar();
        initLayout();
        setHeaderData();
    }

    @Override
    public void onMenuCollapsed() {
        LOG.d(TAG, "onMenuCollapsed");
        mBackground.setVisibility(View.GONE);
        // Alpha runs from 0 to 255; collapsing clears the dim, which expanding sets to 120, a
        // little under half.
        mBackground.getBackground().setAlpha(0);
        setmActionBarAlpha(false, 120);
    }

    /**
     * Shows mBackground as black at alpha 120 and passes the same 120 to setmActionBarAlpha, which
     * onMenuCollapsed undoes.
     */
    @Override
    public void onMenuExpanded() {
        LOG.d(TAG, "onMenuExpanded");
        mBackground.setVisibility(View.VISIBLE);
        mBackground.setBackgroundColor(Color.BLACK);
        mBackground.getBackground().setAlpha(120);
        setmActionBarAlpha(true, 120);
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(TAG, "onResume");
    }

    /**
     * Binds each ContentVo to a square thumbnail cell with gif, video and state badges; getView
     * also issues the next page request.
     */
    private class BrandContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<ContentVo>();

        private BrandContentAdapter(Context context, ArrayList<ContentVo> _arrayList) {
            mArrayList = _arrayList;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_contents, parent, false);
                holder.mMyContentImageIv = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);
                // Each thumbnail is made square, with side model.deviceHeight; this is done once,
                // when the cell is inflated.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
                holder.mMimeTypelv = (LinearLayout) convertView.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
                holder.ll_contents_states = (LinearLayout) convertView.findViewById(R.id.ll_contents_states);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mArrayList.size() != 0) {
                // CONTENTS PATH
                ContentVo contentVo = mArrayList.get(position);
                // The gif badge is decided from the content path, not from the thumbnail path.
                if (FileUtils.isGif(contentVo.getContentPath())) {
                    holder.ll_gif.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_gif.setVisibility(View.INVISIBLE);
                }
                glide(holder.mMyContentImageIv, contentVo.getThumbnailPath(), contentVo.getContentPath(), false, false, model.deviceHeight);
                // video icon
                if (contentVo.getMimeType().equals("video")) {
                    holder.ll_video.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_video.setVisibility(View.GONE);
                }
                // Reset first because recycled cells keep the previous item's visibility; only
                // items whose pay kind is "S" can show the badge again below.
                holder.ll_contents_states.setVisibility(View.INVISIBLE);
                // check content state
                if ("S".equals(mArrayList.get(position).getPayKind())) {
                    // getNowDate() is compared with the user's end date parsed as an integer; if
                    // the end date cannot be read or parsed (for example null or not a number),
                    // the catch shows the badge as well.
                    try {
                        // 마지막 기간보다 크면 expired
                        if (getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())) {
                            holder.ll_contents_states.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        holder.ll_contents_states.setVisibility(View.VISIBLE);
                    }
                }
                // The next page is requested when the last received item (position itemCount - 1)
                // is bound and index has not yet moved to itemCount. Example: with 18 items loaded
                // and index 0, binding position 17 sets index 18 and limit 48 and sends a request;
                // rebinding position 17 before the reply finds index equal to itemCount and sends
                // nothing.
                if (isNeedContentGet) {
                    if (itemCount - 1 == position && index != itemCount) {
                        index = itemCount;
                        limit = 48;
                        getBrandContentsListPage();
                    }
                }
            }
            return convertView;
        }

        /**
         * Views are found once per inflated cell and reused through the cell's tag.
         */
        private class ViewHolder {
            private ImageView mMyContentImageIv;
            private LinearLayout mMimeTypelv;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
            private LinearLayout ll_contents_states;
        }
    }
}
