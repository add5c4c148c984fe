/*
 * Shows the content that a coupon refers to and lets the user redeem the coupon by adding that
 * content to one of their collections. onCreate asks the server for the details of
 * model.selectedCouponVo's referenced content; contentDetailCallback stores the reply in the
 * shared model.selectedContentVo and only then fills the views through initActionBar and
 * initLayout. The upload button calls the coupon-use API; on success CollectionUploadActivity is
 * opened with request code 7, and its result triggers the add-to-collection call, whose callback
 * ends the screen. All state moves through the model object inherited from BaseActivity
 * (selectedCouponVo, selectedContentVo, myUserInfo, myContentsList).
 */
package com.melveria.bluecanvasuserapp2.view.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class CouponContentsDetailActivity extends BaseActivity {

    private static final String TAG = CouponContentsDetailActivity.class.getSimpleName();

    private FrameLayout fl_content_wrap;
    private LinearLayout ll_video;
    private CircleImageView img_profile;
    private TextView txt_author;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_contents_detail);
        closeUiLoading();
        initData();
        // At this point selectedContentVo still holds whatever the model had before the fetch,
        // which is why the title is null-checked; the callback sets the title again once the
        // content arrives.
        initActionBar();
        fl_content_wrap = findViewById(R.id.fl_content_wrap);
        // The content frame is given a height equal to the device width, while its width matches
        // the parent.
        fl_content_wrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, model.deviceWidth));
    }

    private void initData() {
        apiCallContentsDetail();
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        if (model.selectedContentVo != null && model.selectedContentVo.getTitle() != null)
            setmActionBarTitle(model.selectedContentVo.getTitle());
    }


    @Override
    public void initLayout() {
        ll_video = findViewById(R.id.ll_video);
        txt_author = findViewById(R.id.txt_author);
        ImageView img_contents = findViewById(R.id.img_contents);
        glide(img_contents, model.selectedContentVo.getThumbnailPath(), model.selectedContentVo.getContentPath(), false, false, model.deviceHeight);
        txt_author.setText(model.selectedContentVo.getAuthorName());
        img_profile = findViewById(R.id.img_profile);
        glide(img_profile, model.selectedContentVo.getProfileImgPath(), model.selectedContentVo.getProfileImgPath(), model.deviceWidth, model.deviceWidth);

        // The video panel is shown only when the mime type is exactly "video"; any other value
        // hides it.
        if (model.selectedContentVo.getMimeType().equals("video")) ll_video.setVisibility(View.VISIBLE);
        else ll_video.setVisibility(View.GONE);
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    public void onCouponCancelClick(View v) {
        finish();
    }

    public void onCouponUploadClick(View v) {
        apiSetCouponUse();
    }

    /**
     * Marks the coupon as used on the server; the upload screen opens only after couponUseCallback
     * gets code "00".
     */
    private void apiSetCouponUse() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("couponNum", "" + model.selectedCouponVo.getCouponNum());
        params.put("userId", "" + model.myUserInfo.getUserId());
        HttpAsyncTask couponTask = new HttpAsyncTask(couponUseCallback, params);
        couponTask.execute("http://api.artstore.example/couponUse.do");
    }

    private void apiCallContentsDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The content to show is the coupon's reference id, not a content id passed in the intent.
        params.put("contentId", model.selectedCouponVo.getRefId()+"");
        params.put("userId", model.myUserInfo.getUserId()+"");

        String locale = Constant.SYSTEM_LOCALE;
        String country = Constant.SYSTEM_COUNTRY;
        // Only en, ko, ja, es, and zh with country cn or tw are sent; for Chinese the country code
        // goes instead of the language. Example: zh with tw sends "tw", zh with hk sends "en", and
        // fr sends "en".
        if(locale.equals("en") || locale.equals("ko") || (locale.equals("zh") && (country.equals("cn") || country.equals("tw"))) || locale.equals("ja") || locale.equals("es"))
            params.put("locale", locale.equals("zh") ? country : locale);
        else
            params.put("locale", "en");

        HttpAsyncTask contentsTask = new HttpAsyncTask(contentDetailCallback, params);
        contentsTask.execute("http://api.artstore.example/getCotentsDetailForUser.do");
    }

    IAsyncTaskCallback contentDetailCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {

        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                // "00" is the success code; any other code, as well as a null or empty reply,
                // shows the server error toast and closes the screen.
                if (jsonResultVo.getCode().equals("00")) {
                    model.selectedContentVo = GsonService.getContentVO(jsonResultVo.getData());
                    // A success reply whose data does not parse to content means the coupon cannot
                    // be used, so the screen closes after the toast.
                    if(model.selectedContentVo == null) {
                        Toast.makeText(CouponContentsDetailActivity.this, getStr(R.string.coupon_enter_cant_used), Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        initActionBar();
                        initLayout();
                    }
                } else {
                    Toast.makeText(CouponContentsDetailActivity.this, getStr(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Loading is closed only on a non-empty reply; on the other paths the activity is
                // already finishing.
                closeUiLoading();
            } else {
                Log.d(TAG, "onPostExecute error ");
                Toast.makeText(CouponContentsDetailActivity.this, getStr(R.string.server_errorcode_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    IAsyncTaskCallback couponUseCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {

        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute : " + result);
            // A null or empty reply is only logged, which leaves this screen open so the button
            // can be pressed again.
            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                if (jsonResultVo.getCode().equals("00")) {
                    Intent intent = new Intent(CouponContentsDetailActivity.this, CollectionUploadActivity.class);
                    // Tells the upload screen that this is a coupon upload of exactly one item.
                    intent.putExtra("uploadContentsCount", 1);
                    intent.putExtra("isCoupon", true);
                    // Request code 7 is the value onActivityResult matches before adding the
                    // content.
                    startActivityForResult(intent, 7);
                }else alert(CouponContentsDetailActivity.this,getStr(R.string.server_errorcode_error));
            } else Log.d(TAG, "onPostExecute error ");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * Handles the add-to-collection reply: "00" replaces model.myContentsList with the returned
     * list, "77" shows the upload-limit alert and closes when it is clicked, and any other code
     * shows the failure toast; each of these closes the screen.
     */
    IAsyncTaskCallback addContentCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute : " + result);
            if (result != null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                if (jsonResultVo.getCode().equals("00")) {
                    model.myContentsList = GsonService.getContentList(jsonResultVo);
                    Toast.makeText(CouponContentsDetailActivity.this, getStr(R.string.contents_recommend_detail_add_content_success), Toast.LENGTH_SHORT).show();
                    CouponContentsDetailActivity.this.finish();
                } else if(jsonResultVo.getCode().equals("77")) {
                    alert(CouponContentsDetailActivity.this, getStr(R.string.msg_upload_limit_over), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CouponContentsDetailActivity.this.finish();
                        }
                    });
                }else{
                    Toast.makeText(CouponContentsDetailActivity.this, getStr(R.string.contents_recommend_detail_add_content_fail), Toast.LENGTH_SHORT).show();
                    CouponContentsDetailActivity.this.finish();
                }
            } else Log.d(TAG, "onPostExecute error ");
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
        // Any result code is accepted as long as data is present; if the extra is missing,
        // myCollectionId is sent as -1.
        if(requestCode ==7 && data != null){
            int myCollectionId  = data.getIntExtra("myCollectionId", -1);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("myCollectionId", ""+myCollectionId);
            params.put("contentPathId", ""+model.selectedContentVo.getContentPathId());
            // The coupon's option1 value is sent as the limited number.
            params.put("limitedNumber", ""+model.selectedCouponVo.getOption1());
            params.put("userId", ""+model.myUserInfo.getUserId() );
            // payKind is "L" for an artPackage coupon and "N" otherwise, and is written back onto
            // the shared coupon object before it is sent.
            model.selectedCouponVo.setPayKind(model.selectedCouponVo.getCouponType().equals("artPackage") ? "L" : "N");
            params.put("payKind", "" + model.selectedCouponVo.getPayKind());
            // Unlike the other two calls, this task gets the activity and a loading message.
            HttpAsyncTask checkTask = new HttpAsyncTask(addContentCallback, params, CouponContentsDetailActivity.this, getStr(R.string.alert_loading_message));
            checkTask.execute("http://api.artstore.example/addContentToCollection.do");
        }
    }
}
