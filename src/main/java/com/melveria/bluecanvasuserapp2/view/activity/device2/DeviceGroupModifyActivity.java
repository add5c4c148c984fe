/*
 * Lets the user edit the name and description of the group in Global.selectedDeviceGroup. The
 * fields start from the group's current values and pass the same emoticon and empty checks as the
 * add screen. The values are then sent with the group id to the modify endpoint via HttpAsyncTask.
 * modifyCallback shows a result toast and closes the screen whatever the reply.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

public class DeviceGroupModifyActivity extends BaseActivity {
	private static final String TAG = DeviceGroupModifyActivity.class.getSimpleName();
	private static String getTag() { return TAG; }

	private EditText  mEditGroupName;
	private EditText  mEditGroupDesc;

// State --------------------------------------------------------------------------------
	@Override
	public void initActionBar() {
		modeChange(3);
		setmActionBarTitle(getStr(R.string.title_device_group_modify));
	}

	@Override
	public void initLayout() {
		mEditGroupName = (EditText)findViewById(R.id.edit_group_name);
		mEditGroupName.setHint("");
		// Each field is pre-filled from the shared group. Clearing a field with its clear button
		// and then tapping OK is rejected by the empty check.
		mEditGroupName.setText(Global.selectedDeviceGroup.getDeviceGroupName());

		mEditGroupDesc = (EditText)findViewById(R.id.edit_group_desc);
		mEditGroupDesc.setHint("");
		mEditGroupDesc.setText(Global.selectedDeviceGroup.getDescription());
	}

// Event --------------------------------------------------------------------------------
	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	public void onClickOK(View v) {
		// The first failing check wins, in the order name emoticon, name empty, description
		// emoticon, description empty. Each shows one toast and sends nothing.
		if (StringUtils.checkEmoticon(mEditGroupName.getText().toString())) {
			Toast.makeText(DeviceGroupModifyActivity.this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
			return;
		}
		if(mEditGroupName.getText().toString().isEmpty()) {
			Toast.makeText(DeviceGroupModifyActivity.this, getStr(R.string.msg_txt_input_group_name), Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.checkEmoticon(mEditGroupDesc.getText().toString())) {
			Toast.makeText(DeviceGroupModifyActivity.this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
			return;
		}
		if(mEditGroupDesc.getText().toString().isEmpty()) {
			Toast.makeText(DeviceGroupModifyActivity.this, getStr(R.string.msg_txt_input_group_desc), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> sendingMap = new HashMap<>();
		// Only the id, name and description are sent. Unlike registration, there is no user,
		// parent or sort field.
		sendingMap.put("deviceGroupId",    	"" + Global.selectedDeviceGroup.getDeviceGroupId());
		sendingMap.put("deviceGroupName",	mEditGroupName.getText().toString());
		sendingMap.put("description",		mEditGroupDesc.getText().toString());
		new HttpAsyncTask(modifyCallback, sendingMap, DeviceGroupModifyActivity.this, getStr(R.string.alert_loading_message)).execute(
			"https://api.groupserver.example/modifyDeviceGroup.do"
		);
	}

	public void onEditGroupNameClearClick(View v) {
		mEditGroupName.setText("");
	}

	public void onEditGroupDescClearClick(View v) {
		mEditGroupDesc.setText("");
	}

// Callback -----------------------------------------------------------------------------
	IAsyncTaskCallback modifyCallback = new IAsyncTaskCallback() {
		@Override public void onPreExecute(Object generalVo) {
			LOG.d(getTag(), "onPreExecute");
		}

		@Override public void onPostExecute(String response) {
			LOG.d(getTag(), "onPostExecute : " + response);
			// A null or empty reply closes the screen with no toast and leaves the shared group
			// unchanged.
			if(response == null || response.equals("")) {
				LOG.d(getTag(), "onPostExecute error ");
				finish();
				return;
			}
			if(GsonService.getJsonResult(response).getCode().equals("00")) {
				Toast.makeText(DeviceGroupModifyActivity.this, getStr(R.string.msg_txt_succ_modify_group), Toast.LENGTH_SHORT).show();
				// On success the name and description are copied into the shared group object, which
				// the info screen re-reads in onResume.
				Global.selectedDeviceGroup.setDeviceGroupName(mEditGroupName.getText().toString());
				Global.selectedDeviceGroup.setDescription(mEditGroupDesc.getText().toString());
			}
			else {
				// A failure code leaves the shared group as it was, so the info screen still shows
				// the old values.
				Toast.makeText(DeviceGroupModifyActivity.this, getStr(R.string.msg_txt_fail_modify_group), Toast.LENGTH_SHORT).show();
			}
			finish();
		}

		@Override public void onCancelled() { }

		@Override public void onSocketTimeOut() { }
	};

// System -------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayout, whose lookups and pre-filling also need a
		// selected group.
		setContentView(R.layout.activity_device2_group_modify);
		mContext = this;
		closeUiLoading();
		initActionBar();
		initLayout();
	}
}
