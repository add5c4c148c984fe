/*
 * Lets the user edit a working copy of the selected schedule and send it to the server as either a
 * modify or a clone request. onCreate copies Global.selectedSchedule into Global.editSchedule and
 * reads whether it has an end date. Each onResume rebuilds the option rows from
 * Global.editSchedule, and tapping a row opens a screen for that setting or shows a not-editable
 * alert. onClickSave checks the name and description, builds the request parameters and posts them
 * through HttpAsyncTask. On success, saveCallback copies the edits back into
 * Global.selectedSchedule, and it closes the screen whatever the result.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleEditActivity extends BaseActivity {
    private static final String TAG = ScheduleEditActivity.class.getSimpleName();

    private ListView listView;
    EditText editName;
    ImageButton editNameClear;
    EditText editDesc;
    ImageButton editDescClear;

    private ScheduleOptionListAdapter adapter;
    /**
     * Row type tags stored in each DeviceOptionVo; getView compares them with equals to decide
     * which parts of the shared row layout are shown.
     */
    private String OPTION_NAME = "OPTION_NAME";
    private String OPTION_SWITCH = "OPTION_SWITCH";
    private String OPTION_DATETIME = "OPTION_DATETIME";
    private String OPTION_TIMERANGE = "OPTION_TIMERANGE";
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();
    /**
     * True when the schedule keeps an end date. onCreate sets it from hasEndDate; it decides
     * whether the end date row exists, whether save demands an end date, and whether strEndDate is
     * cleared before sending.
     */
    private boolean bHaveEndDate = true;

    /**
     * Rebuilds the rows in a fixed order: type, repeat, no-end-date switch, start date, optional
     * end date, execution time when iteration is not 0, then day of week (iteration 3) or day of
     * month (iteration 4), then range. For example, iteration 3 with an end date gives 8 rows;
     * iteration 0 without one gives 5.
     */
    private void notifyList() {
        // The adapter holds this same list object, so clearing is required; without it every
        // rebuild would append duplicate rows.
        listItems.clear();
        listItems.add(setDeviceData(getStr(R.string.txt_schedule_type), Global.editSchedule.getScheduleTypeText(this, -1), OPTION_NAME));
        listItems.add(setDeviceData(getStr(R.string.txt_schedule_repeat), Global.editSchedule.getIterText(this, -1), OPTION_NAME));
        listItems.add(setDeviceData(getStr(R.string.txt_schedule_no_enddate), "", OPTION_SWITCH));
        listItems.add(setDeviceData(getStr(R.string.txt_schedule_apply_start), Global.editSchedule.GetStartDateTxt(), OPTION_DATETIME));
        if (bHaveEndDate)
            listItems.add(setDeviceData(getStr(R.string.txt_schedule_apply_end), Global.editSchedule.GetEndDateTxt(), OPTION_DATETIME));
        if (Global.editSchedule.iteration != 0) {
            String timeText = Global.editSchedule.getExecStartTimeText() + " ~ " + Global.editSchedule.getExecEndTimeText();
            // schedule type 3 shows only the start time
            if (Global.editSchedule.scheduleType == 3) {
                timeText = Global.editSchedule.getExecStartTimeText();
            }
            listItems.add(setDeviceData(getStr(R.string.txt_schedule_exhibit_time), timeText, OPTION_TIMERANGE));
        }
        // Only iterations 3 and 4 add an extra day row; any other value adds none.
        switch (Global.editSchedule.iteration) {
            case 3:
                listItems.add(setDeviceData(getStr(R.string.txt_schedule_repeat_day_of_week), Global.editSchedule.getExecDayOfWeekText(this), OPTION_NAME));
                break;
            case 4:
                listItems.add(setDeviceData(getStr(R.string.txt_schedule_repeat_day_of_month), Global.editSchedule.getExecDayOfMonthCode(), OPTION_NAME));
                break;
        }
        listItems.add(setDeviceData(getStr(R.string.txt_schedule_range), getStr(Global.editSchedule.getResourceIdFromTargetScope()), OPTION_NAME));

        // A new adapter is attached on each rebuild, so the ListView draws from the refreshed
        // rows.
        adapter = new ScheduleOptionListAdapter();
        adapter.setItem(listItems);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ListView listView = (ListView) adapterView;
                Log.d("list item ??", "id = " + id + " / " + position);
                Log.d("list item ??", " // " + listItems.get(position).getDeviceOptionName());
                // Clicks are matched by row label, not position, because positions shift as
                // optional rows appear or disappear. With no end date, the execution time row sits
                // at position 4 instead of 5. Each label must therefore stay unique.
                String itemName = listItems.get(position).getDeviceOptionName();
                if (itemName.equals(getStr(R.string.txt_schedule_type))) {
                    alert(ScheduleEditActivity.this, getStr(R.string.msg_schedule_disable_edit));
                } else if (itemName.equals(getStr(R.string.txt_schedule_repeat))) {
                    startActivity(ScheduleOptionIterationActivity.class);
                } else if (itemName.equals(getStr(R.string.txt_schedule_apply_start))) {
                    // One date-time screen serves both dates; this shared flag tells it which date
                    // to edit, so it must be set before the screen starts.
                    Global.selectStartDatetime = true;
                    startActivity(ScheduleOptionDateTimeActivity.class);
                } else if (itemName.equals(getStr(R.string.txt_schedule_apply_end))) {
                    Global.selectStartDatetime = false;
                    startActivity(ScheduleOptionDateTimeActivity.class);
                } else if (itemName.equals(getStr(R.string.txt_schedule_exhibit_time))) {
                    startActivity(ScheduleOptionTimeActivity.class);
                } else if (itemName.equals(getStr(R.string.txt_schedule_repeat_day_of_week))) {
                    startActivity(ScheduleOptionDayOfWeekActivity.class);
                } else if (itemName.equals(getStr(R.string.txt_schedule_repeat_day_of_month))) {
                    startActivity(ScheduleOptionDayOfMonthActivity.class);
                } else if (itemName.equals(getStr(R.string.txt_schedule_range))) {
                    alert(ScheduleEditActivity.this, getStr(R.string.msg_schedule_disable_edit));
                }
            }
        });
    }


    /**
     * Packs one row's label, right-hand text and row type tag into a DeviceOptionVo.
     */
    private DeviceOptionVo setDeviceData(String name, String subName, String type) {
        DeviceOptionVo deviceOptionVo = new DeviceOptionVo();
        deviceOptionVo.setDeviceOptionName(name);
        deviceOptionVo.setSubName(subName);
        deviceOptionVo.setType(type);
        return deviceOptionVo;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups; getView
     * keeps it in the row view's tag.
     */
    class ViewHolder {
        TextView optionName;
        TextView subText;
        LinearLayout subOptionLayout;
        ImageView pointerImage;
        SwitchButton optionSwitch;

        public ViewHolder(View v) {
            optionName = (TextView) v.findViewById(R.id.option_name);
            subText = (TextView) v.findViewById(R.id.subText);
            subOptionLayout = (LinearLayout) v.findViewById(R.id.sub_option_layout);
            pointerImage = (ImageView) v.findViewById(R.id.imgbtn_pointer);
            optionSwitch = (SwitchButton) v.findViewById(R.id.option_switch);
        }
    }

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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A null convertView means a new row must be inflated; otherwise the holder stored in
            // the recycled view's tag is reused.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.schedule_option_item, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            DeviceOptionVo vo = listItems.get(position);

            holder.optionName.setText(vo.getDeviceOptionName());
            if (vo.getType().equals(OPTION_NAME)) {
                holder.subOptionLayout.setVisibility(View.VISIBLE);
            } else if (vo.getType().equals(OPTION_SWITCH)) {
                holder.subOptionLayout.setVisibility(View.GONE);
                holder.optionSwitch.setVisibility(View.VISIBLE);
                // The switch means "no end date", so it is shown checked when bHaveEndDate is
                // false.
                holder.optionSwitch.setChecked(!bHaveEndDate);
                holder.optionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The state is flipped instead of read from isChecked, and the rows are
                        // rebuilt so the end date row is added or removed.
                        bHaveEndDate = !bHaveEndDate;
                        notifyList();
                    }
                });
                // Returns early because the switch row hides the sub layout and has an empty sub
                // text, so the steps below are not needed.
                return v;
            } else if (vo.getType().equals(OPTION_DATETIME) || vo.getType().equals(OPTION_TIMERANGE)) {
                holder.subOptionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.subOptionLayout.setVisibility(View.INVISIBLE);
            }
            // A recycled view may come from the switch row with its switch visible, so every other
            // row type hides it here.
            holder.optionSwitch.setVisibility(View.GONE);
            holder.subText.setText(vo.getSubName());
            return v;
        }

        /**
         * Keeps a reference rather than a copy, so the adapter reads the activity's listItems
         * directly.
         */
        public void setItem(ArrayList<DeviceOptionVo> listItems) {
            this.listItems = listItems;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit);
        closeUiLoading();

        // Edits go to Global.editSchedule; Global.selectedSchedule changes only when a save
        // succeeds, through copydata in saveCallback.
        Global.editSchedule = new ScheduleVo(Global.selectedSchedule);
        // Must be read before onResume calls notifyList, which decides whether to add the end date
        // row from this flag.
        bHaveEndDate = Global.editSchedule.hasEndDate();
        mContext = this;
        // initActionBar must run before initLayout: in copy mode it appends the copy suffix to
        // scheduleName, and initLayout then puts that name into editName.
        initActionBar();
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Option screens change Global.editSchedule and then return here, so every resume
        // rebuilds the rows.
        notifyList();
    }

    @Override
    public void initActionBar() {
        modeChange(3);

        if (Global.bCopyScheduleEdit) {
            setmActionBarTitle(getStr(R.string.title_copy_schedule_edit));
            Global.editSchedule.scheduleName += getStr(R.string.txt_copy_prefix);
        } else
            setmActionBarTitle(getStr(R.string.title_schedule_edit));

    }

    @SuppressLint("MissingPermission")
    @Override
    public void initLayout() {
        listView = (ListView) findViewById(R.id.listview);
        editName = (EditText) findViewById(R.id.edit_name);
        editNameClear = (ImageButton) findViewById(R.id.edit_name_clear);
        editDesc = (EditText) findViewById(R.id.edit_desc);
        editDescClear = (ImageButton) findViewById(R.id.edit_desc_clear);
        // Each clear button stores the EditText it empties in its tag, so both listeners read
        // their target from the clicked view.
        editNameClear.setTag(editName);
        editDescClear.setTag(editDesc);

        editName.setText(Global.editSchedule.scheduleName);
        editName.setHint(getStr(R.string.txt_ph_schedule_exhibit));
        editDesc.setText(Global.editSchedule.description);
        editDesc.setHint(getStr(R.string.txt_ph_schedule_desc));

        editNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = (EditText) view.getTag();
                if (editText != null) {
                    editText.setText("");
                }
            }
        });

        editDescClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = (EditText) view.getTag();
                if (editText != null) {
                    editText.setText("");
                }
            }
        });
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);
    }

    /**
     * Checks run in order: empty name, then emoticons in the name or description, then a missing
     * end date. The name and description are written into Global.editSchedule before the end date
     * check, so that check can fail after they are stored.
     */
    public void onClickSave(View v) {
        String schedule_name = editName.getText().toString();
        String desc = editDesc.getText().toString();
        if (schedule_name.equals("")) {
            Toast.makeText(this, getStr(R.string.txt_ph_schedule_exhibit), Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.checkEmoticon(schedule_name) || StringUtils.checkEmoticon(desc)) {
            Toast.makeText(ScheduleEditActivity.this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
            return;
        }

        Global.editSchedule.scheduleName = schedule_name;
        Global.editSchedule.description = desc;

        // When the schedule keeps an end date, one must have been chosen before saving.
        if (bHaveEndDate && Global.editSchedule.GetEndDateTxt().equals("")) {
            Toast.makeText(this, getStr(R.string.msg_need_input_end_date), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clears the end date so that a schedule switched to no end date sends none.
        if (!bHaveEndDate)
            Global.editSchedule.strEndDate = "";

        // Each value becomes a string by concatenation. The three execute fields are added only
        // when non-null, so those keys are left out instead of sent empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Global.editSchedule.userId + "");
        params.put("scheduleType", Global.editSchedule.scheduleType + "");
        params.put("scheduleName", Global.editSchedule.scheduleName + "");
        params.put("description", Global.editSchedule.description + "");
        params.put("iteration", Global.editSchedule.iteration + "");
        params.put("targetScope", Global.editSchedule.targetScope + "");
        params.put("startDate", Global.editSchedule.GetStartDateTxt() + "");
        params.put("endDate", Global.editSchedule.GetEndDateTxt() + "");
        if (Global.editSchedule.executeStart != null)
            params.put("executeStart", Global.editSchedule.executeStart + "");
        if (Global.editSchedule.executeEnd != null)
            params.put("executeEnd", Global.editSchedule.executeEnd + "");
        if (Global.editSchedule.executeDay != null)
            params.put("executeDay", Global.editSchedule.executeDay + "");

        params.put("scheduleId", Global.editSchedule.scheduleId + "");

        // A normal edit calls the modify endpoint. A copy calls the clone endpoint and also sends
        // the selected device's id; scheduleId is sent in both cases.
        if (!Global.bCopyScheduleEdit) {
            new HttpAsyncTask(saveCallback, params).execute("https://api.service.example/modifySchedule.do");
        } else {
            params.put("deviceId", model.selectedDeviceVo.getDeviceId() + "");
            new HttpAsyncTask(saveCallback, params).execute("https://api.service.example/cloneSchedule.do");
        }
    }

    /**
     * Handles the save response. It runs on the activity, so it shows toasts and closes the
     * screen.
     */
    IAsyncTaskCallback saveCallback = new IAsyncTaskCallback() {
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed");
        }

        @Override
        public void onPostExecute(String output) {
            LOG.d(TAG, "onPostExecute : " + output);
            // Empty or null output is only logged; no toast is shown, and the screen still closes.
            if (output == null || output.equals(""))
                LOG.d(TAG, "onPostExecute error ");
            else {
                // Code "00" means success; only then are the edits copied into
                // Global.selectedSchedule so earlier screens see them.
                if (GsonService.getJsonResult(output).getCode().equals("00")){
                    Toast.makeText(ScheduleEditActivity.this, getStr(R.string.msg_txt_succ_schedule_save), Toast.LENGTH_SHORT).show();
                    Global.selectedSchedule.copydata(Global.editSchedule);
                }else{
                    Toast.makeText(ScheduleEditActivity.this, getStr(R.string.msg_txt_fail_schedule_save), Toast.LENGTH_SHORT).show();
                }
            }
            // Closes the screen after every response: success, failure code or empty output.
            finish();
        }

        @Override
        public void onPreExecute(Object arg) {
            LOG.d(TAG, "onPreExecute");
        }
    };
}
