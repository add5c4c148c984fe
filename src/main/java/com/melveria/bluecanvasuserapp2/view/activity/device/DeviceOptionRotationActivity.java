/*
 * Lets the user pick landscape or portrait orientation for the selected device and saves the
 * choice to a server. initLayout reads the device's stored orientation from the shared model,
 * preselects one of two buttons, and sizes the preview frames and sample pictures from
 * model.deviceWidth. A tap on either button restyles both buttons through setLandscapeBtn or
 * setPortraitBtn, then updates selectedRotationFlag and the visible preview frame through
 * refreshList. Confirming sends the flag only when it differs from the stored orientation. On
 * success the callback writes the flag back into model.selectedDeviceVo and opens
 * DeviceOptionHomeActivity; otherwise it shows an alert for the returned code.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class DeviceOptionRotationActivity extends BaseActivity {

    private static final String TAG = DeviceOptionRotationActivity.class.getSimpleName();

    private static final String IMAGE_HORIZONTAL = "HORIZONTAL";
    private static final String IMAGE_VERTICAL = "VERTICAL";

    private RelativeLayout rl_wrap;
    private FrameLayout fl_landscape, fl_portrait, fl_landscape_ex, fl_portrait_ex;
    private ImageView img_landscape, img_portrait, img_landscape_ex, img_portrait_ex, img_landscape_picture, img_portrait_picture;
    private TextView txt_landscape, txt_portrait;

    /**
     * These values match the literals 1 and 2 that the click handlers pass to refreshList and that
     * the request sends as "value".
     */
    private int horizontal = 1;
    private int vertical = 2;

    /**
     * Stays -1 only until initLayout sets it to horizontal or vertical, so every later read sees 1
     * or 2.
     */
    private int selectedRotationFlag = -1;
    /**
     * Starts as HORIZONTAL even when initLayout preselects portrait; only refreshList changes it.
     */
    private String selectedParam = IMAGE_HORIZONTAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initLayout, because every findViewById call depends on it.
        setContentView(R.layout.activity_device_option_rotation);
        closeUiLoading();
        mContext = this;

        initActionBar();
        initLayout();
    }


    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.my_device_state_device_rotation));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @Override
    public void rightBtnClick(View v) {
        apiCallChangeImageRotation();
    }

    @Override
    public void initLayout() {
        rl_wrap = (RelativeLayout) findViewById(R.id.rl_wrap);
        fl_landscape = (FrameLayout) findViewById(R.id.fl_landscape);
        fl_portrait = (FrameLayout) findViewById(R.id.fl_portrait);
        img_landscape = (ImageView) findViewById(R.id.img_landscape);
        img_portrait = (ImageView) findViewById(R.id.img_portrait);
        txt_landscape = (TextView) findViewById(R.id.txt_landscape);
        txt_portrait = (TextView) findViewById(R.id.txt_portrait);

        fl_landscape_ex = (FrameLayout) findViewById(R.id.fl_landscape_ex);
        fl_portrait_ex = (FrameLayout) findViewById(R.id.fl_portrait_ex);

        // Makes the wrapper full width and model.deviceWidth tall, giving a square preview area.
        rl_wrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, model.deviceWidth));

        // Portrait is preselected only when the stored orientation equals vertical (2) and the
        // height check passes. Any other stored value, including 0 or an unknown one, falls back
        // to landscape.
        if(model.selectedDeviceVo.getDeviceHeight() != "" && horizontal != model.selectedDeviceVo.getOrientation() &&
                vertical == model.selectedDeviceVo.getOrientation()) {
            selectedRotationFlag = vertical;
        } else {
            selectedRotationFlag = horizontal;
        }

        img_landscape_ex = (ImageView) findViewById(R.id.img_landscape_ex);
        img_portrait_ex = (ImageView) findViewById(R.id.img_portrait_ex);

        // The frames keep a 16:9 ratio with integer division. For deviceWidth 1080, 1080/16 is 67,
        // times 9 is 603, so the landscape frame is 1080 by 603 and the portrait frame is 603 by
        // 1080.
        glide(img_landscape_ex, R.drawable.frame_08, 1, model.deviceWidth, model.deviceWidth / 16 * 9);
        glide(img_portrait_ex, R.drawable.frame_07, 1, model.deviceWidth / 16 * 9, model.deviceWidth);

        img_landscape_picture = (ImageView) findViewById(R.id.img_landscape_picture);
        img_portrait_picture = (ImageView) findViewById(R.id.img_portrait_picture);

        // Sizes the sample picture to sit inside the frame. With deviceWidth 1080 the landscape
        // picture is 603/16*9+34 = 37*9+34 = 367 by 603+62 = 665, and the portrait picture is
        // 603-27 = 576 by 1080.
        glide(img_landscape_picture, R.drawable.image_scale_img, 1, model.deviceWidth / 16 * 9 / 16 * 9 + 34, model.deviceWidth / 16 * 9 + 62);
        glide(img_portrait_picture, R.drawable.image_scale_img, 1, model.deviceWidth / 16 * 9 - 27, model.deviceWidth);

        // The highlighted button and frame follow selectedRotationFlag, the value that confirming
        // sends.
        if(selectedRotationFlag == horizontal) {
            setLandscapeBtn();
            fl_landscape_ex.setVisibility(View.VISIBLE);
            fl_portrait_ex.setVisibility(View.INVISIBLE);
        } else {
            setPortraitBtn();
            fl_landscape_ex.setVisibility(View.INVISIBLE);
            fl_portrait_ex.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the chosen flag and shows the matching preview frame; it does not restyle the
     * buttons, so callers style them first.
     */
    public void refreshList(int selectFlag) {
        selectedRotationFlag = selectFlag;
        // 1 maps to HORIZONTAL and 2 to VERTICAL, and any other value also maps to HORIZONTAL.
        selectedParam = selectedRotationFlag == 1 ? IMAGE_HORIZONTAL : (selectedRotationFlag == 2 ? IMAGE_VERTICAL : IMAGE_HORIZONTAL);

        // Only flag 1 shows the landscape frame; every other value shows the portrait frame.
        if(selectFlag == 1) {
            fl_landscape_ex.setVisibility(View.VISIBLE);
            fl_portrait_ex.setVisibility(View.INVISIBLE);
        } else {
            fl_landscape_ex.setVisibility(View.INVISIBLE);
            fl_portrait_ex.setVisibility(View.VISIBLE);
        }
    }

    public void onLandscapeClick(View v) {
        setLandscapeBtn();
        refreshList(1);
    }

    public void onPortraitClick(View v) {
        setPortraitBtn();
        refreshList(2);
    }

    /**
     * Highlights landscape and dims portrait by swapping backgrounds, icons and text colours;
     * setPortraitBtn is its exact mirror.
     */
    private void setLandscapeBtn() {
        fl_landscape.setBackground(getDraw(R.drawable.blue_btn_bg));
        fl_portrait.setBackground(getDraw(R.drawable.white_btn_bg));

        img_landscape.setImageDrawable(getDrawable(R.drawable.landscape_p));
        img_portrait.setImageDrawable(getDrawable(R.drawable.portrait_n));

        txt_landscape.setTextColor(getCol(R.color.gray3));
        txt_portrait.setTextColor(getCol(R.color.gray2));
    }

    private void setPortraitBtn() {
        fl_landscape.setBackground(getDraw(R.drawable.white_btn_bg));
        fl_portrait.setBackground(getDraw(R.drawable.blue_btn_bg));

        img_landscape.setImageDrawable(getDrawable(R.drawable.landscape_n));
        img_portrait.setImageDrawable(getDrawable(R.drawable.portrait_p));

        txt_landscape.setTextColor(getCol(R.color.gray2));
        txt_portrait.setTextColor(getCol(R.color.gray3));
    }


    /**
     * Caches a row's views on the row through setTag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView nameText;
        LinearLayout subLayout;
    }

    /**
     * Builds one row per DeviceOptionVo from the given layout resource and highlights the row that
     * matches the current rotation flag.
     */
    class DeviceOptionImageScaleListAdapter extends ArrayAdapter<DeviceOptionVo> {
        private Context context;
        private int resourceId;

        private DeviceOptionImageScaleListAdapter(Context context, int resource, List<DeviceOptionVo> objects) {
            super(context, resource, objects);
            this.resourceId = resource;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            DeviceOptionVo item = getItem(position);
            if(convertView == null) {
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.resourceId, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.device_option_slide_effect_name);
                viewHolder.subLayout = (LinearLayout) convertView.findViewById(R.id.sub_layout);

                viewHolder.nameText.setText(item.getDeviceOptionName());
                // Flags are 1-based and positions 0-based: flag 1 highlights row 0 and flag 2
                // highlights row 1.
                if(selectedRotationFlag-1 == position) {
                    viewHolder.nameText.setTextColor(getCol(R.color.black));
                    viewHolder.subLayout.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.nameText.setTextColor(getCol(R.color.gray));
                    viewHolder.subLayout.setVisibility(View.INVISIBLE);
                }

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    IAsyncTaskCallback asyncCallback = new IAsyncTaskCallback() {
        @Override
        public void onPostExecute(String result) {
            // A null or empty response is only logged, and the user stays on this screen with the
            // selection kept.
            if(result != null && !result.equals("")) {
                JsonResultVo jsonResult = GsonService.getJsonResult(result);
                // Code "00" is handled as success; "66" and "90" each have their own message, and
                // any other code gets the generic error text.
                if(jsonResult.getCode().equals("00")) {
                    Toast.makeText(DeviceOptionRotationActivity.this, getStr(R.string.my_device_image_rotation_message), Toast.LENGTH_LONG).show();
                    // The local model changes only after the server accepts the value, so a failed
                    // request leaves the stored orientation as it was.
                    model.selectedDeviceVo.setOrientation(selectedRotationFlag);
                    startActivity(DeviceOptionHomeActivity.class, true);
                    finish();
                }else if(jsonResult.getCode().equals("66")) {
                    alert(DeviceOptionRotationActivity.this, getStr(R.string.server_errorcode_66));
                }else if(jsonResult.getCode().equals("90")) {
                    alert(DeviceOptionRotationActivity.this, getStr(R.string.server_errorcode_90));
                }else {
                    alert(DeviceOptionRotationActivity.this, getStr(R.string.server_errorcode_error));
                }
            }else {
                LOG.d(getTag(), "onPostExecute error ");
            }
        }

        @Override
        public void onPreExecute(Object runnable) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    private void apiCallChangeImageRotation() {
        // Comparing with the stored orientation skips the request when nothing changed and just
        // closes the screen.
        if(model.selectedDeviceVo.getOrientation() != selectedRotationFlag) {
            HashMap<String, String> data = new HashMap<>();
            // Both values go as strings; the empty-string prefix turns the numbers into text.
            data.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
            data.put("value", "" + selectedRotationFlag);

            // The task shows the loading message while the request runs and reports the result
            // through asyncCallback.onPostExecute.
            HttpAsyncTask async = new HttpAsyncTask(asyncCallback, data, this, getStr(R.string.alert_loading_message));
            async.execute(new String[]{"http://api.device-service.example/updateDeviceOrientation.do"});
        }else {
            finish();
        }
    }

    /**
     * Returns a new DeviceOptionVo whose only set field is the given name.
     */
    private DeviceOptionVo setImageScaleData(String name) {
        DeviceOptionVo vo = new DeviceOptionVo();
        vo.setDeviceOptionName(name);
        return vo;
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

    /**
     * Static accessor that gives onPostExecute inside the anonymous callback the same log tag as
     * the rest of the activity.
     */
    static String getTag() {
        return TAG;
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "-- ON STOP --");
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }
}
