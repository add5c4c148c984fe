/*
 * Alert is a custom dialog whose constructors only store a mode string, a title, listeners and
 * extra values, while onCreate does the real work. It picks a layout from the mode, wires that
 * layout's own views, and then, in every mode, sets the title, the button listeners, the cancel
 * listener and an optional two-choice radio group. Because those values are read only in onCreate,
 * addRadioButton and all constructor input must be set before the dialog is first shown.
 * Separately, static members share one app-wide loading spinner through loading, close and
 * isAlertShowing.
 */
package com.melveria.bluecanvasuserapp2.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.shawnlin.numberpicker.NumberPicker;

public class Alert extends Dialog {
    /**
     * This is the single spinner shared by every caller of loading, close and isAlertShowing. It
     * is separate from any Alert instance, and it keeps pointing at the last spinner even after
     * that spinner is dismissed.
     */
    public static ProgressDialog dialog = null;
    private String mode = DIALOG_OK;
    private TextView mTitleView, mContentView ,mFirstTV ,mSecondTV;
    private Button mLeftButton, mRightButton;
    private ImageView mFirstIV, mSecondIV;
    private RelativeLayout mFirstRL, mSecondRL;
    private CheckBox mCheckBox, mBottomCheckBox;
    private LinearLayout mLlSsidInputGroup;
    private boolean isSsidInput;

    /**
     * onCreate compares the mode with equals against these values, so a mode must equal one of
     * them for a layout to be inflated.
     */
    public static String DIALOG_OK = "DIALOG_OK";
    public static String DIALOG_OK_CANCEL = "DIALOG_OK_CANCEL";
    public static String DIALOG_INPUT_OK_CANCEL = "DIALOG_INPUT_OK_CANCEL";
    public static String DIALOG_INPUT_CANCEL_OK = "DIALOG_INPUT_CANCEL_OK";

    public static String DIALOG_SHOPPINGCART_CHECKBOX_CANCEL_OK = "DIALOG_SHOPPINGCART_CHECKBOX_CANCEL_OK";
    public static String DIALOG_SELECT_DATE = "DIALOG_SELECT_DATE";
    public static String DIALOG_SELECT_TIME = "DIALOG_SELECT_TIME";

    private View.OnClickListener mFisrtClickListener;
    private View.OnClickListener mSecondClickListener;
    private String mContentFirst;
    private String mContentSecond;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener mOnBottomCheckedChangeListener;

    // 문자형 라디오버튼에 사용할 텍스트 배열
    private String[] mRadioText = null;
    /**
     * This holds 0 for the first radio choice and any other value for the second. addRadioButton
     * seeds it, taps overwrite it, and callers read it back after the user answers.
     */
    public int mSelectRadioIdx = 0;

    private String mTitle  ;
    private View.OnClickListener mLeftClickListener, mRightClickListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * This is a duration in seconds, read only in DIALOG_SELECT_TIME mode to preset the minute and
     * second pickers.
     */
    private int mShowTime;

    /**
     * This form fixes the mode to DIALOG_OK, so only the left button gets a listener.
     */
    public Alert(Context context, String titleMessage, View.OnClickListener leftClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = titleMessage;
        mode = DIALOG_OK;
        mLeftClickListener = leftClickListener;
    }

    public Alert(Context context, String titleMessage, View.OnClickListener leftClickListener, DialogInterface.OnCancelListener onCancelListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = titleMessage;
        mode = DIALOG_OK;
        mLeftClickListener = leftClickListener;
        mOnCancelListener = onCancelListener;
    }

    /**
     * Unlike most constructors, this one keeps the default dialog theme. mShowTime matters only
     * when the mode is DIALOG_SELECT_TIME.
     */
    public Alert(Context context, String mode, View.OnClickListener mLeftClickListener, View.OnClickListener mRightClickListener, String mTitle, int mShowTime) {
        super(context);
        this.mTitle = mTitle;
        this.mode = mode;
        this.mLeftClickListener = mLeftClickListener;
        this.mRightClickListener = mRightClickListener;
        this.mShowTime = mShowTime;

    }

    public Alert(Context context, String titleMessage, String mode, View.OnClickListener leftClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = titleMessage;
        this.mode = mode;
        mLeftClickListener = leftClickListener;
    }

    public Alert(Context context, String titleMessage, String mode, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = titleMessage;
        this.mode = mode;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
    }

    public Alert(Context context, String titleMessage, String mode, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener, DialogInterface.OnCancelListener onCancelListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = titleMessage;
        this.mode = mode;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
        mOnCancelListener = onCancelListener;
    }

