/*
 * Lets the user set a slide display time in minutes and seconds with two NumberPickers and writes
 * it to Global.editSchedule.templateTime as "MM:SS". initLayout reads that same field to set the
 * pickers, so it must already hold digits at positions 0–1 and 3–4. The two change listeners keep
 * the pickers consistent: the seconds minimum is 5 at zero minutes and 0 otherwise, and wrapping
 * seconds carries into or borrows from minutes. On confirm, checkSelectedTime rejects totals under
 * 5 seconds or over 1800 seconds before anything is stored.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

public class DeviceOptionSlideTimeActivity extends BaseActivity {
    private static final String TAG = DeviceOptionSlideTimeActivity.class.getSimpleName();

    private NumberPicker mMinPicker;
    private NumberPicker mSecPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option_slide_time);
        closeUiLoading();
        mContext = DeviceOptionSlideTimeActivity.this;

        initActionBar();
        initLayout();
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        // 선택된 시간을 검사한 후 저장하고 화면을 닫는다.
        int second = checkSelectedTime();
        // -1 이면 아무것도 안한다.
        if(second != -1) {
            // Example: 95 seconds becomes 1 minute and 35 seconds, stored as "01:35".
            int fMin = second/60;
            int fSec = second%60;
            String result = String.format("%02d:%02d",fMin, fSec);
            // No result intent is set, so the caller sees the new time only through the shared
            // Global.editSchedule.
            Global.editSchedule.templateTime = result;
            finish();
        }
    }

    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.device_option_slide_time));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @Override
    public void initLayout() {
        mMinPicker = (NumberPicker) findViewById(R.id.minPicker);
        // Blocking descendant focus keeps the pickers' text fields from taking focus, so values
        // change by scrolling rather than typing.
        mMinPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinPicker.setMinValue(0);
        // Minutes run from 0 to 30. Seconds start with a minimum of 5, and that drops to 0 when
        // the stored time or the minute picker is one minute or more.
        mMinPicker.setMaxValue(30);
        mMinPicker.setOnValueChangedListener(mMinValueChangeListener);

        mSecPicker = (NumberPicker) findViewById(R.id.secPicker);
        mSecPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // A minimum of 5 fits the starting case of zero minutes.
        mSecPicker.setMinValue(5);
        mSecPicker.setMaxValue(59);
        mSecPicker.setOnValueChangedListener(mSecValueChangeListener);

        // 초기 value.
        String time = Global.editSchedule.templateTime;
        // A string that is too short, or has non-digits at these positions, throws here. Example:
        // "02:10" gives min 2, sec 10 and fSec 130.
        int min = Integer.parseInt(time.substring(0, 2));
        int sec = Integer.parseInt(time.substring(3, 5));
        int fSec = (min * 60) + sec;
        // The seconds minimum is lowered before setValue so that, for example, "01:03" shows 3
        // rather than being held at 5. The minute picker keeps values above 30 within its range.
        if (fSec >= 60) {
            LOG.d(TAG, "sec " + sec);
            mSecPicker.setMinValue(0);
            mSecPicker.setValue(sec);
            LOG.d(TAG, "min : [" + min + "]");
            if (min < 60) {
                mMinPicker.setValue(min);
            }
        } else {
            // Under one minute the minute picker stays at 0. A stored "00:03" is below the seconds
            // minimum of 5, so the picker keeps it within 5–59.
            mSecPicker.setValue(fSec);
        }


    }

    /**
     * Setting a new minimum makes the seconds picker pull its current value into range, so moving
     * minutes to 0 lifts 0–4 seconds up to 5.
     */
    private NumberPicker.OnValueChangeListener mMinValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (newVal == 0) {
                mSecPicker.setMinValue(5);
                if (newVal == 1) {
                    if (mSecPicker.getValue() == 5) {
                        mSecPicker.setValue(0);
                    }
                }
            } else if (newVal > 0) {
                mSecPicker.setMinValue(0);
            }
        }

    };

    /**
     * setValue does not fire change listeners, so a carry into the minutes is followed here by
     * setting the seconds minimum directly.
     */
    private NumberPicker.OnValueChangeListener mSecValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            // 59초에서 0초/5초로 넘어갈때 분을 1추가
            if (oldVal == 59 && (newVal == 0 || newVal == 5)) {
                // Example: 0:59 wraps to 5 (the minimum at zero minutes); minutes become 1 and the
                // seconds minimum drops to 0.
                mMinPicker.setValue(mMinPicker.getValue() + 1);
                if (mMinPicker.getValue() == 0) {
                    mSecPicker.setMinValue(5);
                } else {
                    mSecPicker.setMinValue(0);
                }
            }

            // Rolling back from 0 to 59 borrows one minute, so 2:00 becomes 1:59.
            if (oldVal == 0 && newVal == 59) {
                mMinPicker.setValue(mMinPicker.getValue() - 1);
            }
        }

    };

    /**
     * 입력된 분과 초를 가져와서 유효성을 검사한다.
     */
    private int checkSelectedTime() {
        // Returns the total in seconds, or -1 after showing an alert.
        int fMin = mMinPicker.getValue();
        int fSec = mSecPicker.getValue();
        int fTime = (fMin * 60) + fSec;

        // 유효성 검사
        if ((fMin == 0) && (fSec < 5)) {
            // Example: 0:03 is rejected as too short, 30:10 (1810 s) as too long, and 30:00 (1800
            // s) is accepted.
            alert(this, getResources().getString(R.string.my_device_slide_time_limit_minsec));
            return -1;
        } else if (fTime > 1800 ) {
            alert(this, getResources().getString(R.string.my_device_slide_time_limit_maxmin));
            return -1;
        }

        return fTime;
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        LOG.d(TAG, "-- ON Resume --");
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "-- ON Destroy --");
        super.onDestroy();
    }
}
