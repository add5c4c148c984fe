/*
 * Fetches the signed-in user's frames from the server each time the screen resumes and shows their
 * names in a plain list. The sorted result is stored in the shared model as myDeivceList. Tapping
 * a row puts the matching entry into model.selectedDeviceVo and opens DeviceHomeActivity. The row
 * order matches the list order because the names are built from that same list, in the same order,
 * when the response arrives.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.utils.DeviceListUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 나의 기기 리스트: the user's frames by name; a tap opens the frame's home screen.
 */
public class DeviceListActivity extends BaseActivity {

    private static final String TAG = DeviceListActivity.class.getSimpleName();

    private ListView lvDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        initActionBar();
        initLayout();
    }

    @Override
    public void initActionBar() {
        modeChange(NORMAL_BACK_MODE);
        setmActionBarTitle(getStr(R.string.device_list_title));
    }

    @Override
    public void initLayout() {
        lvDeviceList = (ListView) findViewById(R.id.lv_device_list);
        lvDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes myDeivceList directly. This holds because the adapter's
                // names were built in list order when the model list was last replaced. Row 2 is
                // therefore myDeivceList.get(2).
                model.selectedDeviceVo = model.myDeivceList.get(position);
                startActivity(DeviceHomeActivity.class);
            }
        });
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested here rather than in onCreate, so it is fetched again whenever the
        // screen comes back into view, not only the first time.
        getDeviceList();
    }

    private void getDeviceList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("locale", Constant.SYSTEM_LOCALE);
        // Appending "" turns the user id into the String the parameter map needs, whatever type
        // getUserId returns.
        params.put("userId", model.myUserInfo.getUserId() + "");
        new HttpAsyncTask(deviceListCallback, params).execute("http://api.app.example/mobileUserDeviceList.do");
    }

    IAsyncTaskCallback deviceListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            // The loading state is closed before any check, so it also ends when the result is
            // empty.
            closeUiLoading();
            // A null or empty response only logs. The model list and the rows on screen stay as
            // they were.
            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo vo = GsonService.getJsonResult(result);
            // Only code "00" replaces the model list and the adapter. Any other code leaves both
            // unchanged and shows nothing.
            if (vo.getCode().equals("00")) {
                model.myDeivceList = DeviceListUtils.sort(GsonService.getDeviceList(vo));
                ArrayList<String> names = new ArrayList<>();
                for (DeviceVo device : model.myDeivceList) {
                    names.add(device.getDeviceName());
                }
                // A new adapter is set on each successful response instead of updating the old
                // one, so the rows always reflect the list just stored.
                lvDeviceList.setAdapter(new ArrayAdapter<>(DeviceListActivity.this, android.R.layout.simple_list_item_1, names));
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onSocketTimeOut() {
        }
    };
}
