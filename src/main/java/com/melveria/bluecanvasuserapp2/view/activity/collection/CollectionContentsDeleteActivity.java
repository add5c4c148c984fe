/*
 * Shows one collection's contents in a selectable grid and deletes the items the user checks.
 * onCreate picks which collection id to use, builds the views, registers the item click listener
 * and starts the list fetch. contentListCallback fills mContentArrayList and only then creates the
 * adapter. Each item's checked flag lives on its ContentVo, and getCheckedList rebuilds the
 * selection by scanning the list. The item click, select-all and cancel handlers each update the
 * two header icons and the "checked of total" text. onContentsDeleteClick turns the selection into
 * comma-joined parameters, and deleteCallback closes the screen when the server answers.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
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
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectionContentsDeleteActivity extends BaseActivity {

    private int checkSize;

    /**
     * Backs the grid. The adapter holds this same list object, so check flags set through the
     * adapter are visible here as well.
     */
    private ArrayList<ContentVo> mContentArrayList;

    private CollectionContentAdapter mContentAdapter;

    private GridView mContentGridView;

    private RelativeLayout rl_no_contents;

    private ImageView imgAllCheck;

    private ImageView imgCheckCancel;

    private TextView txtCheckCancel;

    private static final String TAG = CollectionContentsListActivity.class.getSimpleName();

    /**
     * Only checked for presence in onCreate, where it decides which model object supplies the
     * collection id.
     */
    private String callActivity = "";

    /**
     * Collection id sent with both the list request and the delete request.
     */
    private String myCollectionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection_contents_select);

        // With a "callActivity" extra, the id comes from the selected device's collection; without
        // one, it comes from the selected collection. When the extra is absent, the assignment
        // also leaves callActivity null instead of "".
        if((callActivity = getIntent().getStringExtra("callActivity")) != null){
            myCollectionId = this.model.selectedDeviceVo.getMycollectionId()+"";
        } else {
            myCollectionId = this.model.selectedCollectionVo.getMyCollectionId()+"";
        }

        // Order matters. initContentList registers the listener on the grid that initLayout looks
        // up, and getContents runs last so the callback finds every view already in place.
        initLayout();
        initContentList();
        initActionBar();
        getContents();
    }

    @Override
    public void initActionBar(){
        modeChange(3);
        setmActionBarTitle(getStr(R.string.collection_contents_delete));
    }

    @Override
    public void initLayout() {
        LinearLayout ll_select_menu = (LinearLayout)findViewById(R.id.ll_select_menu);
        ll_select_menu.setVisibility(View.VISIBLE);

        rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);
        mContentGridView = (GridView)findViewById(R.id.gv_contents_list);
        mContentArrayList = new ArrayList<>();
        imgAllCheck = (ImageView) findViewById(R.id.img_all_check);
        imgCheckCancel = (ImageView) findViewById(R.id.img_check_cancel);
        txtCheckCancel = (TextView) findViewById(R.id.txt_check_cancel);
        // The counter string takes the checked count and then the total, so it reads 0 of 0 until
        // the list arrives.
        txtCheckCancel.setText(getStr(R.string.collection_contents_delete_check_cancel, 0, 0));

    }

    @Override
    public void leftBtnClick(View v){
        finish();
    }

    private void getContents(){
        // Starts from a fresh list so a repeated fetch does not append to earlier results; the
        // callback adds into this list.
        mContentArrayList = new ArrayList<>();

        HashMap<String, String> sendData = new HashMap<>();
        sendData.put("myCollectionId", myCollectionId);
        sendData.put("userId",  "" + model.myUserInfo.getUserId());

        // en, ko, ja and es are sent unchanged. zh is accepted only with country cn or tw, and
        // then the country code is sent instead of "zh"; for example, zh with tw sends "tw". Any
        // other combination, including zh with another country, sends "en".
        if(Constant.SYSTEM_LOCALE.equals("en") ||
                Constant.SYSTEM_LOCALE.equals("ko")||
                (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn")||
                Constant.SYSTEM_COUNTRY.equals("tw")))||
                Constant.SYSTEM_LOCALE.equals("ja")||
                Constant.SYSTEM_LOCALE.equals("es")){
            sendData.put("locale",  Constant.SYSTEM_LOCALE.equals("zh") ? Constant.SYSTEM_COUNTRY : Constant.SYSTEM_LOCALE);
        }else{
            sendData.put("locale",  "en");
        }
        // The request runs asynchronously, and its response is handled in contentListCallback.
        IAsyncTaskCallback callback = contentListCallback;
        HttpAsyncTask task = new HttpAsyncTask(callback, sendData, this
                , getStr(R.string.alert_loading_message));
        task.execute(new String[]{"https://api.frame-gallery.example/getCollectionFileList.do"});
    }

    IAsyncTaskCallback contentListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : "+result);
            // A null or empty response is only logged, and the grid stays empty.
            if (result != null && !result.equals("")) {
                JsonResultVo jsonResult = GsonService.getJsonResult(result);
                // "00" is the success code that both callbacks test; any other code leaves the
                // grid without an adapter.
                if (jsonResult.getCode().equals("00")) {

                    // The parsed list is also stored on the shared model, then copied element by
                    // element into mContentArrayList, which the new adapter uses directly.
                    model.myContentsList = GsonService.getContentList(jsonResult);
                    if(model.myContentsList.size() == 0){
                        rl_no_contents.setVisibility(View.VISIBLE);
                    } else {
                        for(int i = 0; i < model.myContentsList.size(); i++){
                            mContentArrayList.add(model.myContentsList.get(i));
                        }

                        // The adapter is created only here, after a successful non-empty response.
                        // Until then mContentAdapter is null, which is why the button handlers
                        // test for null; item clicks cannot happen earlier because the grid has no
                        // items.
                        mContentAdapter = new CollectionContentAdapter(CollectionContentsDeleteActivity.this, mContentArrayList);
                        mContentGridView.setAdapter(mContentAdapter);
                        // Resets the counter to zero checked out of the loaded total; with 12
                        // items the string gets 0 and 12.
                        txtCheckCancel.setText(getStr(R.string.collection_contents_delete_check_cancel, 0, mContentAdapter.getCount()));
                    }
                }
                closeUiLoading();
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

    public void onCancelClick(View view) {
        finish();
    }

    public void onContentsDeleteClick(View view) {

        // Before any adapter exists, an empty list is used, so the user gets the "select
        // something" toast instead of an error.
        ArrayList<ContentVo> checkedList = mContentAdapter != null ? mContentAdapter.getCheckedList() : new ArrayList<ContentVo>();

        if(checkedList.size() == 0){
            Toast.makeText(this, getStr(R.string.collection_contents_delete_select), Toast.LENGTH_SHORT).show();
            return;
        } else {
            String deleteContentsId ="";
            String deleteContentsPayKinds = "";

            // A single item sends its id alone. A null pay kind is sent as "N".
            if(checkedList.size() == 1){
                deleteContentsId = checkedList.get(0).getDeviceContentsId()+"";
                if(checkedList.get(0).getPayKind() != null){
                    deleteContentsPayKinds = checkedList.get(0).getPayKind();
                } else {
                    deleteContentsPayKinds = "N";
                }

            } else {
                // Builds two comma-joined strings in the same order, so the nth id pairs with the
                // nth pay kind. i advances only in the else branch, and the last element appends
                // without a comma and then breaks. For example, ids 5, 9, 14 with pay kinds "S",
                // null, "F" give "5,9,14" and "S,N,F".
                for(int i = 0 ; i < checkedList.size();){
                    if((i + 1) == checkedList.size()){
                        deleteContentsId += checkedList.get(i).getDeviceContentsId();
                        if(checkedList.get(i).getPayKind() == null){
                            deleteContentsPayKinds +=  "N";
                        } else{
                            deleteContentsPayKinds +=  checkedList.get(i).getPayKind();
                        }

                        break;
                    } else {
                        deleteContentsId += checkedList.get(i).getDeviceContentsId() + ",";
                        if(checkedList.get(i).getPayKind() == null){
                            deleteContentsPayKinds +=  "N"+",";
                        } else{
                            deleteContentsPayKinds +=  checkedList.get(i).getPayKind()+",";
                        }
                        i++;
                    }
                }
            }

            HashMap<String, String> sendData = new HashMap<>();
            sendData.put("myCollectionId", this.myCollectionId);
            // The file ids sent are each item's getDeviceContentsId values.
            sendData.put("myCollectionFileIds", deleteContentsId);
            sendData.put("payKinds", deleteContentsPayKinds);
            sendData.put("userId",  "" + model.myUserInfo.getUserId());

            // Same locale rule as the list request: en, ko, ja and es as is, zh sent as its cn/tw
            // country, and everything else "en".
            if(Constant.SYSTEM_LOCALE.equals("en") ||
                    Constant.SYSTEM_LOCALE.equals("ko")||
                    (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn")||
                    Constant.SYSTEM_COUNTRY.equals("tw")))||
                    Constant.SYSTEM_LOCALE.equals("ja")||
                    Constant.SYSTEM_LOCALE.equals("es")){
                sendData.put("locale",  Constant.SYSTEM_LOCALE.equals("zh") ? Constant.SYSTEM_COUNTRY : Constant.SYSTEM_LOCALE);
            }else{
                sendData.put("locale",  "en");
            }
            IAsyncTaskCallback callback = deleteCallback;
            HttpAsyncTask task = new HttpAsyncTask(callback, sendData, this
                    , getStr(R.string.alert_loading_message));
            task.execute(new String[]{"https://api.frame-gallery.example/deleteCollectionListFile.do"});
        }
    }

    IAsyncTaskCallback deleteCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : "+result);
            if (result != null && !result.equals("")) {
                // The success toast shows only for code "00", but finish runs for any non-empty
                // response, so the screen also closes on other codes.
                if (GsonService.getJsonResult(result).getCode().equals("00")) {
                    Toast.makeText(CollectionContentsDeleteActivity.this,
                            getStr(R.string.collection_contents_delete_success),
                            Toast.LENGTH_SHORT).show();
                }
                finish();
            } else {
                // With no response the screen stays open and the selection is kept.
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
     * A tap toggles that item, then refreshes the header. The select-all icon turns blue only when
     * every item is checked, the cancel icon turns blue when at least one is checked, and the
     * counter shows checked of total. Each getCheckedList call rescans the whole list.
     */
    private void initContentList(){
        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContentAdapter.setChecked(position);
                if(mContentAdapter.getCheckedList().size() == mContentAdapter.getCount()){
                    imgAllCheck.setImageDrawable(getDraw(R.drawable.check_blue));
                } else {
                    imgAllCheck.setImageDrawable(getDraw(R.drawable.check_default));
                }

                if(mContentAdapter.getCheckedList().size() == 0) {
                    imgCheckCancel.setImageDrawable(getDraw(R.drawable.check_default));
                } else{
                    imgCheckCancel.setImageDrawable(getDraw(R.drawable.check_blue));
                }

                txtCheckCancel.setText(getStr(R.string.collection_contents_delete_check_cancel, mContentAdapter.getCheckedList().size(), mContentAdapter.getCount()));

            }
        });
    }

    /**
     * Grid adapter over the activity's content list. Selection state is kept on each ContentVo
     * rather than in the adapter. lastSelectedPosition marks the one cell that getView should
     * animate.
     */
    class CollectionContentAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<>();

        /**
         * Resets lastSelectedPosition to -1 so a bulk change redraws every cell without animating
         * any of them.
         */
        private void allChecked(boolean checkedState){
            for(int i = 0; i < mArrayList.size(); i++){
                mArrayList.get(i).setCheckedState(checkedState);
            }
            lastSelectedPosition = -1;
            notifyDataSetChanged();
        }

        private int lastSelectedPosition = -1;

        /**
         * Returns a new list on each call, in grid order; that order decides the order of ids in
         * the delete request.
         */
        private ArrayList<ContentVo> getCheckedList(){
            ArrayList<ContentVo> checkedList = new ArrayList<>();

            for(int i = 0; i < mArrayList.size(); i++){
                if(mArrayList.get(i).isCheckedState()){
                    checkedList.add(mArrayList.get(i));
                }
            }
            return checkedList;
        }

        /**
         * Flips the item's flag and records its position, so the redraw triggered by
         * notifyDataSetChanged animates only this cell.
         */
        private void setChecked(int position){
            ContentVo selectedContent = mArrayList.get(position);
            selectedContent.setCheckedState(!selectedContent.isCheckedState());
            lastSelectedPosition = position;
            notifyDataSetChanged();
        }

        private CollectionContentAdapter(Context c , ArrayList<ContentVo> contentVoArrayList)
        {
            // Keeps the caller's list object itself, so changes made through either reference are
            // seen by both.
            mArrayList = contentVoArrayList;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount()
        {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int position)
        {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            ViewHolder holder = null;

            // Views are inflated once and their lookups cached in the tag. A recycled view still
            // shows its previous item, so each visibility below is set on both branches to clear
            // stale state.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_selectable_contents, parent, false);
                holder.mMyContentImageIv = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);
                // Gives the thumbnail a square size, with both sides equal to model.deviceHeight.
                // This is applied only when the view is first inflated.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
                holder.mImgCheckP = (ImageView) convertView.findViewById(R.id.img_check_p);
                holder.mImgCheckN = (ImageView) convertView.findViewById(R.id.img_check_n);
                holder.mMimeTypelv = (LinearLayout) convertView.findViewById(R.id.mycontent_video_icon_layout);
                holder.mFlCheckBoxGroup = (FrameLayout) convertView.findViewById(R.id.fl_check_box_group);
                holder.mRlBackgound = (FrameLayout) convertView.findViewById(R.id.rl_background);
                holder.ll_gif = (LinearLayout)convertView.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout)convertView.findViewById(R.id.ll_video);
                holder.ll_contents_states = (LinearLayout)convertView.findViewById(R.id.ll_contents_states);
                holder.txt_file_size = (TextView)convertView.findViewById(R.id.txt_file_size);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder animHolder = holder;
            final ContentVo selectedContent = mArrayList.get(position);

            if(FileUtils.isGif(selectedContent.getContentPath())) {
                animHolder.ll_gif.setVisibility(View.VISIBLE);
            }else {
                animHolder.ll_gif.setVisibility(View.INVISIBLE);
            }

            animHolder.mFlCheckBoxGroup.setVisibility(View.VISIBLE);

            // 이미지 뿌리기
            glide(animHolder.mMyContentImageIv, selectedContent.getThumbnailPath(),
                    selectedContent.getContentPath(), false, false, model.deviceHeight);

            // Checked cells show the filled check icon on a blue background; unchecked cells show
            // the empty icon on white.
            if (selectedContent.isCheckedState()) {
                animHolder.mImgCheckP.setVisibility(View.VISIBLE);
                animHolder.mImgCheckN.setVisibility(View.INVISIBLE);
                animHolder.mRlBackgound.setBackgroundColor(getCol(R.color.main_blue));
            } else {
                animHolder.mImgCheckP.setVisibility(View.INVISIBLE);
                animHolder.mImgCheckN.setVisibility(View.VISIBLE);
                animHolder.mRlBackgound.setBackgroundColor(getCol(R.color.white));
            }

            // 이미지 애니메이션 연출
            // 최근에 선택된 포지션의 아이템만 애니메이션 연출
            if (lastSelectedPosition == position) {

                LOG.d(TAG, "TEST ========== 최근 선택된 포지션: " + lastSelectedPosition + "   ///   position: " + position);

                // Clears any running animation before starting the first one. notifyDataSetChanged
                // redraws every visible cell, but only the recorded position reaches this block.
                // The position stays recorded until the next toggle or bulk change, so later
                // redraws of that cell play the animation again.
                animHolder.mRlBackgound.clearAnimation();
                Animation animCheckP = AnimationUtils.loadAnimation(mContext, R.anim.image_check_p);
                animHolder.mRlBackgound.startAnimation(animCheckP);

                // The Handler binds to the looper of the thread calling getView. The second
                // animation replaces the first 60 ms after it starts.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animCheckN = AnimationUtils.loadAnimation(mContext, R.anim.image_check_n);
                        animHolder.mRlBackgound.startAnimation(animCheckN);
                    }
                }, 60);
            }

            // Items whose mime type is exactly "video" show the video badge; every other value is
            // treated as a photo.
            if(selectedContent.getMimeType().equals("video")){ //동영상
                animHolder.ll_video.setVisibility(View.VISIBLE);
            }else{//사진
                animHolder.ll_video.setVisibility(View.GONE);
            }

            // For pay kind "S", the status overlay is hidden while getNowDate is at most the
            // user's end date, both compared as plain ints. It is shown once that date has passed,
            // or when the end date cannot be parsed as an int, including null. Other pay kinds
            // never show it.
            if("S".equals(mArrayList.get(position).getPayKind())){
                try {
                    int nowDate = getNowDate();
                    int useEndate = Integer.valueOf(model.myUserInfo.getUseEndDate());
                    if(nowDate <= useEndate){
                        animHolder.ll_contents_states.setVisibility(View.INVISIBLE);
                    }else {
                        animHolder.ll_contents_states.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    animHolder.ll_contents_states.setVisibility(View.VISIBLE);
                }
            } else {
                animHolder.ll_contents_states.setVisibility(View.INVISIBLE);
            }
            // The size text is filled in below but kept invisible.
            animHolder.txt_file_size.setVisibility(View.INVISIBLE);


            long filesize = selectedContent.getContentFileSize() * 100 / 1024 / 1024;
            animHolder.txt_file_size.setText(StringUtils.getFileSizeUnitConvert(selectedContent.getContentFileSize()));

            return convertView;
        }

        private class ViewHolder
        {
            private ImageView mMyContentImageIv;
            private ImageView mImgCheckP;
            private ImageView mImgCheckN;
            private LinearLayout mMimeTypelv;
            private FrameLayout mFlCheckBoxGroup;
            private FrameLayout mRlBackgound;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
            private LinearLayout ll_contents_states;
            private TextView txt_file_size;
        }

    }
    /**
     * Acts as a toggle. If every item is already checked, all are unchecked; otherwise all are
     * checked, including when only some were. Both header icons follow the new state.
     */
    public void onAllSelectClick(View v) {
        if(mContentAdapter == null){
            return;
        }
        if(mContentAdapter.getCheckedList().size() == mContentAdapter.getCount()){
            mContentAdapter.allChecked(false);
            imgAllCheck.setImageDrawable(getDraw(R.drawable.check_default));
            imgCheckCancel.setImageDrawable(getDraw(R.drawable.check_default));
        } else {
            mContentAdapter.allChecked(true);
            imgAllCheck.setImageDrawable(getDraw(R.drawable.check_blue));
            imgCheckCancel.setImageDrawable(getDraw(R.drawable.check_blue));
        }

        txtCheckCancel.setText(getStr(R.string.collection_contents_delete_check_cancel, mContentAdapter.getCheckedList().size(), mContentAdapter.getCount()));
    }

    /**
     * Unchecks everything and resets both icons, so the counter always ends at zero of total.
     */
    public void onSelectCancelClick(View v) {
        if(mContentAdapter == null){
            return;
        }

        mContentAdapter.allChecked(false);
        imgAllCheck.setImageDrawable(getDraw(R.drawable.check_default));
        imgCheckCancel.setImageDrawable(getDraw(R.drawable.check_default));
        txtCheckCancel.setText(getStr(R.string.collection_contents_delete_check_cancel, mContentAdapter.getCheckedList().size(), mContentAdapter.getCount()));
    }
}
