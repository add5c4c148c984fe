/*
 * Lets the user pick a date and time for either the start or the end of the schedule being edited,
 * and writes it into Global.editSchedule. Global.selectStartDatetime is read both for the title
 * and for which field onClickSelect overwrites. The left button closes without changing anything.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

public class ScheduleOptionDateTimeActivity extends BaseActivity {
    private static final String TAG = ScheduleOptionDateTimeActivity.class.getSimpleName();

    // =============================================================================================
    // Initial Bind
    // =============================================================================================

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(Global.selectStartDatetime ? R.string.txt_schedule_apply_start : R.string.txt_schedule_apply_end));
    }

    /**
     * Set by initLayout and read by onClickSelect, so initLayout must run before any selection.
     */
    DatePicker datePicker;
    TimePicker timePicker;

    @SuppressLint("MissingPermission")
    @Override
    public void initLayout() {
        datePicker = findViewById(R.id.datePicker1);
        timePicker = findViewById(R.id.timePicker1);
    }

    // =============================================================================================
    // Event
    // =============================================================================================

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only logs the codes; nothing is returned to this screen.
        LOG.d(TAG, "requestCode: "+requestCode);
        LOG.d(TAG, "resultCode: "+resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_datetime);
        // Called at creation because this screen makes no network request of its own.
        closeUiLoading();
        mContext = this;
        initActionBar();
        initLayout();
    }

    public void onClickSelect(View v) {
        // DatePicker months are zero-based, hence the +1, and seconds are fixed at 00. Example:
        // month index 0, day 5, 13:07 gives "YYYY-01-05 13:07:00".
        String strSelectedDateTime = String.format("%04d-%02d-%02d %02d:%02d:00", datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        // Global.editSchedule must be non-null here. Only the start or the end, chosen by
        // selectStartDatetime, is overwritten; the end also gets its time value, which
        // hasEndDate() needs.
        if(Global.selectStartDatetime)
            Global.editSchedule.strStartDate = strSelectedDateTime;
        else {
            Global.editSchedule.strEndDate = strSelectedDateTime;
            // GregorianCalendar also takes a zero-based month, so no +1 here. The millis are
            // computed in the device's default time zone, with seconds and milliseconds at zero.
            Global.editSchedule.endDate = new java.util.GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute()).getTimeInMillis();
        }

        // The choice is passed back only through Global.editSchedule; no setResult is called.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
