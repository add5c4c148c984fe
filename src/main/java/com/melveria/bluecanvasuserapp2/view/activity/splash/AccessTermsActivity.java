/*
 * Shows one of two bundled HTML documents in a WebView, chosen by the integer ACTIVITY_MODE extra
 * of the launching intent, and reports which one was accepted back to the caller. The right button
 * returns RESULT_OK (-1) with the mode written into that same intent. The left button closes the
 * screen without setting a result.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

public class AccessTermsActivity extends BaseActivity {
    private static final String TAG = AccessTermsActivity.class.getSimpleName();

    public AccessTermsActivity() {
    }

    public void initLayout() {
        WebView wv_terms = (WebView)this.findViewById(R.id.wv_terms);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so the page is read from the asset each time
        // rather than from a cache.
        wv_terms.getSettings().setCacheMode(2);
        wv_terms.getSettings().setJavaScriptEnabled(false);
        if(this.getIntent().getIntExtra("ACTIVITY_MODE", 0) == 20001) {
            wv_terms.loadUrl("file:///android_asset/service_policy.html");
        } else {
            wv_terms.loadUrl("file:///android_asset/privacy.html");
        }

    }

    public void leftBtnClick(View v) {
        this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash_access_terms);
        this.closeUiLoading();
        this.modeChange(11);
        this.initLayout();
    }

    public void rightBtnClick(View v) {
        // Any mode other than 20001, including a missing extra that defaults to 0, is reported
        // back as 20002, so the caller only ever receives one of the two codes.
        if(this.getIntent().getIntExtra("ACTIVITY_MODE", 0) == 20001) {
            this.getIntent().putExtra("ACTIVITY_MODE", 20001);
        } else {
            this.getIntent().putExtra("ACTIVITY_MODE", 20002);
        }

        this.setResult(-1, this.getIntent());
        this.finish();
    }
}
