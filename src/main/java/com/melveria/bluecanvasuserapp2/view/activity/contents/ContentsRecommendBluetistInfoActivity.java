/*
 * Shows an info screen whose content comes entirely from its layout. The code only closes the
 * loading indicator, sets the action bar mode and title, and finishes when the left button is
 * pressed.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.os.Bundle;
import android.view.View;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

public class ContentsRecommendBluetistInfoActivity extends BaseActivity {

    private static final String TAG = ContentsRecommendBluetistInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_recommend_bluetist_info);

        closeUiLoading();
        initActionBar();

        initLayout();
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getResources().getString(R.string.contents_recommend_bluetist_info));
    }

    /**
     * Nothing to bind here, because the screen's text lives in the layout.
     */
    @Override
    public void initLayout() {

    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }
}
