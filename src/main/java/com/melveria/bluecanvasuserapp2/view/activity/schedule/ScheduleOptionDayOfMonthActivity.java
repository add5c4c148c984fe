/*
 * Lets the user pick a set of monthly repeat days, 1 to 31 plus a "LAST" entry, for the schedule
 * in Global.editSchedule. onCreate copies the current day code into selectDayCode, and each row
 * tap edits only that copy through isInclude, insertVal and removeVal before the adapter redraws
 * rows from it. onClickSelect writes the copy back to executeDay only when it is non-empty, while
 * the back button finishes without saving. initLayout must run before onResume, since notifyList
 * needs listView.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;

/**
 * <pre>
 * 일정카테고리
 *  view.activity.schedule
 * ScheduleOptionDayOfMonthActivity.java
 * </pre>
 *
 * <pre>
 *
 * 날짜선택
 *
 * </pre>
 */
public class ScheduleOptionDayOfMonthActivity extends BaseActivity {

    private static final String TAG = ScheduleOptionDayOfMonthActivity.class.getSimpleName();

    private ScheduleOptionListAdapter adapter;
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    private ListView listView;
    /**
     * Comma-separated, ascending day codes with "LAST" standing for 32, e.g. "3,15,LAST"; an empty
     * string means no day is selected.
     */
    private String selectDayCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_option_day_of_week);
        closeUiLoading();

        mContext = this;

        // Later edits touch only this copy, so the schedule itself changes only in onClickSelect.
        selectDayCode = Global.editSchedule.getExecDayOfMonthCode();

        this.initActionBar();
        this.initLayout();
    }

    class ViewHolder{
        FrameLayout itemFrame;
        TextView optionName;
        public ViewHolder(View v){
            itemFrame = v.findViewById(R.id.fl_item);
            optionName = v.findViewById(R.id.option_name);
        }
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.txt_schedule_repeat_day_of_month));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initLayout() {
        listView = findViewById(R.id.listview);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyList();
    }



    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * getView reads the outer selectDayCode through isInclude for every row, so
     * notifyDataSetChanged alone recolors rows after an edit. listItems stays null until setItem,
     * so setItem must be called before the adapter is attached.
     */
    class ScheduleOptionListAdapter extends BaseAdapter {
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.schedule_option_detail_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            DeviceOptionVo vo = listItems.get(i);
            holder.optionName.setText(vo.getDeviceOptionName());

            // Both branches set both colors because a recycled row keeps the colors of the row it
            // last showed.
            if(isInclude(vo.getIconId())){
                holder.itemFrame.setBackgroundColor(getCol(R.color.blue2));
                holder.optionName.setTextColor(getCol(R.color.white));
            }else{
                holder.itemFrame.setBackgroundColor(getCol(R.color.white));
                holder.optionName.setTextColor(getCol(R.color.gray_userNameFont));
            }

            return view;
        }

        public void setItem(ArrayList<DeviceOptionVo> items) {
            listItems = items;
        }
    }


    /**
     * Compares each comma token as a number, with "LAST" counted as 32. Empty tokens are skipped,
     * such as the single "" that splitting an empty code yields. For "3,15,LAST", src 32 returns
     * true and src 4 returns false.
     */
    private boolean isInclude(int src){
        String[] split = selectDayCode.split(",");
        for(int i = 0; i < split.length; i++){
            if(!split[i].equals("")){
                int target = split[i].equals("LAST") ? 32 : Integer.parseInt(split[i]);
                if(target == src){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inserts src before the first larger token and appends it if no token is larger, so an
     * ascending code stays ascending. For example, "3,15,LAST" with src 10 becomes "3,10,15,LAST",
     * and an empty code with src 32 becomes "LAST". It adds a second copy if src is already
     * present, so the click handler calls it only after isInclude returns false.
     */
    private void insertVal(int src){
        String data = String.format("%d", src);
        if(src == 32) data = "LAST";
        String[] split = selectDayCode.split(",");
        String result = "";
        boolean iscontain = false;
        for(int i = 0; i < split.length; i++){
            if(!split[i].equals("")){
                int target = split[i].equals("LAST") ? 32 : Integer.parseInt(split[i]);

                if(!iscontain && target>src) {
                    if(!result.equals("")) result += ",";
                    result += data;
                    iscontain = true;
                }
                if(!result.equals("")) result += ",";
                result += split[i];
                Log.d("TESTTEST", result);
            }

        }
        if(!iscontain) {
            if(!result.equals("")) result += ",";
            result += data;
        }
        selectDayCode = result;
    }

    /**
     * Keeps every token whose value, with "LAST" counted as 32, differs from src. For example,
     * "3,10,LAST" minus 10 gives "3,LAST", and removing the only day leaves "", which
     * onClickSelect rejects.
     */
    private void removeVal(int src){
        String[] split = selectDayCode.split(",");
        String result = "";
        for(int i = 0; i < split.length; i++){
            if(!split[i].equals("") && (split[i].equals("LAST") ? 32 : Integer.parseInt(split[i])) != src){
                if(!result.equals("")) result += ",";
                result += split[i];
            }
        }
        selectDayCode = result;
    }

    /**
     * Rebuilds rows for codes 1 through 32 and attaches a new adapter and listener on every
     * onResume. A tap toggles the row's code and then only notifies the adapter.
     */
    private void notifyList(){
        listItems.clear();
        for(int i=1; i<=32; i++){
            listItems.add(setDeviceData(i));
        }

        adapter = new ScheduleOptionListAdapter();
        adapter.setItem(listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The icon id carries the row's day code rather than an image.
                        int code = listItems.get(position).getIconId();
                        if(isInclude(code)){
                            removeVal(code);
                        }else{
                            insertVal(code);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Codes above 31 are labelled "LAST" and the others with their number. The code is kept in the
     * icon id so clicks and highlighting can read it back.
     */
    private DeviceOptionVo setDeviceData(int src) {
        DeviceOptionVo vo = new DeviceOptionVo();
        vo.setDeviceOptionName(src>31 ? "LAST" :String.format("%d", src));
        vo.setIconId(src);
        return vo;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes; no result data is read.
        super.onActivityResult(requestCode, resultCode, data);
        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);
    }

    /**
     * An empty selection raises an alert and keeps the screen open instead of saving.
     */
    public void onClickSelect(View view) {
        if(selectDayCode.equals("")){
            alert(this, getStr(R.string.msg_select_one_more));
        }else{
            Global.editSchedule.executeDay = selectDayCode;
            finish();
        }
    }
}
