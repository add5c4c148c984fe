/*
 * Lets the user pick images from their recent Instagram media and returns the chosen image URLs
 * and their total byte size to the calling screen. onCreate builds the first page URL and starts a
 * fetch. getInstagramContents parses one page on a worker thread, keeping only images (including
 * the images inside carousel posts), and posts them to the main-thread handler, which appends them
 * to the list shared with the grid adapter. The adapter starts the next fetch when the last item
 * is bound, guarded by isLastPage and isApiCalling. setChecked enforces count and size limits, and
 * rightBtnClick packs the result.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.InstagramVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.JSONParser;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 컨텐츠 > 사진컨텐츠 > 인스타그램 컨텐츠 가져오기 액티비티
 *
 */
public class ContentsInstagramImageSelectActivity extends BaseActivity {
    private static final String TAG = ContentsInstagramImageSelectActivity.class.getSimpleName();

    /**
     * Result codes sent as Message.what: 1 when the page's data array had entries, 2 when it was
     * empty; a failed fetch sends 0, which matches neither, so the handler leaves visibility as it
     * is.
     */
    private int CONTENTS_OK                     = 1;
    private int CONTENTS_NOT                    = 2;
    /**
     * Sent as the count parameter of the first request only; later pages use the server's next_url
     * unchanged.
     */
    private final int CONTENTS_COUNT            = 30;

    private String type;
    private String instagramId;
    private String accessToken;
    private String username;
    private String keyWord;
    /**
     * Bytes already in the caller's collection, as a string parsed with Long.parseLong in
     * setChecked; when it is null the size limit is not checked.
     */
    private String allCollectionFileSize;
    /**
     * Defaults to -1 when the extra is absent; since setChecked tests mCheckList.size() for
     * equality with it, -1 never triggers the count limit.
     */
    private int maxSelectCount;
    private int checkSize;
    /**
     * Running byte total of checked items, raised and lowered by setChecked together with
     * mCheckList; rightBtnClick recomputes its own local sum instead of reading this field.
     */
    private long selectedFileSize;
    /**
     * nextUrl is the page to fetch next: set by initInstagram, then replaced by each page's
     * pagination next_url on the worker thread.
     */
    private String nextUrl, nextMaxId;


    private LinearLayout ll_content, ll_contents_loading;
    private RelativeLayout rl_no_contents;
    private GridViewWithHeaderAndFooter mInstagramContentGridView;
    private View footerView;

    private ArrayList<InstagramVo> mInstagramContentArrayList;
    private InstagramContentAdapter mInstagramContentAdapter;

