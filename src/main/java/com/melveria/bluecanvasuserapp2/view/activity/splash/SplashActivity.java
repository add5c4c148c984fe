/*
 * Routes the app's start one second after launch. A stored user (userId above 0) is refreshed from
 * the server and then sent to push registration and the main screen; anyone else goes to the
 * log-in screen. Each branch finishes the splash once it has started the next screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.service.PushRegistrationIntentService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

/**
 * @ Class name : SplashActivity
 * @ Class info : 시작 화면. 저장된 사용자가 있으면 메인, 없으면 로그인 화면으로 이동
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Delay in milliseconds before routing.
     */
    private static final int SPLASH_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        closeUiLoading();

        modeChange(FULL_SCREEN_MODE);

        // The Handler belongs to the main looper, so the check runs on the main thread after
        // SPLASH_TIME.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // userId is 0 until a log-in has stored the user.
                if (model.myUserInfo.getUserId() > 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Example: userId 40 is sent as "40".
                    hashMap.put("userId", "" + model.myUserInfo.getUserId());
                    new HttpAsyncTask(userInfoCallback, hashMap).execute("https://api.service.example/mobileSelectUserInfo.do");
                } else {
                    startActivity(LoginActivity.class);
                    // Finishing keeps Back on the log-in screen from returning to the splash.
                    finish();
                }
            }
        }, SPLASH_TIME);
    }

    /**
     * 저장된 사용자 정보 갱신 후 메인으로. The stored user opens the main screen even when the
     * refresh fails.
     */
    private IAsyncTaskCallback userInfoCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object cookie) {
        }

        @Override
        public void onPostExecute(String result) {
            // An empty reply or a code other than "00" keeps the stored user unchanged.
            if (result != null && !result.equals("")) {
                JsonResultVo jrv = GsonService.getJsonResult(result);
                if ("00".equals(jrv.getCode())) {
                    user.setMyUserData(model.editor, GsonService.getUstInfoVO(jrv.getData()));
                    // Reloaded before the push id is read below, so registration uses the
                    // refreshed value.
                    model.myUserInfo = user.getMyUserInfo(model.pref);
                }
            }
            // 푸시 토픽: the stored user's push id
            startService(new Intent(SplashActivity.this, PushRegistrationIntentService.class).putExtra("topicId", model.myUserInfo.getGcmRegId()));
            startActivity(MainActivity.class);
            finish();
        }

        @Override
        public void onCancelled() {
            // Cancellation and timeout only log, and neither opens another screen.
            Log.d(TAG, "Failed");
        }

        @Override
        public void onSocketTimeOut() {
            Log.d(TAG, "TimeOut");
        }
    };
}
