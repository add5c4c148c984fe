/*
 * Lets the user pick a schedule's start and end time, either with two TimePickers or with a
 * two-pin RangeBar whose pin indices are minutes of the day (hour * 60 + minute), and writes the
 * result back to Global.editSchedule. initLayout loads the current times and fills the pickers,
 * labels and bar. It also wires listeners that keep shared fields in step: picker listeners update
 * the time strings, the HHmm integers and the bar pins, while the bar listener rewrites the time
 * strings, row labels and duration text. setTransTime computes the duration text from the HHmm
 * fields, so those must be updated before it is called, and onClickSelect saves the final strings.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.appyvet.rangebar.RangeBar;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleOptionTimeActivity extends BaseActivity {

    private static final String TAG = ScheduleOptionTimeActivity.class.getSimpleName();

    /**
     * Current start and end as hour:minute text. Picker listeners store zero-padded "09:05", the
     * range bar listener stores unpadded "9:5", and both forms are parsed back later with
     * split(":").
     */
    private String selectedStartTime;
    private String selectedEndTime;

    /**
     * Integer copies of the current hour and minute, kept in step with the strings above and used
     * to compute range bar pin indices.
     */
    private int selectedStartTimeHour;
    private int selectedEndTimeHour;
    private int SelectedStartTimeMinute;
    private int SelectedEndTimeMinute;

    private RangeBar mRangebar;
    private RelativeLayout mSchedule_setting_start_rl;
    private RelativeLayout mSchedule_setting_end_rl;
    private LinearLayout mSchedule_setting_start_time_ll;
    private LinearLayout mSchedule_setting_end_time_ll;
    private TextView mSchedule_setting_start_textview;
    private TextView mSchedule_setting_end_textview;
    private TextView mSchedule_setting_start_front_textview;
    private TextView mSchedule_setting_end_front_textview;
    private ImageView mIv_ben;

    private TextView mSchedule_setted_time_textView;
    /**
     * Start and end as HHmm integers, e.g. "09:30" gives 930; because minutes stay below 60 these
     * compare in time order. Only the initial load and the picker listeners set them, and
     * setTransTime reads them.
     */
    private int paramStartTime;
    private int paramEndTime = 0;

    /**
     * True when the window runs past midnight (start at or after end); the range bar listener
     * chooses its duration and label logic by this flag and flips it when the pins meet.
     */
    boolean startAfterEnd = false;
    /**
     * Set together with startAfterEnd by both picker listeners.
     */
    boolean endNotAfterStart = false;
    boolean rangeBarTouched = false; //timepicker 와 rangebar 의 conflict 를 방지하기 위함.

    private TimePicker mStartTimePicker;
    private TimePicker mEndTimePicker;

    /**
     * Uses setHour on API 23 and later and the deprecated setCurrentHour on older releases.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("deprecation")
    private void setHour(TimePicker timePicker, int value) {
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(value);
        } else {
            timePicker.setCurrentHour(value);
        }
    }

    /**
     * Same API-level split as setHour, for the minute.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("deprecation")
    private void setMinute(TimePicker timePicker, int value) {
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setMinute(value);
        } else {
            timePicker.setCurrentMinute(value);
        }
    }


    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.txt_schedule_exhibit_time));
    }

    /**
     * Builds the whole screen state; the text watcher is attached before the first duration text
     * is set so that an all-day value is already replaced on load.
     */
    @Override
    public void initLayout() {
        mRangebar = findViewById(R.id.rangebar);

        mIv_ben = findViewById(R.id.iv_ben);

        // Consumes every touch on this image, which is then hidden with GONE.
        mIv_ben.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mIv_ben.setVisibility(View.GONE);

        // Needs text with a two-digit hour at positions 0-1 and minutes at 3-4, e.g. "09:30" gives
        // hour 9 and minute 30.
        selectedStartTime = Global.editSchedule.getExecStartTimeText();
        selectedStartTimeHour = Integer.parseInt(selectedStartTime.substring(0, 2));
        SelectedStartTimeMinute = Integer.parseInt(selectedStartTime.substring(3, 5));

        selectedEndTime =  Global.editSchedule.getExecEndTimeText();
        selectedEndTimeHour = Integer.parseInt(selectedEndTime.substring(0, 2));
        SelectedEndTimeMinute = Integer.parseInt(selectedEndTime.substring(3, 5));

        mSchedule_setting_start_rl = (RelativeLayout) findViewById(R.id.schedule_setting_start_layout);
        mSchedule_setting_end_rl = (RelativeLayout) findViewById(R.id.schedule_setting_end_layout);

        mSchedule_setting_start_time_ll = (LinearLayout) findViewById(R.id.schedule_setting_start_time);
        mSchedule_setting_end_time_ll = (LinearLayout) findViewById(R.id.schedule_setting_end_time);
        // Only the start picker section is visible at first; onBtnUseEndTime shows the end picker.
        mSchedule_setting_end_time_ll.setVisibility(View.GONE);

        mStartTimePicker = (TimePicker) findViewById(R.id.timePicker1);
        mEndTimePicker = (TimePicker) findViewById(R.id.timePicker2);
        setHour(mStartTimePicker, Integer.parseInt(selectedStartTime.substring(0, 2)));
        setMinute(mStartTimePicker, Integer.parseInt(selectedStartTime.substring(3, 5)));
        // Joins the hour and minute digits, so "22:05" becomes 2205.
        paramStartTime = Integer.parseInt(selectedStartTime.substring(0, 2) + selectedStartTime.substring(3, 5));
        String endHour = Global.editSchedule.getExecEndTimeText();
        setHour(mEndTimePicker, Integer.parseInt(endHour.substring(0, 2)));
        setMinute(mEndTimePicker, Integer.parseInt(endHour.substring(3, 5)));
        paramEndTime = Integer.parseInt(endHour.substring(0, 2) + endHour.substring(3, 5));

        // Stops any child view of each picker from receiving focus.
        mStartTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mEndTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        mSchedule_setting_start_front_textview = (TextView) findViewById(R.id.schedule_setting_start_front_textview);
        mSchedule_setting_start_front_textview.setTextColor(getCol(R.color.white));
        mSchedule_setting_end_front_textview = (TextView) findViewById(R.id.schedule_setting_end_front_textview);

        // For hours above 12 the label is rebuilt in 12-hour form with zero padding, e.g. 14:05
        // becomes "02:05"; hours 0-12 keep the stored text, so 12:30 stays "12:30" and 00:15 stays
        // "00:15".
        String startHour = "";
        if(selectedStartTime != null){
            startHour = selectedStartTimeHour > 12 ?
                    (String.valueOf(selectedStartTimeHour % 12).length() == 1 ? "0" + selectedStartTimeHour % 12 : "" + selectedStartTimeHour % 12) + ":" +
                            (String.valueOf(SelectedStartTimeMinute).length() == 1 ? "0" + SelectedStartTimeMinute : "" + SelectedStartTimeMinute)
                    :  selectedStartTime ;
        }

        mSchedule_setting_start_textview = (TextView) findViewById(R.id.schedule_setting_start_textview);
        // The AM/PM word is read from the picker hour set above, so the picker must be filled
        // first.
        mSchedule_setting_start_textview.setText(selectAmPm(mStartTimePicker) + " " + startHour);
        mSchedule_setting_start_textview.setTextColor(getCol(R.color.white));

        String endTime = "";

        if(selectedEndTime != null){
            endTime = selectedEndTimeHour > 12 ?
                    (String.valueOf(selectedEndTimeHour % 12).length() == 1 ? "0" + selectedEndTimeHour % 12 : "" + selectedEndTimeHour % 12) + ":" +
                            (String.valueOf(SelectedEndTimeMinute).length() == 1 ? "0" + SelectedEndTimeMinute : "" + SelectedEndTimeMinute)
                    : selectedEndTime;
        }

        mSchedule_setting_end_textview = (TextView) findViewById(R.id.schedule_setting_end_textview);
        mSchedule_setting_end_textview.setText(selectAmPm(mEndTimePicker) + " " + endTime);

        mSchedule_setted_time_textView = (TextView) findViewById(R.id.schedule_setted_time_textView);
        // Replaces a duration of 24 hours 0 minutes or 0 hours 0 minutes with the all-day text;
        // that new text matches neither string, so the second afterTextChanged call it triggers
        // changes nothing.
        mSchedule_setted_time_textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String twentyfour = "24"+ getStr(R.string.device_schedule_time)+"0"+ getStr(R.string.my_device_slide_time_min);
                String zero = "0"+ getStr(R.string.device_schedule_time)+"0"+ getStr(R.string.my_device_slide_time_min);

                if (mSchedule_setted_time_textView.getText().toString().equals(twentyfour) || mSchedule_setted_time_textView.getText().toString().equals(zero)) {
                    mSchedule_setted_time_textView.setText(getStr(R.string.my_device_working_time_all_day));
                }
            }
        });

        // End is passed as setTransTime's first argument and start as its second, so the result is
        // end minus start; e.g. start 09:30 and end 18:00 give 8 and 30 with the unit strings.
        mSchedule_setted_time_textView.setText(setTransTime(selectedEndTime, selectedStartTime));

        // Start after end colors the bar outside the pins blue and the span between them gray for
        // a window across midnight; start before end does the reverse; equal times color both blue
        // and leave startAfterEnd false.
        if (selectedStartTimeHour * 60 + SelectedStartTimeMinute > selectedEndTimeHour * 60 + SelectedEndTimeMinute) {
            startAfterEnd = true;
            mRangebar.setBarColor(getCol(R.color.main_blue));
            mRangebar.setConnectingLineColor(getCol(R.color.gray3));
        } else if(selectedStartTimeHour * 60 + SelectedStartTimeMinute < selectedEndTimeHour * 60 + SelectedEndTimeMinute){
            startAfterEnd = false;
            mRangebar.setBarColor(getCol(R.color.gray3));
            mRangebar.setConnectingLineColor(getCol(R.color.main_blue));
        } else {
            mRangebar.setBarColor(getCol(R.color.main_blue));
            mRangebar.setConnectingLineColor(getCol(R.color.main_blue));
        }

        // Pins go to minute indices, e.g. 09:30 becomes 570 and 18:00 becomes 1080.
        mRangebar.setRangePinsByIndices(selectedStartTimeHour * 60 + SelectedStartTimeMinute, selectedEndTimeHour * 60 + SelectedEndTimeMinute);

        mStartTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Clearing the flag makes the range bar listener treat later changes as
                // picker-driven until the bar is touched again.
                rangeBarTouched = false;

                // Pads one-digit values, so hour 9 and minute 5 become "09" and "05".
                String hour = "" + hourOfDay;
                String min = "" + minute;

                // on time change, starttime's variable is changed.
                if (String.valueOf(hourOfDay).length() == 1) {
                    hour = "0" + hourOfDay;
                }

                if (String.valueOf(minute).length() == 1) {
                    min = "0" + minute;
                }

                selectedStartTime = hour + ":" + min;
                selectedStartTimeHour = hourOfDay;
                SelectedStartTimeMinute = minute;
                // paramStartTime must be set before setTransTime below, which reads it to pick its
                // branch.
                paramStartTime = Integer.parseInt(hour + min);

                // Passed unpadded, e.g. "9:5"; the HH:mm SimpleDateFormat still parses it because
                // ":" separates the fields.
                String time = hourOfDay + ":" + minute;

                // End goes first, as in initLayout, to get end minus start.
                final String transTime = setTransTime(selectedEndTime, time);

                if (paramStartTime >= paramEndTime) { // 시작시간이 종료시간과 같거나 큰 경우
                    startAfterEnd = true;
                    endNotAfterStart = true;
                } else { // 시작시간이 종료시간 보다 작을 경우
                    startAfterEnd = false;
                    endNotAfterStart = false;
                }

                // Moves both pins to the new minute indices; the end pin keeps its value.
                mRangebar.setRangePinsByIndices(selectedStartTimeHour * 60 + SelectedStartTimeMinute, selectedEndTimeHour * 60 + SelectedEndTimeMinute);

                // runOnUiThread runs the action at once when called on the UI thread, as picker
                // callbacks are.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mSchedule_setted_time_textView.setText(transTime);
                    }
                });


            }
        });

        // Mirror of the start listener for the end time; paramEndTime is set before setTransTime
        // reads it.
        mEndTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                rangeBarTouched = false;

                String hour = "" + hourOfDay;
                String min = "" + minute;

                if (String.valueOf(hourOfDay).length() == 1) {
                    hour = "0" + hourOfDay;
                }
                if (String.valueOf(minute).length() == 1) {
                    min = "0" + minute;
                }

                selectedEndTime = hour + ":" + min;
                selectedEndTimeHour = hourOfDay;
                SelectedEndTimeMinute = minute;
                paramEndTime = Integer.parseInt(hour + min);

                String time = hourOfDay + ":" + minute;

                final String transTime = setTransTime(time, selectedStartTime);

                if (paramStartTime >= paramEndTime) { // 시작시간이 종료시간과 같거나 큰 경우
                    startAfterEnd = true;
                    endNotAfterStart = true;

                } else {
                    startAfterEnd = false;
                    endNotAfterStart = false;
                }

                mRangebar.setRangePinsByIndices(selectedStartTimeHour * 60 + SelectedStartTimeMinute, selectedEndTimeHour * 60 + SelectedEndTimeMinute);

                runOnUiThread(new Runnable() {
                    public void run() {
                        mSchedule_setted_time_textView.setText(transTime);
                    }
                });
            }
        });

        mRangebar.setDrawTicks(false);

        // Range Bar
        mRangebar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On first contact both rows go back to unselected colors and both pickers are
                // hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSchedule_setting_start_rl.setBackgroundColor(getCol(R.color.white));
                    mSchedule_setting_end_rl.setBackgroundColor(getCol(R.color.white));
                    mSchedule_setting_start_front_textview.setTextColor(getCol(R.color.gray_userNameFont));
                    mSchedule_setting_end_front_textview.setTextColor(getCol(R.color.gray_userNameFont));
                    mSchedule_setting_start_textview.setTextColor(getCol(R.color.gray_userNameFont));
                    mSchedule_setting_end_textview.setTextColor(getCol(R.color.gray_userNameFont));

                    mSchedule_setting_start_time_ll.setVisibility(View.GONE);
                    mSchedule_setting_end_time_ll.setVisibility(View.GONE);
                }

                // Set on every touch event, so the range bar listener and the two row buttons know
                // the last change came from the bar.
                rangeBarTouched = true;

                // Returning false leaves the event to RangeBar so the pins still move.
                return false;
            }
        });

        // Rebuilds start, end, duration text and row labels from the pin indices, which are
        // minutes of the day.
        mRangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Clamps indices to 0..1440, where 1440 (24 * 60) stands for 24:00.
                if (leftPinIndex < 0) {
                    leftPinIndex = 0;
                }
                if (rightPinIndex > 60*24) { //1440
                    rightPinIndex = 60*24;
                }

                // Overnight mode: the window runs from one pin past midnight to the other, drawn
                // as the bar outside the pins; meeting pins end this mode.
                if(startAfterEnd == true){
                    if(leftPinIndex == rightPinIndex) {
                        startAfterEnd = false;
                        mRangebar.setBarColor(getCol(R.color.main_blue));
                        mRangebar.setConnectingLineColor(getCol(R.color.main_blue));
                    } else if(leftPinIndex == 0 && rightPinIndex == 60*24) {
                        mRangebar.setBarColor(getCol(R.color.main_blue));
                        mRangebar.setConnectingLineColor(getCol(R.color.main_blue));
                    } else {
                        mRangebar.setBarColor(getCol(R.color.main_blue));
                        mRangebar.setConnectingLineColor(getCol(R.color.gray3));
                    }

                    // Duration is 24 hours minus the pin gap, and Java's % keeps the dividend's
                    // sign: left 390 (6:30) and right 1320 (22:00) give interval -930, minute -30,
                    // hour -15, so the text is 23 - 15 = 8 hours and 60 - 30 = 30 minutes.
                    int interval = leftPinIndex - rightPinIndex;

                    int SelectedStartTimeMin = interval % 60;
                    int SelectedStartTimeHour = (interval - SelectedStartTimeMin) / 60;
                    int SelectedStartTimeMinForText = 60 - Math.abs(SelectedStartTimeMin);
                    int SelectedStartTimeHourForText = 23 - Math.abs(SelectedStartTimeHour);


                    // A zero minute remainder would give 60 here, so it is shown as 0 and the hour
                    // goes up by one instead.
                    if (60 - Math.abs(SelectedStartTimeMin) >= 60) {
                        SelectedStartTimeMinForText = 0;
                        SelectedStartTimeHourForText = 24 - Math.abs(SelectedStartTimeHour);
                    }

                    // Keeps the hour text from going negative for a full 24-hour gap; left 0 and
                    // right 1440 end as 0 hours 0 minutes, which the text watcher turns into the
                    // all-day label.
                    if (23 - Math.abs(SelectedStartTimeHour) < 0) {
                        SelectedStartTimeHourForText = 0;
                    }

                    // Pin indices become unpadded H:m strings, e.g. 1320 becomes "22:0" and 360
                    // becomes "6:0".
                    int SelectedEndTimeMin = rightPinIndex % 60;
                    int SelectedEndTimeHour = (rightPinIndex - SelectedEndTimeMin) / 60;
                    selectedEndTime = Math.abs(SelectedEndTimeHour) + ":" + Math.abs(SelectedEndTimeMin);

                    int SelectedStartTimeMin2 = leftPinIndex % 60;
                    int SelectedStartTimeHour2 = (leftPinIndex - SelectedStartTimeMin2) / 60;
                    selectedStartTime = Math.abs(SelectedStartTimeHour2) + ":" + Math.abs(SelectedStartTimeMin2);

                    mSchedule_setted_time_textView.setText(SelectedStartTimeHourForText + getStr(R.string.device_schedule_time) + SelectedStartTimeMinForText + getStr(R.string.my_device_slide_time_min));

                    // After a picker change, when paramStartTime >= paramEndTime the left pin
                    // labels the start row and the right pin the end row; otherwise the start row
                    // shows the right pin and the end row the left pin.
                    if (!rangeBarTouched) {
                        if (paramStartTime >= paramEndTime) {
                            mSchedule_setting_start_textview.setText(selectAmPmForSeekBar(selectedStartTime) + " " + transAmPmTime(selectedStartTime));
                            mSchedule_setting_end_textview.setText(selectAmPmForSeekBar(selectedEndTime) + " " + transAmPmTime(selectedEndTime));
                        } else {
                            mSchedule_setting_start_textview.setText(selectAmPmForSeekBar(selectedEndTime) + " " + transAmPmTime(selectedEndTime));
                            mSchedule_setting_end_textview.setText(selectAmPmForSeekBar(selectedStartTime) + " " + transAmPmTime(selectedStartTime));
                        }
                    } else {
                        // After a bar drag the right pin is the start and the left pin the end, so
                        // the strings are swapped; pins 360 and 1320 give start "22:0" and end
                        // "6:0".
                        String rightPinTime = selectedEndTime;
                        selectedEndTime = selectedStartTime;
                        selectedStartTime = rightPinTime;
                        mSchedule_setting_start_textview.setText(selectAmPmForSeekBar(selectedStartTime) + " " + transAmPmTime(selectedStartTime));
                        mSchedule_setting_end_textview.setText(selectAmPmForSeekBar(selectedEndTime) + " " + transAmPmTime(selectedEndTime));
                    }
                } else {
                    // Normal mode: start is the left pin and end the right; meeting pins switch to
                    // overnight mode for the next change.
                    if(leftPinIndex == rightPinIndex) {
                        startAfterEnd = true;
                        mRangebar.setBarColor(getCol(R.color.main_blue));
                        mRangebar.setConnectingLineColor(getCol(R.color.main_blue));
                    } else if(leftPinIndex == 0 && rightPinIndex == 60*24) {
                        mRangebar.setBarColor(getCol(R.color.main_blue));
                        mRangebar.setConnectingLineColor(getCol(R.color.main_blue));
                    } else {
                        mRangebar.setBarColor(getCol(R.color.gray3));
                        mRangebar.setConnectingLineColor(getCol(R.color.main_blue));
                    }

                    int SelectedStartTimeMin = leftPinIndex % 60;
                    int SelectedStartTimeHour = (leftPinIndex - SelectedStartTimeMin) / 60;
                    selectedStartTime = Math.abs(SelectedStartTimeHour) + ":" + Math.abs(SelectedStartTimeMin);


                    int SelectedEndTimeMin = rightPinIndex % 60;
                    int SelectedEndTimeHour = (rightPinIndex - SelectedEndTimeMin) / 60;
                    selectedEndTime = Math.abs(SelectedEndTimeHour) + ":" + Math.abs(SelectedEndTimeMin);

                    // Duration is the pin gap, e.g. 570 to 1080 gives 510 minutes, shown as 8
                    // hours 30 minutes; 0 to 1440 gives 24 hours 0 minutes, which the watcher
                    // shows as all day.
                    int SelectedStartTimeMinForText = (rightPinIndex - leftPinIndex) % 60;
                    int SelectedStartTimeHourForText = ((rightPinIndex - leftPinIndex) - SelectedStartTimeMinForText) / 60;
                    mSchedule_setted_time_textView.setText(Math.abs(SelectedStartTimeHourForText) + getStr(R.string.device_schedule_time) + Math.abs(SelectedStartTimeMinForText)+ getStr(R.string.my_device_slide_time_min));
                    mSchedule_setting_start_textview.setText(selectAmPmForSeekBar(selectedStartTime) + " " + transAmPmTime(selectedStartTime));
                    mSchedule_setting_end_textview.setText(selectAmPmForSeekBar(selectedEndTime) + " " + transAmPmTime(selectedEndTime));
                }

                // Re-derives the integer fields from the new strings so the next picker change
                // places the pins from these values; paramStartTime and paramEndTime are not
                // changed here.
                selectedStartTimeHour = Integer.parseInt(selectedStartTime.split(":")[0]);
                SelectedStartTimeMinute = Integer.parseInt(selectedStartTime.split(":")[1]);
                selectedEndTimeHour = Integer.parseInt(selectedEndTime.split(":")[0]);
                SelectedEndTimeMinute = Integer.parseInt(selectedEndTime.split(":")[1]);
            }
        });

        // Pin labels show the index as unpadded hour:minute, e.g. "570" as "9:30" and "1440" as
        // "24:0".
        mRangebar.setPinTextFormatter(new RangeBar.PinTextFormatter() {
            @Override
            public String getText(String value) {
                int SelectedTimeMin = Integer.parseInt(value) % 60;
                int SelectedTimeHour = (Integer.parseInt(value) - SelectedTimeMin) / 60;

                return Math.abs(SelectedTimeHour) + ":" + Math.abs(SelectedTimeMin);
            }
        });
    }

    // INTERFACE -------------------------------------------------------------

    @Override
    public void leftBtnClick(View v) {
        // Leaves without saving; only onClickSelect writes to Global.editSchedule.
        finish();
    }

    /**
     * Highlights the end row, hides the start picker and fades in the end picker.
     */
    public void onBtnUseEndTime(View v) {

        mSchedule_setting_start_rl.setBackgroundColor(getCol(R.color.white));
        mSchedule_setting_end_rl.setBackgroundColor(getCol(R.color.blue3));

        mSchedule_setting_start_front_textview.setTextColor(getCol(R.color.gray_userNameFont));
        mSchedule_setting_end_front_textview.setTextColor(getCol(R.color.white));
        mSchedule_setting_start_textview.setTextColor(getCol(R.color.gray_userNameFont));
        mSchedule_setting_end_textview.setTextColor(getCol(R.color.white));

        mSchedule_setting_start_time_ll.setVisibility(View.GONE);
        setAnimation(mSchedule_setting_end_time_ll);

        // After a bar drag the end picker no longer matches the bar, so its hour and minute are
        // read back from the end row label.
        if(rangeBarTouched) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parses labels such as "PM 02:05": digits before ":" give 2, the part after
                    // gives 5, and the first two characters are compared with the PM string, so
                    // this needs a two-character AM/PM text. PM with an hour that is not a
                    // multiple of 12 adds 12, giving 14:05; "PM 12:30" stays 12, and a 24:00 end
                    // shown as "PM 00:00" sets 0:00.
                    int gettedHour = Integer.parseInt(mSchedule_setting_end_textview.getText().toString().split(":")[0].replaceAll("[^0-9]", ""));
                    int gettedMinute = Integer.parseInt(mSchedule_setting_end_textview.getText().toString().split(":")[1]);
                    String amPm = mSchedule_setting_end_textview.getText().toString().substring(0, 2);

                    if (getStr(R.string.my_device_working_time_pm).equals(amPm) && gettedHour % 12 != 0) {
                        gettedHour = gettedHour + 12;
                    }

                    setHour(mEndTimePicker, gettedHour);
                    setMinute(mEndTimePicker, gettedMinute);
                }
            });
        }
    }

    /**
     * Mirror of onBtnUseEndTime for the start row and start picker.
     */
    public void onBtnUseStartTime(View v) {

        mSchedule_setting_start_rl.setBackgroundColor(getCol(R.color.blue3));
        mSchedule_setting_end_rl.setBackgroundColor(getCol(R.color.white));

        mSchedule_setting_start_front_textview.setTextColor(getCol(R.color.white));
        mSchedule_setting_end_front_textview.setTextColor(getCol(R.color.gray_userNameFont));
        mSchedule_setting_start_textview.setTextColor(getCol(R.color.white));
        mSchedule_setting_end_textview.setTextColor(getCol(R.color.gray_userNameFont));

        setAnimation(mSchedule_setting_start_time_ll);
        mSchedule_setting_end_time_ll.setVisibility(View.GONE);

        if(rangeBarTouched) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same label parsing as in onBtnUseEndTime, read from the start row.
                    int gettedHour = Integer.parseInt(mSchedule_setting_start_textview.getText().toString().split(":")[0].replaceAll("[^0-9]", ""));
                    int gettedMinute = Integer.parseInt(mSchedule_setting_start_textview.getText().toString().split(":")[1]);
                    String amPm = mSchedule_setting_start_textview.getText().toString().substring(0, 2);

                    if (getStr(R.string.my_device_working_time_pm).equals(amPm) && gettedHour % 12 != 0) {
                        gettedHour = gettedHour + 12;
                    }

                    setHour(mStartTimePicker, gettedHour);
                    setMinute(mStartTimePicker, gettedMinute);
                }
            });
        }
    }

    /**
     * Stores both times as zero-padded HH:mm:00 from either padded picker strings or unpadded bar
     * strings, e.g. "9:5" becomes "09:05:00"; a 24:00 end from the bar becomes "24:00:00".
     */
    public void onClickSelect(View v) {
        String[] time1 = selectedStartTime.split(":");
        String[] time2 = selectedEndTime.split(":");
        Global.editSchedule.executeStart = String.format("%02d:%02d:00", Integer.parseInt(time1[0]), Integer.parseInt(time1[1]));
        Global.editSchedule.executeEnd = String.format("%02d:%02d:00", Integer.parseInt(time2[0]), Integer.parseInt(time2[1]));
        finish();
    }

    // ACTIVITY LIFE CYCLE -------------------------------------------------------------

    @Override
    protected void onCreate(Bundle bundle) {
        // setContentView must run before initLayout's findViewById calls, and mContext must be set
        // before initLayout because selectAmPm reads resources through it.
        super.onCreate(bundle);
        /*
         * Screen Set & Initialize
         */
        setContentView(R.layout.activity_schedule_option_time);
        closeUiLoading();
        mContext = this;
        initActionBar();
        initLayout();
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "-- ON Destroy --");
        super.onDestroy();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        LOG.d(TAG, "-- ON Resume --");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "-- ON STOP --");
    }


    // SCREEN CONTROL -------------------------------------------------------------

    public String selectAmPm(TimePicker tp) {
        // Hours 0-11 give the AM string and 12-23 the PM string, reading the hour with getHour on
        // API 23 and later and getCurrentHour below that.
        int maxHour = 12;
        String amPm = "";

        int hour;

        if (Build.VERSION.SDK_INT >= 23) {
            hour = tp.getHour();
        } else {
            hour = tp.getCurrentHour();
        }
        if (hour < maxHour) {
            amPm = mContext.getResources().getString(R.string.my_device_working_time_am);
        } else {
            amPm = mContext.getResources().getString(R.string.my_device_working_time_pm);
        }

        return amPm;
    }

    /**
     * Same AM/PM rule for an H:m string; a 24:00 end ("24:0") counts as PM.
     */
    public String selectAmPmForSeekBar(String time) {
        int maxHour = 12;
        String amPm = "";
        int hour = Integer.parseInt(time.split(":")[0]);

        if (hour < maxHour) {
            amPm = mContext.getResources().getString(R.string.my_device_working_time_am);
        } else {
            amPm = mContext.getResources().getString(R.string.my_device_working_time_pm);
        }

        return amPm;
    }

    /**
     * Formats an H:m string as zero-padded 12-hour text without AM/PM: 13:5 gives "01:05", 12:30
     * stays "12:30", 0:15 gives "00:15", and 24:0 gives "00:00".
     */
    public String transAmPmTime(String time) {
        String transedTime = "";

        int hour = Integer.parseInt(time.split(":")[0]);
        int min = Integer.parseInt(time.split(":")[1]);

        if (hour > 12) {
            transedTime = (String.valueOf(hour % 12).length() == 1 ? "0" + hour % 12 : "" + hour % 12) + ":" +
                    (String.valueOf(min).length() == 1 ? "0" + min : "" + min);
        } else {
            transedTime = (String.valueOf(hour).length() == 1 ? "0" + hour : "" + hour) + ":" +
                    (String.valueOf(min).length() == 1 ? "0" + min : "" + min);
        }

        return transedTime;
    }

    @Override
    public void setAnimation(LinearLayout view) {
        // Fades the view in from transparent to opaque over 500 ms; it is made visible first so
        // the fade can be seen.
        Animation animation1 = new AlphaAnimation(0.0f, 1.0f);

        animation1.setDuration(500);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(animation1);
    }

    /**
     * Returns a window length as hour count, hour unit, minute count and minute unit, computed
     * from the first argument minus the second with Calendar arithmetic that wraps at midnight.
     * The branch is chosen by paramStartTime and paramEndTime, so those fields must be current.
     */
    public String setTransTime(String start, String end) {

        LOG.e(TAG, "selectedStartTime = " + start + " , selectedEndTime = " + end);

        String stringResultTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Calendar resultTime = Calendar.getInstance();
        Date date1;
        Date date2;
        Calendar calendar = Calendar.getInstance();

        try {
            // If parsing fails the stack trace is printed and resultTime keeps the current time,
            // so that clock time is shown.
            date1 = formatter.parse(start);
            date2 = formatter.parse(end);


            resultTime.setTime(date1);
            calendar.setTime(date2);

            if (paramStartTime == 0 && paramStartTime > paramEndTime) {
                resultTime.add(Calendar.MINUTE, 60 - calendar.get(Calendar.MINUTE));
                resultTime.add(Calendar.HOUR_OF_DAY, 23 - calendar.get(Calendar.HOUR_OF_DAY));
            } else if (paramStartTime == 0 && paramStartTime < paramEndTime) {
                resultTime.add(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                resultTime.add(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            } else if (paramStartTime == paramEndTime) {
                resultTime.set(Calendar.MINUTE, 0);
                resultTime.set(Calendar.HOUR_OF_DAY, 0);
            } else if (paramStartTime != 0) {
                resultTime.add(Calendar.MINUTE, -(calendar.get(Calendar.MINUTE)));
                resultTime.add(Calendar.HOUR_OF_DAY, -(calendar.get(Calendar.HOUR_OF_DAY)));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String twentyFourHour = getStr(R.string.device_schedule_time);
        String minute = getStr(R.string.my_device_slide_time_min);
        // Hour and minute are not padded, e.g. 8 and 5 give "8" + hour unit + "5" + minute unit.
        stringResultTime = resultTime.get(Calendar.HOUR_OF_DAY) + twentyFourHour + resultTime.get(Calendar.MINUTE) + minute;

        LOG.d("check", "compare =" + start + " / " + end + String.valueOf(start.equals(end)));
        // Identical strings also force 0 hours 0 minutes, which the text watcher then shows as all
        // day.
        if (start.equals(end)) {
            stringResultTime = "0"+ getStr(R.string.device_schedule_time)+"0"+ getStr(R.string.my_device_slide_time_min);
            LOG.d("check", "stringResultTime =" + stringResultTime);
        }

        return stringResultTime;
    }
}
