package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.os.Bundle;
import android.os.Handler;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * @ Class name : SplashActivity
 * @ Class info : 시작 화면. 저장된 사용자가 있으면 메인, 없으면 로그인 화면으로 이동
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private static final int SPLASH_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        closeUiLoading();

        modeChange(FULL_SCREEN_MODE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // userId is 0 until a log-in has stored the user.
                if (model.myUserInfo.getUserId() > 0) {
                    startActivity(MainActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                finish();
            }
        }, SPLASH_TIME);
    }
}
