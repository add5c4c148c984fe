/*
 * Lets the user type a coupon number and, when the action bar's right button is pressed, posts it
 * to the coupon-info endpoint through HttpAsyncTask. The callback parses the JSON reply. It then
 * shows one of three alerts: the coupon is unregistered, it is already used, or the server
 * returned an error. Otherwise it stores the coupon in the shared model and opens the coupon
 * detail screen. The field et is bound only in initLayout, so onCreate must run before any click
 * handler.
 */
package com.melveria.bluecanvasuserapp2.view.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

public class CouponEnterActivity extends BaseActivity {
	private static final String TAG = CouponEnterActivity.class.getSimpleName();
	
	private EditText et;
	
	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	@Override
	public void rightBtnClick(View v) {
		apiSearchCoupon();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_enter);
		closeUiLoading();
		mContext = this;
		initActionBar();
		initLayout();
	}

	@Override
	public void initActionBar() {
		modeChange(4);
		setmActionBarTitle(getStr(R.string.menu_coupon));
		setRightButtonTitle(getStr(R.string.text_confirm));
	}

	@Override
	public void initLayout() {
		et = (EditText)findViewById(R.id.et_coupon_number);
	}
	
	private void apiSearchCoupon() {
		// Input is checked in order: emoticons are rejected with a toast, an empty field sends
		// nothing and shows nothing, and only other text reaches the request.
		if(StringUtils.checkEmoticon(et.getText().toString()) == true) {
			Toast.makeText(CouponEnterActivity.this,
	        		  this.getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
		} else if("".equals(et.getText().toString())) {
		} else {
			final String	apiUrl = "https://api.appserver.example/getCouponInfo.do";
			// couponNum carries the raw field text, and the task reports back through
			// couponSearchCallback.
			HashMap map = new HashMap();
			map.put("couponNum", "" + et.getText().toString()); 
			HttpAsyncTask couponSearchTask = new HttpAsyncTask(couponSearchCallback, map);
			couponSearchTask.execute(apiUrl);
		}
	}
	
	IAsyncTaskCallback couponSearchCallback = new IAsyncTaskCallback() {
		@Override
		public void onPreExecute(Object obj) {
			LOG.d(TAG, "onPreExecute");
		}

		@Override
		public void onPostExecute(String result) {
			LOG.d(TAG, "onPostExecute : " + result);
			
			// A null or empty reply ends here after logging, so the user sees no alert.
			if (result == null || result.equals("")) {
				LOG.d(TAG, "onPostExecute error ");
				return;
			}
			
			JsonResultVo vo = GsonService.getJsonResult(result);
			String code = vo.getCode();

			String msg = "";
			// Only code "00" counts as success, and any other code falls through to the generic
			// server-error alert.
			if (code.equals("00")) {
				if(vo.getData() == null) {
					msg = getStr(R.string.coupon_enter_unregistered);
				} else {
					// A coupon whose useYn is "Y" is reported as used, and any other value counts
					// as unused.
					if("Y".equals(GsonService.getCouponVO(vo.getData()).getUseYn())) {
						msg = getStr(R.string.coupon_enter_used);
					} else {
						// The coupon is left in the shared model for the detail screen. The return
						// skips the alert, and clearing the field leaves an empty input when the
						// user comes back.
						model.selectedCouponVo = GsonService.getCouponVO(vo.getData());
						startActivity(CouponContentsDetailActivity.class);
						et.setText("");
						return;
					}
				}
			} else {
				msg = getStr(R.string.server_errorcode_error);
			}
			alert(CouponEnterActivity.this, msg);
		}

		@Override
		public void onCancelled() {
			LOG.d(TAG, "Failed");
		}

		@Override
		public void onSocketTimeOut() {
		}
	};
	
	/**
	 * Clears the typed coupon number so a new one can be entered.
	 */
	public void onDeviceNameClearClick(View v) {
		et.setText("");
	}
	
	// ############################ Life-Cycle
			@Override
			public synchronized void onResume() {
				super.onResume();
				LOG.d(TAG, "-- ON Resume --");
			}
			
			@Override
			public void onDestroy() {
				LOG.d(TAG, "-- ON Destroy --");
				super.onDestroy();
			}
			
			@Override
			public void onStop() {
				super.onStop();
				LOG.d(TAG, "-- ON STOP --");
			}
			
			@Override
			public synchronized void onPause() {
				super.onPause();
			}
}
