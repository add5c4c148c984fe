/*
 * Shows the e-mail address found by the ID search, read from the "email" intent extra. The back
 * button and the go-to-log-in button both just finish this screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * @ Class name : SearchIdResultActivity
 * @ Class info : 아이디 찾기 결과 (찾은 이메일 표시)
 */
public class SearchIdResultActivity extends BaseActivity {

    private static final String TAG = SearchIdResultActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_search_id_result);
        closeUiLoading();

        modeChange(SPLASH_BACK_MODE);
        initLayout();
    }

    /**
     * A missing extra yields null, which leaves the text empty.
     */
    @Override
    public void initLayout() {
        ((TextView) findViewById(R.id.txt_email)).setText(getIntent().getStringExtra("email"));
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * 로그인 화면으로
     */
    public void onBtnGoLogin(View v) {
        // Finishing returns to the screen below in the back stack; no new log-in screen is
        // started.
        finish();
    }
}
