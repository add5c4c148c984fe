/*
 * Lets the user choose the template type for the schedule being edited, one row per entry in
 * Global.templateTypeList. onCreate copies editSchedule.templateId into selectTemplateId, and
 * onResume calls notifyList to build rows carrying each entry's name and templateId. A tap stores
 * the row's templateId, not its position, and rebuilds the list to move the highlight.
 * onClickSelect writes the id and its matching name back when the id changed, then finishes; the
 * back button finishes without writing.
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
 * 템플릿 종류 선택
 *
 * Global.editSchedule.templateId 옵션 설정
 */
public class ScheduleTemplateOptionTypeActivity extends BaseActivity {

    private static final String TAG = ScheduleOptionIterationActivity.class.getSimpleName();
    private ScheduleOptionListAdapter adapter;
    private ListView listView;
    /**
     * Reused on every rebuild and shared by reference with the adapter; onClickSelect also
     * searches it for the chosen name.
     */
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    /**
     * The starting 0 is replaced in onCreate by the schedule's current templateId.
     */
    private int selectTemplateId = 0;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.txt_template_name));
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
        if (Global.editSchedule.templateId != selectTemplateId) {
            Global.editSchedule.templateId = selectTemplateId;
            // The name is taken from the row whose templateId matches. The lookup is skipped
            // when the id did not change.
            for (DeviceOptionVo vo : listItems) {
                if (vo.getIconId() == selectTemplateId) {
                    Global.editSchedule.templateName = vo.getDeviceOptionName();
                    break;
                }
            }
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_template_option_type);
        closeUiLoading();
        mContext = this;
        // Seeds the choice so the saved template is highlighted on first draw.
        selectTemplateId = Global.editSchedule.templateId;

        initActionBar();
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyList();
    }

    /**
     * Rebuilds from scratch on every call: clears the rows, re-adds one per list entry, makes a
     * new adapter and sets the listener again.
     */
    private void notifyList() {
        listItems.clear();
        // Rows follow templateTypeList order; an empty list gives no rows, and selectTemplateId
        // keeps the value read at onCreate.
        for (int i = 0; i < Global.templateTypeList.size(); i++) {
            listItems.add(setDeviceData(i));
        }

        adapter = new ScheduleOptionListAdapter();
        adapter.setItem(listItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection tracks the template id, not the position. For example, with entries
                // whose ids are 5 and 9, tapping position 1 sets 9.
                selectTemplateId = listItems.get(position).getIconId();
                notifyList();
            }
        });
    }

    /**
     * Reads the entry at the given index; the caller's loop keeps the index within the list's
     * size.
     */
    private DeviceOptionVo setDeviceData(int position) {
        DeviceOptionVo vo = new DeviceOptionVo();
        vo.setDeviceOptionName(Global.templateTypeList.get(position).templateName);
        vo.setIconId(Global.templateTypeList.get(position).templateId);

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
     * Inner class, so getView reads the activity's selectTemplateId and getCol directly.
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
            // Highlighting compares ids, so if the schedule's id matches no entry, no row is
            // highlighted until the user taps one.
            if (vo.getIconId() == selectTemplateId) {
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
