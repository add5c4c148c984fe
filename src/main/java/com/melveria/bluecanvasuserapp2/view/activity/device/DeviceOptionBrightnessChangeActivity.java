/*
 * Shows the selected device's brightness on a 0–255 seek bar and sends each change to the
 * brightness endpoint. A change happens when the slider is released, or on each plus or minus
 * click, which move the bar in steps of 16. Every change sets pendingBrightness first, and the
 * callback copies that value into the shared selectedDeviceVo only when the server answers code
 * "00". An empty or unparseable reply finishes the screen with result -1, while an error code only
 * shows an alert.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

public class DeviceOptionBrightnessChangeActivity extends BaseActivity {
	private static final String TAG = DeviceOptionBrightnessChangeActivity.class.getSimpleName();
		
	private SeekBar mSeekbar_brightness;
	/**
	 * Read by the callback after the request returns, so it must be set before each
	 * apiCallChangeBrightnesse call.
	 */
	int pendingBrightness = 0;

	int lastProgress = 0;
	
	@Override
	public void leftBtnClick(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_option_brightness_change);
		closeUiLoading();
		mContext = this;
		initActionBar();
		initLayout();
	}

	@Override
	public void initActionBar() {
		modeChange(3);
		setmActionBarTitle(getStr(R.string.my_device_state_device_brightness));

	}

	@Override
	public void initLayout() {
		mSeekbar_brightness = (SeekBar) findViewById(R.id.seekbar_brightness);
		
		// The bar starts from the shared model's value, and nothing is sent at startup because
		// only finger release and button clicks trigger requests.
		mSeekbar_brightness.setMax(255);
		mSeekbar_brightness.setProgress(model.selectedDeviceVo.getBrightness());
		mSeekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Sending only on release gives one request per drag rather than one per progress
				// step.
				pendingBrightness = mSeekbar_brightness.getProgress();
				apiCallChangeBrightnesse(pendingBrightness);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

	}
	
	private void apiCallChangeBrightnesse(int _brightness) {
		String apiUrl = "https://api.appserver.example/mobileDeviceChangeBrightness.do";
		
		// the device is never set below this brightness
		if(_brightness < 50) {
			_brightness = 50;
		}
		
		HashMap map = new HashMap();
		map.put("userId", "" + model.myUserInfo.getUserId());
		map.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
		map.put("brightness", "" + _brightness);
		HttpAsyncTask httpChangeBrightnesseTask = new HttpAsyncTask(brightnessCallback, map);
		httpChangeBrightnesseTask.execute(apiUrl);
	}
	
	IAsyncTaskCallback brightnessCallback = new IAsyncTaskCallback() {
		@Override
		public void onPreExecute(Object obj) {
			LOG.d(TAG, "onPreExecute");
		}

		@Override
		public void onPostExecute(String result) {
			LOG.d(TAG, "onPostExecute : " + result);
			try {
				if (result == null || result.equals("")) {
					LOG.d(TAG, "onPostExecute error ");
					// -1 is Activity.RESULT_OK, and the caller gets it with an empty Intent here
					// and when parsing throws.
					setResult(-1, new Intent());
					finish();
					return;
				}
				
				JsonResultVo vo = GsonService.getJsonResult(result);
				String code = vo.getCode();

				if (code.equals("00")) {
					// Storing only on "00" means the model keeps the old brightness after a
					// rejected request.
					model.selectedDeviceVo.setBrightness(pendingBrightness);
				} else {
					alert(DeviceOptionBrightnessChangeActivity.this, getStr(R.string.server_errorcode_error));
				}
			} catch(Exception e) {
				e.printStackTrace();
				setResult(-1, new Intent());
				finish();
			}
		}

		@Override
		public void onCancelled() {
			LOG.d(TAG, "Failed");
		}

		@Override
		public void onSocketTimeOut() {
		}
	};
	
	
	public void brightnessPlusBtnClick(View v) {
		final int STEP = 16;
		lastProgress = mSeekbar_brightness.getProgress();
		// Example: at 245, adding 16 would pass 255, so the bar snaps to 255, while at 100 it
		// moves to 116.
		if(lastProgress <= 255 && lastProgress > 255 - STEP) {
			mSeekbar_brightness.setProgress(255);
		} else if(lastProgress <= 255) {
			lastProgress += STEP;
			mSeekbar_brightness.setProgress(lastProgress);
		}
		
		pendingBrightness = mSeekbar_brightness.getProgress();
		apiCallChangeBrightnesse(pendingBrightness);
	}
	
	public void brightnessReduceBtnClick(View v) {
		final int STEP = 16;
		lastProgress = mSeekbar_brightness.getProgress();
		// Example: at 10 the bar drops to 0, which is still sent as 50, while at 100 it moves to
		// 84.
		if(lastProgress >= 0 && lastProgress < STEP) {
			mSeekbar_brightness.setProgress(0);
		} else if(lastProgress >= 0) {
			lastProgress -= STEP;
			mSeekbar_brightness.setProgress(lastProgress);
		}
		
		// Each click sends its own request at once, so rapid clicks produce one call each.
		pendingBrightness = mSeekbar_brightness.getProgress();
		apiCallChangeBrightnesse(pendingBrightness);
	}
}
