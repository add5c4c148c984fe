package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.os.Bundle;
import android.view.View;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * 기기 설정 메뉴: the options menu of model.selectedDeviceVo, opened from the frame's home screen.
 * The option screens come back here (clear top) when they are done.
 */
public class DeviceOptionHomeActivity extends BaseActivity {

    private static final String TAG = DeviceOptionHomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option_home);
        closeUiLoading();

        initActionBar();
    }

    @Override
    public void initActionBar() {
        modeChange(NORMAL_BACK_MODE);
        setmActionBarTitle(model.selectedDeviceVo.getDeviceName());
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }
}
