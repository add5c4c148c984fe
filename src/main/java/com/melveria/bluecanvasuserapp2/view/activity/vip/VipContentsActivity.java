/*
 * Shows a grid of VIP contents for one site and lets the user either open an item's detail screen
 * or multi-select items and add them to a collection. On creation it fetches the user's info
 * first, and only when that succeeds does it fetch the contents list, which is then bound to the
 * grid through ContentAdapter. Multi-select works by flipping the bChecked flag on the ContentVo
 * objects in mContentArrayList, which the adapter shares and reads when drawing. Adding sends the
 * checked items to CollectionUploadActivity, and the returned collection id starts a chain of
 * requests, one selected item at a time. In that chain uploadContent, clearCollectionCallback,
 * downloadContentToCollection and downloadCallback hand control to each other through
 * nCurrentUploadIdx.
 */
package com.melveria.bluecanvasuserapp2.view.activity.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class VipContentsActivity extends BaseActivity{
    private static final String TAG = VipContentsActivity.class.getSimpleName();

    private GridView mContentGridView;
    private ArrayList<ContentVo> mContentArrayList;
    private ImageView img_btn_multiselect;
    private ContentAdapter mContentAdapter;
    private LinearLayout ll_bottom_btn;
    /**
     * Multi-select mode flag; the item click handler, getView and the bottom bar visibility all
     * branch on it.
     */
    private boolean bMultiSelect = false;
    /**
     * Rebuilt from the checked items on every add click; the upload chain indexes into it, so it
     * must stay unchanged while a chain is running.
     */
    private ArrayList<ContentVo> mSelectedContentList = new ArrayList<ContentVo>();
    private ProgressDialog pDialog = null;
    /**
     * Stays -1 until onActivityResult reads myCollectionId from the collection picker's result; it
     * is then sent with every download request.
     */
    private int nSelectedMyCollectionId = -1;

    /**
     * Index of the selected item the chain is working on; the callbacks get no index of their own,
     * so they read it here to know which item to continue with.
     */
    private int nCurrentUploadIdx = 0;

    /**
     * Position toggled most recently in multi-select mode; getView plays the press animation on
     * the cell at this position whenever that cell is redrawn.
     */
    private int lastSelectedPosition     = -1;
    /**
     * Stays -1 when the intent has no siteManagementId extra, and is then sent to the server as
     * the string "-1".
     */
    private int siteManagementId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_contents);

        siteManagementId = getIntent().getIntExtra("siteManagementId",-1);

        initActionBar();
        initLayout();
        // The contents request is made from the user info callback, so the grid stays empty unless
        // both requests succeed in turn.
        getUserInfo();
    }

    @Override
    public void initActionBar() {
        super.initActionBar();

        modeChange(3);
        setmActionBarTitle(getIntent().getStringExtra("title"));

        mContentArrayList = new ArrayList<ContentVo>();
    }

    @Override
    public void initLayout() {

        mContentGridView = (GridView) findViewById(R.id.gv_contents_list);
        // Starts as an empty list so the click and selection loops work before contents arrive;
        // the contents callback later replaces this reference with the loaded list.
        mContentArrayList = new ArrayList<ContentVo>();
        img_btn_multiselect = (ImageView) findViewById(R.id.img_btn_multiselect);
        ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);

        findViewById(R.id.img_btn_multiselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMultiSelect(v);
            }
        });
        findViewById(R.id.ll_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelMultiSelect(v);
            }
        });
        findViewById(R.id.ll_add_multi_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddMultiSelect(v);
            }
        });


        // In multi-select mode a tap toggles the item's check; otherwise a VIP member opens the
        // detail screen and anyone else gets an alert.
        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LOG.d(TAG,"aaaaa 1 " + model.myUserInfo.getUseEndDate());
                LOG.d(TAG,"aaaaa 2 " + model.myUserInfo.getStreamingKind());
                if(isMultiSelectMode()) {
                    // A tap that lands after the list was replaced with a shorter one would index
                    // past its end; the catch makes such a tap do nothing.
                    try {
                        lastSelectedPosition = i;
                        ContentVo vo = mContentArrayList.get(i);
                        // The flag is changed on the same object the adapter holds, so
                        // notifyDataSetChanged is enough to redraw the check state.
                        vo.bChecked = !vo.bChecked;
                        mContentAdapter.notifyDataSetChanged();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }else{
                    if(model.myUserInfo.isVipMember()) {
                        // The chosen item reaches the detail screen through the shared model
                        // field, not through an intent extra; only the isVipContents flag "Y" goes
                        // in the intent.
                        model.selectedContentVo = mContentArrayList.get(i);
                        Intent intent = new Intent(VipContentsActivity.this, ContentsRecommendDetailActivity.class);
                        intent.putExtra("isVipContents","Y");
                        startActivity(intent);
                    }else{
                        alert(VipContentsActivity.this,getStr(R.string.vip_service_only_use));
                    }
                }
            }
        });

        pDialog = new ProgressDialog(this);
    }

    public boolean isMultiSelectMode() {
        return bMultiSelect;
    }

    /**
     * Toggles the mode, swaps the button icon, shows or hides the bottom bar and clears every
     * check, so each entry into or exit from multi-select starts with nothing selected. The view
     * argument is not used, which is why downloadCallback can pass null.
     */
    public void onClickMultiSelect(View view){
        bMultiSelect = !bMultiSelect;

        img_btn_multiselect.setImageResource(bMultiSelect ? R.drawable.btn_multiselect_on : R.drawable.btn_multiselect_off);

        setUIBottomBtn();
        if (mContentAdapter != null)
            mContentAdapter.notifyDataSetChanged();

        onSelectClear();
    }

    /**
     * Calling the toggle again leaves multi-select mode and clears the checks.
     */
    private void onCancelMultiSelect(View view) {
        onClickMultiSelect(view);
    }

    /**
     * Collects the checked items in grid order and sums their file sizes; for example, checked
     * items of size 1000 and 2500 give a count of 2 and a selectedFileSize of 3500. The
     * empty-selection alert is checked before the VIP alert.
     */
    private void onClickAddMultiSelect(View view) {
        mSelectedContentList.clear();
        long selectedFileSize = 0;
        for( int i=0;i<mContentArrayList.size();i++){
            if(mContentArrayList.get(i).bChecked){
                selectedFileSize += mContentArrayList.get(i).getContentFileSize();
                mSelectedContentList.add(mContentArrayList.get(i));
            }
        }
        if (mSelectedContentList.size() == 0) {
            alert(this, getStr(R.string.msg_select_one_more));
            return;
        }
        if(!model.myUserInfo.isVipMember()){
            alert(this, getStr(R.string.vip_service_only_use));
            return;
        }
        Intent intent = new Intent(this, CollectionUploadActivity.class);
        intent.putExtra("uploadContentsCount", mSelectedContentList.size());
        intent.putExtra("selectedFileSize", selectedFileSize);
        // Request code 9 is what onActivityResult looks for to start the upload chain.
        startActivityForResult(intent, 9);

    }

    //선택해제
    private void onSelectClear(){
        // Resets each item's check flag in place; the adapter reads these same objects on its next
        // draw.
        for( int i=0 ; i<mContentArrayList.size();i++){
            if(mContentArrayList.get(i).bChecked){
                mContentArrayList.get(i).bChecked = false;
            }
        }
    }

    private void setUIBottomBtn() {
        ll_bottom_btn.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws the grid cells from the list reference given to its constructor, which is the
     * activity's mContentArrayList, so check flags changed by the activity show up on the next
     * notifyDataSetChanged.
     */
    class ContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<ContentVo>();

        private ContentAdapter(Context context, ArrayList<ContentVo> arrayList) {
            this.mArrayList = arrayList;
            mInflater = LayoutInflater.from(context);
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
            // The item id is the position itself; items have no stable ids here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are recycled through the ViewHolder tag, so every visibility and color below
            // is set for both states; otherwise a reused cell would keep the previous item's look.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_contents, parent, false);
                holder.mMyContentImageIv = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);
                // Each thumbnail is sized as a square whose side is model.deviceHeight, and the
                // same value is passed to glide as the load size.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
                holder.mMimeTypelv = (LinearLayout) convertView.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
                holder.ll_contents_states = (LinearLayout) convertView.findViewById(R.id.ll_contents_states);
                holder.fl_checkicon = (ImageView) convertView.findViewById(R.id.fl_checkicon);
                holder.mRlBackgound = (FrameLayout) convertView.findViewById(R.id.rl_background);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ContentVo vo = mArrayList.get(position);

            if(FileUtils.isGif(vo.getContentPath()))
                holder.ll_gif.setVisibility(View.VISIBLE);
            else
                holder.ll_gif.setVisibility(View.INVISIBLE);

            glide(holder.mMyContentImageIv, vo.getThumbnailPath(), vo.getContentPath(), false, false, model.deviceHeight);

            // Only a mime type equal to exactly "video" shows the video badge.
            if (vo.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video.setVisibility(View.GONE);
            }
            // The contents-state layout is hidden for every item on this screen.
            holder.ll_contents_states.setVisibility(View.INVISIBLE);

            if (isMultiSelectMode()) {
                if (vo.bChecked) {
                    holder.fl_checkicon.setImageResource(R.drawable.check_blue);
                    holder.mRlBackgound.setBackgroundColor(getCol(R.color.main_blue));
                } else {
                    holder.fl_checkicon.setImageResource(R.drawable.check_none);
                    holder.mRlBackgound.setBackgroundColor(getCol(R.color.white));
                }
                holder.fl_checkicon.setVisibility(View.VISIBLE);

                // The press animation plays first, and after 60 ms the normal animation replaces
                // it, giving a short tap effect on the toggled cell.
                if( lastSelectedPosition == position ) {
                    holder.mRlBackgound.clearAnimation();
                    Animation animation_press = AnimationUtils.loadAnimation(mContext, R.anim.image_check_p);
                    holder.mRlBackgound.startAnimation(animation_press);

                    // The Handler is made in getView on the UI thread, so the delayed runnable
                    // also runs there and may touch the view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation_normal = AnimationUtils.loadAnimation(mContext, R.anim.image_check_n);
                            holder.mRlBackgound.startAnimation(animation_normal);
                        }
                    }, 60);
                }
            } else {
                holder.fl_checkicon.setVisibility(View.GONE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.white));
            }
            return convertView;
        }

        private class ViewHolder {
            private LinearLayout mMimeTypelv;
            private ImageView mMyContentImageIv;
            private LinearLayout ll_video;
            private LinearLayout ll_gif;
            private LinearLayout ll_contents_states;
            private ImageView fl_checkicon;
            private FrameLayout mRlBackgound;
        }
    }

    // 컨텐츠 가져오기
    private void getContents(){
        // A single request with index 0 and limit 1000 returns at most the first 1000 items; there
        // is no further paging here.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("index","0");
        postData.put("limit","1000");
        postData.put("orderby","new");
        postData.put("kind","02,03");
        postData.put("paramHiddenHashtag","");
        postData.put("paramHiddenHashtagColor","");
        postData.put("siteManagementId",siteManagementId+"");
        postData.put("vipYn","Y");
        String locale = Constant.SYSTEM_LOCALE;
        // en, ko, ja and es are sent unchanged; zh is replaced by the lowercase country code, so
        // zh with country TW is sent as "tw"; any other language is sent as "en".
        if (!locale.equals("en") && !locale.equals("ko") && !locale.equals("ja") && !locale.equals("es")) {
            if (locale.equals("zh")) {
                locale = Constant.SYSTEM_COUNTRY.toLowerCase();
                postData.put("locale",locale);
            } else {
                locale = "en";
                postData.put("locale",locale);
            }
        }else {
            postData.put("locale",locale);
        }

        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(contentListCallback, postData);
        String url = "https://api.artframe.example/getContentsListPageByDefault.do";
        httpAsyncTask.execute(url);
    }

    // 콘텐츠리스트 콜백
    IAsyncTaskCallback contentListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG,"onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG,"onPostExecute : " + result);
            // On an empty or null response the current list and adapter are left as they were.
            if(result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(result);
            // Code "00" means success; only then is the list replaced and a new adapter built.
            // closeUiLoading runs for any parsed response, success or not.
            if(jsonResult.getCode().equals("00")){
                mContentArrayList = (ArrayList<ContentVo>) GsonService.getContentList(jsonResult);
                mContentAdapter = new ContentAdapter(VipContentsActivity.this,mContentArrayList);
                mContentGridView.setAdapter(mContentAdapter);
            }
            closeUiLoading();
        }

        @Override
        public void onSocketTimeOut() { }

        @Override
        public void onCancelled() { }
    };

    //유저의 정보 가져오기
    private void getUserInfo(){
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("locale",Constant.SYSTEM_LOCALE);
        postData.put("userId",model.myUserInfo.getUserId()+"");
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(userInfoCallback, postData);
        String url = "https://api.artframe.example/mobileSelectUserInfo.do";
        httpAsyncTask.execute(url);
    }

    //유저의 정보 콜백
    IAsyncTaskCallback userInfoCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG,"onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG,"onPostExecute : " + result);
            if(result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(result);
            if(jsonResult.getCode().equals("00")){
                // The refreshed user info is stored in the model and saved through
                // user.setMyUserData before contents are requested, so the VIP checks later use
                // the updated membership.
                model.myUserInfo = GsonService.getUstInfoVO(jsonResult.getData());
                user.setMyUserData(model.editor, model.myUserInfo);

                getContents();
            }
        }

        @Override
        public void onSocketTimeOut() { }

        @Override
        public void onCancelled() { }
    };


    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // No upload starts when the picker returns no data; a result without myCollectionId leaves
        // the id at -1, and the chain still starts at item 0.
        if (requestCode == 9) {
            if (data != null) {
                nSelectedMyCollectionId = data.getIntExtra("myCollectionId", -1);

                uploadContent(0);
            }
        }
    }

    /**
     * Sets up a non-cancelable horizontal dialog with a range of 0 to 100, dismissing it first if
     * it is already shown; any exception from the dialog is swallowed.
     */
    public void showProgress(String title) {
        try {
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);
            pDialog.setMessage(title);

            if (pDialog.isShowing())
                pDialog.dismiss();

            pDialog.show();
        }catch (Exception e) {

        }
    }

    /**
     * Called before each item's request with the percent for that step and a title such as
     * "Uploading file 2 / 3".
     */
    public void updateProgress(int progress, String title, String msg) {
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setProgress(progress);
    }

    public void hideProgress() {
        try {
            if (pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Second request for a selected item: it sends the item's content and path ids with the
     * collection id chosen in the picker, payKind "S" and logYn "Y"; its reply goes to
     * downloadCallback.
     */
    void downloadContentToCollection(int index) {

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("contentId", "" + mSelectedContentList.get(index).getContentId());
        postData.put("contentPathId", "" + mSelectedContentList.get(index).getContentPathId());
        postData.put("myCollectionId", "" + nSelectedMyCollectionId);
        postData.put("payKind", "S");
        postData.put("userId", "" + model.myUserInfo.getUserId());
        postData.put("logYn", "Y");

        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(downloadCallback, postData, this, getStr(R.string.alert_loading_message));
        String url = "https://api.artframe.example/downloadContentToCollection.do";
        httpAsyncTask.execute(url);
    }

    /**
     * Starts the step for item nUploadIdx and returns at once when the index is past the
     * selection. With 3 items the integer percent is 1*100/3 = 33, then 66, then 100.
     */
    void uploadContent(int nUploadIdx) {
        if (mSelectedContentList.size() <= nUploadIdx)
            return;

        if (nUploadIdx == 0)
            showProgress("Uploading contents ...");

        updateProgress((nUploadIdx + 1) * 100 / mSelectedContentList.size(),
                "Uploading file " + String.format("%d / %d", nUploadIdx + 1, mSelectedContentList.size()), "");

        nCurrentUploadIdx = nUploadIdx;

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("contentId", "" + mSelectedContentList.get(nUploadIdx).getContentId());
        postData.put("userId", "" + model.myUserInfo.getUserId());

        // First request for each item goes to deleteCollectionListFileAll.do with the item's
        // contentId and the userId; on success clearCollectionCallback calls
        // downloadContentToCollection for the same index.
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(clearCollectionCallback, postData, this, getStr(R.string.alert_loading_message));
        httpAsyncTask.execute("https://api.artframe.example/deleteCollectionListFileAll.do");

    }

    // 컬렉션 비우기 콜백
    IAsyncTaskCallback clearCollectionCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) { LOG.d(TAG,"onPreExecute"); }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG,"onPostExecute : " + result);
            if(result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(result);
            // Success continues with the download request for the current index; any other code
            // shows the failure toast, hides the progress and ends the chain.
            if(jsonResult.getCode().equals("00")) {

                downloadContentToCollection(nCurrentUploadIdx);
            } else {
                Toast.makeText(VipContentsActivity.this, getStr(R.string.contents_upload_failed), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        }
        @Override
        public void onSocketTimeOut() { }
        @Override
        public void onCancelled() { }
    };

    // 다운로드 콜백
    IAsyncTaskCallback downloadCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            Log.d(TAG,"onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG,"onPostExecute : " + result);
            if(result == null || result.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                Log.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(result);
            if(jsonResult.getCode().equals("00")) {
                // Each successful download reply replaces model.myContentsList with the list
                // parsed from that reply.
                model.myContentsList = GsonService.getContentList(jsonResult);

                // While items remain, the chain advances by one; after the last item it shows the
                // success toast, leaves multi-select mode (which clears the checks) and hides the
                // progress. A failure stops the chain, and items finished before it stay as they
                // are.
                if (nCurrentUploadIdx < mSelectedContentList.size() - 1) {
                    uploadContent(nCurrentUploadIdx + 1);
                } else {
                    Toast.makeText(VipContentsActivity.this, getStr(R.string.contents_recommend_detail_add_content_success), Toast.LENGTH_SHORT).show();
                    onClickMultiSelect(null);
                    hideProgress();
                }

            } else {
                Toast.makeText(VipContentsActivity.this, getStr(R.string.contents_recommend_detail_add_content_fail), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        }
        @Override
        public void onSocketTimeOut() { }
        @Override
        public void onCancelled() { }
    };

}
