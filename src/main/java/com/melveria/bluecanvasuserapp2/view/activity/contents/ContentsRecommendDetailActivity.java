/*
 * Shows one recommended content item from model.selectedContentVo, refreshes its like state from
 * the server, and lets the user add it to a collection. onCreate reads the intent extras and
 * starts the detail request. The detail reply and the like-toggle reply both go to
 * contentDetailCallback, which copies the like count and state into the shared model and redraws
 * through settingContent. Tapping the add area opens CollectionUploadActivity with request code 7,
 * 8 or 9. onActivityResult then adds the content directly (7), returns the chosen collection id to
 * the caller (8), or clears the collection and only then adds the content in streaming mode (9).
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * 추천 콘텐츠 상세 페이지.
 */

public class ContentsRecommendDetailActivity extends BaseActivity {

    private static final String TAG = ContentsRecommendDetailActivity.class.getSimpleName();

    private FrameLayout fl_content_wrap;
    private LinearLayout ll_video;
    private CircleImageView img_profile;
    private TextView txt_author;
    private TextView txt_hash;
    private TextView txt_price;
    private TextView txt_like_count;
    private Button mBtn_like;
    private LinearLayout mRl_wrap;
    /**
     * Holds the "isVipContents" intent extra; only the exact value "Y" sends the add flow down the
     * code-9 path, which deletes first and then uploads.
     */
    private String isVipContents;

    public String payKindForStreaming = "S";
    /**
     * Collection id returned by CollectionUploadActivity for request code 9, or -1 when the result
     * had no id. It is kept in a field because apiContentsUpload sends it only after the delete
     * request has succeeded.
     */
    public int myCollectionIdForStreaming;


    /** 구매 여부  */
    private String haveContainPayKind;

    private void initData() {
            // Null when the caller passed no "payKind" extra. For content whose regist type is not
            // "02", null makes the add area show a wish alert instead of opening the upload
            // screen.
            haveContainPayKind = getIntent().getStringExtra("payKind");
            apiCallContentsDetail();
    }

