/*
 * Lets the user edit the three widget slots of the selected device, preview them and send them to
 * the server. Slots sit at positions 0 (left), 1 (right) and 2 (bottom). onCreate runs initLayout
 * before initData, since initData needs the views, the JSON parser and the location helper that
 * initLayout creates. Pickers, checkboxes, the text box and seek bars all write into the shared
 * selectedWidgetArrayList while updating the on-screen preview. The confirm button rejects
 * overlapping choices, then posts the list. On a "00" reply the device info is fetched again and
 * stored in the model, and the screen closes.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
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
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOptionWidgetActivity extends BaseActivity {

	private static final String TAG = DeviceOptionWidgetActivity.class.getSimpleName();
	// 위젯 설정 (최대 3개)

	private ImageView iv_left_widget, iv_right_widget;
	private TextView tv_left_widget, tv_bottom_widget, tv_right_widget;
	private TextView tv_left_degree, tv_right_degree;
	private TextView tv_widget_num1, tv_widget_num2, tv_widget_num3;
	private TextView tv_widget1, tv_widget2, tv_widget3;
	private TextView tv_widget1_selected, tv_widget2_selected, tv_widget3_selected;
	private TextView txt_small_widget1, txt_big_widget1;
	private TextView txt_small_widget2, txt_big_widget2;
	private TextView txt_small_widget3, txt_big_widget3;
	private RelativeLayout rl_widget1, rl_widget2, rl_widget3;
	private LinearLayout ll_widget1, ll_widget2, ll_widget3;

	private NumberPicker np_widget1, np_widget2;
	private CheckBox cb_use, cb_unuse;
	private EditText et_contents;

	private InputMethodManager imm = null;
	private JSONParser jsonParser;

	/**
	 * Mirrors which of cb_use and cb_unuse is selected, and guards useCheckChangeListener against
	 * re-entry. initData checks a box before the listeners are attached, so this starts false
	 * whatever the initial selection is.
	 */
	private boolean isUseChecked = false;

	private SeekBar seek_widget1, seek_widget2, seek_widget3;

	/**
	 * Open state of each of the three settings rows; after any setUI call at most one of them is
	 * true.
	 */
	private boolean isButton1Clicked = false;
	private boolean isButton2Clicked = false;
	private boolean isButton3Clicked = false;

	/**
	 * Created in initLayout; setWidget reads its latitude and longitude whenever a weather option
	 * is picked.
	 */
	public DeviceLocationUtils mLocation;


	/**
	 * Working copy of the widgets, indexed 0 left, 1 right, 2 bottom; every listener writes here
	 * and apiCallChangeWidget sends it. Code indexes 0 to 2 directly, so the parsed list must have
	 * at least three entries.
	 */
	private ArrayList<WidgetVo> selectedWidgetArrayList;
	/**
	 * Parsed a second time from the same widget string in initData, apart from the working copy;
	 * compareArrayList takes two lists of this shape.
	 */
	private ArrayList<WidgetVo> beginningWidgetArrayList;

	/**
	 * Picker labels, where the index is the option number setWidget handles: 0 clears the slot, 1
	 * is weather with unit C, 2 weather with unit F, 3 date, 4 clock.
	 */
	String[] widgetDisplayNames;

	/**
	 * Applies a seek bar's progress to its slot: the progress is stored as a string in textSize
	 * and the preview is resized. Bar 1 drives slot 0 and the left preview, bar 2 slot 1 and the
	 * right preview, bar 3 slot 2 and the bottom text, which has no icon. It also fires for the
	 * setProgress calls in initData, which store the same value back.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			// Example: progress 3 gives 19 sp text and an icon 19 dp square.
			float fontSize = getWidgetTextSize(i);

			if (seekBar == seek_widget1) {
				selectedWidgetArrayList.get(0).setTextSize(String.valueOf(seekBar.getProgress()));
				tv_left_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				tv_left_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

				// The icon is kept square, sized with the same number as the text size, passed
				// through ScreenUtils.dpTopx.
				iv_left_widget.setLayoutParams(new LinearLayout.LayoutParams(
						new LinearLayout.LayoutParams(ScreenUtils.dpTopx(fontSize), ScreenUtils.dpTopx(fontSize))));
			} else if (seekBar == seek_widget2) {
				selectedWidgetArrayList.get(1).setTextSize(String.valueOf(seekBar.getProgress()));
				tv_right_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				tv_right_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

				iv_right_widget.setLayoutParams(new LinearLayout.LayoutParams(
						new LinearLayout.LayoutParams(ScreenUtils.dpTopx(fontSize), ScreenUtils.dpTopx(fontSize))));
			} else if (seekBar == seek_widget3) {
				selectedWidgetArrayList.get(2).setTextSize(String.valueOf(seekBar.getProgress()));

				tv_bottom_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Maps a size step to sp: 0 gives 10, then each step adds 3, up to step 4 giving 22. Any other
	 * value, such as 5 or -1, falls back to 10. Callers pass seek bar progress or a stored
	 * textSize already parsed to int.
	 */
	private float getWidgetTextSize (int i) {
		float fontSize = 10;
		switch (i) {
			case 1:
				fontSize = 13;
				break;
			case 2:
				fontSize = 16;
				break;
			case 3:
				fontSize = 19;
				break;
			case 4:
				fontSize = 22;
				break;
		}

		return fontSize;
	}

	/** 기기 위젯 정보 변경 요청 */
	IAsyncTaskCallback updateWidgetCallback = new IAsyncTaskCallback() {
		@Override
		public void onPreExecute(Object param) {
			Log.d(TAG, "onPreExecute");
		}

		@Override
		public void onPostExecute(String result) {
			// Only a non-empty reply whose code is "00" moves on to reloading the device info. Any
			// other code is dropped without a message, and a null or empty reply is only logged.
			Log.d(TAG, "onPostExecute : " + result);
			if (result != null && !result.equals("")) {
				JsonResultVo data = GsonService.getJsonResult(result);
				if (data.getCode().equals("00")) {
					apiGetDiveInfo();
				}
			} else {
				Log.d(TAG, "onPostExecute error ");
			}
		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onSocketTimeOut() {

		}
	};

	/** 기기 정보 요청 */
	IAsyncTaskCallback deviceInfoCallback = new IAsyncTaskCallback() {
		@Override
		public void onPreExecute(Object param) {
		}

		@Override
		public void onPostExecute(String result) {
			// On code "00" a success toast is shown, the parsed device replaces
			// model.selectedDeviceVo and the activity closes. Other codes leave the screen open
			// with no message.
			Log.d(TAG, "onPostExecute : " + result);
			if (result != null && !result.equals("")) {
				JsonResultVo data = GsonService.getJsonResult(result);
				if (data.getCode().equals("00")) {
					Toast.makeText(DeviceOptionWidgetActivity.this,
							getStr(R.string.my_device_widget_success_message), Toast.LENGTH_LONG).show();
					model.selectedDeviceVo = GsonService.getDeviceInfo(data);
					finish();
				}
			} else {
				Log.d(TAG, "onPostExecute error ");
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
	 * 위젯정보가 변경되었는지 확인한다.
	 */
	private boolean compareArrayList(ArrayList<WidgetVo> before, ArrayList<WidgetVo> after) {

		// A slot counts as unchanged when its widget name matches. For weather in the left and
		// right slots the data must match too, since it carries latitude, longitude and unit. For
		// text in the bottom slot the typed data must match. Example: left weather "1,2,C" against
		// "1,2,F" is a change, while clock against clock is not. Both lists need at least three
		// entries with non-null widget names.
		boolean isWidget0Equals = false;
		boolean isWidget1Equals = false;
		boolean isWidget2Equals = false;

		if (before.get(0).getWidget().equals(after.get(0).getWidget())) {
			if ("weather".equals(after.get(0).getWidget())) {
				if (before.get(0).getData().equals(after.get(0).getData()))
					isWidget0Equals = true;
			} else {
				isWidget0Equals = true;
			}
		}

		if (before.get(1).getWidget().equals(after.get(1).getWidget())) {
			if ("weather".equals(after.get(1).getWidget())) {
				if (before.get(1).getData().equals(after.get(1).getData()))
					isWidget1Equals = true;
			} else {
				isWidget1Equals = true;
			}
		}

		if (before.get(2).getWidget().equals(after.get(2).getWidget())) {
			if ("text".equals(after.get(2).getWidget())) {
				if (before.get(2).getData().equals(after.get(2).getData()))
					isWidget2Equals = true;
			} else {
				isWidget2Equals = true;
			}
		}

		// True only when all three slots are unchanged.
		if (isWidget0Equals && isWidget1Equals && isWidget2Equals)
			return true;
		else
			return false;
	}

	/**
	 * 위젯 수정 요청을한다.
	 */
	private void apiCallChangeWidget() {
		// Sends every entry of the working list in slot order as a JSON array string under
		// "widget", each with id, widget, data and textSize, together with the device id. The
		// reply goes to updateWidgetCallback.
		HashMap<String, String> param = new HashMap<>();
		String url = "https://api.devicehub.example/updateDeviceWidget.do";

		param.put("deviceId", model.selectedDeviceVo.getDeviceId() + "");
		JSONArray widgetArray = new JSONArray();

		JSONObject widget = null;
		for (int i = 0; i < selectedWidgetArrayList.size(); i++) {
			try {
				widget = new JSONObject();
				widget.put("id", selectedWidgetArrayList.get(i).getId());
				widget.put("widget", selectedWidgetArrayList.get(i).getWidget());
				widget.put("data", selectedWidgetArrayList.get(i).getData());
				widget.put("textSize", selectedWidgetArrayList.get(i).getTextSize());
			} catch (JSONException e) {
				LOG.d(TAG, "JSONException : [" + e.getMessage() + "]");
			}
			// The object is appended even when a put threw, so the array keeps one element per
			// slot.
			widgetArray.put(widget);
		}

		param.put("widget", widgetArray.toString());

		new HttpAsyncTask(updateWidgetCallback, param).execute(url);
	}

	/** 기기정보를 다시 가져온다. */
	private void apiGetDiveInfo() {
		// Requests the device's current info using the system locale, the user id and the device
		// id. The reply goes to deviceInfoCallback, which closes the screen on success.
		HashMap<String, String> param = new HashMap<>();
		String url = "https://api.devicehub.example/mobileUserDeviceInfo.do";

		param.put("locale", Constant.SYSTEM_LOCALE);
		param.put("userId", model.myUserInfo.getUserId() + "");
		param.put("deviceId", model.selectedDeviceVo.getDeviceId() + "");

		new HttpAsyncTask(deviceInfoCallback, param).execute(url);

	}

	/**
	 * Loads the device's widget string into the working list, then sets the pickers, previews,
	 * checkboxes and seek bars from it. Only after that does it attach the listeners that react to
	 * user edits.
	 */
	private void initData() {
		// 최대 3개 위젯의 배열을 String형으로 받아온다. ex)"id":"1", "widget":"clock"
		String widget = model.selectedDeviceVo.getWidget();

		// left, right, bottom 위젯 순서대로 position 0, 1, 2
		selectedWidgetArrayList = jsonParser.getJSONFromWidgetParam(widget, "id", "widget", "data", "textSize");
		beginningWidgetArrayList = jsonParser.getJSONFromWidgetParam(widget, "id", "widget", "data", "textSize");

		widgetDisplayNames = new String[] { getStr(R.string.my_device_widget_unuse),
				getStr(R.string.my_device_widget_weather_c), getStr(R.string.my_device_widget_weather_f),
				getStr(R.string.my_device_widget_date), getStr(R.string.my_device_widget_clock) };

		// Both pickers share one listener, which tells them apart by view id.
		np_widget1.setDisplayedValues(widgetDisplayNames);
		np_widget1.setOnValueChangedListener(widgetValueChangeListener);
		np_widget2.setDisplayedValues(widgetDisplayNames);
		np_widget2.setOnValueChangedListener(widgetValueChangeListener);

		// Weather data is "latitude,longitude,unit", so part 2 is the unit: "37.5,127.0,C" gives
		// "C" and selects option 1. Any non-empty data here must have at least three
		// comma-separated parts, or the split index fails.
		String temp = "";
		if (!"".equals(selectedWidgetArrayList.get(0).getData())) {
			temp = selectedWidgetArrayList.get(0).getData().split(",")[2];
		}
		/* left widget */
		if ("".equals(selectedWidgetArrayList.get(0).getWidget())) {
			// An empty widget hides the preview but leaves the picker at its starting value. A
			// widget name that matches no branch changes nothing here.
			iv_left_widget.setVisibility(View.GONE);
			tv_left_widget.setVisibility(View.GONE);
		} else if ("weather".equals(selectedWidgetArrayList.get(0).getWidget()) && temp.contains("C")) { // 날씨 섭씨
			// setWidget runs right after setValue to draw the preview and rewrite the slot. For
			// weather it rebuilds the data from the current location, so the stored coordinates
			// are replaced by the device's position now.
			np_widget1.setValue(1);
			setWidget(1, iv_left_widget, tv_left_widget, tv_left_degree, true);
		} else if ("weather".equals(selectedWidgetArrayList.get(0).getWidget()) && temp.contains("F")) { // 날씨 화씨
			np_widget1.setValue(2);
			setWidget(2, iv_left_widget, tv_left_widget, tv_left_degree, true);
		} else if ("date".equals(selectedWidgetArrayList.get(0).getWidget())) { // 날짜
			np_widget1.setValue(3);
			setWidget(3, iv_left_widget, tv_left_widget, tv_left_degree, true);
		} else if ("clock".equals(selectedWidgetArrayList.get(0).getWidget())) { // 시간
			np_widget1.setValue(4);
			setWidget(4, iv_left_widget, tv_left_widget, tv_left_degree, true);
		}

		// Same decoding as the left slot, applied to the right slot at index 1.
		String temp2 = "";
		if (!"".equals(selectedWidgetArrayList.get(1).getData()))
			temp2 = selectedWidgetArrayList.get(1).getData().split(",")[2];

		/* right widget */
		if ("".equals(selectedWidgetArrayList.get(1).getWidget())) {
			iv_right_widget.setVisibility(View.GONE);
			tv_right_widget.setVisibility(View.GONE);
		} else if ("weather".equals(selectedWidgetArrayList.get(1).getWidget()) && temp2.contains("C")) { // 날씨
			np_widget2.setValue(1);
			setWidget(1, iv_right_widget, tv_right_widget, tv_right_degree, false);
		} else if ("weather".equals(selectedWidgetArrayList.get(1).getWidget()) && temp2.contains("F")) { // 날씨
			np_widget2.setValue(2);
			setWidget(2, iv_right_widget, tv_right_widget, tv_right_degree, false);
		} else if ("date".equals(selectedWidgetArrayList.get(1).getWidget())) { // 날짜
			np_widget2.setValue(3);
			setWidget(3, iv_right_widget, tv_right_widget, tv_right_degree, false);
		} else if ("clock".equals(selectedWidgetArrayList.get(1).getWidget())) { // 시간
			np_widget2.setValue(4);
			setWidget(4, iv_right_widget, tv_right_widget, tv_right_degree, false);
		}

		/* bottom widget */
		if ("".equals(selectedWidgetArrayList.get(2).getWidget())) {
			// 사용안함
			tv_bottom_widget.setVisibility(View.GONE);
			// The boxes are checked here before useCheckChangeListener is attached below, so that
			// listener does not run and isUseChecked stays false.
			cb_unuse.setChecked(true);
			tv_widget3_selected.setText(cb_unuse.getText().toString());
		} else {
			// 사용
			tv_bottom_widget.setVisibility(View.VISIBLE);
			cb_use.setChecked(true);
			tv_widget3_selected.setText(cb_use.getText().toString());
		}

		// The bottom preview and edit box are seeded from the stored data even when the slot is
		// unused. et_contents is filled before its TextWatcher is added, so this does not rewrite
		// the slot.
		tv_bottom_widget.setText(selectedWidgetArrayList.get(2).getData());
		et_contents.setText(selectedWidgetArrayList.get(2).getData());
		
		// A stored textSize must parse as an int, and it goes through getWidgetTextSize, so only 0
		// to 4 give distinct sizes. A missing or empty size keeps the 10 sp defaults from
		// initLayout.
		if (selectedWidgetArrayList.get(0).getTextSize() != null && !selectedWidgetArrayList.get(0).getTextSize().equals("")) {
			float fontSize = getWidgetTextSize(Integer.parseInt(selectedWidgetArrayList.get(0).getTextSize()));
			tv_left_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			tv_left_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

			iv_left_widget.setLayoutParams(new LinearLayout.LayoutParams(
					new LinearLayout.LayoutParams(ScreenUtils.dpTopx(fontSize), ScreenUtils.dpTopx(fontSize))));

			// Moving the bar also calls onSeekBarChangeListener, which writes the same value back.
			// If the bar already sits at that value, no callback happens.
			seek_widget1.setProgress(Integer.parseInt(selectedWidgetArrayList.get(0).getTextSize()));
		}
		
		if (selectedWidgetArrayList.get(1).getTextSize() != null && !selectedWidgetArrayList.get(1).getTextSize().equals("")) {
			float fontSize = getWidgetTextSize(Integer.parseInt(selectedWidgetArrayList.get(1).getTextSize()));
			tv_right_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			tv_right_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

			iv_right_widget.setLayoutParams(new LinearLayout.LayoutParams(
					new LinearLayout.LayoutParams(ScreenUtils.dpTopx(fontSize), ScreenUtils.dpTopx(fontSize))));

			seek_widget2.setProgress(Integer.parseInt(selectedWidgetArrayList.get(1).getTextSize()));
		}
		
		if (selectedWidgetArrayList.get(2).getTextSize() != null && !selectedWidgetArrayList.get(2).getTextSize().equals("")) {
			float fontSize = getWidgetTextSize(Integer.parseInt(selectedWidgetArrayList.get(2).getTextSize()));
			tv_bottom_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

			seek_widget3.setProgress(Integer.parseInt(selectedWidgetArrayList.get(2).getTextSize()));
		}

		// 선택된 위젯 이름 표시
		tv_widget1_selected.setText(np_widget1.getDisplayedValues()[np_widget1.getValue()]);
		tv_widget2_selected.setText(np_widget2.getDisplayedValues()[np_widget2.getValue()]);

		cb_use.setOnClickListener(checkBoxClickListener);
		cb_unuse.setOnClickListener(checkBoxClickListener);

		cb_use.setOnCheckedChangeListener(useCheckChangeListener);
		cb_unuse.setOnCheckedChangeListener(useCheckChangeListener);

		
		et_contents.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_bottom_widget.setText(s.toString());
				// While the slot is in use, any edit makes the bottom slot a text widget. Its data is
				// always exactly the typed content, including an empty string.
				if (cb_use.isChecked())
					selectedWidgetArrayList.get(2).setWidget("text");
				selectedWidgetArrayList.get(2).setData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Only the first label is watched, so widths are re-equalised when it changes but not when
		// the second label changes.
		tv_widget1_selected.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				setSelectedWidgetWidth();
			}
		});

		// Initial pass so the three labels start at one width.
		setSelectedWidgetWidth();
		
	}


	/**
	 * 텍스트 길이가 제일 긴것으로 텍스트뷰 길이를 맞춤
	 */
	private void setSelectedWidgetWidth() {
		// measure(0,0) passes an unspecified spec, so each measured width is the text's natural
		// width. The label with the most characters wins, with ties going to the earlier one, and
		// the other two take its measured width while the winner keeps its own. Example: lengths
		// 4, 6, 6 take the second branch, so labels 1 and 3 get label 2's width.
		tv_widget1_selected.measure(0,0);
		tv_widget2_selected.measure(0,0);
		tv_widget3_selected.measure(0,0);
		if(tv_widget1_selected.getText().length() >= tv_widget2_selected.getText().length() && tv_widget1_selected.getText().length() >= tv_widget3_selected.getText().length()) {
			tv_widget2_selected.setWidth(tv_widget1_selected.getMeasuredWidth());
			tv_widget3_selected.setWidth(tv_widget1_selected.getMeasuredWidth());
		} else if(tv_widget2_selected.getText().length() >= tv_widget1_selected.getText().length() && tv_widget2_selected.getText().length() >= tv_widget3_selected.getText().length()) {
			tv_widget1_selected.setWidth(tv_widget2_selected.getMeasuredWidth());
			tv_widget3_selected.setWidth(tv_widget2_selected.getMeasuredWidth());
		} else {
			tv_widget1_selected.setWidth(tv_widget3_selected.getMeasuredWidth());
			tv_widget2_selected.setWidth(tv_widget3_selected.getMeasuredWidth());
		}
	}

	/**
	 * 위젯 리스트명 텍스트 글자수를 최대로 맞춘다
	 */
	private void setTextTitleWidth() {
		// Same rule for the three slot titles; initLayout runs it once.
		tv_widget1.measure(0,0);
		tv_widget2.measure(0,0);
		tv_widget3.measure(0,0);

		if(tv_widget1.getText().length() >= tv_widget2.getText().length() && tv_widget1.getText().length() >= tv_widget3.getText().length()) {
			tv_widget2.setWidth(tv_widget1.getMeasuredWidth());
			tv_widget3.setWidth(tv_widget1.getMeasuredWidth());
		} else if(tv_widget2.getText().length() >= tv_widget1.getText().length() && tv_widget2.getText().length() >= tv_widget3.getText().length()) {
			tv_widget1.setWidth(tv_widget2.getMeasuredWidth());
			tv_widget3.setWidth(tv_widget2.getMeasuredWidth());
		} else {
			tv_widget1.setWidth(tv_widget3.getMeasuredWidth());
			tv_widget2.setWidth(tv_widget3.getMeasuredWidth());
		}
	}

	NumberPicker.OnValueChangeListener widgetValueChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// The picker's id selects the slot. newVal indexes both setWidget's options and the
			// displayed labels, so the selected label follows the choice.
			switch (picker.getId()) {
			case R.id.np_widget1:

				setWidget(newVal, iv_left_widget, tv_left_widget, tv_left_degree, true);
				tv_widget1_selected.setText(picker.getDisplayedValues()[newVal]);

				break;
			case R.id.np_widget2:

				setWidget(newVal, iv_right_widget, tv_right_widget, tv_right_degree, false);
				tv_widget2_selected.setText(picker.getDisplayedValues()[newVal]);

				break;
			}
		}
	};

	/**
	 * Applies picker option newVal to the preview views passed in. The model change goes to slot 0
	 * when isWidget1 is true and to slot 1 otherwise. Values outside 0 to 4 change nothing.
	 */
	private void setWidget(int newVal, ImageView iv, TextView tv, TextView tv_degree, boolean isWidget1) {
		switch (newVal) {
		// Option 0 hides all three preview views and sets the slot's widget and data to empty
		// strings, the same form initData treats as an empty slot.
		case 0:
			iv.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			tv_degree.setVisibility(View.GONE);

			if (!isWidget1) {
				selectedWidgetArrayList.get(1).setWidget("");
				selectedWidgetArrayList.get(1).setData("");
			} else {
				selectedWidgetArrayList.get(0).setWidget("");
				selectedWidgetArrayList.get(0).setData("");
			}

			break;
		case 1:
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(getDraw(R.drawable.sun)); // 날씨 썬
			tv.setVisibility(View.GONE);
			tv_degree.setVisibility(View.VISIBLE);
			// The degree text is a fixed sample, not a reading. The slot data takes the location
			// at the moment of picking, giving "latitude,longitude,C".
			tv_degree.setText("20" + getStr(R.string.my_device_widget_degree) + "C"); // 섭씨

			
			if (!isWidget1) {
				// 오른쪽 위젯 : 위젯 종류에 따라 설정
				selectedWidgetArrayList.get(1).setWidget("weather");
				selectedWidgetArrayList.get(1).setData(
						mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "C");
			} else {
				// 왼쪽 위젯 : 위젯 종류에 따라 설정
				selectedWidgetArrayList.get(0).setWidget("weather");
				selectedWidgetArrayList.get(0).setData(
						mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "C");
			}

			break;
		case 2:
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(getDraw(R.drawable.sun)); // 날씨 썬
			tv.setVisibility(View.GONE);
			tv_degree.setVisibility(View.VISIBLE);
			// Same as option 1, with "F" as the unit in both the sample and the data.
			tv_degree.setText("68" + getStr(R.string.my_device_widget_degree) + "F"); // 화씨
			
			if (!isWidget1) {
				// 오른쪽 위젯 : 위젯 종류에 따라 설정
				selectedWidgetArrayList.get(1).setWidget("weather");
				selectedWidgetArrayList.get(1).setData(
						mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "F");
			} else {
				// 왼쪽 위젯 : 위젯 종류에 따라 설정
				selectedWidgetArrayList.get(0).setWidget("weather");
				selectedWidgetArrayList.get(0).setData(
						mLocation.getLatitude() + "," + mLocation.getLongitude() + "," + "F");
			}

			break;
		case 3:
			// Date and clock show the value from getNowWidgetDate or getNowWidgetTime and store
			// empty data.
			iv.setVisibility(View.GONE); // 날짜
			tv.setVisibility(View.VISIBLE);
			tv.setText(getNowWidgetDate());
			tv_degree.setVisibility(View.GONE);
			if (!isWidget1) {
				selectedWidgetArrayList.get(1).setWidget("date");
				selectedWidgetArrayList.get(1).setData("");
			} else {
				selectedWidgetArrayList.get(0).setWidget("date");
				selectedWidgetArrayList.get(0).setData("");
			}

			break;
		case 4:
			iv.setVisibility(View.GONE); // 시간
			tv.setVisibility(View.VISIBLE);
			tv.setText(getNowWidgetTime());
			tv_degree.setVisibility(View.GONE);

			if (!isWidget1) {
				selectedWidgetArrayList.get(1).setWidget("clock");
				selectedWidgetArrayList.get(1).setData("");
			} else {
				selectedWidgetArrayList.get(0).setWidget("clock");
				selectedWidgetArrayList.get(0).setData("");
			}

			break;
		}
	}

	/** 위젯 사용/사용안함 체크 변경시 리스너 */
	CompoundButton.OnCheckedChangeListener useCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// Keeps the two boxes exclusive. Checking one unchecks the other, which calls this
			// listener again. The isUseChecked guard is not yet updated at that point, so the
			// nested call does nothing. The flag b is ignored, so unchecking the currently
			// selected box is also a no-op here.
			switch (compoundButton.getId()) {
			case R.id.cb_use:
				if (!isUseChecked) {
					cb_unuse.setChecked(false);
					isUseChecked = true;
					tv_widget3_selected.setText(cb_use.getText().toString());
					tv_bottom_widget.setVisibility(View.VISIBLE);
					
					// Turning the bottom slot on makes it a text widget holding whatever the
					// preview currently shows.
					selectedWidgetArrayList.get(2).setWidget("text");
					selectedWidgetArrayList.get(2).setData(tv_bottom_widget.getText().toString());
					}
				break;
			case R.id.cb_unuse:
				if (isUseChecked) {
					cb_use.setChecked(false);
					isUseChecked = false;
					tv_widget3_selected.setText(cb_unuse.getText().toString());
					tv_bottom_widget.setVisibility(View.GONE);
					// Turning it off clears the widget name but keeps the preview text as the
					// slot's data.
					selectedWidgetArrayList.get(2).setWidget("");
					selectedWidgetArrayList.get(2).setData(tv_bottom_widget.getText().toString());
				}
				break;
			}
		}
	};

	/** 사용함 안함 클릭 리스너 */
	View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs after the tap has already toggled the box. Tapping the selected box unchecks it
			// with no listener effect, so this puts it back checked. When the other box was
			// tapped, the checked-change listener has already switched isUseChecked, so these
			// calls find the boxes already in that state.
			switch (v.getId()) {
			case R.id.cb_use:
				if (isUseChecked) {
					cb_use.setChecked(true);
					cb_unuse.setChecked(false);
				}
				break;
			case R.id.cb_unuse:
				if (!isUseChecked) {
					cb_use.setChecked(false);
					cb_unuse.setChecked(true);
				}
				break;
			}

		}
	};

	/**
	 * Works as an accordion over the three settings rows. The tapped row toggles between open and
	 * closed. Open means a blue background, white text and its panel shown. The other two rows are
	 * always closed. The keyboard is hidden first so the text box's input does not stay up over
	 * the panels.
	 */
	private void setUI(View view) {
		switch (view.getId()) {
		case R.id.rl_widget1:
			imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0);
			if (isButton1Clicked) {
				isButton1Clicked = false;
				rl_widget1.setBackground(getDraw(R.drawable.gray_btn_bg2));
				tv_widget_num1.setTextColor(getCol(R.color.gray2));
				tv_widget_num1.setTextColor(getCol(R.color.gray2));
				tv_widget1.setTextColor(getCol(R.color.gray4));
				tv_widget1_selected.setTextColor(getCol(R.color.gray4));
				txt_small_widget1.setTextColor(getCol(R.color.gray4));
				txt_big_widget1.setTextColor(getCol(R.color.gray4));
				// The seek bar's progress drawable gets a multiply filter too: blue when the row
				// is closed, white when it is open.
				seek_widget1.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

				ll_widget1.setVisibility(View.GONE);
			} else {
				isButton1Clicked = true;
				rl_widget1.setBackgroundColor(getCol(R.color.main_blue));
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

		case R.id.rl_widget2:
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
			} else {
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

		case R.id.rl_widget3:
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
			isButton2Clicked = false;
			rl_widget2.setBackground(getDraw(R.drawable.gray_btn_bg2));
			tv_widget_num2.setTextColor(getCol(R.color.gray2));
			tv_widget2.setTextColor(getCol(R.color.gray4));
			tv_widget2_selected.setTextColor(getCol(R.color.gray4));
			txt_small_widget2.setTextColor(getCol(R.color.gray4));
			txt_big_widget2.setTextColor(getCol(R.color.gray4));
			seek_widget2.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

			ll_widget2.setVisibility(View.GONE);

			if (isButton3Clicked) {
				isButton3Clicked = false;
				rl_widget3.setBackground(getDraw(R.drawable.gray_btn_bg2));
				tv_widget_num3.setTextColor(getCol(R.color.gray2));
				tv_widget3.setTextColor(getCol(R.color.gray4));
				tv_widget3_selected.setTextColor(getCol(R.color.gray4));
				txt_small_widget3.setTextColor(getCol(R.color.gray4));
				txt_big_widget3.setTextColor(getCol(R.color.gray4));
				seek_widget3.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

				ll_widget3.setVisibility(View.GONE);
			} else {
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

			break;
		}

	}

	/**
	 * All three row handlers pass the tapped view to setUI, which chooses the row by view id.
	 */
	public void onWidget1Click(View v) {
		setUI(v);
	}

	public void onWidget2Click(View v) {
		setUI(v);
	}

	public void onWidget3Click(View v) {
		setUI(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_option_widget);

		closeUiLoading();

		mContext = this;
		initActionBar();
		initLayout();

		// 데이터 바인딩
		initData();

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

	@Override
	public void initActionBar() {
		modeChange(4);
		setmActionBarTitle(getStr(R.string.my_device_widget));
		setRightButtonTitle(getStr(R.string.text_confirm));
	}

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
		mLocation = new DeviceLocationUtils(this);
		jsonParser = new JSONParser();
		seek_widget1 = (SeekBar) findViewById(R.id.seek_widget1);
		seek_widget2 = (SeekBar) findViewById(R.id.seek_widget2);
		seek_widget3 = (SeekBar) findViewById(R.id.seek_widget3);
		seek_widget1.setOnSeekBarChangeListener(onSeekBarChangeListener);
		seek_widget2.setOnSeekBarChangeListener(onSeekBarChangeListener);
		seek_widget3.setOnSeekBarChangeListener(onSeekBarChangeListener);
		txt_small_widget1 = (TextView) findViewById(R.id.txt_small_widget1);
		txt_big_widget1 = (TextView) findViewById(R.id.txt_big_widget1);
		txt_small_widget2 = (TextView) findViewById(R.id.txt_small_widget2);
		txt_big_widget2 = (TextView) findViewById(R.id.txt_big_widget2);
		txt_small_widget3 = (TextView) findViewById(R.id.txt_small_widget3);
		txt_big_widget3 = (TextView) findViewById(R.id.txt_big_widget3);

		// 기본 글자 크기
		tv_left_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tv_left_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tv_right_degree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tv_right_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tv_bottom_widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		// Icons start 10 dp square to match the 10 sp text, which is getWidgetTextSize's value for
		// step 0.
		iv_left_widget.setLayoutParams(new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(ScreenUtils.dpTopx(10), ScreenUtils.dpTopx(10))));
		iv_right_widget.setLayoutParams(new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(ScreenUtils.dpTopx(10), ScreenUtils.dpTopx(10))));

		seek_widget1.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
		seek_widget2.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);
		seek_widget3.getProgressDrawable().setColorFilter(getCol(R.color.blue2), PorterDuff.Mode.MULTIPLY);

		setTextTitleWidth();
	}

	@Override
	public void rightBtnClick(View v) {
		/*
		 * 양쪽 위젯이 같은 항목(사용안함 제외)이거나 둘 다 날씨이면 중복 알림을 띄우고,
		 * 아니면 위젯 변경을 요청한다.
		 */
		if (np_widget1.getValue() == np_widget2.getValue()) {
			// Equal picker values other than 0 count as overlap and raise the alert. Both slots at
			// 0 is allowed and submitted.
			if (np_widget1.getValue() != 0 && np_widget1.getValue() != 0) {
				// 오버랩 에러
				alert(this, getStr(R.string.my_device_widget_overlap_message));
			} else {
				apiCallChangeWidget();
			}
		} else if (np_widget1.getDisplayedValues()[np_widget1.getValue()].contains(getStr(R.string.my_device_widget_weather))
				&& np_widget2.getDisplayedValues()[np_widget2.getValue()]
						.contains(getStr(R.string.my_device_widget_weather))) {
			// 오버랩 에러
			alert(this, getStr(R.string.my_device_widget_overlap_message));
		} else {
			// Reached only when the values differ and at most one label contains the weather
			// string, e.g. weather C on the left with clock on the right. Weather C with weather F
			// is caught by the label check above, since both labels contain it.
			apiCallChangeWidget();
		}
	}

	@Override
	public void leftBtnClick(View v) {
		// Closes without sending, so edits to the working list are dropped.
		finish();
	}

}
