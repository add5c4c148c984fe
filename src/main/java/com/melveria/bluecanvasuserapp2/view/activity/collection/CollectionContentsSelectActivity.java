/*
 * Lets the user pick contents from the currently selected collection and hands their ids, sizes
 * and other attributes back to the calling screen as an activity result. onCreate reads the
 * caller's count and size limits from the intent, builds the layout and action bar, then requests
 * the collection's file list over HTTP. The callback copies the returned items into the list the
 * adapter already holds and only then attaches the adapter to the grid. A tap toggles a cell
 * through the adapter's setChecked, which keeps the adapter's checked list and the activity's
 * running selectedFileSize in step. Confirm turns the checked list into parallel lists placed in
 * the result intent.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionContentsSelectActivity extends BaseActivity{
    private static final String TAG = CollectionContentsListActivity.class.getSimpleName();
    private GridView mContentGridView;
    /**
     * Same list object that getContents hands to the adapter; the callback fills it in place, so
     * the adapter sees the items without being rebuilt.
     */
    private ArrayList<ContentVo> mContentArrayList;
    private CollectionContentAdapter mContentAdapter;
    private RelativeLayout rl_no_contents;
    /**
     * Defaults to -1 when the extra is missing; the checked list's size is never -1, so the count
     * limit in setChecked then never triggers.
     */
    private int maxSelectCount;
    private long selectedFileSize; //상가한 파일의 총 사이즈
    /**
     * Holds a byte count as text and is parsed with Long.parseLong in setChecked; when null, the
     * size limit check is skipped entirely.
     */
    private String allCollectionFileSize; //컬렉션의 총 컨텐츠 파일 사이즈
    private int checkSize; //체크한 컨텐츠의 총 개수

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_contents_select);
        maxSelectCount = getIntent().getIntExtra("maxSelectCount",-1);
        allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");

        initLayout();
        initActionBar();
        // Builds mContentAdapter before the grid can show any cell, so the item click listener set
        // in initLayout always finds an adapter.
        getContents();
        mContext = this;
    }


    @SuppressLint("LongLogTag")
    @Override
    public void initActionBar() {
        modeChange(4);
        String titleName = getStr(R.string.collection_contents_select);
        setmActionBarTitle(titleName);
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void initLayout() {
        rl_no_contents = findViewById(R.id.rl_no_contents);
        mContentGridView = findViewById(R.id.gv_contents_list);
        mContentArrayList = new ArrayList<>();
        LinearLayout ll_delete_group = findViewById(R.id.ll_delete_group);
        ll_delete_group.setVisibility(View.GONE);
        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // All selection rules and the running size total live in setChecked; the listener
                // only forwards the tapped position.
                mContentAdapter.setChecked(position);
            }
        });

    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void rightBtnClick(View view) {

        // The four lists are filled in one pass over the checked list, so index i in each list
        // describes the same item, in the order the items were checked.
        ArrayList<Integer> contentPathidList = new ArrayList<>();
        ArrayList<String>limitedNumberList = new ArrayList<>();
        ArrayList<String>payKindList = new ArrayList<>();
        ArrayList<String> deviceContentsIdList = new ArrayList<>();

        for (int i=0;i<mContentAdapter.getCheckedList().size();i++){
            contentPathidList.add(mContentAdapter.getCheckedList().get(i).getContentPathId());
            limitedNumberList.add(mContentAdapter.getCheckedList().get(i).getLimitedNumber());
            payKindList.add(mContentAdapter.getCheckedList().get(i).getPayKind());
            // Concatenation with an empty string turns the numeric device contents id into text,
            // because this list is sent as strings.
            deviceContentsIdList.add(mContentAdapter.getCheckedList().get(i).getDeviceContentsId()+"");
        }

        // With nothing checked, an alert is shown and the screen stays open with no result set.
        if(contentPathidList.size() == 0){
            alert(this,getStr(R.string.collection_contents_select_no_select));
        } else {
            // Stores the source collection id in the shared model as well as in the result intent.
            model.preMyCollectionIdOfCopyContent = model.selectedCollectionVo.getMyCollectionId();
            int myPreCollectionId = model.selectedCollectionVo.getMyCollectionId();
            Intent intent = new Intent();
            intent.putExtra("contentPathidList",contentPathidList);
            // Sum of the checked items' file sizes, kept current by setChecked on every check and
            // uncheck.
            intent.putExtra("selectedFileSize",selectedFileSize);
            intent.putExtra("uploadContentsCount",mContentAdapter.getCheckedList().size());
            intent.putExtra("limitedNumberList",limitedNumberList);
            intent.putExtra("payKindList",payKindList);
            intent.putExtra("deviceContentsIdList",deviceContentsIdList);
            intent.putExtra("myPreCollectionId",myPreCollectionId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Rebuilds the list and the adapter around it, then sends myCollectionId, userId and locale to
     * the file list endpoint. The reply arrives asynchronously in contentsCallback.
     */
    private void getContents() {
        mContentArrayList = new ArrayList<>();
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("myCollectionId", model.selectedCollectionVo.getMyCollectionId() + "");
        params.put("userId", model.myUserInfo.getUserId() + "");
        String deviceLanguage = Constant.SYSTEM_LOCALE;
        // Only these languages, or zh with country cn/tw, are sent as they are; anything else
        // falls back to "en".
        if (deviceLanguage.equals("en") ||
                deviceLanguage.equals("ko") ||
                (deviceLanguage.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") ||
                Constant.SYSTEM_COUNTRY.equals("tw"))) ||
                deviceLanguage.equals("ja") ||
                deviceLanguage.equals("es")) {
            // For Chinese the country code is sent in place of the language, e.g. language zh with
            // country tw sends "tw". A zh device in any other country, or any language not listed,
            // such as fr, sends "en".
            if (deviceLanguage.equals("zh"))
                deviceLanguage = Constant.SYSTEM_COUNTRY;
            params.put("locale", deviceLanguage);
        } else
            params.put("locale", "en");
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(contentsCallback, params);
        httpAsyncTask.execute("http://api.gallery-service.example/getCollectionFileList.do");
    }

    IAsyncTaskCallback contentsCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object params) {
            LOG.d(TAG, "onPreExecute");
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onPostExecute(String result) {

            LOG.d(TAG, "onPostExecute : " + result);

            // A null or empty reply is only logged; closeUiLoading is called only in the non-empty
            // branch.
            if (result != null && !result.equals("")) {
                JsonResultVo res = GsonService.getJsonResult(result);
                // A non-empty reply whose code is not "00" leaves the grid and empty view
                // untouched but still closes the loading UI.
                if (res.getCode().equals("00")) {
                    // Stored in the shared model, which CollectionContentsZoomActivity later reads
                    // for its pages.
                    model.myContentsList = GsonService.getContentList(res);
                    if (model.myContentsList.size() == 0) {
                        rl_no_contents.setVisibility(View.VISIBLE);
                        mContentGridView.setVisibility(View.GONE);
                    } else {
                        rl_no_contents.setVisibility(View.GONE);
                        mContentGridView.setVisibility(View.VISIBLE);
                        // Items are copied into the adapter's own list before setAdapter, so the
                        // grid's first layout already has every item.
                        for (int i = 0; i < model.myContentsList.size(); i++) {
                            mContentArrayList.add(model.myContentsList.get(i));
                        }
                        mContentGridView.setAdapter(mContentAdapter);
                    }
                }
                closeUiLoading();
            } else {
                LOG.d(TAG, "onPostExecute error ");
            }

        }

        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * Grid adapter that reads the activity's item list directly and keeps a separate list of
     * checked items in the order they were checked. lastSelectedPosition marks the cell that plays
     * the check animation on the next redraw.
     */
    class CollectionContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        /**
         * The initial empty list is replaced in the constructor by the caller's list.
         */
        private ArrayList<ContentVo> mArrayList = new ArrayList<>();
        private ArrayList<ContentVo> mCheckList = new ArrayList<>();
        /**
         * -1 means no cell has been tapped yet, so no cell animates.
         */
        private int lastSelectedPosition = -1;

        private CollectionContentAdapter(Context context, ArrayList<ContentVo> arrayList) {
            this.mArrayList = arrayList;
            this.mInflater = LayoutInflater.from(context);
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
            // The position doubles as the item id; ids are not stable across changes to the list.
            return i;
        }

        @SuppressLint({"LongLogTag", "ResourceType"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled views keep whatever state they were last drawn with, which is why every
            // branch below sets each view's visibility and colour explicitly instead of relying on
            // defaults.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_selectable_contents, parent, false);
                holder.mMyContentImageIv = convertView.findViewById(R.id.mycontent_image_iv);
                // The thumbnail is sized as a square whose side is model.deviceHeight.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight);
                holder.mMyContentImageIv.setLayoutParams(params);
                holder.mImgCheckP = convertView.findViewById(R.id.img_check_p);
                holder.mImgCheckN = convertView.findViewById(R.id.img_check_n);
                holder.mMimeTypelv = convertView.findViewById(R.id.mycontent_video_icon_layout);
                holder.mFlCheckBoxGroup = convertView.findViewById(R.id.fl_check_box_group);
                holder.mRlBackgound = convertView.findViewById(R.id.rl_background);
                holder.ll_gif = convertView.findViewById(R.id.ll_gif);
                holder.ll_video = convertView.findViewById(R.id.ll_video);
                holder.ll_contents_states = convertView.findViewById(R.id.ll_contents_states);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mFlCheckBoxGroup.setVisibility(View.VISIBLE);
            ContentVo vo = mArrayList.get(position);
            if (FileUtils.isGif(vo.getContentPath())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }
            glide(holder.mMyContentImageIv, vo.getThumbnailPath(), vo.getContentPath(), false, false, model.deviceHeight);
            // The checked flag is stored on the ContentVo itself, so a recycled view is redrawn
            // correctly for whichever item it now shows.
            if (vo.isCheckedState()) {
                holder.mImgCheckP.setVisibility(View.VISIBLE);
                holder.mImgCheckN.setVisibility(View.INVISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.main_blue));
            } else {
                holder.mImgCheckP.setVisibility(View.INVISIBLE);
                holder.mImgCheckN.setVisibility(View.VISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.white));
            }
            // setChecked calls notifyDataSetChanged, redrawing every visible cell; only the last
            // tapped cell plays image_check_p, followed 60 ms later by image_check_n on the same
            // background.
            if (lastSelectedPosition == position) {
                LOG.d(TAG, "TEST ========== 최근 선택된 포지션: " + lastSelectedPosition + "   ///   position: " + position);
                holder.mRlBackgound.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim
                        .image_check_p);
                holder.mRlBackgound.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim
                                .image_check_n);
                        holder.mRlBackgound.startAnimation(animation);
                    }
                }, 60);

            }
            if (vo.getMimeType().equals("video"))
                holder.ll_video.setVisibility(View.VISIBLE);
            else
                holder.ll_video.setVisibility(View.GONE);
            // The status layout starts hidden and is shown only for pay kind "S" when the current
            // date number is greater than the user's end date number.
            holder.ll_contents_states.setVisibility(View.INVISIBLE);

            if ("S".equals(mArrayList.get(position).getPayKind())){
                try {
                    int nowTime = getNowDate();
                    // The end date is parsed as an int and compared with getNowDate as plain
                    // integers. Any exception, for example a null or non-numeric end date, also
                    // shows the status layout.
                    int endTime = Integer.valueOf(model.myUserInfo.getUseEndDate());
                    if (nowTime > endTime)
                        holder.ll_contents_states.setVisibility(View.VISIBLE);
                } catch (Exception e){
                    holder.ll_contents_states.setVisibility(View.VISIBLE);
                }
            }


            return convertView;
        }

        private ArrayList<ContentVo> getCheckedList() {
            return mCheckList;
        }

        /**
         * Toggles one item. Unchecking removes it by contentPathId and subtracts its size.
         * Checking, for a non super user, first rejects when the count already equals
         * maxSelectCount, e.g. 3 checked with a limit of 3. It then rejects when the existing
         * collection size plus the selected size plus this item exceeds the byte limit, e.g. 1000
         * + 300 + 200 = 1500 against a limit of 1400. Either rejection returns before any state
         * changes.
         */
        private void setChecked(int position) {
            ContentVo contentsVo = mArrayList.get(position);
            if (contentsVo.isCheckedState()) {
                for (int i = 0; i < mCheckList.size(); i++) {
                    if (mCheckList.get(i).getContentPathId() == contentsVo.getContentPathId())
                        mCheckList.remove(i);
                }
                selectedFileSize = selectedFileSize - contentsVo.getContentFileSize();
            } else {

                if (!Utils.isSuperUser()) {
                    if (maxSelectCount == getCheckedList().size()) {
                        alert(mContext, getStr(R.string.max_image_select_count, maxSelectCount));
                        return;
                    } else {

                        if (allCollectionFileSize != null) {
                            long fileSize = Long.parseLong(allCollectionFileSize);
                            // The collection's existing size plus the size already selected and
                            // this item's size is compared with Constant.maxUploadContentsSizeForByte;
                            // the alert shows the selected size and the space left.
                            if ((fileSize + selectedFileSize + contentsVo.getContentFileSize()) > Constant.maxUploadContentsSizeForByte) {
                                alert(mContext, getStr(R.string.upload_max_contents_file_size_detail, "2GB", StringUtils.getFileSizeUnitConvert(selectedFileSize), StringUtils.getFileSizeUnitConvert(Constant.maxUploadContentsSizeForByte - Long.parseLong(allCollectionFileSize))));
                                return;
                            }
                        }

                        selectedFileSize = selectedFileSize + contentsVo.getContentFileSize();
                        mCheckList.add(contentsVo);
                    }
                } else {
                    // Super users skip both limits and are only added to the list and the size
                    // total.
                    selectedFileSize = selectedFileSize + contentsVo.getContentFileSize();
                    mCheckList.add(contentsVo);
                }
            }
            // The flag is flipped only after the list and size total are updated, so the early
            // returns above leave the item unchecked.
            contentsVo.setCheckedState(!contentsVo.isCheckedState());
            lastSelectedPosition = position;
            // Redraws all cells, which is how the new checked colour and the animation on
            // lastSelectedPosition appear.
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated view rather than on
         * every getView call.
         */
        private class ViewHolder {

            private ImageView mMyContentImageIv;
            private ImageView mImgCheckP;
            private ImageView mImgCheckN;
            private LinearLayout mMimeTypelv;
            private FrameLayout mFlCheckBoxGroup;
            private FrameLayout mRlBackgound;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
            private LinearLayout ll_contents_states;

        }
    }

}
