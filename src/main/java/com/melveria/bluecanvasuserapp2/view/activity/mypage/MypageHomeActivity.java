/*
 * Shows the user's page as a list whose row 0 is a profile header and whose later rows each
 * preview up to three contents of one collection. A full load is a chain of requests started in
 * onResume: first user info, then the collection list. The collection list adds one placeholder
 * row per collection. Then each collection's file list is requested, for rows 1 and 2 at once and
 * for other rows when scrolling first reveals them. Each file-list reply is unpacked on a worker
 * thread and handed to a main-thread Handler, which swaps in a loaded row. Row n pairs with
 * myCollectionList entry n-1, and changePosition lets a return from one collection refresh only
 * its row.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionConnectDeviceListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionEditActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionOptionActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsDirectUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceListActivity;
import com.melveria.bluecanvasuserapp2.view.component.ScrollSpeedControlRecyclerView;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to both floating action menus, so expanding either one dims the screen behind it and
 * collapsing it removes the dimming.
 */
public class MypageHomeActivity extends BaseActivity implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    private static final String TAG = MypageHomeActivity.class.getSimpleName();
    /**
     * Holds the collections from the latest list reply. It stays null until the first reply
     * arrives, which onScrolled checks before requesting anything. Entry i backs adapter row i+1.
     */
    private List<CollectionVo> myCollectionList;
    private ScrollSpeedControlRecyclerView mRecyclerView;
    private LinearLayout ll_not_collection;
    /**
     * These are the adapter rows: index 0 is the header placeholder and index i+1 is the
     * collection at myCollectionList index i. onResume replaces both this list and the adapter on
     * a full load, so the callbacks and the scroll listener read this field rather than keeping
     * the old list.
     */
    private ArrayList<CollectionRecyclerItem> collectionRecyclerItems;
    private RecyclerView.Adapter mRecyclerAdapter;
    private ProgressWheel progress;
    private int firstViewLastPosition;
    private boolean isFirstViewLastPositionInit = false;
    private int collectionIndex;
    private boolean isInit = false;
    /**
     * Holds the row of the collection whose contents list was last opened, or -1. While it is set,
     * the next onResume refetches only that row's previews instead of reloading the page, and then
     * resets it.
     */
    private int changePosition = -1;
    /**
     * The two floating menus share the click, back and collapse handling below, and hotKeySetting
     * hides both on every resume.
     */
    private FloatingActionsMenu mActionmenu1;
    private FloatingActionsMenu mActionmenu2;
    /**
     * This overlay is shown behind an expanded menu and hidden again when the menu collapses.
     */
    private LinearLayout mBackground;

    @Override
    public void initActionBar() {
        modeChange(7);
        setmActionBarTitle(getStr(R.string.menu_mypage));
    }

    @Override
    public void initLayout() {
        //ProgressWheel init
        progress = (ProgressWheel) findViewById(R.id.progress);
        progress.setBarColor(getCol(R.color.main_blue));
        progress.setSpinSpeed(1.5f);
        // The spinner runs from the start. It is hidden when row 1's previews arrive or when the
        // collection list comes back empty.
        progress.spin();

        ll_not_collection = findViewById(R.id.ll_not_collection);

        //RecyclerView
        mRecyclerView = (ScrollSpeedControlRecyclerView) findViewById(R.id.recycler_collection);
        // A fixed size lets adapter updates skip remeasuring the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, notifyItemChanged swaps a placeholder row for its loaded row
        // without the default change animation.
        mRecyclerView.setItemAnimator(null);
        // This first list and adapter are replaced by onResume on the first full load, which adds
        // its own header placeholder to the new list.
        collectionRecyclerItems = new ArrayList<>();
        mRecyclerAdapter = new RecyclerAdapter(collectionRecyclerItems);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //FAB menu
        mActionmenu1 = findViewById(R.id.actions_menu1);
        mActionmenu2 = findViewById(R.id.actions_menu2);
        mBackground = findViewById(R.id.ll_background);
        mActionmenu1.setOnFloatingActionsMenuUpdateListener(this);
        mActionmenu2.setOnFloatingActionsMenuUpdateListener(this);

        collectionIndex = 1; //0은 유저 정보를 넣기 위한 인덱스
        // This is the header placeholder. Its null arrays are never read, because onBindViewHolder
        // handles position 0 on its own.
        collectionRecyclerItems.add(new CollectionRecyclerItem("", null, 0, 0, "", null, 0, 0, null, false, null));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Nothing can be requested until the collection list reply has set
                // myCollectionList.
                if (myCollectionList == null) {
                    return;
                }
                // Only the header is on screen, so there is no collection row to fetch.
                if (lastVisibleItemPosition == 0) {
                    return;
                }
                for (int row = Math.max(layoutManager.findFirstVisibleItemPosition(), 1); row <= lastVisibleItemPosition; row++) {
                // isVisibled marks a row item as requested, so scrolling back and forth sends at
                // most one scroll-triggered request per item. Items built by a full reload start
                // unmarked again.
                if (!collectionRecyclerItems.get(row).isVisibled()) {
                    collectionRecyclerItems.get(row).setVisibled(true);
                    // A row already replaced by insertContentHandler has isVisibled false again
                    // but isLoaded true, so this check is what stops a second request for it.
                    if (!collectionRecyclerItems.get(row).isLoaded()) {
                        HashMap hashMap = new HashMap<String, String>();
                        hashMap.put("myCollectionId", myCollectionList.get(row-1).getMyCollectionId()+"");
                        // Three contents are asked for, matching the three thumbnail slots each
                        // row shows.
                        hashMap.put("limit", 3+"");
                        hashMap.put("userId", model.myUserInfo.getUserId()+"");
                        String locale = Constant.SYSTEM_LOCALE;
                        // Picks the locale parameter. en, ko, ja and es pass unchanged, and zh
                        // passes only with country cn or tw, where the country code then replaces
                        // it. For example, zh with tw sends tw, while zh with hk, or fr, sends en.
                        if (locale.equals("en")
                                || locale.equals("ko")
                                || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn")
                                || Constant.SYSTEM_COUNTRY.equals("tw")))
                                || locale.equals("ja")
                                || locale.equals("es")
                            ) {
                            if (locale.equals("zh")) {
                                locale = Constant.SYSTEM_COUNTRY;
                            }
                        } else {
                            locale = "en";
                        }
                        hashMap.put("locale", locale);
                        // The row index goes with the request so collectionFileListCallback can
                        // match the reply to its row.
                        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(collectionFileListCallback, hashMap, row);
                        httpAsyncTask.execute("https://api.appservice.example/getCollectionFileList.do");
                    }
                }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initLayout looks up its views. The data load itself
        // starts in onResume, which the system calls after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_home);
        closeUiLoading();
        initActionBar();
        initLayout();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded menu, menu 1 before menu 2, one per press. The screen
        // is left only when both are collapsed.
        if (mActionmenu1.isExpanded()) {
            mActionmenu1.collapse();
            return;
        } else if (mActionmenu2.isExpanded()) {
            mActionmenu2.collapse();
            return;
        }
        super.onBackPressed();
    }

    public void onPurchaseClick(View view) {
        // Opens the product list page through ACTION_VIEW, handled by whichever app takes the web
        // address.
        Intent purchaseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appservice.example/product/device/list"));
        startActivity(purchaseIntent);
    }

    @Override
    public void leftBtnClick(View view) {
        // The left action bar button closes this screen.
        finish();
    }

    @Override
    public void rightBtnClick(View view) {
        // The right button and onProfilEditClick open the same profile edit screen.
        startActivity(MypageProfileEditActivity.class);
    }

    public void onProfilEditClick(View v) {
        startActivity(MypageProfileEditActivity.class);
    }

    //Collection別にたくさんのデータが入ります。
    private class CollectionRecyclerItem {
        /**
         * isLoaded is true only for items built from a file-list reply, and binding uses it to
         * tell an empty collection from one still loading. isVisibled is set only by onScrolled
         * and starts false on every new item.
         */
        private boolean isLoaded;
        private boolean isVisibled;
        private String collectionName;
        /**
         * The four arrays are read at indexes 0 to 2 when an item row is bound, so item rows need
         * arrays of length three. The header item leaves them null.
         */
        private String[] myContentThumbnailPath;
        private String[] myContentPath;
        private int collectionOrder;
        private String deviceNames;
        /**
         * These counts come from the collection list entry and are shown as (images/videos) next
         * to the title. Both zero shows nothing.
         */
        private int imageCount;
        private int videoCount;
        private String[] mimeType;
        private int myCollectionId;
        private String[] payKind;

        /**
         * This form leaves payKind null. Item rows are bound with payKind[0] to [2], so every row
         * here is built with the eleven-argument form.
         */
        public CollectionRecyclerItem(String collectionName, String[] myContentThumbnailPath, int collectionOrder, int myCollectionId, String deviceNames, String[] mimeType, int imageCount, int videoCount, String[] myContentPath, boolean isLoaded) {
            this.collectionName = collectionName;
            this.myContentThumbnailPath = myContentThumbnailPath;
            this.collectionOrder = collectionOrder;
            this.myCollectionId = myCollectionId;
            this.deviceNames = deviceNames;
            this.mimeType = mimeType;
            this.imageCount = imageCount;
            this.videoCount = videoCount;
            this.myContentPath = myContentPath;
            this.isLoaded = isLoaded;
        }

        /**
         * Used for the header placeholder, for each per-collection placeholder, and for each
         * loaded row made by insertContentHandler.
         */
        public CollectionRecyclerItem(String collectionName, String[] myContentThumbnailPath, int collectionOrder, int myCollectionId, String deviceNames, String[] mimeType, int imageCount, int videoCount, String[] myContentPath, boolean isLoaded, String[] payKind) {
            this.collectionName = collectionName;
            this.myContentThumbnailPath = myContentThumbnailPath;
            this.collectionOrder = collectionOrder;
            this.myCollectionId = myCollectionId;
            this.deviceNames = deviceNames;
            this.mimeType = mimeType;
            this.imageCount = imageCount;
            this.videoCount = videoCount;
            this.myContentPath = myContentPath;
            this.isLoaded = isLoaded;
            this.payKind = payKind;
        }

        public boolean isLoaded() {
            return isLoaded;
        }

        public boolean isVisibled() {
            return isVisibled;
        }

        public void setLoaded(boolean loaded) {
            isLoaded = loaded;
        }

        public void setVisibled(boolean visibled) {
            isVisibled = visibled;
        }
    }

    /**
     * Binds the shared row list. Position 0 uses the profile layout, and every other position uses
     * a collection layout with three preview slots.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 2;

        /**
         * This is the activity's list itself, so rows added or replaced by the callbacks appear
         * once a notify call follows.
         */
        private ArrayList<CollectionRecyclerItem> mDataset;


        private RecyclerAdapter(ArrayList<CollectionRecyclerItem> myDataset) {
            mDataset = myDataset;
        }

        private boolean isPositionHeader(int position) {
            return position == 0;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the header and item types are ever returned.
            if (isPositionHeader(position))
                return TYPE_HEADER;
            return TYPE_ITEM;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LOG.d(TAG, "onCreateViewHolder viewType: " + viewType);
            ViewHolder vh;

            if (viewType == TYPE_HEADER) {
                // create a new view
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_recycler_user_info, viewGroup, false);
                vh = new ViewHolder(v, true);
            } else {
                // create a new view
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_recycler_collection, viewGroup, false);

                // The inflated params are replaced so each collection row fills the width and gets
                // a 30 pixel bottom gap. setMargins takes pixels, not dp.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,30);

                v.setLayoutParams(params);

                vh = new ViewHolder(v, false);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder viewHolder, final int position) {
            LOG.d(TAG, "onBindViewHolder position: " + position);
            if (position == 0) {
                glide(viewHolder.profile_image, model.myUserInfo.getProfileImgPath(), model.myUserInfo.getProfileImgPath(), 0, 0);
                viewHolder.tv_user_email.setText(model.myUserInfo.getEmail());
                viewHolder.tv_user_name.setText(model.myUserInfo.getNickname());
                viewHolder.ll_contain_contents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(MypageHaveContainContentsActivity.class);
                    }
                });
                viewHolder.ll_collection_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(CollectionEditActivity.class);
                    }
                });
            } else {
                final String myContentPath1;
                final String myContentPath2;
                final String myContentPath3;
                final String myContentThumbnailPath1;
                final String myContentThumbnailPath2;
                final String myContentThumbnailPath3;
                final String collectionName;
                final String mimeType1;
                final String mimeType2;
                final String mimeType3;
                final String payKind1;
                final String payKind2;
                final String payKind3;
                boolean isLoaded = false;

                // Placeholder rows carry empty strings here, so all three slots hide and, with
                // isLoaded false, the no-contents view stays gone while the request is pending.
                myContentThumbnailPath1 = mDataset.get(position).myContentThumbnailPath[0];
                myContentThumbnailPath2 = mDataset.get(position).myContentThumbnailPath[1];
                myContentThumbnailPath3 = mDataset.get(position).myContentThumbnailPath[2];
                myContentPath1 = mDataset.get(position).myContentPath[0];
                myContentPath2 = mDataset.get(position).myContentPath[1];
                myContentPath3 = mDataset.get(position).myContentPath[2];
                collectionName = mDataset.get(position).collectionName;
                mimeType1 = mDataset.get(position).mimeType[0];
                mimeType2 = mDataset.get(position).mimeType[1];
                mimeType3 = mDataset.get(position).mimeType[2];
                // isLoaded is read so a still-loading row with no thumbnails is not shown as an
                // empty collection.
                isLoaded = mDataset.get(position).isLoaded;
                payKind1 = mDataset.get(position).payKind[0];
                payKind2 = mDataset.get(position).payKind[1];
                payKind3 = mDataset.get(position).payKind[2];

                String imageCount = "";
                if (mDataset.get(position).imageCount == 0 && mDataset.get(position).videoCount == 0) {
                    imageCount = "";
                } else {
                    // For example, 4 images and 2 videos give (4/2).
                    imageCount = "(" + mDataset.get(position).imageCount + "/" + mDataset.get(position).videoCount + ")";
                }
                viewHolder.txtContentsCount.setText(imageCount);
                // The device list link appears only when the collection has device names. The
                // title is set either way.
                if (mDataset.get(position).deviceNames != null && !mDataset.get(position).deviceNames.isEmpty()) {
                    viewHolder.llDeviceList.setVisibility(View.VISIBLE);
                    viewHolder.txtCollectionName.setText(collectionName);
                } else {
                    viewHolder.txtCollectionName.setText(collectionName);
                    viewHolder.llDeviceList.setVisibility(View.GONE);
                }
                viewHolder.imgRecyclerviewTopLine.setVisibility(View.VISIBLE);
                viewHolder.txtViewMessage.setVisibility(View.VISIBLE);
                // 40 dp is converted to a pixel height for the title bar, for example 120 pixels
                // at a display density of 3.0.
                int size = 40;
                int densityDpi = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
                viewHolder.llTitleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, densityDpi));

                //컨텐츠가 없을 때 없는 뷰를 보여줌
                if ((myContentThumbnailPath1 == null || myContentThumbnailPath1.isEmpty()) &&
                        (myContentThumbnailPath2 == null || myContentThumbnailPath2.isEmpty()) &&
                        (myContentThumbnailPath3 == null || myContentThumbnailPath3.isEmpty())) {
                    LOG.d(TAG, "TEST  isLoaded: " + isLoaded);
                    // All three slots being empty means an empty collection only after loading. A
                    // loaded reply with no contents leaves every thumbnail as an empty string, and
                    // setAnimation then brings in the no-contents view.
                    if (isLoaded) {
                        setAnimation(viewHolder.rlNoContents);
                    } else {
                        viewHolder.rlNoContents.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.rlNoContents.setVisibility(View.GONE);
                }

                // A null thumbnail leaves this slot as it was. An empty one hides the image, the
                // loading indicator and both badges. A non-empty one shows the indicator, loads
                // the thumbnail through glide, and picks the gif badge from the content path.
                if (myContentThumbnailPath1 != null) {
                    if (!myContentThumbnailPath1.isEmpty()) {
                        viewHolder.avi1.setVisibility(View.VISIBLE);
                        viewHolder.imgMyContent1.setVisibility(View.VISIBLE);
                        glide(viewHolder.imgMyContent1, myContentThumbnailPath1, myContentPath1, false, false, model.deviceHeight);
                        if (FileUtils.isGif(myContentPath1)) {
                            viewHolder.ll_gif1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_gif1.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.avi1.setVisibility(View.INVISIBLE);
                        viewHolder.imgMyContent1.setVisibility(View.INVISIBLE);
                        viewHolder.ll_gif1.setVisibility(View.INVISIBLE);
                        viewHolder.ll_video1.setVisibility(View.INVISIBLE);
                    }
                }

                // Slot two follows the same rules as slot one.
                if (myContentThumbnailPath2 != null) {
                    if (!myContentThumbnailPath2.isEmpty()) {
                        viewHolder.avi2.setVisibility(View.VISIBLE);
                        viewHolder.imgMyContent2.setVisibility(View.VISIBLE);
                        glide(viewHolder.imgMyContent2, myContentThumbnailPath2, myContentPath2, false, false, model.deviceHeight);
                        if (FileUtils.isGif(myContentPath2)) {
                            viewHolder.ll_gif2.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_gif2.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.avi2.setVisibility(View.INVISIBLE);
                        viewHolder.imgMyContent2.setVisibility(View.INVISIBLE);
                        viewHolder.ll_gif2.setVisibility(View.INVISIBLE);
                        viewHolder.ll_video2.setVisibility(View.INVISIBLE);
                    }
                }

                // Slot three follows the same rules as slot one.
                if (myContentThumbnailPath3 != null) {
                    if (!myContentThumbnailPath3.isEmpty()) {
                        viewHolder.avi3.setVisibility(View.VISIBLE);
                        viewHolder.imgMyContent3.setVisibility(View.VISIBLE);
                        glide(viewHolder.imgMyContent3, myContentThumbnailPath3, myContentPath3, false, false, model.deviceHeight);
                        if (FileUtils.isGif(myContentPath3)) {
                            viewHolder.ll_gif3.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_gif3.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.avi3.setVisibility(View.INVISIBLE);
                        viewHolder.imgMyContent3.setVisibility(View.INVISIBLE);
                        viewHolder.ll_gif3.setVisibility(View.INVISIBLE);
                        viewHolder.ll_video3.setVisibility(View.INVISIBLE);
                    }
                }

                // The video badge follows the mime type only when one is known. Slots past the end
                // of the reply get a null mime type, so their badge keeps the INVISIBLE set above
                // for an empty thumbnail.
                if (mimeType1 != null) {
                    if (mimeType1.equals("video")) {
                        viewHolder.ll_video1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ll_video1.setVisibility(View.INVISIBLE);
                    }
                }

                if (mimeType2 != null) {
                    if (mimeType2.equals("video")) {
                        viewHolder.ll_video2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ll_video2.setVisibility(View.INVISIBLE);
                    }
                }

                if (mimeType3 != null) {
                    if (mimeType3.equals("video")) {
                        viewHolder.ll_video3.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ll_video3.setVisibility(View.INVISIBLE);
                    }
                }

                // A missing end date is filled in on the shared user info object itself, before
                // the comparisons below parse it.
                if (model.myUserInfo.getUseEndDate() == null) {
                    model.myUserInfo.setUseEndDate("00000000");
                }

                // Each slot's status overlay starts hidden. It appears only for pay kind S, either
                // when getNowDate() is greater than the end date read as an integer or when
                // reading or comparing throws.
                viewHolder.ll_contents_states1.setVisibility(View.INVISIBLE);
                if ("S".equals(payKind1)) {
                    try {
                        if (getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())) {
                            viewHolder.ll_contents_states1.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        viewHolder.ll_contents_states1.setVisibility(View.VISIBLE);
                    }
                }

                viewHolder.ll_contents_states2.setVisibility(View.INVISIBLE);
                if ("S".equals(payKind2)) {
                    try {
                        if (getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())) {
                            viewHolder.ll_contents_states2.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        viewHolder.ll_contents_states2.setVisibility(View.VISIBLE);
                    }
                }

                viewHolder.ll_contents_states3.setVisibility(View.INVISIBLE);
                if ("S".equals(payKind3)) {
                    try {
                        if (getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())) {
                            viewHolder.ll_contents_states3.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        viewHolder.ll_contents_states3.setVisibility(View.VISIBLE);
                    }
                }

                // position is captured as final, so position-1 picks the collection of the row
                // this holder was bound for. The choice is handed to the next screen through
                // model.selectedCollectionVo.
                viewHolder.imgBtnCollectionOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CollectionOptionActivity.class);
                        model.selectedCollectionVo = myCollectionList.get(position-1);
                        startActivityForResult(intent, 0, 4);
                    }
                });

                viewHolder.txtCollectionName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        model.selectedCollectionVo = myCollectionList.get(position-1);
                        // Remembering the row lets onResume refresh just this collection's
                        // previews when the contents list is closed.
                        changePosition = position;
                        startActivity(CollectionContentsListActivity.class);
                    }
                });

                viewHolder.linearWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    model.selectedCollectionVo = myCollectionList.get(position-1);
                    changePosition = position;
                    startActivity(CollectionContentsListActivity.class);
                    }
                });

                // This click does not set changePosition, so the return from the device screen
                // goes through the full reload path in onResume.
                viewHolder.llDeviceList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        model.selectedCollectionVo = myCollectionList.get(position-1);
                        startActivity(CollectionConnectDeviceListActivity.class);
                    }
                });
            }
        }

        /**
         * Holds either the header views or the collection row views, never both. The fields of the
         * other kind stay null.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView profile_image;
            private LinearLayout ll_contain_contents;
            private LinearLayout ll_collection_edit;
            private TextView tv_user_name;
            private TextView tv_user_email;
            private ImageView imgMyContent1;
            private ImageView imgMyContent2;
            private ImageView imgMyContent3;
            private ImageView imgVideo1;
            private ImageView imgVideo2;
            private ImageView imgVideo3;
            private ImageView imgRecyclerviewTopLine;
            private TextView txtCollectionName;
            private TextView txtViewMessage;
            private TextView txtContentsCount;
            private LinearLayout linearWrap;
            private LinearLayout llDeviceList;
            private LinearLayout llTitleBar;
            private LinearLayout rlNoContents;
            private ImageButton imgBtnCollectionOption;
            private AVLoadingIndicatorView avi1;
            private AVLoadingIndicatorView avi2;
            private AVLoadingIndicatorView avi3;
            private LinearLayout ll_gif1;
            private LinearLayout ll_gif2;
            private LinearLayout ll_gif3;
            private LinearLayout ll_video1;
            private LinearLayout ll_video2;
            private LinearLayout ll_video3;
            private LinearLayout ll_contents_states1;
            private LinearLayout ll_contents_states2;
            private LinearLayout ll_contents_states3;

            public ViewHolder(View itemView, boolean isHeader) {
                super(itemView);
                if (isHeader) {
                    profile_image = itemView.findViewById(R.id.profile_image);
                    ll_contain_contents = itemView.findViewById(R.id.ll_contain_contents);
                    ll_collection_edit = itemView.findViewById(R.id.ll_collection_edit);
                    tv_user_name = itemView.findViewById(R.id.tv_user_name);
                    tv_user_email = itemView.findViewById(R.id.tv_user_email);
                } else {
                    imgMyContent1 = (ImageView) itemView.findViewById(R.id.img_my_content1);
                    imgMyContent2 = (ImageView) itemView.findViewById(R.id.img_my_content2);
                    imgMyContent3 = (ImageView) itemView.findViewById(R.id.img_my_content3);
                    imgVideo1 = (ImageView) itemView.findViewById(R.id.img_video1);
                    imgVideo2 = (ImageView) itemView.findViewById(R.id.img_video2);
                    imgVideo3 = (ImageView) itemView.findViewById(R.id.img_video3);

                    imgRecyclerviewTopLine = (ImageView) itemView.findViewById(R.id.img_recyclerview_top_line);
                    txtCollectionName = (TextView) itemView.findViewById(R.id.txt_collection_name);
                    txtViewMessage = (TextView) itemView.findViewById(R.id.txt_view_message);
                    txtContentsCount = (TextView) itemView.findViewById(R.id.txt_contents_count);
                    linearWrap = (LinearLayout) itemView.findViewById(R.id.ll_wrap);
                    llDeviceList = (LinearLayout) itemView.findViewById(R.id.ll_device_list);
                    llTitleBar = (LinearLayout) itemView.findViewById(R.id.fl_title_bar);
                    rlNoContents = (LinearLayout) itemView.findViewById(R.id.rl_no_contents);
                    imgBtnCollectionOption = (ImageButton) itemView.findViewById(R.id.img_btn_collection_option);
                    avi1 = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi1);
                    avi2 = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi2);
                    avi3 = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi3);
                    ll_gif1 = (LinearLayout) itemView.findViewById(R.id.ll_gif1);
                    ll_gif2 = (LinearLayout) itemView.findViewById(R.id.ll_gif2);
                    ll_gif3 = (LinearLayout) itemView.findViewById(R.id.ll_gif3);
                    ll_video1 = (LinearLayout) itemView.findViewById(R.id.ll_video1);
                    ll_video2 = (LinearLayout) itemView.findViewById(R.id.ll_video2);
                    ll_video3 = (LinearLayout) itemView.findViewById(R.id.ll_video3);

                    ll_contents_states1 = (LinearLayout) itemView.findViewById(R.id.ll_contents_states1);
                    ll_contents_states2 = (LinearLayout) itemView.findViewById(R.id.ll_contents_states2);
                    ll_contents_states3 = (LinearLayout) itemView.findViewById(R.id.ll_contents_states3);

                    // When the device width is known, the preview strip is a third of it tall, for
                    // example 360 pixels for a width of 1080.
                    if (model.deviceWidth != 0) {
                        ViewGroup.LayoutParams lp = linearWrap.getLayoutParams();
                        lp.height = model.deviceWidth / 3;
                        linearWrap.setLayoutParams(lp);
                    }
                }
                LOG.d(TAG, "ViewHolder isHeader: " + isHeader);
            }
        }
    }

    /**
     * 유저정보 가져오기
     */
    IAsyncTaskCallback userInfoCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                JsonResultVo resultVO = GsonService.getJsonResult(result);

                if (resultVO.getCode().equals("00")) {
                    model.myUserInfo = GsonService.getUstInfoVO(resultVO.getData());
                    user.setMyUserData(model.editor, model.myUserInfo);
                }
                HashMap hashMap = new HashMap<String, String>();
                hashMap.put("userId", model.myUserInfo.getUserId() + "");
                HttpAsyncTask httpAsyncTask = new HttpAsyncTask(collectionListCallback, hashMap);
                httpAsyncTask.execute("https://api.appservice.example/getCollectionList.do");
            } else {
                LOG.d(TAG, "onPostExecute error ");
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
     * 컬렉션 리스트 가져오기
     */
    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                JsonResultVo resultVO = GsonService.getJsonResult(result);

                // Only code 00 fills the list. Any other code leaves just the header on screen
                // with the spinner still running.
                if (resultVO.getCode().equals("00")) {
                    model.myCollectionList = GsonService.getCollectionList(resultVO);


                    myCollectionList = model.myCollectionList;
                    // With no collections, the spinner is hidden and the empty view shown, and no
                    // file requests follow.
                    if (myCollectionList.size() == 0) {
                        progress.setVisibility(View.INVISIBLE);
                        ll_not_collection.setVisibility(View.VISIBLE);
                    } else {
                        ll_not_collection.setVisibility(View.GONE);
                        // One shared array of three empty strings stands for the thumbnails,
                        // paths, mime types and pay kinds of every placeholder row until that
                        // row's reply arrives.
                        final String[] emptyStrings = {"", "", ""};
                        for (int i = 0; i < myCollectionList.size(); i++) {
                            collectionRecyclerItems.add(new CollectionRecyclerItem(myCollectionList.get(i).getCollectionName(), emptyStrings, myCollectionList.get(i).getCollectionOrder(), myCollectionList.get(i).getMyCollectionId(), myCollectionList.get(i).getDeviceNames(), emptyStrings, 0, 0, emptyStrings, false, emptyStrings));
                        }
                        mRecyclerAdapter.notifyDataSetChanged();
                        // Rows 1 and 2 are fetched at once rather than waiting for a scroll. The
                        // reply for row 1 is what hides the spinner.
                        if (myCollectionList.size() > 0) {
                            HashMap hashMap = new HashMap<String, String>();
                            hashMap.put("myCollectionId", myCollectionList.get(0).getMyCollectionId() + "");
                            hashMap.put("limit", 3 + "");
                            hashMap.put("userId", model.myUserInfo.getUserId() + "");
                            String locale = Constant.SYSTEM_LOCALE;
                            if (locale.equals("en")
                                    || locale.equals("ko")
                                    || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn")
                                    || Constant.SYSTEM_COUNTRY.equals("tw")))
                                    || locale.equals("ja")
                                    || locale.equals("es")
                                    ) {
                                if (locale.equals("zh")) {
                                    locale = Constant.SYSTEM_COUNTRY;
                                }
                            } else {
                                locale = "en";
                            }
                            hashMap.put("locale", locale);
                            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(collectionFileListCallback, hashMap, 1);
                            httpAsyncTask.execute("https://api.appservice.example/getCollectionFileList.do");
                        }
                        // The second collection's row is fetched only when there are at least two
                        // collections.
                        if (myCollectionList.size() > 1) {
                            HashMap hashMap = new HashMap<String, String>();
                            hashMap.put("myCollectionId", myCollectionList.get(1).getMyCollectionId() + "");
                            hashMap.put("limit", 3 + "");
                            hashMap.put("userId", model.myUserInfo.getUserId() + "");
                            String locale = Constant.SYSTEM_LOCALE;
                            if (locale.equals("en")
                                    || locale.equals("ko")
                                    || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn")
                                    || Constant.SYSTEM_COUNTRY.equals("tw")))
                                    || locale.equals("ja")
                                    || locale.equals("es")
                                    ) {
                                if (locale.equals("zh")) {
                                    locale = Constant.SYSTEM_COUNTRY;
                                }
                            } else {
                                locale = "en";
                            }
                            hashMap.put("locale", locale);
                            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(collectionFileListCallback, hashMap, 2);
                            httpAsyncTask.execute("https://api.appservice.example/getCollectionFileList.do");
                        }
                    }
                }
            } else {
                LOG.d(TAG, "onPostExecute error ");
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
     * 컬렉션별 컨텐츠 3개 가져오기
     */
    IAsyncTaskCallback collectionFileListCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                // The reply is split on |||. The text before it is parsed as the JSON result, and
                // the text after it is read as the row index. Every request here passes that index
                // to HttpAsyncTask as its third argument.
                String[] splitedResult = result.split("\\|\\|\\|");
                String actualReusltString = splitedResult[0];
                int collectionId = Integer.parseInt(splitedResult[1]);
                JsonResultVo resultVO = GsonService.getJsonResult(actualReusltString);

                // With any other code the row stays a placeholder and the reply is dropped.
                if (resultVO.getCode().equals("00")) {
                    // The contents are also stored in model.myContentsList, which each reply
                    // overwrites.
                    model.myContentsList = GsonService.getContentList(resultVO);
                    final List<ContentVo> replyContents = model.myContentsList;
                    // Row index r maps to collection r-1, so row 1 gives the first collection.
                    final String collectionName = myCollectionList.get(collectionId - 1).getCollectionName();
                    final int collectionOrder = myCollectionList.get(collectionId - 1).getCollectionOrder();
                    final int myCollectionId = myCollectionList.get(collectionId - 1).getMyCollectionId();
                    final String deviceNames = myCollectionList.get(collectionId - 1).getDeviceNames();
                    final String[] myContentThumbnailPath = new String[3];
                    final String[] myContentPath = new String[3];
                    final String[] mimeType = new String[3];
                    final String[] payKind = new String[3];

                    // Up to three contents are copied into fixed arrays on a worker thread and
                    // then posted to insertContentHandler, so the row list and adapter change only
                    // on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 3; i++) {
                                if (i < replyContents.size()) {
                                    myContentThumbnailPath[i] = replyContents.get(i).getThumbnailPath();
                                    myContentPath[i] = replyContents.get(i).getContentPath();
                                    mimeType[i] = replyContents.get(i).getMimeType();
                                    payKind[i] = replyContents.get(i).getPayKind();
                                } else {
                                    // Missing slots get an empty thumbnail path, with a null path,
                                    // mime type and pay kind. For example, a reply with one
                                    // content fills slot 0 and leaves slots 1 and 2 empty.
                                    myContentThumbnailPath[i] = "";
                                }
                            }
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("myContentThumbnailPath", myContentThumbnailPath);
                            bundle.putStringArray("myContentPath", myContentPath);
                            bundle.putStringArray("mimeType", mimeType);
                            bundle.putString("collectionName", collectionName);
                            bundle.putInt("collectionOrder", collectionOrder);
                            bundle.putInt("myCollectionId", myCollectionId);
                            bundle.putString("deviceNames", deviceNames);
                            // The counts are taken from the collection list entry, not from this
                            // reply.
                            bundle.putInt("imageCount", myCollectionList.get(collectionId-1).getImgCnt());
                            bundle.putInt("videoCount", myCollectionList.get(collectionId-1).getVideoCnt());
                            bundle.putInt("myCollectionIndex", collectionId);
                            bundle.putStringArray("payKind", payKind);
                            msg.setData(bundle);

                            insertContentHandler.sendMessage(msg);
                        }
                    }.start();
                }
            } else {
                LOG.d(TAG, "onPostExecute error ");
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
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the main thread's looper. Each message replaces the row at myCollectionIndex with a
     * loaded item and redraws only that row.
     */
    private Handler insertContentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Bundle data = msg.getData();
            try {
                // An index past the end of the list throws here and the reply is dropped. This
                // happens, for example, after a full reload has cut the list back to the header.
                collectionRecyclerItems.set(data.getInt("myCollectionIndex"), new CollectionRecyclerItem(data.getString("collectionName"), data.getStringArray("myContentThumbnailPath"), data.getInt("collectionOrder"), data.getInt("myCollectionId"), data.getString("deviceNames"), data.getStringArray("mimeType"), data.getInt("imageCount"), data.getInt("videoCount"), data.getStringArray("myContentPath"), true, data.getStringArray("payKind")));
                mRecyclerAdapter.notifyItemChanged(data.getInt("myCollectionIndex"));
                LOG.d(TAG, "TEST == myCollectionIndex1 " + data.getInt("myCollectionIndex"));
                // The first row's reply ends the initial spinner.
                if (data.getInt("myCollectionIndex") == 1) {
                    LOG.d(TAG, "TEST == myCollectionIndex2 " + data.getInt("myCollectionIndex"));
                    progress.setVisibility(View.INVISIBLE);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        hotKeySetting();
        if (changePosition != -1) {
            HashMap hashMap = new HashMap<String, String>();
            // changePosition minus 1 maps the row back to its collection, as elsewhere.
            hashMap.put("myCollectionId", myCollectionList.get(changePosition - 1).getMyCollectionId() + "");
            hashMap.put("limit", 3 + "");
            hashMap.put("userId", model.myUserInfo.getUserId() + "");
            String locale = Constant.SYSTEM_LOCALE;
            if (locale.equals("en")
                    || locale.equals("ko")
                    || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn")
                    || Constant.SYSTEM_COUNTRY.equals("tw")))
                    || locale.equals("ja")
                    || locale.equals("es")
                    ) {
                if (locale.equals("zh")) {
                    locale = Constant.SYSTEM_COUNTRY;
                }
            } else {
                locale = "en";
            }
            hashMap.put("locale", locale);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(collectionFileListCallback, hashMap, changePosition);
            httpAsyncTask.execute("https://api.appservice.example/getCollectionFileList.do");
            // The reset makes the next resume do a full reload.
            changePosition = -1;
        } else {
            // A new list and adapter drop every row, and then the header placeholder is added
            // back. The callbacks later append to this new list.
            collectionRecyclerItems = new ArrayList<>();
            mRecyclerAdapter = new RecyclerAdapter(collectionRecyclerItems);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            collectionRecyclerItems.add(new CollectionRecyclerItem("", null, 0, 0, "", null, 0, 0, null, false, null));
            HashMap hashMap = new HashMap<String, String>();
            // Unlike the file-list requests, this one sends the raw system locale without the
            // language mapping.
            hashMap.put("locale", Constant.SYSTEM_LOCALE);
            hashMap.put("userId", model.myUserInfo.getUserId() + "");
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(userInfoCallback, hashMap);
            httpAsyncTask.execute("https://api.appservice.example/mobileSelectUserInfo.do");
        }
    }

    /**
     * 핫키 사용 여부
     */
    private void hotKeySetting() {
        // The stored hot key location is only logged. Both floating menus are hidden whatever its
        // value.
        String hotKeyLocation = model.pref.getString("hotKeyLocation", "");
        LOG.d(TAG, "hot location: " + hotKeyLocation);
        mActionmenu1.setVisibility(View.GONE);
        mActionmenu2.setVisibility(View.GONE);
    }

    @Override
    public void onMenuExpanded() {
        LOG.d(TAG, "onMenuExpanded");
        // Dims the screen behind the menu with black at alpha 120 of 255, about 47 percent.
        mBackground.setVisibility(View.VISIBLE);
        mBackground.setBackgroundColor(Color.BLACK);
        mBackground.getBackground().setAlpha(120); // 0~255
        setmActionBarAlpha(true, 120);
    }

    @Override
    public void onMenuCollapsed() {
        LOG.d(TAG, "onMenuCollapsed");
        mBackground.setVisibility(View.GONE);
        // The alpha returns to 0 as the overlay is hidden.
        mBackground.getBackground().setAlpha(0); // 0~255
        setmActionBarAlpha(false, 120);
    }

    public void onFloatingActionClick(View view) {
        // Both menus collapse first, whichever one held the clicked button.
        mActionmenu1.collapse();
        mActionmenu2.collapse();

        int id = view.getId();
        switch (id) {
            case R.id.action_upload:
            case R.id.action_upload2:
                // This reads the model's list rather than the field, and does nothing until a
                // collection list has arrived.
                List<CollectionVo> myCollectionList = model.myCollectionList;
                if (myCollectionList == null) {
                    return;
                }
                if (myCollectionList.size() == 0) { // 콘텐츠 추가가 안되도록 컬렉션 생성이 우선이니 메세지 출력해준다.
                    // OK dismisses the alert and opens collection editing, while cancel only
                    // dismisses it.
                    alert(mContext, getStr(R.string.mypage_collection_edit_create_collection), Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDismiss();
                            startActivity(CollectionEditActivity.class);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDismiss();
                        }
                    });
                    return;
                }
                // With at least one collection, the upload screen is opened for a result.
                Intent intent = new Intent(mContext, ContentsUploadActivity.class);
                startActivityForResult(intent, 0, 4);
                break;
            case R.id.action_up_down:
            case R.id.action_up_down2:
                startActivity(ContentsDirectUploadActivity.class);
                break;
            case R.id.action_device_setting:
            case R.id.action_device_setting2:
                // The device list replaces this screen, so this activity is finished right after
                // starting it.
                startActivity(DeviceListActivity.class);
                finish();
                break;
        }
    }

    /**
     * Collapses both menus without opening any other screen.
     */
    public void onHotKeyCloseClick(View view) {
        mActionmenu1.collapse();
        mActionmenu2.collapse();
    }
}
