/*
 * Lets the user set up the widgets on a device screen and save them to the server. onCreate loads
 * the layout, records the preview image size in Widget2BaseView.screenSize, and then initData
 * gives each of the seven WidgetItemView panels its section of the device's widgetV2 JSON. Touches
 * on the preview image go to Widget2BaseView as start and move points. Confirming reads widgetData
 * from the static mInstance of each Widget2* view class, serialises it with Gson and posts it. A
 * successful save triggers a device-info reload; when that also succeeds, model.selectedDeviceVo
 * is replaced and the activity finishes.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.WidgetVo;
import com.melveria.bluecanvasuserapp2.utils.DeviceLocationUtils;
import com.melveria.bluecanvasuserapp2.utils.JSONParser;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.ScreenUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.VoWidgetAll;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2BaseView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2CalendarView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2DateView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2DustView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2InfoView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2MemoView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2TimeView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.Widget2WhetherView;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.WidgetItemView;
import com.google.gson.Gson;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceOptionWidgetV2Activity extends BaseActivity {
    private static final String TAG = DeviceOptionWidgetV2Activity.class.getSimpleName();

    /**
     * Points at the most recently created activity of this class; it is set in onCreate and
     * cleared in onDestroy.
     */
    public static DeviceOptionWidgetV2Activity instance = null;

    /**
     * The code uses slots 0, 1 and 2 for the left, right and bottom preview widgets, so this list
     * needs at least three entries before any picker, checkbox or seek bar handler runs.
     */
    private ArrayList<WidgetVo> selectedWidgetArrayList;        // 선택된 widget array
    private ArrayList<WidgetVo> beginningWidgetArrayList;     // 받은 위젯 array

    private ImageView iv_left_widget, iv_right_widget;
    private TextView tv_left_widget, tv_right_widget, tv_bottom_widget;
    private TextView tv_left_degree, tv_right_degree;

    private RelativeLayout rl_widget1, rl_widget2, rl_widget3;
    private TextView tv_widget_num1, tv_widget_num2, tv_widget_num3;    // 1, 2, 3 Text View
    private TextView tv_widget1, tv_widget2, tv_widget3;                // 1, 2, 3 Text View(Title)
    private TextView tv_widget1_selected, tv_widget2_selected, tv_widget3_selected; // 현재 1, 2, 3 설정값
    private LinearLayout ll_widget1, ll_widget2, ll_widget3;            // 1, 2, 3 버튼 클릭시 활성화되는 Layout

    private NumberPicker np_widget1, np_widget2;                        // 위젯 선택 Picker
    private CheckBox cb_use, cb_unuse;                                  // 사용여부 CheckBox
    private EditText et_contents;

    /**
     * Public, and read whenever a weather or confirm value is built, so the coordinates sent are
     * whatever this helper reports at that moment.
     */
    public DeviceLocationUtils mLocation;                               // 위치 서비스를 위한
    private JSONParser jsonParser;
    String[] widgetLabels;

    private SeekBar seek_widget1, seek_widget2, seek_widget3;

    private TextView txt_small_widget1, txt_big_widget1;
    private TextView txt_small_widget2, txt_big_widget2;
    private TextView txt_small_widget3, txt_big_widget3;

    private ImageView img_widget_ex;

    private InputMethodManager imm;

    /**
     * Tracks which of cb_use and cb_unuse is active; the checkbox listeners check this flag, not
     * the isChecked argument, to decide whether to act.
     */
    private boolean isUseChecked = false;
    /**
     * These three flags record which option panel is expanded; setUI keeps at most one of them
     * true.
     */
    private boolean isButton1Clicked = false;
    private boolean isButton2Clicked = false;
    private boolean isButton3Clicked = false;

    /**
     * Indexed by WidgetItemView.ItemType idx values; initLayout fills the seven item slots, and
     * the loops below walk every index below MAX.idx.
     */
    private WidgetItemView[] widgetItem = new WidgetItemView[WidgetItemView.ItemType.MAX.idx];

    /**
     * Order matters here: initLayout must find img_widget_ex before it is measured, and screenSize
     * is set before initData runs, so it is in place when the widget items are initialised.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option_v2_widget);

        closeUiLoading();
        mContext = this;
        instance = this;

        initActionBar();
        initLayout();

        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the measured size is the
        // image's natural size and not its laid-out size. The stored point is 10 px smaller on
        // each axis; for example, a 400 x 300 measurement gives (390, 290).
        img_widget_ex.measure(0, 0);
        Widget2BaseView.screenSize = new Point(img_widget_ex.getMeasuredWidth()-10, img_widget_ex.getMeasuredHeight()-10);

        initData();

        img_widget_ex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to the image view and are cut down to whole pixels.
                boolean resultVal = false;
                int touchX = (int)event.getX();
                int touchY = (int)event.getY();

                switch (event.getActionMasked()) {
                    // DOWN must return true; otherwise Android stops sending this gesture's MOVE
                    // events to the listener.
                    case MotionEvent.ACTION_DOWN:
                        Widget2BaseView.setTouchStartPos(new Point(touchX, touchY));
                        LOG.d(TAG, "Touch DOWN");
                        resultVal = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LOG.d(TAG, "Touch Move (" + touchX + ", " + touchY + ")");
                        Widget2BaseView.setTouchMovePos(new Point(touchX, touchY));
                        resultVal = true;
                        break;
                    // UP only logs and returns false; nothing in this listener ends the drag on
                    // Widget2BaseView.
                    case MotionEvent.ACTION_UP:
                        LOG.d(TAG, "Touch Up");
                        break;
                }

                return resultVal;
            }
        });
    }

    /**
     * The action bar gets the widget title and a confirm label on the right button; the confirm
     * action itself is rightBtnClick.
     */
    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.my_device_widget)); // 타이틀
        setRightButtonTitle(getStr(R.string.text_confirm)); // 확인
    }

    /**
     * Binds every view and sets the starting preview state. The preview texts are 10 sp and the
     * icons are 10 dp squares, which match seek bar step 0 in getWidgetTextSize. Title widths are
     * equalised only after the three title views are found.
     */
    @Override
    public void initLayout() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        iv_left_widget = (ImageView) findViewById(R.id.iv_left_widget);
        iv_right_widget = (ImageView) findViewById(R.id.iv_right_widget);

        tv_left_widget = (TextView) findViewById(R.id.tv_left_widget);
        tv_right_widget = (TextView) findViewById(R.id.tv_right_widget);
        tv_bottom_widget = (TextView) findViewById(R.id.tv_bottom_widget);

        tv_left_degree = (TextView) findViewById(R.id.tv_left_degree);
        tv_right_degree = (TextView) findViewById(R.id.tv_right_degree);

        rl_widget1 = (RelativeLayout) findViewById(R.id.rl_widget1);
        rl_widget2 = (RelativeLayout) findViewById(R.id.rl_widget2);
        rl_widget3 = (RelativeLayout) findViewById(R.id.rl_widget3);

        tv_widget_num1 = (TextView) findViewById(R.id.tv_widget_num1);
        tv_widget_num2 = (TextView) findViewById(R.id.tv_widget_num2);
        tv_widget_num3 = (TextView) findViewById(R.id.tv_widget_num3);

        tv_widget1 = (TextView) findViewById(R.id.tv_widget1);
        tv_widget2 = (TextView) findViewById(R.id.tv_widget2);
        tv_widget3 = (TextView) findViewById(R.id.tv_widget3);

        tv_widget1_selected = (TextView) findViewById(R.id.tv_widget1_selected);
        tv_widget2_selected = (TextView) findViewById(R.id.tv_widget2_selected);
        tv_widget3_selected = (TextView) findViewById(R.id.tv_widget3_selected);

        ll_widget1 = (LinearLayout) findViewById(R.id.ll_widget1);
        ll_widget2 = (LinearLayout) findViewById(R.id.ll_widget2);
        ll_widget3 = (LinearLayout) findViewById(R.id.ll_widget3);

        np_widget1 = (NumberPicker) findViewById(R.id.np_widget1);
        np_widget2 = (NumberPicker) findViewById(R.id.np_widget2);

        cb_use = (CheckBox) findViewById(R.id.cb_use);
        cb_unuse = (CheckBox) findViewById(R.id.cb_unuse);
        et_contents = (EditText) findViewById(R.id.et_contents);

        // The location helper is created here, so coordinates are available from the first picker
        // change or confirm.
        mLocation = new DeviceLocationUtils(this);
        jsonParser = new JSONParser();

        seek_widget1 = (SeekBar)findViewById(R.id.seek_widget1);
        seek_widget2 = (SeekBar)findViewById(R.id.seek_widget2);
        seek_widget3 = (SeekBar)findViewById(R.id.seek_widget3);

        seek_widget1.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seek_widget2.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seek_widget3.setOnSeekBarChangeListener(onSeekBarChangeListener);

        txt_small_widget1 = (TextView)findViewById(R.id.txt_small_widget1);
        txt_big_widget1 = (TextView)findViewById(R.id.txt_big_widget1);

        txt_small_widget2 = (TextView)findViewById(R.id.txt_small_widget2);
        txt_big_widget2 = (TextView)findViewById(R.id.txt_big_widget2);

        txt_small_widget3 = (TextView)findViewById(R.id.txt_small_widget3);
        txt_big_widget3 = (TextView)findViewById(R.id.txt_big_widget3);

        // 10 sp is the size getWidgetTextSize returns for progress 0, so the preview opens at the
        // smallest step.
        tv_left_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_left_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        tv_right_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_right_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        tv_bottom_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        // Copying the params through the outer constructor still gives a square of 10 dp in both
        // width and height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpTopx(10f), ScreenUtils.dpTopx(10f)));
        iv_left_widget.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpTopx(10f), ScreenUtils.dpTopx(10f)));
        iv_right_widget.setLayoutParams(layoutParams);

        // MULTIPLY tints the progress drawable blue2; setUI switches it to white when the matching
        // panel is expanded and back to blue2 when it collapses.
        seek_widget1.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
        seek_widget2.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
        seek_widget3.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

        // Runs before any text changes, so it compares the three titles as loaded from the layout.
        setTextTitleWidth();

        img_widget_ex = (ImageView)findViewById(R.id.img_widget_ex);

        widgetItem[WidgetItemView.ItemType.TIME.idx] = (WidgetItemView)findViewById(R.id.widget_item1);
        widgetItem[WidgetItemView.ItemType.DATE.idx] = (WidgetItemView)findViewById(R.id.widget_item2);
        widgetItem[WidgetItemView.ItemType.CALENDAR.idx] = (WidgetItemView)findViewById(R.id.widget_item3);
        widgetItem[WidgetItemView.ItemType.WHETHER.idx] = (WidgetItemView)findViewById(R.id.widget_item4);
        widgetItem[WidgetItemView.ItemType.DUST.idx] = (WidgetItemView)findViewById(R.id.widget_item5);
        widgetItem[WidgetItemView.ItemType.MEMO.idx] = (WidgetItemView)findViewById(R.id.widget_item6);
        widgetItem[WidgetItemView.ItemType.INFO.idx] = (WidgetItemView)findViewById(R.id.widget_item7);
    }

    /**
     * When the stored widgetV2 string cannot be parsed into a VoWidgetAll, an empty one is used
     * instead, so each item's init still gets called, with whatever default fields VoWidgetAll
     * holds. The separate selectedWidgetArrayList comes from the older widget field, read with the
     * keys id, widget, data and textSize.
     */
    private void initData() {
        String strWidget = model.selectedDeviceVo.widgetV2;
        selectedWidgetArrayList = jsonParser.getJSONFromWidgetParam(model.selectedDeviceVo.getWidget(), "id", "widget", "data", "textSize");

        VoWidgetAll allWidget = GsonService.getJsonWidgetV2(strWidget);
        if (allWidget == null) {
            allWidget = new VoWidgetAll();
        }

        // Each item gets this activity, its own type and only its section of the parsed object;
        // the items' index order must match the ItemType assignments made in initLayout.
        widgetItem[WidgetItemView.ItemType.TIME.idx].init(this, WidgetItemView.ItemType.TIME, allWidget.time);
        widgetItem[WidgetItemView.ItemType.DATE.idx].init(this, WidgetItemView.ItemType.DATE, allWidget.date);
        widgetItem[WidgetItemView.ItemType.CALENDAR.idx].init(this, WidgetItemView.ItemType.CALENDAR, allWidget.calendar);
        widgetItem[WidgetItemView.ItemType.WHETHER.idx].init(this, WidgetItemView.ItemType.WHETHER, allWidget.whether);
        widgetItem[WidgetItemView.ItemType.DUST.idx].init(this, WidgetItemView.ItemType.DUST, allWidget.dust);
        widgetItem[WidgetItemView.ItemType.MEMO.idx].init(this, WidgetItemView.ItemType.MEMO, allWidget.memo);
        widgetItem[WidgetItemView.ItemType.INFO.idx].init(this, WidgetItemView.ItemType.INFO, allWidget.info);
    }

    /**
     * Gives the two shorter selected-value labels the measured width of the one with the most
     * characters, so the three line up. It compares character counts, not pixel widths. On a tie
     * the earlier label wins; for example, lengths 4, 4 and 2 make labels 2 and 3 take label 1's
     * width.
     */
    private void setSelectedWidgetWidth() {
        tv_widget1_selected.measure(0, 0);
        tv_widget2_selected.measure(0, 0);
        tv_widget3_selected.measure(0, 0);

        if ((tv_widget1_selected.getText().length() >= tv_widget2_selected.getText().length()) && (tv_widget1_selected.getText().length() >= tv_widget3_selected.getText().length())) {
            tv_widget2_selected.setWidth(tv_widget1_selected.getMeasuredWidth());
            tv_widget3_selected.setWidth(tv_widget1_selected.getMeasuredWidth());
        } else if ((tv_widget2_selected.getText().length() >= tv_widget1_selected.getText().length()) && (tv_widget2_selected.getText().length() >= tv_widget3_selected.getText().length())) {
            tv_widget1_selected.setWidth(tv_widget2_selected.getMeasuredWidth());
            tv_widget3_selected.setWidth(tv_widget2_selected.getMeasuredWidth());
        } else {
            tv_widget1_selected.setWidth(tv_widget3_selected.getMeasuredWidth());
            tv_widget2_selected.setWidth(tv_widget3_selected.getMeasuredWidth());
        }
    }

    /**
     * Uses the same rule as setSelectedWidgetWidth, applied to the three title labels. For
     * example, if title 3 has the most characters, titles 1 and 2 take its measured width; the
     * chosen label keeps its own width.
     */
    private void setTextTitleWidth() {
        tv_widget1.measure(0, 0);
        tv_widget2.measure(0, 0);
        tv_widget3.measure(0, 0);

        if ((tv_widget1.getText().length() >= tv_widget2.getText().length()) && (tv_widget1.getText().length() >= tv_widget3.getText().length())) {
            tv_widget2.setWidth(tv_widget1.getMeasuredWidth());
            tv_widget3.setWidth(tv_widget1.getMeasuredWidth());
        } else if ((tv_widget2.getText().length() >= tv_widget1.getText().length()) && (tv_widget2.getText().length() >= tv_widget3.getText().length())) {
            tv_widget1.setWidth(tv_widget2.getMeasuredWidth());
            tv_widget3.setWidth(tv_widget2.getMeasuredWidth());
        } else {
            tv_widget1.setWidth(tv_widget3.getMeasuredWidth());
            tv_widget2.setWidth(tv_widget3.getMeasuredWidth());
        }
    }

    // seekBar 단계에 맞는 글자 크기(sp)를 반환합니다.
    private float getWidgetTextSize(int progress) {
        // Steps 0 to 4 map to 10 + 3 × step, giving 10, 13, 16, 19 and 22 sp; for example, step 2
        // gives 16 sp. Any other progress falls through the switch and keeps the 10 sp default.
        float result = 10;
        switch (progress) {
            case 0:
                result = 10;
                break;
            case 1:
                result = 13;
                break;
            case 2:
                result =16;
                break;
            case 3:
                result = 19;
                break;
            case 4:
                result = 22;
                break;
        }
        return result;
    }

    /**
     * Closes the screen without sending anything, so unsaved changes are dropped.
     */
    @Override
    public void leftBtnClick(View view) {
        finish();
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

    /**
     * All three click handlers forward to setUI, which decides what to do from the clicked view's
     * id, not from which handler was called.
     */
    public void onWidget1Click(View view) {
        setUI(view);
    }

    public void onWidget2Click(View view) {
        setUI(view);
    }

    public void onWidget3Click(View view) {
        setUI(view);
    }

    /**
     * Works like an accordion. Clicking a row toggles that row's panel, and every click also
     * collapses the other two rows and clears their flags. The soft keyboard is hidden first, so
     * the memo field's keyboard does not stay over the panels. An expanded row gets a main_blue
     * background, white text and a white seek bar tint; a collapsed row goes back to the gray
     * drawable, gray text and a blue2 tint.
     */
    private void setUI(View view) {
        switch (view.getId()) {
            case R.id.rl_widget1 :
                imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0);

                if(isButton1Clicked){
                    isButton1Clicked = false;
                    rl_widget1.setBackground(getDraw(R.drawable.gray_btn_bg2));
                    tv_widget_num1.setTextColor(getCol(R.color.gray2));
                    tv_widget_num1.setTextColor(getCol(R.color.gray2));

                    tv_widget1.setTextColor(getCol(R.color.gray4));
                    tv_widget1_selected.setTextColor(getCol(R.color.gray4));

                    txt_small_widget1.setTextColor(getCol(R.color.gray4));
                    txt_big_widget1.setTextColor(getCol(R.color.gray4));

                    seek_widget1.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
                    ll_widget1.setVisibility(View.GONE);
                }else{
                    isButton1Clicked = true;
                    rl_widget1.setBackgroundColor(getCol(R.color.main_blue));
                    // The number label takes the same main_blue as the row background, so it
                    // blends into the row while the row is expanded.
                    tv_widget_num1.setTextColor(getCol(R.color.main_blue));

                    tv_widget1.setTextColor(getCol(R.color.white));
                    tv_widget1_selected.setTextColor(getCol(R.color.white));

                    txt_small_widget1.setTextColor(getCol(R.color.white));
                    txt_big_widget1.setTextColor(getCol(R.color.white));

                    seek_widget1.getProgressDrawable().setColorFilter(getCol(R.color.white), PorterDuff.Mode.MULTIPLY);
                    ll_widget1.setVisibility(View.VISIBLE);
                }

                isButton2Clicked = false;
                rl_widget2.setBackground(getDraw(R.drawable.gray_btn_bg2));
                tv_widget_num2.setTextColor(getCol(R.color.gray2));
                tv_widget_num2.setTextColor(getCol(R.color.gray2));

                tv_widget2.setTextColor(getCol(R.color.gray4));
                tv_widget2_selected.setTextColor(getCol(R.color.gray4));

                txt_small_widget2.setTextColor(getCol(R.color.gray4));
                txt_big_widget2.setTextColor(getCol(R.color.gray4));

                seek_widget2.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
                ll_widget2.setVisibility(View.GONE);

                isButton3Clicked = false;
                rl_widget3.setBackground(getDraw(R.drawable.gray_btn_bg2));
                tv_widget_num3.setTextColor(getCol(R.color.gray2));
                tv_widget3.setTextColor(getCol(R.color.gray4));
                tv_widget3_selected.setTextColor(getCol(R.color.gray4));

                txt_small_widget3.setTextColor(getCol(R.color.gray4));
                txt_big_widget3.setTextColor(getCol(R.color.gray4));

                seek_widget3.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

                ll_widget3.setVisibility(View.GONE);
                break;
            // The second row is handled the same way, except that row 1 is reset before row 2 is
            // toggled and row 3 is reset after.
            case R.id.rl_widget2 :
                imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0);

                isButton1Clicked = false;
                rl_widget1.setBackground(getDraw(R.drawable.gray_btn_bg2));
                tv_widget_num1.setTextColor(getCol(R.color.gray2));

                tv_widget1.setTextColor(getCol(R.color.gray4));
                tv_widget1_selected.setTextColor(getCol(R.color.gray4));

                txt_small_widget1.setTextColor(getCol(R.color.gray4));
                txt_big_widget1.setTextColor(getCol(R.color.gray4));

                seek_widget1.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
                ll_widget1.setVisibility(View.GONE);

                if (isButton2Clicked) {
                    isButton2Clicked = false;
                    rl_widget2.setBackground(getDraw(R.drawable.gray_btn_bg2));
                    tv_widget_num2.setTextColor(getCol(R.color.gray2));
                    tv_widget_num2.setTextColor(getCol(R.color.gray2));

                    tv_widget2.setTextColor(getCol(R.color.gray4));
                    tv_widget2_selected.setTextColor(getCol(R.color.gray4));

                    txt_small_widget2.setTextColor(getCol(R.color.gray4));
                    txt_big_widget2.setTextColor(getCol(R.color.gray4));

                    seek_widget2.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
                    ll_widget2.setVisibility(View.GONE);
                }
                else {
                    isButton2Clicked = true;
                    rl_widget2.setBackgroundColor(getCol(R.color.main_blue));
                    tv_widget_num2.setTextColor(getCol(R.color.main_blue));

                    tv_widget2.setTextColor(getCol(R.color.white));
                    tv_widget2_selected.setTextColor(getCol(R.color.white));

                    txt_small_widget2.setTextColor(getCol(R.color.white));
                    txt_big_widget2.setTextColor(getCol(R.color.white));

                    seek_widget2.getProgressDrawable().setColorFilter(getCol(R.color.white), PorterDuff.Mode.MULTIPLY);
                    ll_widget2.setVisibility(View.VISIBLE);
                }

                isButton3Clicked = false;
                rl_widget3.setBackground(getDraw(R.drawable.gray_btn_bg2));
                tv_widget_num3.setTextColor(getCol(R.color.gray2));
                tv_widget3.setTextColor(getCol(R.color.gray4));
                tv_widget3_selected.setTextColor(getCol(R.color.gray4));

                txt_small_widget3.setTextColor(getCol(R.color.gray4));
                txt_big_widget3.setTextColor(getCol(R.color.gray4));

                seek_widget3.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
                ll_widget3.setVisibility(View.GONE);
                break;
            // In the third case, row 3 is toggled first and then rows 1 and 2 are reset.
            case R.id.rl_widget3 :
                imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0);

                if(isButton3Clicked){
                    isButton3Clicked = false;
                    rl_widget3.setBackground(getDraw(R.drawable.gray_btn_bg2));
                    tv_widget_num3.setTextColor(getCol(R.color.gray2));

                    tv_widget3.setTextColor(getCol(R.color.gray4));
                    tv_widget3_selected.setTextColor(getCol(R.color.gray4));

                    txt_small_widget3.setTextColor(getCol(R.color.gray4));
                    txt_big_widget3.setTextColor(getCol(R.color.gray4));

                    seek_widget3.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
                    ll_widget3.setVisibility(View.GONE);
                }else{
                    isButton3Clicked = true;
                    rl_widget3.setBackgroundColor(getCol(R.color.main_blue));
                    tv_widget_num3.setTextColor(getCol(R.color.main_blue));

                    tv_widget3.setTextColor(getCol(R.color.white));
                    tv_widget3_selected.setTextColor(getCol(R.color.white));

                    txt_small_widget3.setTextColor(getCol(R.color.white));
                    txt_big_widget3.setTextColor(getCol(R.color.white));

                    seek_widget3.getProgressDrawable().setColorFilter(getCol(R.color.white), PorterDuff.Mode.MULTIPLY);
                    ll_widget3.setVisibility(View.VISIBLE);
                }

                isButton1Clicked = false;
                rl_widget1.setBackground(getDraw(R.drawable.gray_btn_bg2));
                tv_widget_num1.setTextColor(getCol(R.color.gray2));

                tv_widget1.setTextColor(getCol(R.color.gray4));
                tv_widget1_selected.setTextColor(getCol(R.color.gray4));

                txt_small_widget1.setTextColor(getCol(R.color.gray4));
                txt_big_widget1.setTextColor(getCol(R.color.gray4));

                seek_widget1.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

                ll_widget1.setVisibility(View.GONE);

                isButton2Clicked = false;
                rl_widget2.setBackground(getDraw(R.drawable.gray_btn_bg2));
                tv_widget_num2.setTextColor(getCol(R.color.gray2));

                tv_widget2.setTextColor(getCol(R.color.gray4));
                tv_widget2_selected.setTextColor(getCol(R.color.gray4));

                txt_small_widget2.setTextColor(getCol(R.color.gray4));
                txt_big_widget2.setTextColor(getCol(R.color.gray4));

                seek_widget2.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

                ll_widget2.setVisibility(View.GONE);

                break;
        }
    }

    // numberPicker Value Change Listener
    NumberPicker.OnValueChangeListener numberPickerListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The id picks the left or right preview slot. The summary text indexes
            // getDisplayedValues() with newVal directly, which works only when the picker's values
            // start at 0 and line up with the displayed array.
            switch (picker.getId()) {
                case R.id.np_widget1 :
                    setWidget(newVal, iv_left_widget, tv_left_widget, tv_left_degree, true);
                    tv_widget1_selected.setText(picker.getDisplayedValues()[newVal]);

                    break;
                case R.id.np_widget2 :
                    setWidget(newVal, iv_right_widget, tv_right_widget, tv_right_degree, false);
                    tv_widget2_selected.setText(picker.getDisplayedValues()[newVal]);
                    break;
            }
        }
    };

    /**
     * Updates one preview slot and the matching list entry for a picker value: 0 is none, 1 is
     * weather in C, 2 is weather in F, 3 is date and 4 is clock. isLeft picks list slot 0 over
     * slot 1. A value above 4 matches no case and changes nothing.
     */
    private void setWidget(int newVal, ImageView ivWidget, TextView leftTopWidget, TextView leftBottomWidget, boolean isLeft) {
        switch (newVal) {
            case 0:
                // Choosing none hides all three preview views and stores empty widget and data
                // strings.
                ivWidget.setVisibility(View.GONE);
                leftTopWidget.setVisibility(View.GONE);
                leftBottomWidget .setVisibility(View.GONE);
                if (!isLeft) {
                    selectedWidgetArrayList.get(1).setWidget("");
                    selectedWidgetArrayList.get(1).setData("");
                }
                else {
                    selectedWidgetArrayList.get(0).setWidget("");
                    selectedWidgetArrayList.get(0).setData("");
                }
                break;
            case 1:
                ivWidget.setVisibility(View.VISIBLE);
                ivWidget.setBackground(getDraw(R.drawable.sun));
                leftTopWidget.setVisibility(View.GONE);
                leftBottomWidget .setVisibility(View.VISIBLE);
                // The preview shows a fixed sample reading of 20 with the degree string and C, not
                // live weather.
                leftBottomWidget.setText("20"+getStr(R.string.my_device_widget_degree)+"C");

                if (!isLeft) {
                    selectedWidgetArrayList.get(1).setWidget("weather");
                    // The data string is latitude, longitude and unit joined by commas; for
                    // example, 12.5 and 45.25 in Celsius give "12.5,45.25,C".
                    selectedWidgetArrayList.get(1).setData(mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "C");
                }
                else {
                    selectedWidgetArrayList.get(0).setWidget("weather");
                    selectedWidgetArrayList.get(0).setData(mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "C");
                }
                break;
            case 2:
                ivWidget.setVisibility(View.VISIBLE);
                ivWidget.setBackground(getDraw(R.drawable.sun));
                leftTopWidget.setVisibility(View.GONE);
                leftBottomWidget .setVisibility(View.VISIBLE);
                // The Fahrenheit sample is 68, which is the same reading as the 20 °C sample shown
                // for value 1.
                leftBottomWidget.setText("68"+getStr(R.string.my_device_widget_degree)+"F");

                if (!isLeft) {
                    selectedWidgetArrayList.get(1).setWidget("weather");
                    selectedWidgetArrayList.get(1).setData(mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "F");
                }
                else {
                    selectedWidgetArrayList.get(0).setWidget("weather");
                    selectedWidgetArrayList.get(0).setData(mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "F");
                }
                break;
            case 3:
                ivWidget.setVisibility(View.GONE);
                leftTopWidget.setVisibility(View.VISIBLE);
                // Date and clock show the current date or time in the top text and hide the icon
                // and the degree text; no data string is stored for them.
                leftTopWidget.setText(getNowWidgetDate());
                leftBottomWidget .setVisibility(View.GONE);
                if (!isLeft) {
                    selectedWidgetArrayList.get(1).setWidget("date");
                    selectedWidgetArrayList.get(1).setData("");
                }
                else {
                    selectedWidgetArrayList.get(0).setWidget("date");
                    selectedWidgetArrayList.get(0).setData("");
                }
                break;
            case 4:
                ivWidget.setVisibility(View.GONE);
                leftTopWidget.setVisibility(View.VISIBLE);
                leftTopWidget.setText(getNowWidgetTime());
                leftBottomWidget .setVisibility(View.GONE);

                if (!isLeft) {
                    selectedWidgetArrayList.get(1).setWidget("clock");
                    selectedWidgetArrayList.get(1).setData("");
                }
                else {
                    selectedWidgetArrayList.get(0).setWidget("clock");
                    selectedWidgetArrayList.get(0).setData("");
                }
                break;
        }
    }

    /**
     * Walks every index below MAX.idx, so every slot of widgetItem must be filled before this is
     * called.
     */
    public void closeAllSubOptionArea() {
        for(int idx = 0; idx < WidgetItemView.ItemType.MAX.idx; idx++) {
            widgetItem[idx].closeSubOptionArea();
        }
    }

    /**
     * Calls onSelect(false) on every item; like closeAllSubOptionArea, it needs every slot of
     * widgetItem to be filled.
     */
    public void onUnselectAllSubOptionArea() {
        for(int idx = 0; idx < WidgetItemView.ItemType.MAX.idx; idx++) {
            widgetItem[idx].onSelect(false);
        }
    }

    // 체크박스의 사용하겠다 체크 리스너
    CompoundButton.OnCheckedChangeListener useCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps cb_use and cb_unuse mutually exclusive. Order matters: each branch unchecks
            // the other box before flipping isUseChecked, so the nested callback that the uncheck
            // fires sees the old flag value and does nothing. Slot 2 gets widget "text" or an
            // empty string, and its data is the bottom preview's current text in both cases.
            switch (buttonView.getId()) {
                case R.id.cb_unuse :
                    if(isUseChecked) {
                        cb_use.setChecked(false);
                        isUseChecked = false;

                        tv_widget3_selected.setText(cb_unuse.getText().toString());
                        tv_bottom_widget.setVisibility(View.GONE);

                        selectedWidgetArrayList.get(2).setWidget("");
                        selectedWidgetArrayList.get(2).setData(tv_bottom_widget.getText().toString());
                    }
                    break;
                case R.id.cb_use :
                    if(!isUseChecked) {
                        cb_unuse.setChecked(false);
                        isUseChecked = true;

                        tv_widget3_selected.setText(cb_use.getText().toString());
                        tv_bottom_widget.setVisibility(View.VISIBLE);

                        selectedWidgetArrayList.get(2).setWidget("text");
                        selectedWidgetArrayList.get(2).setData(tv_bottom_widget.getText().toString());
                    }
                    break;
            }
        }
    };

    // 체크박스 클릭 리스너
    View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click fires after the box has already toggled, so clicking the box that is already
            // active would leave neither box checked; re-checking it here means one box always
            // stays checked. Re-checking does not flip isUseChecked, because the change listener's
            // flag guard skips it.
            switch(v.getId()) {
                case R.id.cb_use :
                    if(isUseChecked) {
                        cb_use.setChecked(true);
                        cb_unuse.setChecked(false);
                    }
                    break;
                case R.id.cb_unuse :
                    if(!isUseChecked) {
                        cb_use.setChecked(false);
                        cb_unuse.setChecked(true);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the save response. A null or empty response is only logged. A code other than "00"
     * is ignored, so the screen stays open with no message. On "00" the device info is fetched
     * again before the screen closes.
     */
    IAsyncTaskCallback saveWidgetCallback = new IAsyncTaskCallback() {
        @SuppressWarnings("unused")
        @Override
        public void onPreExecute(Object value) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String response) {
            Log.d(TAG, "onPostExecute : " + response);
            if (response == null || response.equals("")) {
                Log.d(TAG, "onPostExecute error ");

            } else {

                JsonResultVo jo = GsonService.getJsonResult(response);
                if (jo.getCode().equals("00")) {

                    apiGetDiveInfo();

                }
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onSocketTimeOut() {
        }
    };

    /**
     * Sends the locale, the user id and the device id; the user and device ids are turned into
     * strings by concatenating them with an empty string. deviceInfoCallback handles the reply, so
     * this is the second request in the confirm chain.
     */
    private void apiGetDiveInfo() {
        HashMap<String, String> sendData = new HashMap<String, String>();
        sendData.put("locale", Constant.SYSTEM_LOCALE);
        sendData.put("userId", "" + model.myUserInfo.getUserId());
        sendData.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());

        HttpAsyncTask task = new HttpAsyncTask(deviceInfoCallback, sendData);
        task.execute("http://api.example/mobileUserDeviceInfo.do");
    }

    IAsyncTaskCallback deviceInfoCallback = new IAsyncTaskCallback() {
        @SuppressWarnings("unused")
        @Override
        public void onPreExecute(Object value) {

        }

        // Only a "00" code shows the success toast, replaces model.selectedDeviceVo with the
        // refreshed device and finishes. Any other outcome leaves the activity open without saying
        // anything to the user.
        @Override
        public void onPostExecute(String response) {

            Log.d(TAG, "onPostExecute : " + response);
            if (response == null || response.equals("")) {
                Log.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonObject = GsonService.getJsonResult(response);
                if (jsonObject.getCode().equals("00")) {
                    Toast.makeText(DeviceOptionWidgetV2Activity.this, getStr(R.string.my_device_widget_success_message), Toast.LENGTH_LONG).show();
                    model.selectedDeviceVo = GsonService.getDeviceInfo(jsonObject);
                    DeviceOptionWidgetV2Activity.this.finish();
                }
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    // 확인 버튼 클릭
    @Override
    public void rightBtnClick(View view) {
        // Starts the save chain: this post goes to saveWidgetCallback, which then calls
        // apiGetDiveInfo, whose callback closes the screen. The values come from each Widget2*
        // class's static mInstance, so all seven views must already exist when confirm is pressed.
        // Latitude and longitude are stored as strings read at the moment confirm is pressed.
        VoWidgetAll voAllValue = new VoWidgetAll();
        voAllValue.time = Widget2TimeView.mInstance.widgetData;
        voAllValue.date = Widget2DateView.mInstance.widgetData;
        voAllValue.calendar = Widget2CalendarView.mInstance.widgetData;
        voAllValue.whether = Widget2WhetherView.mInstance.widgetData;
        voAllValue.dust = Widget2DustView.mInstance.widgetData;
        voAllValue.memo = Widget2MemoView.mInstance.widgetData;
        voAllValue.info = Widget2InfoView.mInstance.widgetData;
        voAllValue.lat = "" + mLocation.getLatitude();
        voAllValue.lon = "" + mLocation.getLongitude();


        // The whole VoWidgetAll becomes one JSON string and is sent as the single widget
        // parameter, next to the device id.
        Gson gson = new Gson();
        String widgetV2 = gson.toJson(voAllValue);

        HashMap<String, String> sendData = new HashMap<String, String>();
        sendData.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
        sendData.put("widget", widgetV2);

        HttpAsyncTask task = new HttpAsyncTask(saveWidgetCallback, sendData);
        task.execute("http://api.example/updateDeviceWidgetV2.do");
    }

    /**
     * Each seek bar controls one slot. The list stores the raw step, not the sp size; for example,
     * step 3 stores "3" while the preview text becomes 19 sp. The left and right icons are resized
     * to a square of the same number in dp, 19 dp for step 3. Bar 3 changes only the bottom text,
     * because the bottom slot has no icon.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            float textSize = getWidgetTextSize(progress);
            if (seekBar == seek_widget1) {
                selectedWidgetArrayList.get(0).setTextSize(String.valueOf(seekBar.getProgress()));
                tv_left_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv_left_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpTopx(textSize), ScreenUtils.dpTopx(textSize)));
                iv_left_widget.setLayoutParams(layoutParams);
            } else if (seekBar == seek_widget2) {
                selectedWidgetArrayList.get(1).setTextSize(String.valueOf(seekBar.getProgress()));
                tv_right_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv_right_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpTopx(textSize), ScreenUtils.dpTopx(textSize)));
                iv_right_widget.setLayoutParams(layoutParams);
            } else if (seekBar == seek_widget3) {
                selectedWidgetArrayList.get(2).setTextSize(String.valueOf(seekBar.getProgress()));
                tv_bottom_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        LOG.d(TAG, "-- ON STOP --");
    }

    /**
     * Clears the static reference only if it still points at this activity, so destroying an older
     * instance does not wipe out a newer one created after it.
     */
    @Override
    public void onDestroy() {
        LOG.d(TAG, "-- ON Destroy --");
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Package-private access to the log tag for other classes in this package.
     */
    static String getTag() {
        return TAG;
    }
}
