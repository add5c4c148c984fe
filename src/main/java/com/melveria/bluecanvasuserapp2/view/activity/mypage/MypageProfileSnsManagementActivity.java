/*
 * Shows whether an Instagram account is linked and toggles the link. When a token exists, the
 * button clears it and the preference keys the import screen reads. When none exists, it starts
 * authorization. A successful authorization asks the service for the user name, with
 * userInfoHandler as the target. The handler redraws the label after a success or a failure.
 * showInstagramState reads the token and the name from the service each time, so the label follows
 * the service's stored state.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.service.InstagramService;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * @ Class name : MypageProfileSnsManagementActivity
 * @ Class info : SNS 계정 관리. 인스타그램 연결 (로그인 → 토큰 → 사용자 정보) / 연결 해제
 */
public class MypageProfileSnsManagementActivity extends BaseActivity {
    private static final String TAG = MypageProfileSnsManagementActivity.class.getSimpleName();

    // The client id is the one the Instagram import screen sends.
    public static final String INSTAGRAM_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    public static final String INSTAGRAM_CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
    public static final String INSTAGRAM_CALLBACK_URL = "https://www.service.example/instagram/callback";

    private InstagramService mInstagram;
    private TextView txt_instagram_account, txt_instagram_connect;

    @Override
    public void initActionBar() {
        modeChange(NORMAL_BACK_MODE);
        setmActionBarTitle(getStr(R.string.mypage_profile_sns_management));
    }

    @Override
    public void initLayout() {
        txt_instagram_account = findViewById(R.id.txt_instagram_account);
        txt_instagram_connect = findViewById(R.id.txt_instagram_connect);
        showInstagramState();
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_profile_sns_management);
        closeUiLoading();

        // The service must exist before initLayout runs, because showInstagramState calls it
        // straight away.
        mInstagram = new InstagramService(this, INSTAGRAM_CLIENT_ID, INSTAGRAM_CLIENT_SECRET, INSTAGRAM_CALLBACK_URL);
        mInstagram.setListener(new InstagramService.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                // Authorization alone does not update the screen. The label is redrawn only when
                // the user-name request answers through userInfoHandler.
                mInstagram.fetchUserName(userInfoHandler);
            }

            @Override
            public void onFail(String error) {
                // A failed authorization logs the error and shows a message. The label keeps its
                // earlier state.
                LOG.d(TAG, "instagram: " + error);
                Toast.makeText(MypageProfileSnsManagementActivity.this, getStr(R.string.mypage_profile_sns_instagram_failed), Toast.LENGTH_SHORT).show();
            }
        });

        initActionBar();
        initLayout();
    }

    /**
     * 인스타그램 연결 / 연결 해제
     */
    public void onInstagramClick(View view) {
        if (mInstagram.hasAccessToken()) {
            // The service's token is reset and the shared preference keys are removed. commit
            // writes the removal synchronously before the label is redrawn.
            mInstagram.resetAccessToken();
            // what the Instagram import screen reads
            model.editor.remove("insta_AccessToken");
            model.editor.remove("instaId");
            model.editor.commit();
            showInstagramState();
        } else {
            // The outcome arrives in the listener set in onCreate, not here.
            mInstagram.authorize();
        }
    }

    private void showInstagramState() {
        // The label shows the stored user name only while a token exists. Otherwise it shows the
        // not-connected text.
        if (mInstagram.hasAccessToken()) {
            txt_instagram_account.setText(mInstagram.getUserName());
            txt_instagram_connect.setText(getStr(R.string.mypage_profile_sns_disconnect));
        } else {
            txt_instagram_account.setText(getStr(R.string.mypage_profile_sns_not_connected));
            txt_instagram_connect.setText(getStr(R.string.mypage_profile_sns_connect));
        }
    }

    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An error message only adds a toast. showInstagramState runs for every message, so
            // the label follows whatever token and name the service now holds.
            if (msg.what == InstagramService.WHAT_ERROR) {
                Toast.makeText(MypageProfileSnsManagementActivity.this, getStr(R.string.mypage_profile_sns_instagram_failed), Toast.LENGTH_SHORT).show();
            }
            showInstagramState();
        }
    };
}
