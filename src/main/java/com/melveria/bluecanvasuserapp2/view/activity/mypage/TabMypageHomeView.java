/*
 * Builds a my-page tab as a scrolling list: the first row shows the signed-in user's profile, and
 * each later row previews up to three files from one of the user's collections. Loading is a chain
 * of background requests. onResume asks for the user info, and that callback asks for the
 * collection list. The list callback fills placeholder rows and asks for files for the first two
 * collections, and scrolling asks for files for later rows as they come into view. Each files
 * response carries its adapter position, is unpacked on a worker thread and handed to a Handler
 * that replaces and redraws that row. Adapter positions are one ahead of myCollectionList indexes
 * because of the header row.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionConnectDeviceListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionEditActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionOptionActivity;
import com.melveria.bluecanvasuserapp2.view.activity.option.OptionHomeActivity;
import com.melveria.bluecanvasuserapp2.view.component.ScrollSpeedControlRecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A LinearLayout that inflates its own content in the constructors. The row list
 * collectionRecyclerItems is shared by the adapter, the scroll listener, onResume and the Handler.
 * onResume replaces it entirely whenever no single row is waiting to be refreshed.
 */
public class TabMypageHomeView extends LinearLayout {
    private static final String TAG = TabMypageHomeView.class.getSimpleName();
    private RecyclerView.Adapter mRecyclerAdapter;
    private ScrollSpeedControlRecyclerView mRecyclerView;
    /**
     * Index 0 is always the header placeholder and index n holds collection n - 1, so a list with
     * four collections has five entries once the list callback has run.
     */
    private ArrayList<CollectionRecyclerItem> collectionRecyclerItems;
    private int firstViewLastPosition;
    private int collectionIndex;
    /**
     * Stays null until collectionListCallback stores the server list, and the scroll listener does
     * nothing while it is null; click listeners and callbacks index it with position - 1.
     */
    private List<CollectionVo> myCollectionList;
    /**
     * -1 means no row is pending; a click on a collection's name or content area stores that row's
     * adapter position, and the next onResume reloads only that row and then puts -1 back.
     */
    private int changePosition = -1;
    /**
     * Guards Start so the views are built and the first load is requested only once per view
     * instance.
     */
    private boolean mStart = false;
    private LinearLayout ll_not_collection;
    /**
     * Keeps spinning from initLayout until the files for adapter position 1 arrive, or until the
     * collection list comes back empty.
     */
    private ProgressWheel progress;

