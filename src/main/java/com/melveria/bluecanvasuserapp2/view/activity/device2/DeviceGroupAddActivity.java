/*
 * Collects a name and description for a new device group and sends them with the user id to the
 * group-registration endpoint through HttpAsyncTask. Either field is rejected if it is empty or if
 * StringUtils.checkEmoticon flags it. The parent id comes from Global.selectedDeviceGroup, so a
 * group selected before this screen opens becomes the parent of the new one, while no selection
 * gives parent 0. addCallback reads the reply, shows a toast for success or failure, and closes
 * the screen in every case.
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

public class DeviceGroupAddActivity extends BaseActivity {
	private static final String TAG = DeviceGroupAddActivity.class.getSimpleName();
	private static String getTag() { return TAG; }

	private EditText mEditGroupName;
	private EditText mEditGroupDesc;

// State --------------------------------------------------------------------------------
	@Override
	public void initActionBar() {
		modeChange(3);
		setmActionBarTitle(getStr(R.string.title_device_group_add));
	}

	@Override
	public void initLayout() {
		mEditGroupName = (EditText)findViewById(R.id.edit_group_name);
		mEditGroupName.setHint("");

		mEditGroupDesc = (EditText)findViewById(R.id.edit_group_desc);
		mEditGroupDesc.setHint("");
	}

// Event --------------------------------------------------------------------------------
	@Override
	public void leftBtnClick(View v) {
		// Clears the shared selection on back, so after this screen closes the global holds no
		// group.
		Global.selectedDeviceGroup = null;
		finish();
	}

	public void onClickOK(View v) {
		// The checks run in order: name emoticon, name empty, description emoticon, description
		// empty. The first check that fails shows its toast and returns, so each tap shows at most
		// one message and nothing is sent.
		if (StringUtils.checkEmoticon(mEditGroupName.getText().toString())) {
			Toast.makeText(DeviceGroupAddActivity.this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
			return;
		}
		if(mEditGroupName.getText().toString().isEmpty()) {
			Toast.makeText(DeviceGroupAddActivity.this, getStr(R.string.msg_txt_input_group_name), Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.checkEmoticon(mEditGroupDesc.getText().toString())) {
			Toast.makeText(DeviceGroupAddActivity.this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
			return;
		}
		if(mEditGroupDesc.getText().toString().isEmpty()) {
			Toast.makeText(DeviceGroupAddActivity.this, getStr(R.string.msg_txt_input_group_desc), Toast.LENGTH_SHORT).show();
			return;
		}
		// 0 is the parent id sent for a top-level group. For example, if the selected group has id
		// 12, parentId becomes 12 and the request registers a child of that group.
		int parentId = 0;
		if(Global.selectedDeviceGroup != null) { // 하위그룹인 경우에 대한 처리
			parentId = Global.selectedDeviceGroup.getDeviceGroupId();
		}
		HashMap<String, String> sendingMap = new HashMap<>();
		sendingMap.put("userId",			"" + model.myUserInfo.getUserId());
		sendingMap.put("parentId",			"" + parentId);
		// The sort value is always sent as "1". Each numeric value becomes a string by
		// concatenation with "".
		sendingMap.put("sort",				"" + 1);
		sendingMap.put("deviceGroupName",	mEditGroupName.getText().toString());
		sendingMap.put("description",		mEditGroupDesc.getText().toString());
		new HttpAsyncTask(addCallback, sendingMap, DeviceGroupAddActivity.this, getStr(R.string.alert_loading_message)).execute(
			"https://api.groupserver.example/registDeviceGroup.do"
		);
	}

	public void onEditGroupNameClearClick(View v) {
		mEditGroupName.setText("");
	}

	public void onEditGroupDescClearClick(View v) {
		mEditGroupDesc.setText("");
	}

// Callback -----------------------------------------------------------------------------
	IAsyncTaskCallback addCallback = new IAsyncTaskCallback() {
		@Override public void onPreExecute(Object generalVo) {
			LOG.d(getTag(), "onPreExecute");
		}

		@Override public void onPostExecute(String response) {
			LOG.d(getTag(), "onPostExecute : " + response);
			// A null or empty reply closes the screen without any toast.
			if(response == null || response.equals("")) {
				LOG.d(getTag(), "onPostExecute error ");
				finish();
				return;
			}
			// Only the code "00" counts as success. Any other code shows the failure toast, and
			// both paths then close the screen.
			if (GsonService.getJsonResult(response).getCode().equals("00")) {
				Toast.makeText(DeviceGroupAddActivity.this, getStr(R.string.msg_txt_succ_make_new_group), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(DeviceGroupAddActivity.this, getStr(R.string.msg_txt_fail_make_new_group), Toast.LENGTH_SHORT).show();
			}
			finish();
		}

		@Override public void onCancelled() { }

		@Override public void onSocketTimeOut() { }
	};

// System -------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayout, whose findViewById calls look up views in it.
		setContentView(R.layout.activity_device2_group_add);
		mContext = this;
		closeUiLoading();
		initActionBar();
		initLayout();
	}
}
