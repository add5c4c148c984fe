/*
 * Shows a static notice screen for recommended content. onCreate inflates its layout, calls
 * closeUiLoading, and sets the action bar to mode 3 with the notice string as its title. The left
 * action-bar button just finishes the activity, and initLayout looks up no views.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.os.Bundle;
import android.view.View;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * 추천 콘텐츠 Notice 페이지.
 */

public class ContentsRecommendNoticeActivity extends BaseActivity {

    private static final String TAG = ContentsRecommendNoticeActivity.class.getSimpleName();

    @Override
    public void initLayout() {

    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getResources().getString(R.string.contents_recommend_notice));
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_recommend_notice);
        closeUiLoading();
        initActionBar();
        initLayout();
    }
}
