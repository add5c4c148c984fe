/*
 * Shows the name and description of the group held in Global.selectedDeviceGroup and offers
 * actions on it: open its schedules, open the modify screen, power it on, power it off, restart
 * it, or delete it. Each power action and the delete first ask for confirmation in a dialog, and
 * only the OK button sends the group id to a server endpoint via HttpAsyncTask, with a separate
 * callback per action. The power callbacks show a toast only when the reply code is "00" and leave
 * the screen open. removeCallback closes the screen on success or on an empty reply. A group must
 * be selected before this screen starts, since onCreate and onResume both read it.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.schedule.ScheduleListActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.HashMap;

public class DeviceGroupInfoActivity extends BaseActivity {
	private static final String TAG = DeviceGroupInfoActivity.class.getSimpleName();
	private static String getTag() { return TAG; }

	private TextView mTextGroupName;
	private TextView mTextGroupDesc;

// State --------------------------------------------------------------------------------
	@Override
	public void initActionBar(){
		modeChange(3);
		setmActionBarTitle(getStr(R.string.title_device_group_info));
	}

	@Override
	public void initLayout() {
		mTextGroupName = (TextView)findViewById(R.id.tv_group_name);
		mTextGroupName.setText(Global.selectedDeviceGroup.getDeviceGroupName());

		mTextGroupDesc = (TextView)findViewById(R.id.tv_group_desc);
		mTextGroupDesc.setText(Global.selectedDeviceGroup.getDescription());
	}

// Event --------------------------------------------------------------------------------
	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	public void onClickSchedule(View v) {
		// No extras are passed, so the group shown here is carried only by
		// Global.selectedDeviceGroup.
		startActivity(ScheduleListActivity.class);
	}

	public void onClickModify(View v) {
		// Starts the edit screen for the same shared group object. No result is awaited.
		startActivity(DeviceGroupModifyActivity.class);
	}

	public void onClickStart(View v) {
		// The dialog takes an OK listener and then a cancel listener. The request is sent only
		// from the OK listener, and each listener dismisses the dialog itself.
		alert(mContext, getStr(R.string.group_device_power_on_no_schedule), "DIALOG_OK_CANCEL", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> sendingMap = new HashMap<String, String>();
				// The group id is read when OK is tapped, not when the dialog opens, so it uses
				// the shared selection at that moment.
				sendingMap.put("deviceGroupId", "" + Global.selectedDeviceGroup.getDeviceGroupId());
				new HttpAsyncTask(startCallback, sendingMap, DeviceGroupInfoActivity.this, getStr(R.string.alert_loading_message)).execute(
					"https://api.groupserver.example/setDeviceGroupScheduleOn.do"
				);
				// Here the dialog is dismissed after the task has started. The task is given its
				// own loading text.
				alertDismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDismiss();
			}
		});
	}

	public void onClickStop(View v) {
		// Same confirm-then-send pattern as onClickStart, with the power-off message, the
		// power-off endpoint and stopCallback.
		alert(mContext, getStr(R.string.group_device_power_off_no_schedule), "DIALOG_OK_CANCEL", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> sendingMap = new HashMap<String, String>();
				sendingMap.put("deviceGroupId", "" + Global.selectedDeviceGroup.getDeviceGroupId());
				new HttpAsyncTask(stopCallback, sendingMap, DeviceGroupInfoActivity.this, getStr(R.string.alert_loading_message)).execute(
					"https://api.groupserver.example/setDeviceGroupScheduleOff.do"
				);
				alertDismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDismiss();
			}
		});
	}

	public void onClickRestart(View v) {
		// Same pattern again for a restart, handled by restartCallback.
		alert(mContext, getStr(R.string.group_device_power_restart_no_schedule), "DIALOG_OK_CANCEL", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> sendingMap = new HashMap<String, String>();
				sendingMap.put("deviceGroupId", "" + Global.selectedDeviceGroup.getDeviceGroupId());
				new HttpAsyncTask(restartCallback, sendingMap, DeviceGroupInfoActivity.this, getStr(R.string.alert_loading_message)).execute(
					"https://api.groupserver.example/setDeviceGroupReStart.do"
				);
				alertDismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDismiss();
			}
		});
	}

	public void onClickDelete(View v) {
		// Dismisses any open dialog before mAlert is replaced by a new Alert.
		alertDismiss();
		mAlert = new Alert(this, getStr(R.string.msg_question_remove_group), Alert.DIALOG_OK_CANCEL,
			new View.OnClickListener() {// 확인버튼
				@Override
				public void onClick(View v) {
					// Unlike the power dialogs, this dialog is dismissed before the request
					// starts.
					alertDismiss();
					HashMap<String, String> sendingMap = new HashMap<>();
					sendingMap.put("deviceGroupId", "" + Global.selectedDeviceGroup.getDeviceGroupId());
					new HttpAsyncTask(removeCallback, sendingMap, DeviceGroupInfoActivity.this, getStr(R.string.alert_loading_message)).execute(
						"https://api.groupserver.example/removeDeviceGroup.do"
					);
				}
			},
			new View.OnClickListener() {// 취소버튼
				@Override
				public void onClick(View v) {
					alertDismiss();
				}
			});
		// If show throws, the exception is only logged, the dialog never appears, and no request
		// can be sent from this tap.
		try {
			mAlert.show();
		} catch (Exception e) {
			LOG.e(TAG, e.getMessage());
		}
	}

// Callback -----------------------------------------------------------------------------
	IAsyncTaskCallback startCallback = new IAsyncTaskCallback() {
		@Override public void onPreExecute(Object generalVo) {
			LOG.d(getTag(), "onPreExecute");
		}

		@Override public void onPostExecute(String response) {
			LOG.d(getTag(), "onPostExecute : " + response);
			// A null or empty reply is logged and otherwise ignored: no toast appears and the
			// screen stays open.
			if(response == null || response.equals("")) {
				LOG.d(getTag(), "onPostExecute error ");
				return;
			}
			// Only code "00" shows a toast. Other codes pass without any message.
			if (GsonService.getJsonResult(response).getCode().equals("00")) {
				Toast.makeText(DeviceGroupInfoActivity.this, getStr(R.string.group_device_power_on), Toast.LENGTH_SHORT).show();
			}
		}

		@Override public void onCancelled() { }

		@Override public void onSocketTimeOut() { }
	};

	/**
	 * Mirrors startCallback and differs only in the power-off message.
	 */
	IAsyncTaskCallback stopCallback = new IAsyncTaskCallback() {
		@Override public void onPreExecute(Object generalVo) {
			LOG.d(getTag(), "onPreExecute");
		}

		@Override public void onPostExecute(String response) {
			LOG.d(getTag(), "onPostExecute : " + response);
			if(response == null || response.equals("")) {
				LOG.d(getTag(), "onPostExecute error ");
				return;
			}
			if (GsonService.getJsonResult(response).getCode().equals("00")) {
				Toast.makeText(DeviceGroupInfoActivity.this, getStr(R.string.group_device_power_off), Toast.LENGTH_SHORT).show();
			}
		}

		@Override public void onCancelled() { }

		@Override public void onSocketTimeOut() { }
	};

	/**
	 * Mirrors startCallback and differs only in the restart message.
	 */
	IAsyncTaskCallback restartCallback = new IAsyncTaskCallback() {
		@Override public void onPreExecute(Object generalVo) {
			LOG.d(getTag(), "onPreExecute");
		}

		@Override public void onPostExecute(String response) {
			LOG.d(getTag(), "onPostExecute : " + response);
			if(response == null || response.equals("")) {
				LOG.d(getTag(), "onPostExecute error ");
				return;
			}
			if (GsonService.getJsonResult(response).getCode().equals("00")) {
				Toast.makeText(DeviceGroupInfoActivity.this, getStr(R.string.group_device_power_restart), Toast.LENGTH_SHORT).show();
			}
		}

		@Override public void onCancelled() { }

		@Override public void onSocketTimeOut() { }
	};

	IAsyncTaskCallback removeCallback = new IAsyncTaskCallback() {
		@Override public void onPreExecute(Object generalVo) {
			LOG.d(getTag(), "onPreExecute");
		}

		@Override public void onPostExecute(String response) {
			LOG.d(getTag(), "onPostExecute : " + response);
			// Unlike the power callbacks, an empty reply closes the screen.
			if(response == null || response.equals("")) {
				LOG.d(getTag(), "onPostExecute error ");
				finish();
				return;
			}
			// On success the screen closes after the toast. On any other code it stays open and an
			// alert reports the failure, so the user can try again.
			if (GsonService.getJsonResult(response).getCode().equals("00")) {
				Toast.makeText(DeviceGroupInfoActivity.this, getStr(R.string.msg_txt_succ_remove_group), Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				alert(DeviceGroupInfoActivity.this, getStr(R.string.msg_txt_fail_remove_group));
			}
		}

		@Override public void onCancelled() { }

		@Override public void onSocketTimeOut() { }
	};

// System -------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device2_group_info);
		mContext = this;
		closeUiLoading();
		initActionBar();
		initLayout();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The name and description are refreshed on return, matching the modify screen, which
		// writes both back.
		mTextGroupName.setText(Global.selectedDeviceGroup.getDeviceGroupName());
		mTextGroupDesc.setText(Global.selectedDeviceGroup.getDescription());
	}
}