    /**
     * Meant for DIALOG_INPUT_CANCEL_OK. The two listeners go to the no-password and
     * visible-password checkboxes, and isSsidInput decides whether the SSID input group or the
     * title text is shown.
     */
    public Alert(Context context, String titleMessage, String mode, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, CompoundButton.OnCheckedChangeListener onBottomCheckedChangelistener, boolean isSsidInput) {
        super(context);
        mTitle = titleMessage;
        this.mode = mode;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
        mOnCheckedChangeListener = onCheckedChangeListener;
        mOnBottomCheckedChangeListener = onBottomCheckedChangelistener;
        this.isSsidInput = isSsidInput;
    }

    /**
     * This reports on the static spinner, not on any Alert.
     */
    public static boolean isAlertShowing(){
        if (dialog !=null){
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Each call dismisses any previous spinner, then builds a new one and overwrites the reference.
     * Any failure, including one from show(), is logged and not rethrown.
     */
    public static void loading(Context context) {
        try {
            close();
            dialog = new ProgressDialog(context, R.style.StyledDialog);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_NOT_TOUCH_MODAL lets touches outside the spinner's window reach the windows
            // behind it, so the screen underneath stays usable.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.show();
        } catch (Exception ex) {
            LOG.e("ALERT","Exception : " + ex.getMessage());
        }

    }

    /**
     * Used by DIALOG_SHOPPINGCART_CHECKBOX_CANCEL_OK. The two message strings are spliced into the
     * text of the two option rows, and firstClickListener and secondClickListener handle taps on
     * those rows.
     */
    public Alert(Context context, String title, String mediaTitleMessge ,String ssidAccessTitleMessge ,String mode, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener,
                 View.OnClickListener firstClickListener, View.OnClickListener secondClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        this.mode = mode;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;

        mFisrtClickListener = firstClickListener;
        mSecondClickListener = secondClickListener;

        mContentFirst = mediaTitleMessge;
        mContentSecond = ssidAccessTitleMessge;
    }

    /**
     * It dismisses only while the spinner is showing and leaves the reference set. Calling it with
     * no spinner, or twice in a row, does nothing.
     */
    public static void close() {
        if (dialog != null){
            try{
                if (dialog.isShowing()){
                    LOG.d("ALERT","dialog dismiss!");
                    dialog.dismiss();
                }
            }catch (Exception ex){
                LOG.e("ALERT","Exception : " + ex.getMessage());
            }

        }

    }

    /**
     * This must be called before the dialog is first shown, because onCreate reads these values
     * once. radioText needs at least two entries, and only indexes 0 and 1 are used.
     */
    public void addRadioButton(String[] radioText, int selectIdx) {
        mRadioText = radioText;
        mSelectRadioIdx = selectIdx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fresh params replace the window's attributes, dimming whatever lies behind the
        // dialog to 80 percent black.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);

        if (mode.equals(DIALOG_OK)) {
            setContentView(R.layout.dialog_alert_ok);
        } else if (mode.equals(DIALOG_OK_CANCEL)) {
            setContentView(R.layout.dialog_alert_ok_cancel);
            mRightButton = (Button) findViewById(R.id.btn_right);
        } else if (mode.equals(DIALOG_INPUT_OK_CANCEL)) {
            setContentView(R.layout.dialog_alert_input_ok_cancel);
        } else if (mode.equals(DIALOG_INPUT_CANCEL_OK)) {
            // Below Lollipop the title bar is removed by hand. This request must come before
            // setContentView or the framework rejects it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_alert_input_cancel_ok);
            mLlSsidInputGroup = (LinearLayout) findViewById(R.id.ll_ssid_input_group);
            mTitleView = (TextView) findViewById(R.id.txt_title);

            mRightButton = (Button) findViewById(R.id.btn_right);
            mCheckBox = (CheckBox) findViewById(R.id.noPasswordCheckbox);
            mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            mBottomCheckBox = (CheckBox) findViewById(R.id.visiblePasswordCheckbox);
            mBottomCheckBox.setOnCheckedChangeListener(mOnBottomCheckedChangeListener);
            // In SSID mode the input group takes the place of the plain title, and otherwise the
            // title shows alone.
            if(isSsidInput){
                mLlSsidInputGroup.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.GONE);
            }else{
                mLlSsidInputGroup.setVisibility(View.GONE);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }else if (mode.equals(DIALOG_SHOPPINGCART_CHECKBOX_CANCEL_OK)) {
            setContentView(R.layout.dialog_alert_shopingcart_cancel_ok);
            mRightButton = (Button) findViewById(R.id.btn_right);
            mFirstRL = (RelativeLayout) findViewById(R.id.rl_firstCheckbox);
            mFirstTV = (TextView) findViewById(R.id.tv_firstCheckbox);
            mFirstIV = (ImageView) findViewById(R.id.iv_firstCheckbox);
            mSecondRL = (RelativeLayout) findViewById(R.id.rl_secondCheckbox);
            mSecondTV = (TextView) findViewById(R.id.tv_secondCheckbox);
            mSecondIV = (ImageView) findViewById(R.id.iv_secondCheckbox);
            mFirstRL.setOnClickListener(mFisrtClickListener);
            mSecondRL.setOnClickListener(mSecondClickListener);

            // Each row reads label, space, value, unit. For example, with mContentFirst "120" the
            // text is the download label, " 120", then the unit string with no space before it.
            mFirstTV.setText(getContext().getResources().getString(R.string.contents_recommend_download) + " "
                    + mContentFirst + getContext().getResources().getString(R.string.contents_recommend_unit));
            mSecondTV.setText(getContext().getResources().getString(R.string.contents_recommend_dialog_streming) + " "
                    + mContentSecond + getContext().getResources().getString(R.string.contents_recommend_unit));
        }else if(mode.equals(DIALOG_SELECT_DATE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_alert_select_date_ok_cancel);
            mRightButton = (Button) findViewById(R.id.btn_right);
            final NumberPicker yearPicker = (NumberPicker) findViewById(R.id.np_year);
            final NumberPicker monthPicker = (NumberPicker) findViewById(R.id.np_month);
            final NumberPicker dayPicker = (NumberPicker) findViewById(R.id.np_day);

            // This listener recomputes the last valid day from the current month and year. For
            // February the Gregorian rule applies: 2024 gives 29, 1900 gives 28 (divisible by 100
            // but not 400), and 2000 gives 29. A month outside 1 to 12 returns without touching
            // the day picker.
            NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int maxDay = 1;
                    switch (monthPicker.getValue()) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            maxDay = 31;
                            break;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            maxDay = 30;
                            break;
                        case 2:
                            int year = yearPicker.getValue();
                            if (((year % 4) == 0 && (year % 100) != 0) || (year % 400) == 0) {
                                maxDay = 29;
                            } else {
                                maxDay = 28;
                            }
                            break;
                        default:
                            return;
                    }
                    dayPicker.setMaxValue(maxDay);
                }
            };
            // Only the year and month pickers trigger the recalculation, since the day picker's
            // own changes never alter its maximum.
            yearPicker.setOnValueChangedListener(onValueChangeListener);
            monthPicker.setOnValueChangedListener(onValueChangeListener);
        }else if(mode.equals(DIALOG_SELECT_TIME)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_alert_select_time_ok_cancel);
            final NumberPicker minPicker = (NumberPicker) findViewById(R.id.np_min);
            final NumberPicker secPicker = (NumberPicker) findViewById(R.id.np_sec);
            // This splits total seconds into minutes and seconds, so 125 becomes 2 and 5.
            int min = mShowTime / 60;
            int sec = mShowTime % 60;
            minPicker.setValue(min);
            secPicker.setValue(sec);
            mRightButton = (Button) findViewById(R.id.btn_right);
        }

        // Every mode's layout is expected to contain txt_title and btn_left, and they are looked
        // up again here whatever the mode.
        mTitleView = (TextView) findViewById(R.id.txt_title);
        mLeftButton = (Button) findViewById(R.id.btn_left);

        mTitleView.setText(mTitle);
        // The right listener is attached only when both listeners are present. A right listener
        // without a left one is ignored.
        if (mLeftClickListener != null && mRightClickListener != null) {
            mLeftButton.setOnClickListener(mLeftClickListener);
            mRightButton.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            mLeftButton.setOnClickListener(mLeftClickListener);
        }

        // Without a listener, cancelling by the back key or an outside touch simply closes the
        // dialog.
        if (mOnCancelListener != null) {
            setOnCancelListener(mOnCancelListener);
        }

        if (mRadioText != null) {
            findViewById(R.id.radio_area).setVisibility(View.VISIBLE);
            RadioButton btn1 = findViewById(R.id.radio_1);
            RadioButton btn2 = findViewById(R.id.radio_2);
            // Only the first two labels are used, and any further entries are ignored.
            btn1.setText(mRadioText[0]);
            btn2.setText(mRadioText[1]);

            // Index 0 checks the first button and any other value checks the second.
            if (mSelectRadioIdx == 0) {
                RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radio_group);
                radiogroup.check(findViewById(R.id.radio_1).getId());
            } else {
                RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radio_group);
                radiogroup.check(findViewById(R.id.radio_2).getId());
            }

            btn1.setSelected(true);

            // Taps write the choice back into mSelectRadioIdx, so the caller reads the answer from
            // that field rather than from the RadioGroup.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectRadioIdx = 0;
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectRadioIdx = 1;
                }
            });
        }
    }
}