    /**
     * Both constructors inflate the layout and wire the toolbar buttons through initViews; the
     * list itself is built later by Start.
     */
    public TabMypageHomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TabMypageHomeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * The first call builds the list and starts loading through onResume. Later calls do nothing,
     * so a repeated call cannot attach a second scroll listener or a second adapter.
     */
    public void Start(){
        if(!mStart){
            initLayout();
            onResume();
        }
        mStart = true;
    }
    /**
     * Needs the views inflated by initViews, because every lookup here searches this view's
     * children; Start calls it once before the first onResume.
     */
    public void initLayout() {

        progress = (ProgressWheel) findViewById(R.id.progress);
        // The bar colour is read through the main activity's colour helper from the main blue
        // resource.
        progress.setBarColor(MainActivity.m_mainActivity.getCol(R.color.main_blue));
        progress.setSpinSpeed(1.5f);
        progress.spin();

        ll_not_collection = (LinearLayout) findViewById(R.id.ll_not_collection);

        mRecyclerView = ( ScrollSpeedControlRecyclerView ) findViewById(R.id.recycler_collection);
        // The RecyclerView's own size does not follow adapter changes, so inserting or replacing
        // rows skips a full relayout of the parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Items are stacked vertically, with the main activity used as the layout manager's
        // context.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.m_mainActivity));
        // With no item animator, notifyItemChanged swaps a row's content in place instead of
        // cross-fading the old and new views.
        mRecyclerView.setItemAnimator(null);

        collectionRecyclerItems = new ArrayList<>();
        // The adapter keeps a reference to this same list, not a copy, so items added later by the
        // list callback appear after a notify call.
        mRecyclerAdapter = new RecyclerAdapter(collectionRecyclerItems);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        collectionIndex = 1;

        // Its null arrays are never read, because onBindViewHolder returns for position 0 before
        // it touches any item arrays.
        collectionRecyclerItems.add(new CollectionRecyclerItem("" , null , 0,0, "", null,0,0, null ,false , null, "N"));       // 상단UI 미리 삽입

        // Loads preview files lazily: each time the list scrolls, every visible collection row
        // that has not been handled yet gets its own files request.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){ //RecyclerView 스크롤 리스너 설정
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition can return -1 when nothing is laid out; Math.max in
                // the loop below lifts the start to 1, which also skips the header.
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                int last = mLinearLayoutManager.findLastVisibleItemPosition();
                int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Until the collection list has arrived there is no id to put in a request.
                if(myCollectionList == null){
                    return;
                }
                // A last position of 0 means only the header is on screen, so there is no
                // collection row to load.
                if(last == 0){
                    return;
                }
                // With rows 0 to 4 on screen, first is 0 and last is 4, so the loop visits
                // positions 1, 2, 3 and 4.
                for(int row = Math.max(first, 1); row <= last; row++){
                // The visible flag lets scrolling request a row's files at most once. A later
                // onScrolled for the same row skips it before any request is built.
                if(!collectionRecyclerItems.get(row).isVisibled()){
                    collectionRecyclerItems.get(row).setVisibled(true);
                }else {
                    continue;
                }
                // Rows that already got their files are replaced by items built with isLoaded
                // true, so they send no second request here.
                if(!collectionRecyclerItems.get(row).isLoaded()){
                    HashMap<String, String> requestBody = new HashMap<>();
                    // Adapter position row maps to myCollectionList index row - 1 because row 0
                    // is the header placeholder. For example, position 3 requests collection index
                    // 2.
                    requestBody.put("myCollectionId", "" + myCollectionList.get(row - 1).getMyCollectionId());
                    // The limit of 3 matches the three preview slots each collection row shows.
                    requestBody.put("limit","3");
                    requestBody.put("userId" , "" + MainActivity.m_mainActivity.model.myUserInfo.getUserId());
                    String SYSTEM_LOCALE = Constant.SYSTEM_LOCALE;  // 국가/언어 설정
                    // "zh" is not in the locale list, so the inner branch is reached only through
                    // the country checks. Locale "zh" with country "tw" sends "tw", and with "cn"
                    // sends "cn". With any other country it falls to "en". Because the country
                    // checks are tied to "zh", any other locale outside the list sends "en"
                    // whatever the country; e.g. "fr" with country "cn" sends "en", as does "fr"
                    // elsewhere.
                    if(SYSTEM_LOCALE.equals("en") || SYSTEM_LOCALE.equals("ko") || (SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || SYSTEM_LOCALE.equals("ja") || SYSTEM_LOCALE.equals("es") ){ // 영어, 한국어, 중국어, 히라가나, 스페인어로 설정 되어 있을 경우
                        if(SYSTEM_LOCALE.equals("zh")){
                            SYSTEM_LOCALE = Constant.SYSTEM_COUNTRY;
                        }
                        requestBody.put("locale", SYSTEM_LOCALE);
                    }else{
                        SYSTEM_LOCALE = "en";
                        requestBody.put("locale", SYSTEM_LOCALE);       // 그 외 국적은 영어로 설정
                    }

                    // The row position goes with the task so the result can be placed back in the
                    // same row; collectionFilesCallback reads it from the text after the
                    // three-pipe separator.
                    HttpAsyncTask task = new HttpAsyncTask(collectionFilesCallback, requestBody, row);
                    task.execute("https://api.artframe.example/getCollectionFileList.do");
                }
                }
            }
        });
    }

    /**
     * Binds two kinds of row: the profile header at position 0 and a collection preview row at
     * every other position.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 2;
        private ArrayList<CollectionRecyclerItem> mDataset;

        private boolean isPositionHeader(int position) {
            return position == 0;
        }

        /**
         * Keeps the caller's list object, so writes made through collectionRecyclerItems are the
         * same rows the adapter shows.
         */
        private RecyclerAdapter(ArrayList<CollectionRecyclerItem> myDataset) {
            mDataset = myDataset;
        }

        @Override
        public int getItemCount() {
            // Counts the header as well, so the count is one more than the number of collections
            // once they are added.
            return mDataset.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the only header; the footer type is declared but getItemViewType never
            // returns it.
            if (isPositionHeader(position)) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            LOG.d(TAG,"onBindViewHolder position: " + position);
            String content1;
            String content2;
            String content3;
            String collectionName;
            String mimeType1;
            String mimeType2;
            String mimeType3;
            boolean isDataLoaded;

            if(position == 0){      // user info
                // The profile image path is passed as both the thumbnail and the full path to the
                // main activity's image helper.
                MainActivity.m_mainActivity.glide(holder.profile_image, MainActivity.m_mainActivity.model.myUserInfo.getProfileImgPath(), MainActivity.m_mainActivity.model.myUserInfo.getProfileImgPath() ,0 , 0);
                holder.tv_user_email.setText(MainActivity.m_mainActivity.model.myUserInfo.getEmail());
                holder.tv_user_name.setText(MainActivity.m_mainActivity.model.myUserInfo.getNickname());

                // Opens the screen listing the content the user owns.
                holder.ll_contain_contents.setOnClickListener(new View.OnClickListener() {      // 내가 가진 콘텐츠 클릭시
                    @Override
                    public void onClick(View v) {
                        MainActivity.m_mainActivity.startActivity(MypageHaveContainContentsActivity.class);
                    }
                });
                holder.ll_collection_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.m_mainActivity.startActivity(CollectionEditActivity.class);    // 콜렉션 편집 클릭시
                    }
                });

                // Returning here keeps the header from reaching the item code below, which would
                // dereference the placeholder's null arrays.
                return;
            }
            // Placeholder rows carry three empty strings. Loaded rows carry a path for each
            // returned file and an empty thumbnail for each slot past the number of files.
            content1 = mDataset.get(position).myContentThumbnailPath[0];     // thumbnail
            content2 = mDataset.get(position).myContentThumbnailPath[1];
            content3 = mDataset.get(position).myContentThumbnailPath[2];

            String realContent1 = mDataset.get(position).myContentPath[0];    // content
            String realContent2 = mDataset.get(position).myContentPath[1];
            String realContent3 = mDataset.get(position).myContentPath[2];

            collectionName= mDataset.get(position).collectionName;
            mimeType1= mDataset.get(position).mimeType[0];
            mimeType2= mDataset.get(position).mimeType[1];
            mimeType3= mDataset.get(position).mimeType[2];
            isDataLoaded = mDataset.get(position).isLoaded;
            String paykind1 =  mDataset.get(position).payKind[0];
            String paykind2 =  mDataset.get(position).payKind[1];
            String paykind3 =  mDataset.get(position).payKind[2];

            // 이미지/비디오 개수
            String itemImageCount = "";
            // With 0 images and 2 videos the label is "(0/2)"; when both counts are 0 the label is
            // set to an empty string, which clears any text left from a recycled row.
            if(mDataset.get(position).imageCount != 0 || mDataset.get(position).videoCount != 0){
                itemImageCount = "("+ mDataset.get(position).imageCount +"/" + mDataset.get(position).videoCount + ")";
            }
            holder.txtContentsCount.setText(itemImageCount);  // 개수 입력 ex) (4/1)

            // When CollectionVo.isWarning returns true for the row's flag, the red warning icon
            // and all three per-slot delete notices are shown; otherwise all four are hidden.
            if(CollectionVo.isWarning(mDataset.get(position).sizUpDeleteTargetYn)){
                holder.iv_warning_red.setVisibility(View.VISIBLE);
                holder.msg_to_be_delete1.setVisibility(View.VISIBLE);
                holder.msg_to_be_delete2.setVisibility(View.VISIBLE);
                holder.msg_to_be_delete3.setVisibility(View.VISIBLE);
            }else{
                holder.iv_warning_red.setVisibility(View.GONE);
                holder.msg_to_be_delete1.setVisibility(View.GONE);
                holder.msg_to_be_delete2.setVisibility(View.GONE);
                holder.msg_to_be_delete3.setVisibility(View.GONE);
            }


            // device name list
            if(mDataset.get(position).deviceNames == null || mDataset.get(position).deviceNames.isEmpty()){
                // 연결된 디바이스가 없는 콜렉션
                holder.txtCollectionName.setText(collectionName);
                // Both branches set the same name text; only the device list row differs, and it
                // is hidden when deviceNames is null or empty.
                holder.llDeviceList.setVisibility(View.GONE);
            }else{
                // 디바이스가 연결된 콜렉션
                holder.llDeviceList.setVisibility(View.VISIBLE);
                holder.txtCollectionName.setText(collectionName);
            }
            holder.imgRecyclerviewTopLine.setVisibility(View.VISIBLE);
            holder.txtViewMessage.setVisibility(View.VISIBLE);
            // 타이틀바 높이 40dp
            int pixel= 40;
            // applyDimension turns 40 dp into pixels using the screen density; at a density of 3.0
            // the bar becomes 120 px tall, and the cast drops any fraction.
            Resources r = TabMypageHomeView.this.getResources();
            int px= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pixel,r.getDisplayMetrics());
            // Fresh layout params are set on every bind, so the title bar height does not depend
            // on what the recycled holder had.
            holder.llTitleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px));

            // A row counts as empty only when all three thumbnails are null or empty.
            if((content1==null||content1.isEmpty()) && (content2==null||content2.isEmpty()) && (content3==null||content3.isEmpty())){
                LOG.d(TAG, "TEST  isLoaded: " + isDataLoaded);
                // Only a row whose files have arrived shows the empty-collection notice, through
                // the main activity's animation helper; a placeholder row keeps it hidden so a
                // collection still loading is not shown as empty.
                if(isDataLoaded){
                    MainActivity.m_mainActivity.setAnimation(holder.rlNoContents);
                }else{
                    holder.rlNoContents.setVisibility(View.GONE);
                }

            }else{
                holder.rlNoContents.setVisibility(View.GONE);
            }

            // A null thumbnail skips both branches, so slot 1 keeps whatever visibility the
            // recycled holder last had; an empty string hides the slot.
            if(content1 != null ){
                if(!content1.isEmpty()){
                    //콘텐츠가 있을때
                    holder.avi1.setVisibility(View.VISIBLE);
                    holder.imgMyContent1.setVisibility(View.VISIBLE);
                    // The thumbnail and the full content path are both passed to the main
                    // activity's image helper, along with the device height.
                    MainActivity.m_mainActivity.glide(holder.imgMyContent1,content1,realContent1,false,false,MainActivity.m_mainActivity.model.deviceHeight);
                    // The GIF badge is decided from the full content path, not from the thumbnail
                    // path.
                    if( FileUtils.isGif(realContent1)){
                        holder.ll_gif1.setVisibility(View.VISIBLE);
                    }else{
                        holder.ll_gif1.setVisibility(View.INVISIBLE);
                    }
                }else{
                    //콘텐츠가 없을때
                    holder.avi1.setVisibility(View.INVISIBLE);
                    holder.imgMyContent1.setVisibility(View.INVISIBLE);
                    holder.ll_gif1.setVisibility(View.INVISIBLE);
                    // The video badge is hidden here as well; for an empty slot in a loaded row
                    // the mime type is null, so the video check below leaves it hidden.
                    holder.ll_video1.setVisibility(View.INVISIBLE);
                }
            }
            // Slot 2 follows the same rules as slot 1: shown with its GIF badge for a non-empty
            // thumbnail, fully hidden for an empty one.
            if(content2 != null ){
                if(!content2.isEmpty()){
                    //콘텐츠가 있을때
                    holder.avi2.setVisibility(View.VISIBLE);
                    holder.imgMyContent2.setVisibility(View.VISIBLE);
                    MainActivity.m_mainActivity.glide(holder.imgMyContent2,content2,realContent2,false,false,MainActivity.m_mainActivity.model.deviceHeight);
                    if( FileUtils.isGif(realContent2)){
                        holder.ll_gif2.setVisibility(View.VISIBLE);
                    }else{
                        holder.ll_gif2.setVisibility(View.INVISIBLE);
                    }
                }else{
                    //콘텐츠가 없을때
                    holder.avi2.setVisibility(View.INVISIBLE);
                    holder.imgMyContent2.setVisibility(View.INVISIBLE);
                    holder.ll_gif2.setVisibility(View.INVISIBLE);
                    holder.ll_video2.setVisibility(View.INVISIBLE);
                }
            }
            // Slot 3 follows the same rules as slot 1.
            if(content3 != null ){
                if(!content3.isEmpty()){
                    //콘텐츠가 있을때
                    holder.avi3.setVisibility(View.VISIBLE);
                    holder.imgMyContent3.setVisibility(View.VISIBLE);
                    MainActivity.m_mainActivity.glide(holder.imgMyContent3,content3,realContent3,false,false,MainActivity.m_mainActivity.model.deviceHeight);
                    if( FileUtils.isGif(realContent3)){
                        holder.ll_gif3.setVisibility(View.VISIBLE);
                    }else{
                        holder.ll_gif3.setVisibility(View.INVISIBLE);
                    }
                }else{
                    //콘텐츠가 없을때
                    holder.avi3.setVisibility(View.INVISIBLE);
                    holder.imgMyContent3.setVisibility(View.INVISIBLE);
                    holder.ll_gif3.setVisibility(View.INVISIBLE);
                    holder.ll_video3.setVisibility(View.INVISIBLE);
                }
            }

            // Only the exact mime type "video" shows the badge. Any other string hides it, and
            // null leaves it as set above.
            if(mimeType1 != null ){
                if(mimeType1.equals("video")){
                    holder.ll_video1.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_video1.setVisibility(View.INVISIBLE);
                }
            }

            if(mimeType2 != null ){
                if(mimeType2.equals("video")){
                    holder.ll_video2.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_video2.setVisibility(View.INVISIBLE);
                }
            }

            if(mimeType3 != null ){
                if(mimeType3.equals("video")){
                    holder.ll_video3.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_video3.setVisibility(View.INVISIBLE);
                }
            }

            // The default is written into the shared user model, not only used for this bind.
            // Integer.valueOf turns it into 0, so below any current date value above 0 counts as
            // past the end date.
            if( MainActivity.m_mainActivity.model.myUserInfo.getUseEndDate() == null ){ // 만료일이 null 일경우  기본값 넣어 놓음
                MainActivity.m_mainActivity.model.myUserInfo.setUseEndDate("00000000");
            }

            // The state overlay starts hidden and is shown only for a file whose pay kind is "S"
            // when the main activity's current date number is greater than the user's end date
            // parsed as an integer.
            holder.ll_contents_states1.setVisibility(View.INVISIBLE);
            if("S".equals(paykind1)){
                if(MainActivity.m_mainActivity.getNowDate() > Integer.valueOf(MainActivity.m_mainActivity.model.myUserInfo.getUseEndDate()).intValue()){
                    holder.ll_contents_states1.setVisibility(View.VISIBLE);
                }
            }
            // Slot 2 uses the same pay-kind and end-date rule as slot 1.
            holder.ll_contents_states2.setVisibility(View.INVISIBLE);
            if("S".equals(paykind2)){
                if(MainActivity.m_mainActivity.getNowDate() > Integer.valueOf(MainActivity.m_mainActivity.model.myUserInfo.getUseEndDate()).intValue()){
                    holder.ll_contents_states2.setVisibility(View.VISIBLE);
                }
            }
            // Slot 3 uses the same pay-kind and end-date rule as slot 1.
            holder.ll_contents_states3.setVisibility(View.INVISIBLE);
            if("S".equals(paykind3)){
                if(MainActivity.m_mainActivity.getNowDate() > Integer.valueOf(MainActivity.m_mainActivity.model.myUserInfo.getUseEndDate()).intValue()){
                    holder.ll_contents_states3.setVisibility(View.VISIBLE);
                }
            }


            // The listener captures this bind's position, so position - 1 picks the collection for
            // this row; for example, the row at position 2 selects myCollectionList index 1.
            holder.imgBtnCollectionOption.setOnClickListener(new View.OnClickListener() {               // 콜렉션 옵션 클릭
                @Override
                public void onClick(View v) {
                    // The chosen collection goes into the shared model before the option screen
                    // starts, with request code 0 and the extra argument 4 passed to the main
                    // activity's helper.
                    MainActivity.m_mainActivity.model.selectedCollectionVo = myCollectionList.get(position -1);
                    Intent intent = new Intent(MainActivity.m_mainActivity, CollectionOptionActivity.class);
                    MainActivity.m_mainActivity.startActivityForResult(intent , 0 , 4);
                }
            });

            holder.txtCollectionName.setOnClickListener(new View.OnClickListener() {                    // 콜렉션 이름 클릭
                @Override
                public void onClick(View v) {
                    MainActivity.m_mainActivity.model.selectedCollectionVo = myCollectionList.get(position -1);
                    // Recording the position makes the next onResume reload only this row's files,
                    // not rebuild the whole list.
                    changePosition = position;                  // collectionContentsListActivi에서 수정된 값을 가져와서 최신화
                    MainActivity.m_mainActivity.startActivity(CollectionContentsListActivity.class);
                }
            });


            // A tap on the preview area behaves the same as a tap on the collection name,
            // including setting changePosition.
            holder.linearWrap.setOnClickListener(new View.OnClickListener() {                           // 콜렉션 content 클릭
                @Override
                public void onClick(View v) {
                    MainActivity.m_mainActivity.model.selectedCollectionVo = myCollectionList.get(position -1);
                    changePosition = position;
                    MainActivity.m_mainActivity.startActivity(CollectionContentsListActivity.class);
                }
            });

            // Selects this row's collection and opens its connected-device list; unlike the name
            // and preview clicks, it leaves changePosition unchanged.
            holder.llDeviceList.setOnClickListener(new View.OnClickListener() {                            // 연결 디바이스 목록 클릭
                @Override
                public void onClick(View v) {
                    MainActivity.m_mainActivity.model.selectedCollectionVo = myCollectionList.get(position -1);
                    MainActivity.m_mainActivity.startActivity(CollectionConnectDeviceListActivity.class);
                }
            });

        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LOG.d(TAG,"onCreateViewHolder viewType: " + viewType );
            RecyclerAdapter.ViewHolder viewHolder = null;           // 뷰홀더 생성
            if (viewType == TYPE_HEADER) {
                View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_recycler_user_info, parent, false);
                viewHolder = new RecyclerAdapter.ViewHolder(v , true);

            } else {
                View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_recycler_collection, parent, false);

                // Each collection row gets a 30 px bottom margin in raw pixels, not dp, so the gap
                // looks smaller on denser screens.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,30);
                v.setLayoutParams(params);
                viewHolder = new RecyclerAdapter.ViewHolder(v , false);
            }

            return viewHolder;
        }

        /**
         * Caches the views of one row. A header holder fills only the profile fields and an item
         * holder fills only the collection fields, so the other set stays null.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            private CircleImageView profile_image;
            private LinearLayout ll_contain_contents;
            private LinearLayout ll_collection_edit;
            private TextView tv_user_name;
            private TextView tv_user_email;


            private LinearLayout linearWrap;
            private ImageView imgMyContent1;
            private ImageView imgMyContent2;
            private ImageView imgMyContent3;
            private ImageView imgVideo1;
            private ImageView imgVideo2;
            private ImageView imgVideo3;
            private TextView txtContentsCount;
            private LinearLayout llDeviceList;
            private TextView txtCollectionName;
            private ImageView imgRecyclerviewTopLine;
            private TextView txtViewMessage;
            private ImageView iv_warning_red;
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

            private FrameLayout msg_to_be_delete1;
            private FrameLayout msg_to_be_delete2;
            private FrameLayout msg_to_be_delete3;

            public ViewHolder(View itemView, boolean isHeader) {
                super(itemView);

                if(isHeader == true){
                    profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
                    ll_contain_contents = (LinearLayout) itemView.findViewById(R.id.ll_contain_contents);
                    ll_collection_edit = (LinearLayout) itemView.findViewById(R.id.ll_collection_edit);
                    tv_user_name= (TextView) itemView.findViewById(R.id.tv_user_name);
                    tv_user_email= (TextView) itemView.findViewById(R.id.tv_user_email);
                }else{
                    imgMyContent1 = (ImageView) itemView.findViewById(R.id.img_my_content1);
                    imgMyContent2 = (ImageView) itemView.findViewById(R.id.img_my_content2);
                    imgMyContent3 = (ImageView) itemView.findViewById(R.id.img_my_content3);
                    imgVideo1 = (ImageView) itemView.findViewById(R.id.img_video1);
                    imgVideo2 = (ImageView) itemView.findViewById(R.id.img_video2);
                    imgVideo3 = (ImageView) itemView.findViewById(R.id.img_video3);
                    imgRecyclerviewTopLine = (ImageView) itemView.findViewById(R.id.img_recyclerview_top_line);
                    iv_warning_red = (ImageView) itemView.findViewById(R.id.iv_warning_red);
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

                    msg_to_be_delete1= (FrameLayout) itemView.findViewById(R.id.msg_to_be_delete1);
                    msg_to_be_delete2= (FrameLayout) itemView.findViewById(R.id.msg_to_be_delete2);
                    msg_to_be_delete3= (FrameLayout) itemView.findViewById(R.id.msg_to_be_delete3);


                    // Sizes the preview strip as a third of the screen width, e.g. 1080 px wide
                    // gives a 360 px tall strip; when the width is 0 the layout's own height is
                    // kept.
                    if(MainActivity.m_mainActivity.model.deviceWidth != 0){ // 디바이스 width를 가지고 있을때 이미지 크기 변경
                        ViewGroup.LayoutParams params = linearWrap.getLayoutParams();
                        params.height = (MainActivity.m_mainActivity.model.deviceWidth/3);
                        linearWrap.setLayoutParams(params);
                    }
                }
                LOG.d(TAG,"ViewHolder isHeader: " + isHeader );
            }
        }
    }


    /**
     * Data for one row. The files Handler replaces the whole object when a row's files arrive, and
     * the scroll listener only flips its visible flag.
     */
    private class CollectionRecyclerItem {
        /**
         * Never null after the constructor, because a null argument is stored as an empty string.
         */
        public String sizUpDeleteTargetYn = "";
        private String collectionName;      // 콜렉션 이름
        private String[] myContentThumbnailPath;        // 내 콘텐츠
        private int collectionOrder;          //콜렉션의 순서
        private int myCollectionId;          //콜렉션 ID
        private String deviceNames;
        private String[] mimeType;
        private int imageCount;
        private int videoCount;
        private String[] myContentPath;
        private boolean isLoaded = false;
        private String[] payKind;
        /**
         * Starts false in every new item, including items the Handler builds, so the scroll
         * listener sees each replacement as not yet visited.
         */
        private boolean isVisibled;

        public CollectionRecyclerItem(String collectionName, String[] myContentThumbnailPath,int collectionOrder, int myCollectionId, String deviceNames, String[] mimeType, int imageCount, int videoCount, String[] myContentPath, boolean isLoaded , String[] payKind, String sizUpDeleteTargetYn){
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
            if(sizUpDeleteTargetYn != null) {
                this.sizUpDeleteTargetYn = sizUpDeleteTargetYn;
            }else{
                this.sizUpDeleteTargetYn ="";
            }

        }

        /**
         * True only for items built by the files Handler; the header and placeholder rows are
         * created with false.
         */
        public boolean isLoaded() {
            return isLoaded;
        }

        public boolean isVisibled() { return isVisibled; }

        public void setLoaded(boolean loaded) {
            isLoaded = loaded;
        }

        /**
         * Only the scroll listener sets this, and only to true.
         */
        public void setVisibled(boolean visibled) {
            isVisibled = visibled;
        }
    }

    /**
     * Works in two modes. If a row was opened from this list, only that row's files are requested
     * again. Otherwise the list is rebuilt with just the header and the full request chain starts
     * over with the user info.
     */
    public void onResume() {

        // changePosition is set only by listeners that have already read myCollectionList, so the
        // list is present whenever this branch runs.
        if (changePosition != -1) {
            HashMap<String, String> requestBody = new HashMap<>();
            requestBody.put("myCollectionId", "" + myCollectionList.get(changePosition - 1).getMyCollectionId());
            requestBody.put("limit","3");
            requestBody.put("userId" , "" +  MainActivity.m_mainActivity.model.myUserInfo.getUserId());
            String SYSTEM_LOCALE = Constant.SYSTEM_LOCALE; // 국가/언어 설정
            // This uses the same locale mapping as the scroll listener. It gives "en" for locales
            // outside the list unless the locale is "zh" and the country is "cn" or "tw".
            if(SYSTEM_LOCALE.equals("en") || SYSTEM_LOCALE.equals("ko") || (SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw")))  || SYSTEM_LOCALE.equals("ja") || SYSTEM_LOCALE.equals("es") ){   // 영어, 한국어, 중국어, 히라가나, 스페인어로 설정 되어 있을 경우
                if(SYSTEM_LOCALE.equals("zh")){
                    SYSTEM_LOCALE = Constant.SYSTEM_COUNTRY;
                }
                requestBody.put("locale", SYSTEM_LOCALE);
            }else{
                SYSTEM_LOCALE = "en";
                requestBody.put("locale", SYSTEM_LOCALE);       // 그 외 국적은 영어로 설정
            }


            // Passing changePosition makes the Handler put the reply back into the row that was
            // tapped.
            HttpAsyncTask task = new HttpAsyncTask(collectionFilesCallback, requestBody, changePosition);
            task.execute("https://api.artframe.example/getCollectionFileList.do");
            // Reset right away, so the next onResume does a full reload unless another row is
            // tapped first.
            changePosition = -1;
        } else {
            // A new list and adapter drop every row already shown; myCollectionList keeps the
            // previous server list until collectionListCallback replaces it.
            collectionRecyclerItems = new ArrayList<>();
            mRecyclerAdapter = new RecyclerAdapter(collectionRecyclerItems);
            mRecyclerView.setAdapter(mRecyclerAdapter);

            collectionRecyclerItems.add(new CollectionRecyclerItem("" , null , 0,0, "" ,null,0,0, null ,false, null , "N"));       // 상단UI 미리 삽입

            HashMap<String, String> user = new HashMap<>();
            // Here the device locale is sent unmapped, e.g. "fr" goes out as "fr", while files
            // requests would send "en" for it.
            String SYSTEM_LOCALE = Constant.SYSTEM_LOCALE;
            user.put("locale", SYSTEM_LOCALE);
            user.put("userId", "" + MainActivity.m_mainActivity.model.myUserInfo.getUserId());
            // This request starts the chain: userInfoCallback asks for the collection list, and
            // that callback asks for the first two rows' files.
            new HttpAsyncTask(userInfoCallback, user).execute("https://api.artframe.example/mobileSelectUserInfo.do");
        }

    } // end onResume

    /**
     * Inflates the tab layout straight into this view and wires the menu, right button and
     * purchase text; it runs inside both constructors, so these listeners exist before Start.
     */
    void initViews(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v= mInflater.inflate(R.layout.tabui_mypage_home, this);
        v.findViewById(R.id.toolbar_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button opens the navigation drawer held by the main activity.
                MainActivity.m_mainActivity.OpenDrawer();
            }
        });
        v.findViewById(R.id.right_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightBtnClick(v);
            }
        });
        v.findViewById(R.id.txt_purchase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchaseClick(v);
            }
        });
    }

    public void onProfilEditClick(View view) {
        MainActivity.m_mainActivity.startActivity(MypageProfileEditActivity.class);
    }

    /**
     * Opens the product list web page through an ACTION_VIEW intent, so whichever app handles the
     * address shows it.
     */
    public void onPurchaseClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.artframe.example/product/artframe/list"));
        MainActivity.m_mainActivity.startActivity(intent);
    }


    // 유저 정보 콜백
    IAsyncTaskCallback userInfoCallback = new IAsyncTaskCallback() {
        // Receives the user info reply and then always moves on to the collection list request, as
        // long as the reply text is not empty.
        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            // A null or empty reply is only logged; no collection request is sent, so the progress
            // wheel keeps spinning.
            if (result != null && !result.equals("")) {
                JsonResultVo jsonRet = GsonService.getJsonResult(result);
                // Code "00" is the success code. The reply replaces the model's user and is stored
                // through the main activity's user helper and editor; with any other code the
                // older user object is kept.
                if (jsonRet.getCode().equals("00")) {    // 정상
                    MainActivity.m_mainActivity.model.myUserInfo = GsonService.getUstInfoVO(jsonRet.getData());

                    MainActivity.m_mainActivity.user.setMyUserData(MainActivity.m_mainActivity.model.editor, MainActivity.m_mainActivity.model.myUserInfo);
                }

                // 유저정보 받아오고 콜렉션 요청 보내기
                HashMap<String, String> requestBody = new HashMap<>();
                // Uses whichever user is in the model after the step above, so this request is
                // sent even when the info code was not "00".
                requestBody.put("userId" , "" + MainActivity.m_mainActivity.model.myUserInfo.getUserId());
                HttpAsyncTask task = new HttpAsyncTask(collectionListCallback, requestBody);
                task.execute("https://api.artframe.example/getCollectionList.do");

            } else {
                LOG.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG, "onPreExecute");

        }

        @Override
        public void onCancelled() {

        }
    };


    // 콜렉션 정보 콜백
    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {
        // Turns the collection list into placeholder rows, then asks for files for the first two
        // collections only; the scroll listener asks for the rest.
        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                JsonResultVo jsonRet = GsonService.getJsonResult(result);
                String[] myContentThumbnailPath;
                String[] myContentPath;
                String[] mimeType;
                String[] payKind;

                // With any code other than "00", no rows are added and the progress wheel stays as
                // it was.
                if (jsonRet.getCode().equals("00")) {    // 정상
                    MainActivity.m_mainActivity.model.myCollectionList = GsonService.getCollectionList(jsonRet);
                    myCollectionList = MainActivity.m_mainActivity.model.myCollectionList;
                    // An empty list hides the spinner and shows the no-collection message instead
                    // of rows.
                    if (myCollectionList.size() == 0) {
                        progress.setVisibility(View.INVISIBLE);
                        ll_not_collection.setVisibility(View.VISIBLE);
                    } else {
                        ll_not_collection.setVisibility(View.GONE);
                        // One set of empty arrays is shared by every placeholder item; nothing in
                        // this class writes to them later, since each files reply builds its own
                        // arrays.
                        myContentThumbnailPath = new String[3];
                        myContentPath = new String[3];
                        mimeType = new String[3];
                        payKind = new String[3];
                        for (int i = 0; i < 3; i++) {
                            myContentThumbnailPath[i] = "";
                            myContentPath[i] = "";
                            mimeType[i] = "";
                            payKind[i] = "";
                        }

                        // Collection i becomes adapter position i + 1 because the header already
                        // holds position 0; for example, three collections fill positions 1 to 3.
                        for (int i = 0; i < myCollectionList.size(); i++) {
                            collectionRecyclerItems.add(new CollectionRecyclerItem(myCollectionList.get(i).getCollectionName(), myContentThumbnailPath, myCollectionList.get(i).getCollectionOrder(), myCollectionList.get(i).getMyCollectionId(), myCollectionList.get(i).getDeviceNames(), mimeType, 0, 0, myContentPath, false, payKind, myCollectionList.get(i).sizUpDeleteTargetYn));
                        }

                        mRecyclerAdapter.notifyDataSetChanged();       // 내정보를 먼저 삽입 하고 아이템 삽입했기 때문에 position +1

                        // Position 1 is requested here because it may be on screen before any
                        // scroll happens, and its reply is the one that hides the spinner.
                        if (myCollectionList.size() > 0) {
                            HashMap<String, String> requestBody = new HashMap<>();
                            requestBody.put("myCollectionId", "" + myCollectionList.get(0).getMyCollectionId());
                            requestBody.put("limit", "3");
                            requestBody.put("userId", "" + MainActivity.m_mainActivity.model.myUserInfo.getUserId());
                            String SYSTEM_LOCALE = Constant.SYSTEM_LOCALE;  // 국가/언어 설정
                            // Same locale mapping as the scroll listener: "ko" sends "ko", "zh"
                            // with country "tw" sends "tw", and anything outside the list sends
                            // "en".
                            if (SYSTEM_LOCALE.equals("en") || SYSTEM_LOCALE.equals("ko") || (SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || SYSTEM_LOCALE.equals("ja") || SYSTEM_LOCALE.equals("es")) { // 영어, 한국어, 중국어, 히라가나, 스페인어로 설정 되어 있을 경우
                                if (SYSTEM_LOCALE.equals("zh")) {
                                    SYSTEM_LOCALE = Constant.SYSTEM_COUNTRY;
                                }
                                requestBody.put("locale", SYSTEM_LOCALE);
                            } else {
                                SYSTEM_LOCALE = "en";
                                requestBody.put("locale", SYSTEM_LOCALE);       // 그 외 국적은 영어로 설정
                            }

                            HttpAsyncTask task = new HttpAsyncTask(collectionFilesCallback, requestBody, 1);
                            task.execute("https://api.artframe.example/getCollectionFileList.do");
                        }

                        // The second collection is requested only when there are at least two;
                        // with one collection, position 2 does not exist.
                        if (myCollectionList.size() > 1) {
                            HashMap<String, String> requestBody = new HashMap<>();
                            requestBody.put("myCollectionId", "" + myCollectionList.get(1).getMyCollectionId());
                            requestBody.put("limit", "3");
                            requestBody.put("userId", "" + MainActivity.m_mainActivity.model.myUserInfo.getUserId());
                            String SYSTEM_LOCALE = Constant.SYSTEM_LOCALE;  // 국가/언어 설정
                            if (SYSTEM_LOCALE.equals("en") || SYSTEM_LOCALE.equals("ko") || (SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || SYSTEM_LOCALE.equals("ja") || SYSTEM_LOCALE.equals("es")) { // 영어, 한국어, 중국어, 히라가나, 스페인어로 설정 되어 있을 경우
                                if (SYSTEM_LOCALE.equals("zh")) {
                                    SYSTEM_LOCALE = Constant.SYSTEM_COUNTRY;
                                }
                                requestBody.put("locale", SYSTEM_LOCALE);
                            } else {
                                SYSTEM_LOCALE = "en";
                                requestBody.put("locale", SYSTEM_LOCALE);       // 그 외 국적은 영어로 설정
                            }

                            // Tagged with position 2 so the Handler fills the row for
                            // myCollectionList index 1.
                            HttpAsyncTask task = new HttpAsyncTask(collectionFilesCallback, requestBody, 2);
                            task.execute("https://api.artframe.example/getCollectionFileList.do");
                        }
                    }
                }
            } else {
                LOG.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG, "onPreExecute");

        }

        @Override
        public void onCancelled() {

        }
    };


    //콜렉션의 이미지를 가져오는 콜백
    IAsyncTaskCallback collectionFilesCallback = new IAsyncTaskCallback() {
        // Parses one collection's files reply and passes the row data to the Handler, which
        // updates the row list.
        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                // The reply text is split into the JSON and the row position, e.g. "{...}|||3"
                // gives the JSON in the first part and 3 in the second.
                String[] strArray = result.split("\\|\\|\\|");
                result = strArray[0];
                int resultPosition = Integer.parseInt(strArray[1]);
                JsonResultVo jsonRet = GsonService.getJsonResult(result);
                if (jsonRet.getCode().equals("00")) {    // 정상
                    // The parsed list is also stored in the model's myContentsList, which each
                    // files reply overwrites.
                    MainActivity.m_mainActivity.model.myContentsList = GsonService.getContentList(jsonRet);
                    // The row's name, order, id and device names come from myCollectionList at
                    // resultPosition - 1, so a reply for position 3 reads index 2.
                    List<ContentVo> replyContents = MainActivity.m_mainActivity.model.myContentsList;

                    // 콜렉션 정보
                    String collectionName = myCollectionList.get(resultPosition - 1).getCollectionName();      // 콜렉션 이름
                    int collectionOrder = myCollectionList.get(resultPosition - 1).getCollectionOrder();          //콜렉션의 순서
                    int myCollectionId = myCollectionList.get(resultPosition - 1).getMyCollectionId();          //콜렉션 ID
                    String deviceNames = myCollectionList.get(resultPosition - 1).getDeviceNames(); //콜렉션 디바이스

                    // New arrays for each reply keep rows from sharing slot data with each other
                    // or with the placeholder arrays.
                    String[] myContentThumbnailPath = new String[3];
                    String[] myContentPath = new String[3];
                    String[] mimeType = new String[3];
                    String[] payKind = new String[3];
                    String sizUpDeleteTargetYn = myCollectionList.get(resultPosition - 1).sizUpDeleteTargetYn;

                    // The worker thread only copies values into arrays and a Bundle; the row list
                    // itself is changed later on the Handler's thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // content setting
                            for (int i = 0; i < 3; i++) {
                                // Slots past the number of returned files get an empty thumbnail,
                                // while their path, mime type and pay kind stay null. With two
                                // files, slot 3 has thumbnail "" and mime type null.
                                if (i < replyContents.size()) {
                                    myContentThumbnailPath[i] = replyContents.get(i).getThumbnailPath();
                                    myContentPath[i] = replyContents.get(i).getContentPath();
                                    mimeType[i] = replyContents.get(i).getMimeType();
                                    payKind[i] = replyContents.get(i).getPayKind();
                                } else {
                                    myContentThumbnailPath[i] = "";
                                }
                            }
                            Message handelMessage = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("myContentThumbnailPath", myContentThumbnailPath);
                            bundle.putStringArray("myContentPath", myContentPath);
                            bundle.putStringArray("mimeType", mimeType);
                            bundle.putString("collectionName", collectionName);
                            bundle.putInt("collectionOrder", collectionOrder);
                            bundle.putInt("myCollectionId", myCollectionId);
                            bundle.putString("deviceNames", deviceNames);
                            bundle.putInt("imageCount", myCollectionList.get(resultPosition - 1).getImgCnt());
                            bundle.putInt("videoCount", myCollectionList.get(resultPosition - 1).getVideoCnt());
                            // The adapter position goes in as myCollectionIndex, and the Handler
                            // uses it as the index to replace.
                            bundle.putInt("myCollectionIndex", resultPosition);
                            bundle.putStringArray("payKind", payKind);
                            bundle.putString("sizUpDeleteTargetYn", sizUpDeleteTargetYn);
                            handelMessage.setData(bundle);
                            // The message goes to insertContentHandler, which does the list update
                            // and the notify call on its own thread.
                            insertContentHandler.sendMessage(handelMessage);
                        }
                    };
                    thread.start();
                }
            } else {
                LOG.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG, "onPreExecute");


        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * Built with the no-argument constructor in a field initializer, so it runs messages on the
     * Looper of the thread that constructs this view.
     */
    private Handler insertContentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            try {
                // The new item is marked loaded, so the scroll listener skips it, and it takes all
                // metadata from the Bundle built on the worker thread.
                collectionRecyclerItems.set(bundle.getInt("myCollectionIndex"), new CollectionRecyclerItem(bundle.getString("collectionName"), bundle.getStringArray("myContentThumbnailPath"), bundle.getInt("collectionOrder"), bundle.getInt("myCollectionId"), bundle.getString("deviceNames"), bundle.getStringArray("mimeType"), bundle.getInt("imageCount"), bundle.getInt("videoCount"), bundle.getStringArray("myContentPath"), true, bundle.getStringArray("payKind"), bundle.getString("sizUpDeleteTargetYn")));

                // Only the replaced row is rebound; with the item animator removed it changes
                // without animation.
                mRecyclerAdapter.notifyItemChanged(bundle.getInt("myCollectionIndex"));


                LOG.d(TAG, "TEST == myCollectionIndex1 " + bundle.getInt("myCollectionIndex"));
                // Only the row at position 1 hides the spinner, even if another row's reply
                // arrives first.
                if(bundle.getInt("myCollectionIndex") == 1){
                    LOG.d(TAG, "TEST == myCollectionIndex2 " + bundle.getInt("myCollectionIndex"));
                    progress.setVisibility(View.INVISIBLE);
                }

            } catch (IndexOutOfBoundsException e) {
                // A reply can name a position the current list no longer has, e.g. after onResume
                // rebuilt the list to just the header, setting position 2 on a list of size 1
                // throws; the reply is then dropped.
                e.printStackTrace();
                return;         // 실행하면 안되는 미친 경우임.
            }


            MainActivity.m_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    };


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// 헤더 부분
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void rightBtnClick(View view) {
        // Opens the option home screen; initViews attaches this to the right toolbar button.
        MainActivity.m_mainActivity.startActivity(OptionHomeActivity.class);
    }

}
