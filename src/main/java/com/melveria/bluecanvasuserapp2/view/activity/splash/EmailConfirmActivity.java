/*
 * Collects an email, nickname and sign-up route for an SNS login, filling the text fields from
 * model.snsLoginInfo first, and sends them to the server. onConfirmMailSendClick validates the
 * input, copies the values back into model.snsLoginInfo and posts that whole map through
 * HttpAsyncTask. taskCallback then reads the JSON result code and shows an alert. For every code
 * except "01", that alert uses successListener, which dismisses it and closes the screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;

public class EmailConfirmActivity extends BaseActivity {

	private static final String TAG = EmailConfirmActivity.class.getSimpleName();

	private EditText editEmail, editNickname;
	Spinner routeSpinner;
	ArrayList<String> routeItems;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_email_confirm);

		closeUiLoading();
		initActionBar();
		initLayout();
	}

	//타이틀바 초기화
	public void initActionBar() {
		modeChange(3);
        setmActionBarTitle(getStr(R.string.text_device_name_message));
	}


	@Override
	public void initLayout() {
		editEmail = (EditText) findViewById(R.id.edit_email);
		editNickname = (EditText) findViewById(R.id.edit_nickname);

		// A field stays blank when its key is missing or the stored value is empty.
		if(model.snsLoginInfo.get("email") != null && !model.snsLoginInfo.get("email").isEmpty()){
			editEmail.setText(model.snsLoginInfo.get("email"));
		}

		if(model.snsLoginInfo.get("nickname") != null && !model.snsLoginInfo.get("nickname").isEmpty()){
			editNickname.setText(model.snsLoginInfo.get("nickname"));
		}

		this.routeSpinner = (Spinner)this.findViewById(R.id.spinnerRoute);
		setRouteSpinner();
	}

	private void setRouteSpinner(){
		// Seven route labels; onConfirmMailSendClick treats position 0 as no route chosen, so that
		// entry acts as the prompt.
		String[] arr = new String[]{this.getStr(R.string.splash_signin_route_case0), this.getStr(R.string.splash_signin_route_case1), this.getStr(R.string.splash_signin_route_case2), this.getStr(R.string.splash_signin_route_case3)
				, this.getStr(R.string.splash_signin_route_case4), this.getStr(R.string.splash_signin_route_case5), this.getStr(R.string.splash_signin_route_case6)};
		this.routeItems = new ArrayList<>();

		for(int i=0; i<arr.length; i++){
			this.routeItems.add(arr[i]);
		}

		ArrayAdapter<String> routeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.routeItems);
		routeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.routeSpinner.setAdapter(routeAdapter);
	}

	//뒤로가기
	public void leftBtnClick(View v) {
		this.finish();
	}

	public void onEmailClearClick(View v){
		this.editEmail.setText("");
	}

	public void onNicknameClearClick(View v){
		this.editNickname.setText("");
	}

	public void onConfirmMailSendClick(View v){
		int resultMsgId = -1;

		// Checks run in a fixed order and only the first failure is reported: both fields filled,
		// email format, no emoticon in the nickname, then a route other than position 0. For
		// example, an empty nickname together with a bad email shows only the no-input message.
		if(!editEmail.getText().toString().isEmpty() && !editNickname.getText().toString().isEmpty()){
			if(editEmail.getText().toString().matches("(?i)^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:[\\w-]+\\.)+\\w+$")){
				if(StringUtils.checkEmoticon(editNickname.getText().toString())){
					resultMsgId = R.string.can_not_emoticon;
				}
				else if(this.routeSpinner.getSelectedItemPosition() != 0){
					// These overwrite the prefilled entries so the request carries what the user
					// edited, plus the chosen route label under joinRoute.
					model.snsLoginInfo.put("email", editEmail.getText().toString());
					model.snsLoginInfo.put("nickname", editNickname.getText().toString());
					model.snsLoginInfo.put("joinRoute",routeSpinner.getSelectedItem().toString());

					// 서버에 email, nickname 전송
					new HttpAsyncTask(this.taskCallback, model.snsLoginInfo, this, this.getStr(R.string.alert_loading_message)).execute(new String[]{"https://api.service.example/mobileInsertUserInfo.do"});
					// Returning here skips the alert at the end; feedback for a sent request comes
					// from taskCallback instead.
					return;
				}
				else{
					Log.d(TAG, "=== 경로 체크 안 함 ===");
					resultMsgId = R.string.splash_signin_route_case_noselect;
				}
			}
			else{
				resultMsgId = R.string.confirm_email_form;
			}
		}
		else{
			resultMsgId = R.string.splash_email_confirm_no_input_info;
		}

		this.alert(this,this.getStr(resultMsgId));
	}

	IAsyncTaskCallback taskCallback = new IAsyncTaskCallback() {

		@Override
		public void onSocketTimeOut() {
		}

		@Override
		public void onPreExecute(Object object) {
			Log.d(TAG, "onPreExecute");
		}

		@Override
		public void onPostExecute(String data) {
			Log.d(TAG, "onPostExecute : "+data);

			// A null or empty response is only logged; no alert is shown and the screen stays
			// open.
			if(data != null && !data.equals("")){
				JsonResultVo jsonResult = GsonService.getJsonResult(data);
				String strAlert;
				if(jsonResult.getCode().equals("00")){
					strAlert = EmailConfirmActivity.this.getResources().getString(R.string.dialog_regist_user_confirm_email_text_msg);
				}
				else{
					// Code "01" shows the overlapping email or nickname message with no listener,
					// so the screen stays open for the user to change the values.
					if(jsonResult.getCode().equals("01")){
						EmailConfirmActivity.this.alert(EmailConfirmActivity.this, EmailConfirmActivity.this.getStr(R.string.splash_email_confirm_overlap_email_or_nickname));
						return;
					}
					// Any other code shows the failure text but still goes through
					// successListener, so the screen closes just as it does on success.
					strAlert = EmailConfirmActivity.this.getStr(R.string.splash_email_confirm_fail_message);
				}

				EmailConfirmActivity.this.alert(EmailConfirmActivity.this, strAlert, successListener);
			}
			else{
				Log.d(TAG, "onPostExecute error ");
			}
		}

		@Override
		public void onCancelled() {
			Log.d(TAG, "Failed");
		}
	};

	private View.OnClickListener successListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAlert.dismiss();
			EmailConfirmActivity.this.finish();
		}
	};
}
