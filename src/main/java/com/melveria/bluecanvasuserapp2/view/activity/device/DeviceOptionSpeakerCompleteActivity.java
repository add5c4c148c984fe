/*
 * Shows the completion screen after a speaker is registered and keeps the display awake while it
 * is visible. moveHome shows a success toast, hands over to DeviceOptionHomeActivity, and closes
 * this screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * Speaker 등록 완료 화면을 보여주는 Activity
 */
public class DeviceOptionSpeakerCompleteActivity extends BaseActivity {
    private static final String TAG = DeviceOptionSpeakerCompleteActivity.class.getSimpleName();

    private final int SHOW_SPLASH_DURATION = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag holds only while this window is showing; the screen can sleep again once the
        // activity is gone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_device_option_speaker_complete);
        closeUiLoading();
        modeChange(1);
    }

    /** 완료 버튼 클릭했을 경우 기기 옵션 홈 화면으로 이동한다. */
    public void moveHome(View v){
        // The View parameter lets this method act as a click handler; the toast is shown before
        // the screen switches.
        Toast.makeText(this,getStr(R.string.my_device_speaker_success_message),Toast.LENGTH_LONG).show();
        startActivity(DeviceOptionHomeActivity.class, true);
        finish();
    }
}
