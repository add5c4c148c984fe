/*
 * Lets the user pick a start, stop or restart command for the schedule in Global.selectedSchedule
 * and saves that choice to the server. onResume rebuilds a three-row list and attaches a click
 * listener. The listener turns the tapped row's label into a command string, and modifySchedule
 * then posts every current schedule field plus that command through HttpAsyncTask. saveCallback
 * shows a result toast, stores the command in Global.selectedSchedule only when the response code
 * is "00", and closes the activity in every case. Global.selectedSchedule must already be set
 * before a row is tapped.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleEditControlActivity extends BaseActivity {

    private static final String TAG = ScheduleEditControlActivity.class.getSimpleName();
    private ListView listView;
    private DeviceOptionListAdapter adapter;
    private String OPTION_NAME = "OPTION_NAME";
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    private ArrayList<Integer> listCommands = new ArrayList<>();
    /**
     * Set by the row click just before modifySchedule runs, to "scheduleOn", "scheduleOff" or
     * "restartDevice". It is read twice: once for the request, and again in saveCallback to update
     * the local schedule after a successful save.
     */
    private String selectedCommand;

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.activity_schedule_edit_control);
        closeUiLoading();
        mContext = this;
        initActionBar();
        // initLayout must assign listView here, because notifyList in onResume uses it and
        // onResume always runs after onCreate.
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyList();
    }



    /**
     * Clears listItems before adding the three rows, so resuming the activity several times never
     * duplicates rows. The new adapter holds a reference to this same list rather than a separate
     * one.
     */
    private void notifyList() {
        listItems.clear();
        listItems.add(setDeviceData(getStr(R.string.txt_control_device_start), R.drawable.btn_start));
        listItems.add(setDeviceData(getStr(R.string.txt_control_device_stop), R.drawable.btn_stop));
        listItems.add(setDeviceData(getStr(R.string.txt_control_device_restart), R.drawable.btn_restart));
        adapter = new DeviceOptionListAdapter();
        adapter.setItem(listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                ListView listView = (ListView) adapterView;
                Log.d("list item ??", "id = " + rowId + " / " + position);
                Log.d("list item ??", " // " + listItems.get(position).getDeviceOptionName() );
                String name = listItems.get(position).getDeviceOptionName();
                // The command is chosen by comparing the label with the same string resources used
                // to build the rows, so row order does not matter. For example, tapping position 1
                // (the stop row) gives "scheduleOff".
                if( name.equals(getStr(R.string.txt_control_device_start))) {
                    selectedCommand ="scheduleOn";
                } else if( name.equals(getStr(R.string.txt_control_device_stop))) {
                    selectedCommand ="scheduleOff";
                } else if( name.equals(getStr(R.string.txt_control_device_restart))) {
                    selectedCommand ="restartDevice";
                } else {
                    // A label that matches none of the three sends no request and leaves
                    // selectedCommand as it was.
                    return;
                }

                modifySchedule();
            }

        });
    }

    private DeviceOptionVo setDeviceData(String name, int icon_id){
        DeviceOptionVo listItem = new DeviceOptionVo();
        listItem.setDeviceOptionName(name);
        listItem.setIconId(icon_id);
        return listItem;
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.txt_title_of_control_select));
    }

    @Override
    @SuppressLint("MissingPermission")
    public void initLayout() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * Caches the child views of one row view and is stored as that view's tag, so a recycled row
     * skips the findViewById lookups.
     */
    static class ViewHolder
    {
        FrameLayout flItem;
        TextView optionName;
        ImageView icon;
    }


    void modifySchedule()
    {
        // The request resends every field of the selected schedule, not just the command. String
        // concatenation turns each value into text, so a null field is sent as the text "null".
        HashMap<String, String> param = new HashMap<>();
        param.put("scheduleId", ""+Global.selectedSchedule.scheduleId);
        param.put("userId", ""+Global.selectedSchedule.userId);
        param.put("scheduleType", ""+Global.selectedSchedule.scheduleType);
        param.put("scheduleName", ""+Global.selectedSchedule.scheduleName);
        param.put("description", ""+Global.selectedSchedule.description);
        param.put("iteration", ""+Global.selectedSchedule.iteration);
        param.put("targetScope", ""+Global.selectedSchedule.targetScope);
        param.put("startDate", ""+Global.selectedSchedule.GetStartDateTxt());
        param.put("endDate", ""+Global.selectedSchedule.GetEndDateTxt());

        // The optional execute start, end and day keys are left out entirely when their values are
        // null.
        if(Global.selectedSchedule.executeStart != null)
            param.put("executeStart", ""+Global.selectedSchedule.executeStart);
        if(Global.selectedSchedule.executeEnd != null)
            param.put("executeEnd", ""+Global.selectedSchedule.executeEnd);

        if(Global.selectedSchedule.executeDay != null)
            param.put("executeDay", ""+Global.selectedSchedule.executeDay);

        param.put("command", selectedCommand);

        HttpAsyncTask callback_task = new HttpAsyncTask(saveCallback, param);
        // The request runs in the background, and its response text arrives in
        // saveCallback.onPostExecute.
        callback_task.execute("https://api.schedule-service.example/modifySchedule.do");
    }

    IAsyncTaskCallback saveCallback = new IAsyncTaskCallback() {

        @Override
        public void onSocketTimeOut() {}

        @Override
        public void onPreExecute(Object paramObject) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            // A null or empty response is only logged: no toast is shown and the schedule is not
            // updated.
            if (result != null && !result.equals("") ) {
                if( GsonService.getJsonResult(result).getCode().equals("00") )
                {
                    Toast.makeText(ScheduleEditControlActivity.this, getStr(R.string.msg_txt_succ_schedule_save), Toast.LENGTH_SHORT).show();
                    // Updates the local schedule only after the server confirms the save, so it
                    // matches what the server stored.
                    Global.selectedSchedule.command = selectedCommand;
                } else {
                    Toast.makeText(ScheduleEditControlActivity.this, getStr(R.string.msg_txt_fail_schedule_save), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                LOG.d(TAG, "onPostExecute error ");
            }

            // Runs on success, on a failure code and on an empty response alike, so the user
            // always leaves this screen after one save attempt.
            finish();
        }

        @Override
        public void onCancelled() {}
    };



    /**
     * getCount and getView read the list passed to setItem, so setItem must be called before the
     * adapter is attached; notifyList does this.
     */
    class DeviceOptionListAdapter extends BaseAdapter {
        private ArrayList<DeviceOptionVo> listItems;


        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public DeviceOptionVo getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Because the row id equals the position, rowId and position in the click listener
            // always have the same value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceOptionVo deviceOptionVo = listItems.get(position);
            ViewHolder holder;
            if ( convertView == null ) {
                LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates with attachToRoot false, because the ListView itself adds the returned
                // row view.
                convertView = inflater.inflate(R.layout.schedule_control_list_item, parent, false);
                holder = new ViewHolder();
                holder.flItem = (FrameLayout) convertView.findViewById(R.id.fl_item);
                holder.optionName = (TextView) convertView.findViewById(R.id.option_name);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Both the icon and the text are set on every call, since a recycled view may still
            // show another row's data.
            holder.icon.setImageResource(deviceOptionVo.getIconId());
            holder.optionName.setText(deviceOptionVo.getDeviceOptionName());

            return convertView;
        }

        public void setItem( ArrayList<DeviceOptionVo> vo){
            listItems = vo;
        }

    }

}
