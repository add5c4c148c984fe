/*
 * Lets the user choose how a device's image is scaled and sends that choice to a server.
 * initLayout reads the current scale type from the shared model's selected device, turns it into a
 * list position, and builds a two-row list. Tapping a row calls refreshList, which updates the
 * highlighted position and the parameter string together. The confirm button posts selectedParam
 * with the device and user ids through HttpAsyncTask. The callback writes the value back to the
 * model only when the server answers code "00", and the adapter reads selectedPositionFlag
 * directly to highlight a row.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceOptionImageScaleActivity extends BaseActivity {
    private static final String TAG = DeviceOptionImageScaleActivity.class.getSimpleName();
    private static final String IMAGE_SCALE_CENTER_CROP = "CENTER_CROP";
    private static final String IMAGE_SCALE_FIT_CENTER = "FIT_CENTER";
    private static final String IMAGE_SCALE_PANORAMA = "PANORAMA";
    private ImageView imageView;
    private ListView listView;
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    public DeviceOptionImageScaleListAdapter adapter;
    /**
     * Row index of the current choice: 0 is CENTER_CROP, 1 is FIT_CENTER, 2 is PANORAMA, and -1
     * means no row matches. The adapter compares it with each row position, so -1 highlights
     * nothing.
     */
    private int selectedPositionFlag = -1;
    /**
     * Value that is actually sent to the server. It starts as FIT_CENTER, so a device with no
     * stored scale type sends FIT_CENTER unless the user taps another row.
     */
    private String selectedParam = IMAGE_SCALE_FIT_CENTER;
    /**
     * onSocketTimeOut and onCancelled are empty, so on a timeout or cancel the screen stays open
     * and the model keeps its old value.
     */
    IAsyncTaskCallback callback = new IAsyncTaskCallback() {
        @Override        public void onSocketTimeOut() {        }
        @Override        public void onCancelled() {        }
        @Override        public void onPostExecute(String resultJSON) {
            JsonResultVo jsonResult = null;
            try {
                // A null or empty response closes the screen with RESULT_OK and an empty intent,
                // and leaves the model's scale type unchanged.
                if (resultJSON == null || resultJSON.equals("")) {
                    LOG.d(TAG, "onPostExecute error ");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    jsonResult = GsonService.getJsonResult(resultJSON);
                    // Only a "00" code stores selectedParam on the selected device. Codes "66",
                    // "90" and any other code show an alert and keep the screen open, so the user
                    // can confirm again.
                    if (jsonResult.getCode().equals("00")) {
                        Toast.makeText(DeviceOptionImageScaleActivity.this, getStr(R.string.my_device_image_scale_success_message), Toast.LENGTH_LONG).show();
                        model.selectedDeviceVo.setScaleType(selectedParam);
                        finish();
                    } else if (jsonResult.getCode().equals("66")) {
                        alert(DeviceOptionImageScaleActivity.this, getStr(R.string.server_errorcode_66));
                    } else if (jsonResult.getCode().equals("90")) {
                        alert(DeviceOptionImageScaleActivity.this, getStr(R.string.server_errorcode_90));
                    } else {
                        alert(DeviceOptionImageScaleActivity.this, getStr(R.string.server_errorcode_error));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
        @Override        public void onPreExecute(Object resultJSON) {
            LOG.d(TAG, "onPreExecute");
        }
    };
    @Override    public void leftBtnClick(View view) {
        finish();
    }
    /**
     * Sends the current selection even when it equals the value the device already has.
     */
    @Override    public void rightBtnClick(View view) {
        apiCallChangeImageScale();
    }

    /**
     * deviceId and userId are concatenated with "" so that they go into the string map whatever
     * their type. The loading message string is handed to the task to show while the request runs.
     */
    private void apiCallChangeImageScale() {
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId",   model.selectedDeviceVo.getDeviceId()+ "");
        param.put("locale",    Constant.SYSTEM_LOCALE);
        param.put("scaleType",  selectedParam);
        param.put("userId",     model.myUserInfo.getUserId()+ "");
        new HttpAsyncTask(callback, param, this, getStr(R.string.alert_loading_message)).execute("https://api.service.example/Server/device/scaleType/Change");
    }

    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option_image_scale);
        closeUiLoading();
        mContext = this;
        initActionBar();
        initLayout();
    }
    @Override    public synchronized void onPause() {        super.onPause();    }
    @Override    public void onStop() {        super.onStop();        LOG.d(TAG, "-- ON STOP --");    }
    @Override    public void onDestroy() {        LOG.d(TAG, "-- ON Destroy --");        super.onDestroy();    }
    @Override    public synchronized void onResume() {        super.onResume();        LOG.d(TAG, "-- ON Resume --");    }

    @Override    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.my_device_state_device_image_layout));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }
    @Override    public void initLayout() {
        // A non-null stored value is copied into selectedParam as is, even when it matches none of
        // the three constants. In that case the flag is -1 and no row is highlighted. A null value
        // keeps the FIT_CENTER default and highlights row 1. For example, "CENTER_CROP" gives flag
        // 0.
        if(model.selectedDeviceVo.getScaleType()!= null) {
            selectedParam = model.selectedDeviceVo.getScaleType();
            if (IMAGE_SCALE_CENTER_CROP.equals(model.selectedDeviceVo.getScaleType()))         selectedPositionFlag = 0;
            else if (IMAGE_SCALE_FIT_CENTER.equals(model.selectedDeviceVo.getScaleType())) selectedPositionFlag = 1;
            else if (IMAGE_SCALE_PANORAMA.equals(model.selectedDeviceVo.getScaleType()))   selectedPositionFlag = 2;
            else                                                                           selectedPositionFlag = -1;
        }else selectedPositionFlag = 1;
        imageView = (ImageView) findViewById(R.id.imageview);
        // The current position is passed to glide along with the preview drawable, and refreshList
        // repeats this call on every tap.
        glide(imageView, R.drawable.image_scale_img, selectedPositionFlag, 0, 0);
        listView = (ListView) findViewById(R.id.listview);
        // Only two rows are built, in the order that matches flags 0 and 1. With a flag of 2, the
        // adapter finds no equal position and highlights no row.
        listItems.add(setImageScaleData(getStr(R.string.my_device_image_scale_center_crop)));
        listItems.add(setImageScaleData(getStr(R.string.my_device_image_scale_fit_center)));
        adapter = new DeviceOptionImageScaleListAdapter(this, R.layout.item_list_device_image_scale, listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                refreshList(position);
            }
        });
    }
    private DeviceOptionVo setImageScaleData(String device_image_scale_name) {
        DeviceOptionVo vo = new DeviceOptionVo();
        vo.setDeviceOptionName(device_image_scale_name);
        return vo;
    }

    /**
     * The flag and the parameter are set together so that the highlight and the value sent to the
     * server agree. An index outside 0 to 2 sends FIT_CENTER while the flag keeps the raw index,
     * so no row lights up. Setting the adapter again and notifying it makes getView run again,
     * which moves the highlight.
     */
    public void refreshList(int index) {
        this.selectedPositionFlag = index;
        if (index == 0)          selectedParam = IMAGE_SCALE_CENTER_CROP;
        else if (index == 1)     selectedParam = IMAGE_SCALE_FIT_CENTER;
        else if (index == 2)     selectedParam = IMAGE_SCALE_PANORAMA;
        else                     selectedParam = IMAGE_SCALE_FIT_CENTER;
        glide(imageView, R.drawable.image_scale_img, index, 0, 0);
        listView.setAdapter(adapter);
        runOnUiThread(new Runnable() {
            @Override            public void run() {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * The adapter is an inner class, so getView reads the activity's selectedPositionFlag each
     * time it draws a row.
     */
    class DeviceOptionImageScaleListAdapter extends ArrayAdapter<DeviceOptionVo> {
        private Context context;
        private int resourceId;
        private DeviceOptionImageScaleListAdapter(Context context, int resourceId, List<DeviceOptionVo> objects) {
            super(context, resourceId, objects);
            this.resourceId = resourceId;
        }
        /**
         * Returns the position itself as the row id.
         */
        @Override        public long getItemId(int position) {
            return position;
        }
        @Override        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceOptionVo data = getItem(position);
            ViewHolder holder;
            // Inflates a row only when there is no view to reuse, and keeps its child views in a
            // ViewHolder stored as the tag. A reused view gets its holder back from that tag
            // instead of looking the children up again.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(resourceId, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.device_option_slide_effect_name);
                holder.subLayout = (LinearLayout) convertView.findViewById(R.id.sub_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.getDeviceOptionName());
            // Both branches set the colour and the visibility, because a reused row still has the
            // state from whatever row it showed before. INVISIBLE rather than GONE keeps the row's
            // height the same whether or not it is selected.
            if (selectedPositionFlag == position) {
                holder.textView.setTextColor(getCol(R.color.black));
                holder.subLayout.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(getCol(R.color.gray));
                holder.subLayout.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
    /**
     * Holds the two child views of one row so that a reused row can be updated without looking
     * them up again.
     */
    public class ViewHolder {
        TextView textView;
        LinearLayout subLayout;
    }
}