    /**
     * Set by the worker when a page has no next_url; after that getView never starts another
     * fetch.
     */
    private boolean isLastPage = false;
    /**
     * True from the start of a fetch until the handler has applied its result, so repeated binds
     * of the last cell cannot start parallel fetches.
     */
    private boolean isApiCalling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_instagram_image_select);
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", -1);
        allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");
        // Order matters: initLayout creates the list and adapter the handler writes to, and
        // initInstagram builds nextUrl, both before the first fetch reads them.
        initActionBar();
        initLayout();
        initInstagram();
        getInstagramContents();
    }

    /**
     * 인스타그램 컨텐츠 가져오기
     */
    private void getInstagramContents() {
        // Set on the calling main thread before the worker starts, so a getView pass in between
        // sees the fetch as already running.
        isApiCalling = true;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if an exception is thrown before the page is classified.
                int nPosition = 0;
                ArrayList<InstagramVo> pageList = new ArrayList<InstagramVo>();
                try {
                    // 액세스 토큰은 로그에 남기지 않음
                    LOG.d(TAG, "URL : [" + nextUrl.replaceAll("access_token=[^&]*", "access_token=***") + "]");

                    JSONObject jsonObject = new JSONParser().getJSONFromUrl(nextUrl);
                    LOG.d(TAG, "getAllMyContents | JsonObject : [" + jsonObject + "]");

                    JSONArray data = jsonObject.getJSONArray("data");
                    // Classifies by raw item count, not by images kept: a page with only non-image
                    // items is CONTENTS_OK but yields an empty pageList.
                    if(data.length() > 0) {
                        nPosition = CONTENTS_OK;
                    } else {
                        nPosition = CONTENTS_NOT;
                    }

                    LOG.d(TAG, "INSTAGRAM RESULT: " + jsonObject.toString());

                    JSONObject pagination = jsonObject.getJSONObject("pagination");
                    LOG.d(TAG, "TEST === data.length(): " + data.length());

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject itemInfo = data.getJSONObject(i);
                        // Only "image" and "carousel" items are handled; items of any other type
                        // are skipped.
                        String mediaType = itemInfo.getString("type");

                        if (mediaType.equals("image")) {
                            JSONObject images = itemInfo.getJSONObject("images");
                            JSONObject image = images.getJSONObject("standard_resolution");
                            String standardUrl = image.getString("url");
                            // getContentLength connects and reads the Content-Length header (-1 if
                            // unknown), so each image costs one request on this worker thread; the
                            // value becomes the item's file size.
                            URLConnection urlConnection = new URL(standardUrl).openConnection();

                            pageList.add(new InstagramVo(standardUrl, urlConnection.getContentLength(), false));
                            LOG.d(TAG, "111 getAllMyContents | standardUrl " + standardUrl);
                        }else if(mediaType.equals("carousel")) {
                            LOG.d(TAG, "인스타 게시물이다!!");
                            // Each image child of a carousel becomes its own grid item; children
                            // of other types are filtered out.
                            JSONArray carousel_media = itemInfo.getJSONArray("carousel_media");
                            for(int j = 0; j < carousel_media.length(); j++) {
                                JSONObject carouselInfo = carousel_media.getJSONObject(j);
                                mediaType = carouselInfo.getString("type");

                                if (mediaType.equals("image")) {
                                    JSONObject images = carouselInfo.getJSONObject("images");
                                    JSONObject image = images.getJSONObject("standard_resolution");
                                    String standardUrl = image.getString("url");
                                    URLConnection urlConnection = new URL(standardUrl).openConnection();

                                    pageList.add(new InstagramVo(standardUrl, urlConnection.getContentLength(), false));
                                    LOG.d(TAG, "222 getAllMyContents | standardUrl " + standardUrl);
                                }
                            }
                        }
                    }
                    // isNull is true both for a missing key and for JSON null; view changes are
                    // posted with runOnUiThread because views may only be touched on the main
                    // thread.
                    if(pagination.isNull("next_url")) {
                        LOG.d(TAG, "TAG_NEXT_URL null 이다!!");
                        isLastPage = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_contents_loading.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Written here on the worker and read by the next fetch, which only starts
                        // after the handler has cleared isApiCalling.
                        nextUrl = pagination.getString("next_url");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_contents_loading.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure discards the whole partial page; nextUrl and isLastPage stay as
                    // they were, so the next bind of the last cell retries the same URL.
                    pageList.clear();
                    e.printStackTrace();
                    LOG.d(TAG, "getAllMyContents | Exception : [" + e.getMessage() + "]");
                }
                // Sent after success and after caught exceptions alike, carrying the result code
                // and page list to the main thread so isApiCalling gets reset.
                handler.sendMessage(handler.obtainMessage(nPosition, pageList));
            }
        });
        t.start();
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The list is the same instance the adapter reads, so appending and then notifying is
            // enough to show the new page.
            mInstagramContentArrayList.addAll((ArrayList<InstagramVo>) msg.obj);
            // 컨텐츠 어댑터
            mInstagramContentAdapter.notifyDataSetChanged();
            isApiCalling = false;

            int nPosition = msg.what;

            // The empty state is shown only when an empty page arrives and nothing was loaded
            // earlier; an empty later page leaves the grid visible.
            if(nPosition == CONTENTS_OK) {
                rl_no_contents.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                mInstagramContentGridView.setVisibility(View.VISIBLE);
            } else if(nPosition == CONTENTS_NOT && mInstagramContentArrayList.isEmpty()){
                rl_no_contents.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
                mInstagramContentGridView.setVisibility(View.GONE);
            }

            closeUiLoading();
        }
    };


    /**
     * 인스타그램 초기화
     */
    private void initInstagram(){
        // Both values fall back to the empty string when the preferences hold nothing.
        instagramId = model.pref.getString("instaId", "");
        accessToken = model.pref.getString("insta_AccessToken", "");

        LOG.d(TAG, "instagramId: " + instagramId);

        LOG.d(TAG, "instagramId : [" + instagramId + "]");
        // First-page URL; later pages never rebuild it, they follow pagination next_url.
        nextUrl = "https://api.instagram.com/v1/users/" + instagramId + "/media/recent/?client_id=YOUR_INSTAGRAM_CLIENT_ID&access_token=" + accessToken + "&count=" + CONTENTS_COUNT;


    }


    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.contents_instagram_image_select));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @Override
    public void initLayout() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);

        mInstagramContentGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_contents_list);

        mInstagramContentArrayList = new ArrayList<InstagramVo>();
        // The adapter gets the activity's list by reference, not a copy.
        mInstagramContentAdapter = new InstagramContentAdapter(this, mInstagramContentArrayList);

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loading, null);
        // The footer holds the loading row (ll_contents_loading) that the worker shows while more
        // pages remain and hides on the last page.
        mInstagramContentGridView.addFooterView(footerView);
        mInstagramContentGridView.setAdapter(mInstagramContentAdapter);
        ll_contents_loading = (LinearLayout) footerView.findViewById(R.id.ll_contents_loading);

        /**
         * Instagram Contents GridView Item Click
         */
        mInstagramContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int nPosition, long id) {
                // Toggles the tapped item; limits and alerts are applied inside setChecked.
                mInstagramContentAdapter.setChecked(nPosition);
                checkSize = mInstagramContentAdapter.getCheckedList().size();
                LOG.d(TAG, "checkSize: " + checkSize);
            }
        });


    }





    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        String errorMessage;
        // The checked list keeps the order in which items were picked, so the returned URLs follow
        // tap order.
        int currentItemCount = mInstagramContentAdapter.getCheckedList().size();
        // 선택된 컨텐츠가 없을때
        if (currentItemCount == 0) {
            errorMessage = getStr(R.string.collection_contents_select_no_select);
            alert(this, errorMessage);
        }else if (currentItemCount > 0) {
            ArrayList<String> contentList = new ArrayList<String>();
            // Example: two checked images of 1,200,000 and 800,000 bytes give selectedFileSize
            // 2,000,000 in the result intent.
            long selectedFileSize = 0;
            for(int i=0; i<currentItemCount; i++){
                contentList.add(mInstagramContentAdapter.getCheckedList().get(i).getSource());
                selectedFileSize += mInstagramContentAdapter.getCheckedList().get(i).getFileSize();
                LOG.d(TAG, "인스타그램 컨텐츠 URL: " + mInstagramContentAdapter.getCheckedList().get(i));
            }

            Intent intent = new Intent();
            intent.putExtra("contentList", contentList);
            intent.putExtra("selectedFileSize", selectedFileSize);
            // The caller receives the URL list under "contentList" and the byte sum under
            // "selectedFileSize".
            setResult(RESULT_OK, intent);
            finish();
        } else {
            errorMessage = getStr(R.string.contents_facebook_image_select_limit_message);
            alert(this, errorMessage);
        }
    }

    /**
     * Tracks selection in two places that must stay in step: the checked flag on each InstagramVo,
     * which getView draws, and mCheckList, which is returned to the caller.
     */
    private class InstagramContentAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        private ArrayList<InstagramVo> mArrayList;
        private Context context;

        ViewHolder holder;

        /** 컨텐츠 체크 리스트 **/
        private ArrayList<InstagramVo> mCheckList = new ArrayList<InstagramVo>();


        /** 마지막으로 선택한 포지션 **/
        private int lastSelectedPosition = -1;


        InstagramContentAdapter(Context c, ArrayList<InstagramVo> arrayList){
            context = c;
            mArrayList = arrayList;
            mInflater = LayoutInflater.from(context);
        }

        /** 컨텐츠 체크된 리스트 반환 **/
        private ArrayList<InstagramVo> getCheckedList(){
            return mCheckList;
        }

        /**
         * 컨텐츠 체크/언체크 처리
         */
        private void setChecked(int position){
            // position indexes mArrayList, which is the activity's shared content list.
            InstagramVo mContentVo = mArrayList.get(position);

            // Unchecking removes the matching entry from mCheckList, subtracts its size from
            // selectedFileSize and clears its flag, with no limit checks.
            if(mContentVo.isCheckedState()){
                // 체크 리스트에서 삭제
                for (int i=0; i<mCheckList.size(); i++){
                    if(mCheckList.get(i).getSource() == mContentVo.getSource()){
                        mCheckList.remove(i);
                        selectedFileSize -= mContentVo.getFileSize();
                        mContentVo.setCheckedState(!mContentVo.isCheckedState()); // 미체크 상태 변환
                    }
                }
            }else{

                // 일반 유져인 경우만 제약 있음
                if(!Utils.isSuperUser()){
                    // 업로드 가능한 사진 개수 최대 넘으면 체크 불가
                    if(maxSelectCount == mCheckList.size()){
                        // The count check runs before the size check; e.g. with maxSelectCount 5
                        // and five items checked, a sixth tap only shows the alert.
                        alert(mContext, getStr(R.string.max_image_select_count, maxSelectCount));
                        return;
                    }

                    // 최대 컨텐츠 파일 사이즈 넘으면 체크 불가
                    if(allCollectionFileSize != null){
                        // Example: collection "1000", already selected 500, this item 300 gives
                        // 1800, which is compared with Constant.maxUploadContentsSizeForByte; the
                        // alert shows the allowance left as that maximum minus the collection
                        // size.
                        long totalAllCollectionFileSize = Long.parseLong(allCollectionFileSize) + selectedFileSize + mContentVo.getFileSize();

                        if(totalAllCollectionFileSize > Constant.maxUploadContentsSizeForByte){
                            alert(ContentsInstagramImageSelectActivity.this, getStr(R.string.upload_max_contents_file_size_detail, "2GB", StringUtils.getFileSizeUnitConvert(selectedFileSize),
                                    StringUtils.getFileSizeUnitConvert(Constant.maxUploadContentsSizeForByte - Long.parseLong(allCollectionFileSize))));
                            return;
                        }
                    }
                }

                // Reached after both checks pass, or directly for a super user.
                selectedFileSize += mContentVo.getFileSize();

                // 체크 리스트에 추가
                mCheckList.add(mContentVo);
                mContentVo.setCheckedState(!mContentVo.isCheckedState()); // 체크 상태 변환
            }
            // Recorded for both check and uncheck; getView uses it to play the tap animation on
            // that cell.
            lastSelectedPosition = position;

            /** 어댑터 갱신 */
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts content items only; the footer is added by the grid, not by this adapter.
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_selectable_contents, parent, false);

                /** 콘텐츠 이미지 영역 **/
                holder.mMyContentImageIv = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);
                // Sized to model.deviceHeight in both directions, the same size later passed to
                // glide.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));

                holder.mImgCheckP = (ImageView) convertView.findViewById(R.id.img_check_p);

                holder.mImgCheckN = (ImageView) convertView.findViewById(R.id.img_check_n);

                holder.mFlCheckBoxGroup = (FrameLayout) convertView.findViewById(R.id.fl_check_box_group);

                holder.mRlBackgound = (FrameLayout) convertView.findViewById(R.id.rl_background);

                holder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
                holder.txt_file_size = (TextView) convertView.findViewById(R.id.txt_file_size);

                convertView.setTag(holder);

            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Every visual state below is set both ways because convertView may be a recycled cell
            // still showing another item's state.
            holder.mFlCheckBoxGroup.setVisibility(View.VISIBLE);

            InstagramVo mContentImageVo = mArrayList.get(position);

            if(FileUtils.isGif(mContentImageVo.getSource())){		// GIF
                holder.ll_gif.setVisibility(View.VISIBLE);
            }else{
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            // The checked flag on the item, not mCheckList, decides the drawn state.
            if(mContentImageVo.isCheckedState()){			// 선택 됐다면 모든 뷰 활성화
                holder.mImgCheckP.setVisibility(View.VISIBLE);
                holder.mImgCheckN.setVisibility(View.INVISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.main_blue));
            }else{											// 선택 안됐다면  비활성화
                holder.mImgCheckP.setVisibility(View.INVISIBLE);
                holder.mImgCheckN.setVisibility(View.VISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.white));
            }

            holder.txt_file_size.setVisibility(View.VISIBLE);
            // Shows the size from getContentLength; an unknown length of -1 is passed to the
            // converter as it is.
            holder.txt_file_size.setText(StringUtils.getFileSizeUnitConvert(mContentImageVo.getFileSize()));

            glide(holder.mMyContentImageIv, mContentImageVo.getSource(), null, false, false, model.deviceHeight);

            // 마지막 checkBox 선택후
            if (lastSelectedPosition == position) {
                // The scale-in animation plays whenever this position is bound, not only right
                // after the tap, until another item is tapped.
                holder.mRlBackgound.clearAnimation();
                Animation scale_anim = AnimationUtils.loadAnimation(mContext, R.anim.image_check_p);
                holder.mRlBackgound.startAnimation(scale_anim);

                final FrameLayout animBackground = holder.mRlBackgound;
                // The reverse animation is posted 60 ms later on a new Handler created on this
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation scale_anim = AnimationUtils.loadAnimation(mContext, R.anim.image_check_n);
                        animBackground.startAnimation(scale_anim);
                    }
                }, 60);
            }

            // Endless scrolling: with 30 items loaded, binding position 29 starts the next page
            // unless the last page was reached or a fetch is already running.
            if( (mInstagramContentArrayList.size() - 1) == position && !isLastPage && !isApiCalling) {
                LOG.d(TAG, "바텀이다!!");
                getInstagramContents();
            }


            return convertView;
        }

        /**
         * Caches the views looked up once per inflated cell, kept on the cell with setTag and
         * reused when the cell is recycled.
         */
        private class ViewHolder {
            private ImageView mMyContentImageIv;
            private ImageView mImgCheckN;
            private ImageView mImgCheckP;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
            private TextView txt_file_size;
            private FrameLayout mFlCheckBoxGroup;
            private FrameLayout mRlBackgound;
        }

    }
}
