package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Intent;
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

    /**
     * 설정 항목 선택: each row's id picks its option screen.
     */
    public void onOptionClick(View v) {
        Class<?> cls = null;
        if (v.getId() == R.id.ll_option_brightness) {
            cls = DeviceOptionBrightnessChangeActivity.class;
        } else if (v.getId() == R.id.ll_option_matt) {
            cls = DeviceOptionMattActivity.class;
        } else if (v.getId() == R.id.ll_option_name) {
            cls = DeviceOptionNameChangeActivity.class;
        } else if (v.getId() == R.id.ll_option_rotation) {
            cls = DeviceOptionRotationActivity.class;
        } else if (v.getId() == R.id.ll_option_slide_effect) {
            cls = DeviceOptionSlideEffectActivity.class;
        } else if (v.getId() == R.id.ll_option_speaker) {
            cls = DeviceOptionSpeakerSelectBluetoothActivity.class;
        }
        if (cls != null) {
            startActivityForResult(new Intent(mContext, cls), 0);
        }
    }

    /**
     * An option screen that gives up on the frame (RESULT_OK) closes this menu too, as the frame's
     * home screen does with its own screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
