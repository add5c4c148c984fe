/*
 * Lets the user rename the currently selected device. The confirm button checks the typed name,
 * then sends the device id, locale, new name and user id through HttpAsyncTask. The callback
 * parses the JSON reply and then does one of three things: it stores the new name on the shared
 * model's selected device and opens DeviceOptionHomeActivity, closes with RESULT_OK, or shows an
 * alert. The model's selectedDeviceVo and myUserInfo must be set before this screen starts.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

public class DeviceOptionNameChangeActivity extends BaseActivity {
	private static final String TAG = DeviceOptionNameChangeActivity.class.getSimpleName();
	private EditText et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_option_name_change);
		closeUiLoading();
		mContext = this;
		initActionBar();
		initLayout();
	}


	@Override
	public void initActionBar() {
		modeChange(4);
		setmActionBarTitle(getStr(R.string.device_option_name));
		setRightButtonTitle(getStr(R.string.text_confirm));
	}

	@Override
	public void initLayout() {
		et = (EditText)findViewById(R.id.device_name);
		// The current name is a hint, not text, so the field starts empty and pressing confirm
		// without typing does nothing.
		et.setHint(model.selectedDeviceVo.getDeviceName());
	}

	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	public void onDeviceNameClearClick(View v){
		et.setText("");
	}

	@Override
	public void rightBtnClick(View v) {
		apiCallChangeDeviceName();
	}

	/**
	 * Checks run in order: emoticons are rejected with a toast, empty input is ignored silently,
	 * and a name equal to the current one is rejected with a toast; only then is the request sent.
	 */
	private void apiCallChangeDeviceName(){

		if(StringUtils.checkEmoticon(et.getText().toString())){
			Toast.makeText(this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
			return;
		}
		if("".equals(et.getText().toString()))
			return;
		if(et.getText().toString().equals(model.selectedDeviceVo.getDeviceName())){
			Toast.makeText(this, getStr(R.string.my_device_name_change_name_overlap), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> query = new HashMap<>();
		// Numeric ids are turned into strings by joining them with "" because the query map holds
		// only strings.
		query.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
		query.put("locale", Constant.SYSTEM_LOCALE);
		query.put("deviceName", et.getText().toString());
		query.put("userId", "" + model.myUserInfo.getUserId());

		new HttpAsyncTask(nameChangeCallback, query).execute("https://api.devicehub.example/mobileChangeDeviceName.do");

	}

	IAsyncTaskCallback nameChangeCallback = new IAsyncTaskCallback() {


		@Override
		public void onCancelled() {
			LOG.d(TAG, "Failed");

		}

		@Override
		public void onPreExecute(Object param) {
			LOG.d(TAG,"onPreExecute");

		}

		@Override
		public void onPostExecute(String result) {
			try {
				LOG.d(TAG,"onPostExecute : "+ result);
				// A null or empty reply closes the screen with RESULT_OK and leaves the model's
				// device name unchanged.
				if(result == null || result.equals("")){
					LOG.d(TAG,"onPostExecute error ");
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					JsonResultVo jvo = GsonService.getJsonResult(result);
					// On code "00" the model's device name is updated from the field before
					// navigating, so DeviceOptionHomeActivity sees the new name.
					if(jvo.getCode().equals("00")){
						Toast.makeText(DeviceOptionNameChangeActivity.this, getStr(R.string.my_device_name_change_success_message), Toast.LENGTH_LONG).show();
						model.selectedDeviceVo.setDeviceName(et.getText().toString());
						startActivity(DeviceOptionHomeActivity.class, true);

						finish();
					} else {
						// Code "02" closes with RESULT_OK and no message, like an empty reply.
						if(jvo.getCode().equals("02")){
							setResult(RESULT_OK, new Intent());
							finish();
							return;
						}

							String msg = "";
							// Codes "66" and "90" get their own messages and any other code gets a
							// generic one; the screen stays open so the user can try again.
							if(jvo.getCode().equals("66")){
								msg = getStr(R.string.server_errorcode_66);
							} else if(jvo.getCode().equals("90")){
								msg = getStr(R.string.server_errorcode_90);
							} else {
								msg = getStr(R.string.server_errorcode_error);
							}
							alert(DeviceOptionNameChangeActivity.this, msg);
					}
				}

			} catch (Exception e){
				// A parse failure, or a reply without a code that makes getCode().equals throw,
				// lands here and closes the screen with RESULT_OK.
				e.printStackTrace();
				setResult(RESULT_OK, new Intent());
				finish();
			}


		}

		// A socket timeout leaves the screen open and shows nothing.
		@Override
		public void onSocketTimeOut() {

		}

	};

	@Override
	public void onDestroy(){
		LOG.d(TAG, "-- ON Destroy --");
		super.onDestroy();
	}

	@Override
	public synchronized void onResume(){
		super.onResume();

		LOG.d(TAG, "-- ON Resume --");
	}


	@Override
	public void onStop(){
		super.onStop();

		LOG.d(TAG, "-- ON STOP --");

	}

	@Override
	public synchronized void onPause(){
		super.onPause();
	}

	/**
	 * Exposes the simple class name used as the log tag.
	 */
	static  String getTag(){
		return TAG;
	}


}
