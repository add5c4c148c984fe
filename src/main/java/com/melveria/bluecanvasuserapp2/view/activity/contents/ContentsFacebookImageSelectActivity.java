/*
 * Shows the photos of one Facebook album in a grid with a loading footer, and lets the user check
 * photos and send back their source URLs. onCreate reads the album id, the selection cap and the
 * size of the existing collection from the launching Intent, builds the layout, and then requests
 * the first page from the Graph API. getView asks for the next page when the last loaded cell is
 * drawn, and the isApiCalling flag stops overlapping requests. Each response is parsed on a
 * background thread, which also opens a connection to every photo to read its size, and the
 * results are appended to the shared list on the UI thread. The adapter keeps the checked items
 * and the running selectedFileSize, and the confirm button returns both.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.FacebookVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook 이미지 목록 보여주는 화면
 */
public class ContentsFacebookImageSelectActivity extends BaseActivity {

    private static final String TAG = ContentsFacebookImageSelectActivity.class.getSimpleName();

    private LinearLayout ll_content;
    private RelativeLayout rl_no_contents;
    private GridViewWithHeaderAndFooter mFacebookContentGridView;
    private FacebookContentAdapter mFacebookContentAdapter;

    /**
     * Backing list shared with the adapter, which holds this same reference. Pages are appended to
     * it only on the UI thread. Its size decides when getView loads the next page and whether an
     * empty response means the album has no contents.
     */
    private ArrayList<FacebookVo> mFacebookContentArrayList;
    /**
     * Comes from the Intent and is -1 when the extra is absent. The adapter compares it for
     * equality with the checked count, and that count is never -1, so a value of -1 sets no cap.
     */
    private int maxSelectCount;
    /**
     * Used as the Graph path "/" + albumId + "/photos" for every page request.
     */
    private String albumId;

    /**
     * Set just before a request starts and cleared on the UI thread after the page has been
     * appended. getFacebookImage returns at once while this is true.
     */
    private boolean isApiCalling = false;
    private View footerView;
    private LinearLayout ll_contents_loading;
    /**
     * Becomes true when a page returns fewer than limit items or parsing throws. After that,
     * getView no longer asks for more pages.
     */
    private boolean isLast = false;
    /**
     * Page size sent as the Graph "limit" parameter. A shorter page counts as the final one: with
     * limit 30, a page of 12 items sets isLast.
     */
    private int limit = 30;
    /**
     * Byte count of the collection already stored. It arrives as a string and is parsed on each
     * size check; when it is null, setChecked skips the size check.
     */
    private String allCollectionFileSize;
    /**
     * Sum of getFileSize() over the checked items. setChecked raises and lowers it, and
     * rightBtnClick returns it to the caller.
     */
    private long selectedFileSize;

    /**
     * Refreshed after each tap with the number of checked items.
     */
    private int checkSize;

    /**
     * Id of the current Facebook profile. It is only logged, and it keeps its earlier value when
     * the current profile later becomes null.
     */
    private String facebookProfile;
    private ProfileTracker mProfileTracker;
    private AccessTokenTracker mAccessTokenTracker;

