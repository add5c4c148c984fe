/*
 * Lets the user choose the template rotation option for the schedule being edited in
 * Global.editSchedule. onCreate copies the current templateRotation into selectVal, and onResume
 * calls notifyList, which builds one row each for the codes "R" and "S" and attaches a fresh
 * adapter. Tapping a row stores that row's code in selectVal and rebuilds the list so the
 * highlight moves. The shared schedule is written only when onClickSelect copies selectVal back
 * and finishes; the back button finishes without writing.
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
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;

/**
 * 템플릿 회전 방식 선택 액티비티
 * Global.editSchedule.templateRotation 옵션 설정
 */
public class ScheduleTemplateOptionPosTypeActivity extends BaseActivity {

    private static final String TAG = ScheduleTemplateOptionPosTypeActivity.class.getSimpleName();
    private ScheduleOptionListAdapter adapter;
    private ListView listView;
    /**
     * Reused on every rebuild; the adapter keeps a reference to this same list, so clearing it
     * here also changes what the adapter sees.
     */
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    /**
     * Working choice: a code from a tapped row, or whatever templateRotation held at onCreate.
     * getView compares each row's code against it to decide the highlight.
     */
    private String selectVal;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.txt_template_pos_type));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initLayout() {
        // Must run after setContentView so the lookup finds the view; notifyList in onResume
        // relies on listView already being set.
        listView = findViewById(R.id.listview);
    }

    @Override
    public void leftBtnClick(View view) {
        // Closes without touching Global.editSchedule, so a choice tapped but not confirmed is
        // dropped.
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only logs the codes; this screen starts nothing and acts on no result.
        super.onActivityResult(requestCode, resultCode, data);

        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);

    }

    /**
     * Commits the working choice to the shared schedule and closes the screen.
     */
    public void onClickSelect(View view) {
        if (Global.editSchedule.templateRotation != selectVal) {
            Global.editSchedule.templateRotation = selectVal;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_template_option_type);
        closeUiLoading();
        mContext = this;
        // Seeds the choice so the saved value is highlighted on first draw; if it is null, equals
        // in getView never matches and no row is highlighted.
        selectVal = Global.editSchedule.templateRotation;

        initActionBar();
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on each resume, so it starts from the current labels and the current
        // selectVal.
        notifyList();
    }

    /**
     * Rebuilds from scratch on every call: clears the rows, re-adds them, makes a new adapter and
     * sets the click listener again.
     */
    private void notifyList() {
        listItems.clear();
        // Insertion order fixes positions: position 0 is "R" and position 1 is "S".
        listItems.add(setDeviceData("R"));
        listItems.add(setDeviceData("S"));

        adapter = new ScheduleOptionListAdapter();
        adapter.setItem(listItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping position 1 sets selectVal to "S"; the rebuild then draws
                // the second row highlighted and the first plain.
                selectVal = listItems.get(position).getSubName();
                notifyList();
            }
        });
    }

    /**
     * subName holds the code used for comparison, while the shown text comes from
     * getTemplateRotationText for that code.
     */
    private DeviceOptionVo setDeviceData(String pos) {
        DeviceOptionVo vo = new DeviceOptionVo();
        vo.setDeviceOptionName(
                Global.editSchedule.getTemplateRotationText(this, pos));
        vo.setSubName(pos);

        return vo;
    }

    /**
     * Caches a row's two views so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView optionName;
        FrameLayout itemFrame;

        public ViewHolder(View v) {
            itemFrame = (FrameLayout) v.findViewById(R.id.fl_item);
            optionName = (TextView) v.findViewById(R.id.option_name);
        }
    }


    /**
     * Inner class, so getView reads the activity's selectVal and getCol directly.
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

        public void setItem(ArrayList<DeviceOptionVo> list) {
            listItems = list;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View v = convertView;
            // Inflates only when no recycled view is offered; the holder is stored as the view's
            // tag and fetched from there on reuse.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.schedule_option_detail_item, parent, false);
                viewHolder = new ViewHolder(v);

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            DeviceOptionVo vo = listItems.get(position);
            viewHolder.optionName.setText(vo.getDeviceOptionName());
            // The selected row gets a blue2 background with white text; every other row is reset
            // to white with gray text, which recycled views need.
            if (vo.getSubName().equals(selectVal)) {
                viewHolder.itemFrame.setBackgroundColor(getCol(R.color.blue2));
                viewHolder.optionName.setTextColor(getCol(R.color.white));
            } else {
                viewHolder.itemFrame.setBackgroundColor(getCol(R.color.white));
                viewHolder.optionName.setTextColor(getCol(R.color.gray_userNameFont));
            }
            return v;
        }

    }
}