    /**
     *  뷰 초기화.
     */
    @Override
    public void initLayout() {
        fl_content_wrap = (FrameLayout)findViewById(R.id.fl_content_wrap);
        ll_video = (LinearLayout)findViewById(R.id.ll_video);
        // The content frame gets the device width as its height, so it is square, e.g. a 1080 px
        // wide device gives a 1080 x 1080 frame.
        fl_content_wrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, model.deviceWidth));
        txt_author = (TextView)findViewById(R.id.txt_author);
        txt_hash = (TextView)findViewById(R.id.txt_hash);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_like_count = (TextView) findViewById(R.id.txt_like_count);
        mRl_wrap = (LinearLayout) findViewById(R.id.rl_wrap);
    }

    /**
     * set up content views.
     */
    private void settingContent() {
        ImageView imgContents = (ImageView)findViewById(R.id.img_contents);

        String imageUrl = model.selectedContentVo.getThumbnailPath();
        String subUrl = model.selectedContentVo.getContentPath();
        glide(imgContents, imageUrl, subUrl, model.deviceWidth, model.deviceHeight);

        txt_author.setText(model.selectedContentVo.getAuthorName());

        // Each of the three branches sets the same price label and shows mRl_wrap, so the add area
        // is visible whatever the regist type or download flag.
        if(model.selectedContentVo.getContentRegistType().equals("02")) {
            txt_price.setText(getStr(R.string.contents_recommend_mycollection));
            mRl_wrap.setVisibility(View.VISIBLE);
        } else {
            if ("Y".equals(model.selectedContentVo.getDownloadContentYN())) {
                txt_price.setText(getStr(R.string.contents_recommend_mycollection));
                mRl_wrap.setVisibility(View.VISIBLE);
                if (model.myUserInfo.getUseEndDate() != null && !"".equals(model.myUserInfo.getUseEndDate())) {
                    try {
                        getNowDate();
                        int endDate = Integer.valueOf(model.myUserInfo.getUseEndDate());
                    } catch (Exception e) {
                    }
                }
            } else {
                txt_price.setText(getStr(R.string.contents_recommend_mycollection));
                mRl_wrap.setVisibility(View.VISIBLE);
                if ("Y".equals(model.selectedContentVo.getLimitedContentYN())) {
                }
            }
        }
        // Registered again each time settingContent runs, e.g. after every like toggle; the new
        // listener replaces the previous one on the view.
        setUploadClickListener(mRl_wrap);

        txt_hash.setText(model.selectedContentVo.getHashTag());

        // Only the exact mime type "video" shows the video strip; any other type hides it.
        if(model.selectedContentVo.getMimeType().equals("video")) {
            ll_video.setVisibility(View.VISIBLE);
        } else {
            ll_video.setVisibility(View.GONE);
        }

        img_profile = (CircleImageView)findViewById(R.id.img_profile);
        txt_like_count = (TextView)findViewById(R.id.txt_like_count);
        // Builds the label from resources around the count just copied from the server, e.g. the
        // like string, a space, 12, then the count suffix.
        txt_like_count.setText(getStr(R.string.contents_recommend_like) + " " + model.selectedContentVo.getLikeCnt() + getStr(R.string.contents_recommend_count));
        mBtn_like = (Button)findViewById(R.id.btn_like);
        // Only "Y" shows the filled like drawable; "N" or null shows the default one.
        if("Y".equals(model.selectedContentVo.getLikeYN())) {
            mBtn_like.setBackground(getDraw(R.drawable.like));
        } else {
            mBtn_like.setBackground(getDraw(R.drawable.like_defalut));
        }

        if(model.selectedContentVo.getMimeType().equals("video")) {
            ll_video.setVisibility(View.VISIBLE);
        } else {
            ll_video.setVisibility(View.GONE);
        }
    }

    /**
     * 작가, 이미지, 컨텐츠 소개, 컨텐츠 이름. Also handles the like reply, which carries the same
     * content with its new like state and count.
     */
    IAsyncTaskCallback contentDetailCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object data) {
        }
        @Override
        public void onPostExecute(String result) {
            Log.d(TAG , "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                // Only the result code and the user's like state and count are read; the other
                // fields shown come from model.selectedContentVo, and nothing is shown unless the
                // code is "00".
                if (jsonResultVo.getCode().equals("00")) {
                    ContentVo detailVo = GsonService.getContentVO(jsonResultVo.getData());
                    model.selectedContentVo.setLikeCnt(detailVo.getLikeCnt());
                    model.selectedContentVo.setLikeYN(detailVo.getLikeYN());
                    // The redraw comes after copying the like fields so that the button and label
                    // show the reply. The title is set here because initActionBar leaves it empty.
                    settingContent();
                    setmActionBarTitle(model.selectedContentVo.getTitle());
                }
            } else {
                Log.d(TAG, "onPostExecute error ");
            }
        }
        @Override
        public void onCancelled() {
        }
        @Override
        public void onSocketTimeOut() {
        }
    };

    private void apiCallContentsDetail() {

        HashMap<String, String> param = new HashMap<>();
        // Ids are turned into strings by concatenating them with an empty string.
        param.put("contentId", ""+model.selectedContentVo.getContentId());
        param.put("userId", ""+model.myUserInfo.getUserId());


        String locale = Constant.SYSTEM_LOCALE;
        // Supported locales are sent as they are. zh is accepted only with country cn or tw and is
        // then replaced by that country, e.g. zh with tw sends "tw", while zh with hk, or fr,
        // falls back to "en".
        if(locale.equals("en") || locale.equals("ko") || (locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw")))
                || locale.equals("ja") || locale.equals("es")) {

            /*
            zh 로케일은 국가 코드를 보낸다.
             */
            if(locale.equals("zh")){
                locale = Constant.SYSTEM_COUNTRY;
            }
            param.put("locale",locale);

        } else {
            locale = "en";
            param.put("locale",locale);
        }

        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(contentDetailCallback, param);
        httpAsyncTask.execute("https://api.gallery.example/getCotentsDetailForUser.do");
    }

    /**
     * 좋아요 상태 조회
     * Turns this user's like of the content on or off; the reply is handled as the detail's.
     */
    private void apiCallLikeStatus() {
        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", ""+model.selectedContentVo.getContentId());
        param.put("userId", ""+model.myUserInfo.getUserId());

        // Because the reply reuses contentDetailCallback, a successful toggle redraws the whole
        // content view through settingContent, not just the like button.
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(contentDetailCallback, param);
        httpAsyncTask.execute("https://api.gallery.example/updateContentsLike.do");
    }

    /**
     * 추천 / 구매 컨텐츠 업로드
     */
    private void setUploadClickListener(LinearLayout uploadBtn) {

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code tells onActivityResult how to use the chosen collection: 9 for
                // VIP content, 7 for regist type "02", and 8 for other content that came with a
                // payKind.
                Intent intent = null;
                int requestCode = 0;
                // The VIP check comes before the regist type, so VIP content always takes code 9
                // whatever its type.
                if(isVipContents != null && isVipContents.equals("Y")) {
                    intent = new Intent(ContentsRecommendDetailActivity.this, CollectionUploadActivity.class);
                    intent.putExtra("uploadContentsCount", 1);
                    intent.putExtra("selectedFileSize", model.selectedContentVo.getContentFileSize());
                    requestCode = 9;
                } else {
                    if (model.selectedContentVo.getContentRegistType().equals("02")) { // 웹 이미지
                        intent = new Intent(ContentsRecommendDetailActivity.this, CollectionUploadActivity.class);
                        intent.putExtra("uploadContentsCount", 1);
                        intent.putExtra("selectedFileSize", model.selectedContentVo.getContentFileSize());
                        requestCode = 7;
                    } else { // 웹 컨텐츠
                        if(haveContainPayKind != null) {
                            intent = new Intent(ContentsRecommendDetailActivity.this, CollectionUploadActivity.class);
                            intent.putExtra("uploadContentsCount", 1);
                            intent.putExtra("selectedFileSize", model.selectedContentVo.getContentFileSize());
                            requestCode = 8;
                        } else {
                            // Returning here keeps startActivityForResult from being called while
                            // intent is still null.
                            alert(ContentsRecommendDetailActivity.this, getStr(R.string.contents_recommend_detail_add_content_wish));
                            return;
                        }
                    }
                }
                startActivityForResult(intent, requestCode);
            }
        });
    }

    private View.OnClickListener successListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View vv = view.getRootView();

            mAlert.dismiss();
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mAlert.dismiss();
        }
    };

    /**
     * Toggles the first checkbox of whatever dialog holds the clicked view, finding it through the
     * root view. Hiding the tick greys the label and showing it turns the label black; the tick's
     * visibility is the only checked state there is.
     */
    private View.OnClickListener firstCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View vv = view.getRootView();
            ImageView iv_box = (ImageView)vv.findViewById(R.id.iv_firstCheckbox);
            TextView checkMsgView = (TextView) vv.findViewById(R.id.tv_firstCheckbox) ;
            if (iv_box.getVisibility() == View.VISIBLE) {
                iv_box.setVisibility(View.GONE);
                checkMsgView.setTextColor(getCol(R.color.gray));
            } else {
                iv_box.setVisibility(View.VISIBLE);

                checkMsgView.setTextColor(getCol(R.color.black));
            }
        }
    };

    /**
     * Same toggle as firstCheckListener, applied to the second checkbox ids.
     */
    private View.OnClickListener secondCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View vv = view.getRootView();
            ImageView iv_box = (ImageView)vv.findViewById(R.id.iv_secondCheckbox);
            TextView checkMsgView = (TextView) vv.findViewById(R.id.tv_secondCheckbox) ;
            if (iv_box.getVisibility() == View.VISIBLE) {
                iv_box.setVisibility(View.GONE);
                checkMsgView.setTextColor(getCol(R.color.gray));
            } else {
                iv_box.setVisibility(View.VISIBLE);
                checkMsgView.setTextColor(getCol(R.color.black));
            }
        }
    };

    /**
     * Second step of the code-9 flow. A "00" reply to the delete request calls apiContentsUpload
     * to add this content; any other code shows the upload-failed toast and nothing is added.
     */
    IAsyncTaskCallback deleteCollectionCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object data) {
            LOG.d(TAG , "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG , "onPostExecute : " + result);

            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

                if (jsonResultVo.getCode().equals("00")) {
                    apiContentsUpload();
                } else {
                    Toast.makeText(ContentsRecommendDetailActivity.this, getStr(R.string.contents_upload_failed), Toast.LENGTH_SHORT).show();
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
     * Adds the content to myCollectionIdForStreaming with pay kind "S", so onActivityResult must
     * have set that field first. The code-7 path sends the same fields with "N" instead.
     */
    private void apiContentsUpload() {
        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", ""+model.selectedContentVo.getContentId());

        param.put("contentPathId", ""+model.selectedContentVo.getContentPathId());
        param.put("myCollectionId", ""+ myCollectionIdForStreaming);
        param.put("payKind", "S");
        param.put("userId", ""+model.myUserInfo.getUserId());
        param.put("logYn","Y");

        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(addContentCallback, param, this, getStr(R.string.alert_loading_message));
        httpAsyncTask.execute("https://api.gallery.example/downloadContentToCollection.do");
    }


    IAsyncTaskCallback addContentCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object data) {
            Log.d(TAG , "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG , "onPostExecute : " + result);

            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

                if (jsonResultVo.getCode().equals("00")) { // 추가 완료
                    // On success the content list in the reply replaces model.myContentsList as a
                    // whole.
                    model.myContentsList = GsonService.getContentList(jsonResultVo);
                    Toast.makeText(ContentsRecommendDetailActivity.this, getStr(R.string.contents_recommend_detail_add_content_success), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(ContentsRecommendDetailActivity.this, getStr(R.string.contents_recommend_detail_add_content_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d(TAG, "onPostExecute error ");
                Log.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each branch acts only on requestCode and on whether data is
        // present.
        super.onActivityResult(requestCode, resultCode, data);
        HashMap<String, String> param = null;


        // Code 8 sends no request. It passes the chosen collection id back to the caller as
        // RESULT_OK (-1 when data is null) and closes this screen.
        if (requestCode == 8) {
            int myCollectionId = -1;
            Intent intent = null;
            if (data != null) {
                myCollectionId = data.getIntExtra("myCollectionId", -1);
            }
            intent = new Intent();
            intent.putExtra("myCollectionId", myCollectionId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 9) {
            // 콘텐츠 추가
            if(data != null) {
                param = new HashMap<>();
                // Saved in the field because the upload runs later, from deleteCollectionCallback,
                // once the delete succeeds.
                myCollectionIdForStreaming = data.getIntExtra("myCollectionId", -1);
                param.put("contentId", ""+model.selectedContentVo.getContentId());
                param.put("userId", ""+model.myUserInfo.getUserId());
                HttpAsyncTask httpAsyncTask = new HttpAsyncTask(deleteCollectionCallback, param, this, getStr(R.string.alert_loading_message));
                // The delete request sends only the content and user ids, not the collection id;
                // the upload follows in deleteCollectionCallback.
                httpAsyncTask.execute("https://api.gallery.example/deleteCollectionListFileAll.do");
            }
        } else if (requestCode == 7) {
            // 콘텐츠 업로드
            if(data != null) {
                param = new HashMap<>();
                int myCollectionId = data.getIntExtra("myCollectionId", -1);
                int contentsSize = data.getIntExtra("contentsSize", -1);

                param = new HashMap<>();
                param.put("contentId", ""+model.selectedContentVo.getContentId());
                param.put("contentPathId", ""+model.selectedContentVo.getContentPathId());
                param.put("myCollectionId", ""+ myCollectionId);
                // Uses pay kind "N", where the code-9 path uses "S"; both replies are handled by
                // addContentCallback.
                param.put("payKind", "N");
                param.put("userId", ""+model.myUserInfo.getUserId());
                param.put("logYn","Y");

                HttpAsyncTask httpAsyncTask = new HttpAsyncTask(addContentCallback, param, this, getStr(R.string.alert_loading_message));
                httpAsyncTask.execute("https://api.gallery.example/downloadContentToCollection.do");
            }
        }
    }



    /**
     * 작가 정보로 이동.
     */
    public void onBluetistInfoClick(View view) {
        startActivity(ContentsRecommendBluetistInfoActivity.class);
    }

    public void onNoticeClick(View view) {
        startActivity(ContentsRecommendNoticeActivity.class);
    }

    public void onContentsInfoClick(View view) {
        startActivity(ContentsRecommendContentsInfoActivity.class);
    }

    public void onShareClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares plain text made of the title, a newline and the content path through the system
        // chooser.
        intent.putExtra(Intent.EXTRA_TEXT, model.selectedContentVo.getTitle() + "\n" + model.selectedContentVo.getContentPath());
        startActivity(Intent.createChooser(intent, getStr(R.string.contents_recommend_share)));
    }
    public void onLikeClick(View view) {
        apiCallLikeStatus();
    }

    /**
     * 컨텐츠 소개 더보기.
     */
    public void onHashExpandClick(View view) {
        Log.d(TAG, "txtHashTag.getLineCount(): " + txt_hash.getLineCount());

        // If the last line of the hash text is cut off with an ellipsis, it expands to 100 lines;
        // otherwise it collapses back to 3.
        txt_hash.setMaxLines(isEllipsis(txt_hash) ? 100 : 3);
    }

    private boolean isEllipsis(TextView txtView) {
        // Returns false while the text has no layout yet. Otherwise it checks only the last line,
        // e.g. 3 lines shown with the third one cut gives an ellipsis count above 0.
        return txtView.getLayout() != null && txtView.getLayout().getEllipsisCount(txtView.getLineCount() - 1) > 0;
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        // The title starts empty and is filled from the content once the detail reply succeeds.
        setmActionBarTitle("");
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_recommend_detail);
        closeUiLoading();
        isVipContents = getIntent().getStringExtra("isVipContents");
        // initData starts the detail request before the views are found. The views from initLayout
        // must exist by the time contentDetailCallback runs settingContent.
        initData();
        initActionBar();
        initLayout();

    }
}