    /**
     * Paging cursor sent as "after". It is empty for the first page and is replaced by
     * paging.cursors.after from each response, so the next call continues where the last one
     * stopped.
     */
    String q = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_facebook_image_select);

        // The extras are read before initLayout and getFacebookImage because the request path and
        // the selection checks depend on them.
        albumId = getIntent().getStringExtra("albumId");
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", -1);
        allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");

        LOG.d(TAG, "maxSelectCount2 : " + maxSelectCount + " // allCollectionFileSize : " + allCollectionFileSize);

        initActionBar();
        initLayout();

        // initLayout must run before this call, because the response handler and the adapter use
        // the list, the views and the footer it creates.
        getFacebookImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.d(TAG, "onDestroy()");
        // Both trackers are created in the first getFacebookImage call, which onCreate makes, so
        // they exist by the time the activity is destroyed.
        mProfileTracker.stopTracking();
        mAccessTokenTracker.stopTracking();
    }

    /**
     * Loads one page of album photos that follow the cursor in q. It first replaces the profile
     * and access-token trackers, stopping any earlier ones, and reads the current profile id.
     * Then, only when a current access token exists, it sends an asynchronous GET for the images
     * field. Parsing runs on a new thread, and every view change and the append are posted back
     * with runOnUiThread.
     */
    private void getFacebookImage() {

        // A load is already running, so this call does nothing. This is what keeps repeated binds
        // of the last cell from starting duplicate requests.
        if (isApiCalling) {
            return;
        }
        isApiCalling = true;

        // This method runs once per page, so the previous tracker is stopped before it is
        // replaced.
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                LOG.d(TAG, "Here is Facebook SDK .. ");
                if (oldProfile != null) {
                    LOG.d(TAG, "oldProfile : " + oldProfile.getId());
                }
                if (currentProfile != null) {
                    LOG.d(TAG, "currentProfile : " + currentProfile.getId());
                }
            }
        };

        if (Profile.getCurrentProfile() != null) {
            LOG.d(TAG, "Profile.getCurrentProfile() is not null");
            facebookProfile = Profile.getCurrentProfile().getId();
        }

        if (facebookProfile != null) {
            LOG.d(TAG, "facebookProfile is not null");
            LOG.d(TAG, " facebook Profile .. : " + facebookProfile);
        } else {
            LOG.d(TAG, "Profile is null .. User Logout .. ");
        }

        if (mAccessTokenTracker != null) {
            mAccessTokenTracker.stopTracking();
        }
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

                if (oldAccessToken != null) {
                    LOG.d(TAG, "oldAccessToken, App Id : " + oldAccessToken.getApplicationId() +
                            ", Permission : " + oldAccessToken.getPermissions());
                }
                if (currentAccessToken != null) {
                    LOG.d(TAG, "currentAccessToken, App Id : " + currentAccessToken.getApplicationId() +
                            ", Permission : " + currentAccessToken.getPermissions());
                }
                if (currentAccessToken == null) {
                    LOG.d(TAG, "User Logout .. ");
                }
            }
        };
        mAccessTokenTracker.isTracking();

        mProfileTracker.isTracking();

        // Without a current access token no request is made and the grid keeps what it already
        // has.
        if (AccessToken.getCurrentAccessToken() != null) {
            Bundle parameters = new Bundle();
            // fields=images asks each photo for its list of renditions; the loop below reads the
            // source URL of the first one.
            parameters.putString("fields", "images");
            parameters.putString("limit", "" + limit);
            parameters.putString("after", q);

            LOG.d(TAG, "TEST == API 호출 직전의 after: " + q);

            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + albumId + "/photos",
                    parameters,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(final GraphResponse response) {
                            LOG.d(TAG, "response11 ============  " + response);
                            (new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Items are gathered into this local list and appended once at
                                    // the end, so the adapter's list is only changed on the UI
                                    // thread.
                                    final ArrayList<FacebookVo> page = new ArrayList<>();
                                    try {

                                        final JSONObject jsonObject = response.getJSONObject();
                                        final JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // An empty data array with nothing loaded yet switches to
                                        // the no-contents layout.
                                        if (jsonArray.length() == 0 && mFacebookContentArrayList.isEmpty()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rl_no_contents.setVisibility(View.VISIBLE);
                                                    ll_content.setVisibility(View.GONE);
                                                }
                                            });
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The footer stays visible only after a full page,
                                                // which means more photos may follow. With limit 30,
                                                // a page of 30 keeps it showing, while a page of 29
                                                // hides it and ends paging.
                                                if (jsonArray.length() < limit) {
                                                    isLast = true;
                                                    ll_contents_loading.setVisibility(View.GONE);
                                                } else {
                                                    ll_contents_loading.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            JSONArray jsonArray1 = object.getJSONArray("images");
                                            // Only index 0 of the images array is used as the
                                            // photo's URL.
                                            final String temp = jsonArray1.getJSONObject(0).getString("source");

                                            // Opens a connection to each image URL to read its
                                            // Content-Length, which is -1 when the server sends
                                            // none. This blocking call, made once per photo, is
                                            // why parsing runs off the UI thread.
                                            int fileSize = new URL(temp).openConnection().getContentLength();
                                            page.add(new FacebookVo(temp, fileSize, false));

                                        }

                                        //다음 페이지에 대한 cursor를 저장. 그리고 before와 after가 같은지 확인.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // This runnable is posted before the final append
                                                    // runnable, and both go to the same main-thread
                                                    // queue. q is therefore updated before isApiCalling
                                                    // is cleared, and the next call reads the new
                                                    // cursor. When before equals after, the footer is
                                                    // hidden, but isLast is left as it was.
                                                    JSONObject jsonaa = jsonObject.getJSONObject("paging");
                                                    if (!jsonaa.isNull("cursors")) {
                                                        JSONObject jsonCursors = jsonaa.getJSONObject("cursors");
                                                        if (!jsonCursors.isNull("after")) {
                                                            q = jsonCursors.getString("after");
                                                            if (!jsonCursors.isNull("before")) {
                                                                if (jsonCursors.getString("before").equals(q)) {
                                                                    ll_contents_loading.setVisibility(View.GONE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    // A missing paging or cursors object ends up here
                                                    // and leaves q unchanged.
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        // Any failure, such as a missing data array, a bad URL or
                                        // an I/O error, ends paging. Items parsed before the
                                        // failure are still appended below.
                                        e.printStackTrace();
                                        isLast = true;
                                    }
                                    // Runs whether or not parsing failed, so the loading state
                                    // always closes and isApiCalling is always cleared.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFacebookContentArrayList.addAll(page);
                                            mFacebookContentAdapter.notifyDataSetChanged();
                                            closeUiLoading();
                                            isApiCalling = false;
                                        }
                                    });
                                }
                            })).start();
                        }
                    });
            // Sends the request without blocking; onCompleted receives the response.
            request.executeAsync();
        } else {
            LOG.d(TAG, "AccessToken is null");
        }
    }

    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.contents_facebook_image_select));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @Override
    public void initLayout() {

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);

        mFacebookContentGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_contents_list);
        mFacebookContentArrayList = new ArrayList<>();
        mFacebookContentAdapter = new FacebookContentAdapter(ContentsFacebookImageSelectActivity.this, mFacebookContentArrayList);

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loading, null);
        ll_contents_loading = (LinearLayout) footerView.findViewById(R.id.ll_contents_loading);
        // The footer cells come after the data cells in the grid, so their positions are at or
        // beyond the list size.
        mFacebookContentGridView.addFooterView(footerView);

        mFacebookContentGridView.setAdapter(mFacebookContentAdapter);

        mFacebookContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or beyond the list size land on the footer, not on a photo, and are
                // ignored.
                if (position >= mFacebookContentArrayList.size()) {
                    return;
                }
                mFacebookContentAdapter.setChecked(position);
                // Read after setChecked, so it reflects whether the tap was accepted or refused by
                // an alert.
                checkSize = mFacebookContentAdapter.getCheckedList().size();
            }
        });

    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        // With nothing checked, an alert is shown. Otherwise the source URLs of the checked items
        // are returned with RESULT_OK, in the order they were checked, together with
        // selectedFileSize.
        int selectSize = mFacebookContentAdapter.getCheckedList().size();
        String errMSg = "";
        if (selectSize == 0) {
            errMSg = getStr(R.string.collection_contents_select_no_select);
        } else {
            if (selectSize > 0) {
                ArrayList<String> selectList = new ArrayList<>();
                for (int i = 0; i < selectSize; i++) {
                    selectList.add(mFacebookContentAdapter.getCheckedList().get(i).getSource());
                    LOG.d(TAG, "페이스북 컨텐츠 URL: " + mFacebookContentAdapter.getCheckedList().get(i));
                }

                Intent intent = new Intent();
                intent.putExtra("contentList", selectList);
                intent.putExtra("selectedFileSize", selectedFileSize);
                setResult(RESULT_OK, intent);
                finish();
                return;
            } else {
                errMSg = getStr(R.string.contents_facebook_image_select_limit_message);
            }
        }
        alert(ContentsFacebookImageSelectActivity.this, errMSg);
    }

    /**
     * Grid adapter over the activity's list. Because it holds the same reference, appended pages
     * appear after notifyDataSetChanged. It also owns the checked list, kept in tap order, and
     * updates the outer selectedFileSize as items are checked or unchecked.
     */
    private class FacebookContentAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        private ArrayList<FacebookVo> mArrayList = new ArrayList<>();
        private ArrayList<FacebookVo> mCheckList = new ArrayList<>();
        /**
         * Position of the last toggled item. getView plays the check animation on the cell at this
         * position.
         */
        private int lastSelectedPosition = -1;

        private FacebookContentAdapter(Context context, ArrayList<FacebookVo> arrayList) {
            this.mArrayList = arrayList;
            this.mInflater = LayoutInflater.from(context);
        }

        private ArrayList<FacebookVo> getCheckedList() {
            return mCheckList;
        }

        /**
         * Toggles the item at position. Unchecking removes the matching entries from the checked
         * list and subtracts the item's size. Checking applies two limits for users for whom
         * Utils.isSuperUser() is false: maxSelectCount and the total size cap. If either fails, an
         * alert is shown and nothing changes.
         */
        private void setChecked(int position) {
            FacebookVo item = mArrayList.get(position);
            if (item.isCheckedState()) {
                for (int i = 0; i < mCheckList.size(); i++) {
                    if (mCheckList.get(i).getSource() == item.getSource()) {
                        mCheckList.remove(i);
                        selectedFileSize -= item.getFileSize();
                        item.setCheckedState(!item.isCheckedState());
                    }
                }
            } else {
                if (!Utils.isSuperUser()) {
                    // Example: with maxSelectCount 5 and five items checked, the sixth tap shows
                    // the alert and returns before anything is added.
                    if (maxSelectCount == mCheckList.size()) {
                        alert(mContext, getStr(R.string.max_image_select_count, maxSelectCount));
                        return;
                    }

                    if (allCollectionFileSize != null) {
                        // allCollectionFileSize must be a decimal byte count, because
                        // Long.parseLong throws on anything else. The check uses the size already
                        // selected plus this item. If the collection holds 500 MB, the
                        // alert reports the selected size and the remaining room of
                        // maxUploadContentsSizeForByte minus 500 MB.
                        if (Long.parseLong(allCollectionFileSize) + selectedFileSize + item.getFileSize() > Constant.maxUploadContentsSizeForByte) {
                            // The alert passes the limit text, the size already selected and the
                            // room left. The item is neither added nor flagged.
                            alert(ContentsFacebookImageSelectActivity.this,
                                    getStr(R.string.upload_max_contents_file_size_detail,
                                            "2GB",
                                            StringUtils.getFileSizeUnitConvert(selectedFileSize),
                                            StringUtils.getFileSizeUnitConvert(Constant.maxUploadContentsSizeForByte - Long.parseLong(allCollectionFileSize))));
                            return;
                        }
                    }

                }

                // The size, the list entry and the flag change together, so selectedFileSize
                // always matches the checked list.
                selectedFileSize += item.getFileSize();
                mCheckList.add(item);
                item.setCheckedState(!item.isCheckedState());
            }

            lastSelectedPosition = position;

            // Redraws the cells so getView shows the new check state and the animation.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts data items only; the grid adds the footer cells itself.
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
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final ViewHolder holder;
            // Cells are recycled: a new cell is inflated and its holder cached in the tag, while a
            // reused cell gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_selectable_contents, parent, false);
                holder.mMyContentImageIv = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);
                // The image view is made square, with each side equal to model.deviceHeight.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
                holder.mImgCheckP = (ImageView) convertView.findViewById(R.id.img_check_p);
                holder.mImgCheckN = (ImageView) convertView.findViewById(R.id.img_check_n);
                holder.mFlCheckBoxGroup = (FrameLayout) convertView.findViewById(R.id.fl_check_box_group);
                holder.mRlBackgound = (FrameLayout) convertView.findViewById(R.id.rl_background);
                holder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
                holder.txt_file_size = (TextView) convertView.findViewById(R.id.txt_file_size);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FacebookVo vo = mArrayList.get(position);

            // FileUtils.isGif decides the GIF badge from the source URL.
            if (FileUtils.isGif(vo.getSource())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            holder.txt_file_size.setVisibility(View.VISIBLE);
            // Shows the byte count read by the background loop, converted by StringUtils.
            holder.txt_file_size.setText(StringUtils.getFileSizeUnitConvert(vo.getFileSize()));

            glide(holder.mMyContentImageIv, vo.getSource(), vo.getSource(), false, false, model.deviceHeight);

            holder.mFlCheckBoxGroup.setVisibility(View.VISIBLE);
            // Both branches set every check visual, because a recycled cell still carries the
            // state of the item it showed before.
            if (vo.isCheckedState()) {
                holder.mImgCheckP.setVisibility(View.VISIBLE);
                holder.mImgCheckN.setVisibility(View.INVISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.main_blue));
            } else {
                holder.mImgCheckP.setVisibility(View.INVISIBLE);
                holder.mImgCheckN.setVisibility(View.VISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.white));
            }

            // The tapped cell plays image_check_p, and 60 ms later image_check_n replaces it.
            if (lastSelectedPosition == position) {
                holder.mRlBackgound.clearAnimation();
                Animation am = AnimationUtils.loadAnimation(mContext, R.anim.image_check_p);

                holder.mRlBackgound.startAnimation(am);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation am2 = AnimationUtils.loadAnimation(mContext, R.anim.image_check_n);
                        holder.mRlBackgound.startAnimation(am2);
                    }
                }, 60);
            }

            // Load the next page when the last item becomes visible
            if ((mFacebookContentArrayList.size() - 1) == position && !isLast) {
                // While a load is running this call returns at once, so several binds of the last
                // cell start at most one request.
                getFacebookImage();
            }

            return convertView;
        }


        /**
         * Holds the view lookups for one cell so that a reused cell skips findViewById.
         */
        private class ViewHolder {
            private ImageView mMyContentImageIv;
            private ImageView mImgCheckP;
            private ImageView mImgCheckN;
            private FrameLayout mFlCheckBoxGroup;
            private FrameLayout mRlBackgound;
            private LinearLayout ll_gif;
            private LinearLayout ll_video;
            private TextView txt_file_size;
        }
    }

}
