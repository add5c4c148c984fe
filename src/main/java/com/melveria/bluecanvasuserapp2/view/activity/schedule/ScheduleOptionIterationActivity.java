/*
 * Lets the user choose one repeat option for the schedule in Global.editSchedule from four codes,
 * 0, 2, 3 and 4, labelled by the schedule's getIterText. onCreate copies the current iteration
 * into selectIteration. A row tap replaces that value and rebuilds the list, and the adapter
 * highlights the row whose code matches. onClickSelect commits the choice, while the back button
 * finishes without changing the schedule.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;

/**
 * <pre>
 * 일정카테고리
 *  view.activity.schedule
 * ScheduleOptionIterationActivity.java
 * </pre>
 *
 * <pre>
 *
 * 기간선택
 *
 * </pre>
 */
public class ScheduleOptionIterationActivity extends BaseActivity {

    private static final String TAG = ScheduleOptionIterationActivity.class.getSimpleName();

    private ScheduleOptionListAdapter adapter;
    private ListView listView;
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    /**
     * Holds the code of the highlighted row; if it holds a value other than 0, 2, 3 or 4, no row
     * is highlighted.
     */
    private int selectIteration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_option_iteration);
        closeUiLoading();

        mContext = this;
        // Taps change only this copy until onClickSelect runs.
        selectIteration = Global.editSchedule.iteration;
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
        setmActionBarTitle(getStr(R.string.txt_schedule_repeat));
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
     * Highlights by comparing each row's icon id with the outer selectIteration, so at most one
     * row is colored at a time. listItems is null until setItem is called.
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

            // Both branches set both colors because a recycled row keeps the previous row's
            // colors.
            if(vo.getIconId() == selectIteration){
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
     * Lists the four options in a fixed order and attaches a new adapter and listener. It runs on
     * each onResume and after every tap.
     */
    private void notifyList(){
        listItems.clear();
        listItems.add(setDeviceData(0));
        listItems.add(setDeviceData(2));
        listItems.add(setDeviceData(3));
        listItems.add(setDeviceData(4));

        adapter = new ScheduleOptionListAdapter();
        adapter.setItem(listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Single choice: the tapped code replaces the old one, and the rebuild
                        // redraws all four rows against it.
                        selectIteration = listItems.get(position).getIconId();
                        notifyList();
                    }
                }
        );
    }

    private DeviceOptionVo setDeviceData(int src) {
        DeviceOptionVo vo = new DeviceOptionVo();
        // The label comes from the schedule object for this code, and the code itself is kept in
        // the icon id.
        vo.setDeviceOptionName(Global.editSchedule.getIterText(this, src));
        vo.setIconId(src);
        return vo;
    }


    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the codes; nothing is read from the result.
        super.onActivityResult(requestCode, resultCode, data);
        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);
    }

    /**
     * Writes only when the choice differs from the schedule's iteration, and in that case also
     * sets executeDay to null, which drops days chosen under the old option. Choosing the same
     * option leaves executeDay as it was.
     */
    public void onClickSelect(View view) {
        ScheduleVo editSchedule = Global.editSchedule;
        if(editSchedule.iteration!=selectIteration){
            editSchedule.executeDay = null;
            editSchedule.iteration = selectIteration;
        }
        finish();
    }
}
