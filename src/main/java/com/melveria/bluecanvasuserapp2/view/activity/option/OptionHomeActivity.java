package com.melveria.bluecanvasuserapp2.view.activity.option;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.login.LoginManager;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.service.PushUnregistrationIntentService;
import com.melveria.bluecanvasuserapp2.utils.InstagramSession;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;

/**
 * @ Class name : OptionHomeActivity
 * @ Class info : 설정 화면 (마이페이지 설정 버튼). 로그아웃: 푸시 토픽, SNS 로그인, 저장된 사용자 정보를 지우고 로그인 화면으로
 */
public class OptionHomeActivity extends BaseActivity {

    private static final String TAG = OptionHomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_home);
        closeUiLoading();
        initActionBar();
    }

    @Override
    public void initActionBar() {
        modeChange(NORMAL_BACK_MODE);
        setmActionBarTitle(getStr(R.string.option_home));
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * 로그아웃
     */
    public void onLogoutClick(View v) {
        // The user's push topic and SNS sign-ins end with the stored user.
        startService(new Intent(this, PushUnregistrationIntentService.class).putExtra("topicId", model.myUserInfo.getGcmRegId()));
        new InstagramSession(this).resetAccessToken();
        LoginManager.getInstance().logOut();
        user.clearAllData(model.editor);

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
