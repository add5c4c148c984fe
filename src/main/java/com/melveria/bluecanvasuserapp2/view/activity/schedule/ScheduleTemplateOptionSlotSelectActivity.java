/*
 * Lets the user choose which video slot of the selected template the schedule being edited uses,
 * held as an int in Global.editSchedule. onCreate copies mTemplateSelectVideoSlotNo into
 * selectVal, and onResume calls notifyList to build the rows: a "none" row for 0, then one row per
 * slot from 1 to the template's templateCnt. Tapping a row stores its slot number in selectVal and
 * rebuilds the list to move the highlight. onClickSelect commits through resetVideoSlot only when
 * the number changed, then finishes; the back button finishes without writing.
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
import com.melveria.bluecanvasuserapp2.model.vo.TemplateTypeVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;

/**
 * 템플릿 영상 슬롯 선택 액티비티
 * Global.editSchedule.mTemplateSelectVideoSlotNo 옵션 설정
 */
public class ScheduleTemplateOptionSlotSelectActivity extends BaseActivity {

    private static final String TAG = ScheduleTemplateOptionSlotSelectActivity.class.getSimpleName();
    private ScheduleOptionListAdapter adapter;
    private ListView listView;
    /**
     * Reused on every rebuild; the adapter holds a reference to this same list.
     */
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    /**
     * Working slot number: 0 for the none row, otherwise the tapped slot, or the value read at
     * onCreate.
     */
    private int selectVal;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.txt_template_video_pos));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initLayout() {
        // Must run after setContentView; notifyList depends on listView being set here.
        listView = findViewById(R.id.listview);
    }

    @Override
    public void leftBtnClick(View view) {
        // Closes without touching Global.editSchedule, dropping any unconfirmed choice.
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only logs the codes; no result is handled.
        super.onActivityResult(requestCode, resultCode, data);

        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);

    }

    /**
     * Commits the choice and closes the screen.
     */
    public void onClickSelect(View view) {
        if (Global.editSchedule.mTemplateSelectVideoSlotNo != selectVal) {
            // The change goes through resetVideoSlot instead of a plain field assignment, and that
            // call is skipped entirely when the slot number did not change.
            Global.editSchedule.resetVideoSlot(selectVal);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_template_option_type);
        closeUiLoading();
        mContext = this;
        // Seeds the choice so the saved slot is highlighted on first draw.
        selectVal = Global.editSchedule.mTemplateSelectVideoSlotNo;

        initActionBar();
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyList();
    }

    /**
     * Rebuilds from scratch on every call, so a tap and a resume both reread the template's slot
     * count.
     */
    private void notifyList() {
        listItems.clear();
        // Row 0 is always added, so the list is never empty even when no template type is found.
        listItems.add(setDeviceData(0));

        TemplateTypeVo templateTypeVo = Global.getSelectedTemplateType(Global.editSchedule);
        // The null check lives in the loop condition: with no template type only the none row
        // appears. With templateCnt 3 the rows hold slots 0, 1, 2 and 3, so each position equals
        // its slot number.
        for (int i = 1; templateTypeVo != null && i <= templateTypeVo.templateCnt; i++) {
            listItems.add(setDeviceData(i));
        }

        adapter = new ScheduleOptionListAdapter();
        adapter.setItem(listItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The slot number is carried in iconId, not taken from the position.
                selectVal = listItems.get(position).getIconId();
                notifyList();
            }
        });
    }

    private DeviceOptionVo setDeviceData(int no) {
        DeviceOptionVo vo = new DeviceOptionVo();
        // Labels map 0 to the none text and 1 through 4 to their position texts; any other number
        // also gets the none text. For example, with templateCnt 5 the row for slot 5 shows the
        // none text but still carries iconId 5.
        vo.setDeviceOptionName(
                getStr(
                no == 0 ? R.string.txt_template_none_name :
                        no == 1 ? R.string.txt_template_pos_1 :
                                no == 2 ? R.string.txt_template_pos_2 :
                                        no == 3 ? R.string.txt_template_pos_3 :
                                                no == 4 ? R.string.txt_template_pos_4 :
                                                        R.string.txt_template_none_name
                )
        );
        // iconId stores the slot number that onItemClick and getView read.
        vo.setIconId(no);

        return vo;
    }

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
            // Inflates only when no recycled view is offered; otherwise the holder comes back from
            // the tag.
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
            // Highlighting is an int comparison of the row's slot number with selectVal; the else
            // branch resets colors on recycled views.
            if (vo.getIconId() == selectVal) {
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
