/*
 * Shows the schedules assigned to either the selected device group or the selected device, and
 * opens a detail screen for a tapped row. onResume picks the request parameter by whether
 * Global.selectedDeviceGroup is set and reloads the list each time. scheduleListCallback refills
 * mScheduleItems, which the adapter shares. Tapping a row stores that schedule in
 * Global.selectedSchedule before starting ScheduleInfo2Activity, and the left button, back and
 * onSelectGroup all clear it. The right button opens ScheduleForDeviceAddActivity only in device
 * mode; with a group selected it shows an alert instead.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleListActivity extends BaseActivity {
    private static final String TAG = ScheduleListActivity.class.getSimpleName();

    /**
     * Backing list shared by reference with the adapter's mDataset and refilled in place by
     * scheduleListCallback.
     */
    private ArrayList<ScheduleVo> mScheduleItems;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mRecyclerAdapter;

    private FrameLayout no_contents;

    /**
     * Renders each row with a folder button, a play or wait icon and a "[type] name" label.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private ArrayList<ScheduleVo> mDataset;

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageButton btnFolder;
            private TextView txtScheduleName;

            private ImageView imgPlay;
            private ImageView imgWait;

            public ViewHolder(View itemView) {
                super(itemView);
                btnFolder = itemView.findViewById(R.id.treeview_folder);
                txtScheduleName = itemView.findViewById(R.id.schedule_name);

                imgPlay = itemView.findViewById(R.id.img_schedule_play);
                imgWait = itemView.findViewById(R.id.img_schedule_wait);

                // The tapped schedule reaches the next screen through the static
                // Global.selectedSchedule, not through intent extras. The position is read at
                // click time, so a recycled holder opens the row it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(getAdapterPosition()!=RecyclerView.NO_POSITION) {
                            Global.selectedSchedule = mScheduleItems.get(getAdapterPosition());
                            ScheduleListActivity.this.startActivity(ScheduleInfo2Activity.class);
                        }
                    }
                });
            }
        }

        /**
         * 생성자로 ArrayList를 받음
         * @param myDataset
         */
        public RecyclerAdapter(ArrayList<ScheduleVo> myDataset) {
            mDataset = myDataset;
        }

        /**
         * Context로 부터 Layout inflate후 해당 Layout을 가진 ViewHolder 반환
         * @param parent
         * @param viewType
         * @return
         */
        @NonNull
        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LOG.d(TAG, "onCreateViewHolder viewType: " + viewType);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list_item, parent, false);
            RecyclerAdapter.ViewHolder viewHolder = new RecyclerAdapter.ViewHolder(view);
            return viewHolder;
        }

        /**
         * ViewHolder가 특정 위치에 바인딩 된다.
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerAdapter.ViewHolder holder, int position) {
            LOG.d(TAG, "onBindViewHolder position: " + position);

            // The folder button shows for every targetType except 3. Example: targetType 1 shows
            // it, 3 hides it.
            if(mDataset.get(position).targetType != 3)
                holder.btnFolder.setVisibility(View.VISIBLE);
            else
                holder.btnFolder.setVisibility(View.GONE);

            // Both icons are set in each branch so a recycled holder never keeps a stale one.
            // Status "Y" shows play; any other value shows wait.
            if(mDataset.get(position).status.equals("Y")) {
                holder.imgPlay.setVisibility(View.VISIBLE);
                holder.imgWait.setVisibility(View.GONE);
            } else {
                holder.imgPlay.setVisibility(View.GONE);
                holder.imgWait.setVisibility(View.VISIBLE);
            }

            // Same label format as the add screen: the type text from getScheduleTypeText(-1) in
            // brackets, then the name.
            String strSchedule = "[" + mDataset.get(position).getScheduleTypeText(ScheduleListActivity.this, -1) + "] "+mDataset.get(position).scheduleName;
            holder.txtScheduleName.setText(strSchedule);
        }

        /**
         * 전체 아이템 갯수 반환
         * @return
         */
        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }


    /**
     * Holds the last parsed response list. Its elements are added to mScheduleItems one by one, so
     * clearing mScheduleItems later does not empty this list.
     */
    private List<ScheduleVo> mScheduleGroupList;
    /**
     * Handles the schedule-list response for both group and device mode.
     */
    IAsyncTaskCallback scheduleListCallback = new IAsyncTaskCallback() {
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object result) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            if(result!=null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                // Only code "00" replaces the rows. Any other code leaves the current rows shown
                // and just closes the loading overlay.
                if(jsonResultVo.getCode().equals("00")) {
                    mScheduleGroupList = GsonService.getScheduleGroupList(jsonResultVo);
                    // An empty list hides the RecyclerView and shows no_contents. The old
                    // mScheduleItems stay in memory but are no longer displayed.
                    if(mScheduleGroupList.size()>0) {
                        mScheduleItems.clear();
                        if(mScheduleGroupList!=null)
                            for(ScheduleVo vo : mScheduleGroupList)
                                mScheduleItems.add(vo);
                        mRecyclerAdapter.notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        no_contents.setVisibility(View.GONE);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        no_contents.setVisibility(View.VISIBLE);
                    }
                }
                closeUiLoading();
            } else {
                // For a null or empty response only this log runs; closeUiLoading is not called on
                // this path.
                LOG.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed");
        }
    };

    // =============================================================================================
    // Initial Bind
    // =============================================================================================

    @Override
    public void initActionBar() {
        modeChange(13);
        // The title follows the same group-or-device test that onResume and rightBtnClick use.
        setmActionBarTitle(getStr(Global.selectedDeviceGroup!=null ? R.string.title_schedule_group_list : R.string.title_schedule_device_list));
    }

    @Override
    public void initLayout() {
        mRecyclerView = findViewById(R.id.tree_view);
        no_contents = findViewById(R.id.no_contents);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(MainActivity.m_mainActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(null);

        // Created before the adapter and handed to it, so both share one instance.
        mScheduleItems = new ArrayList<>();
        mRecyclerAdapter = new RecyclerAdapter(mScheduleItems);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    // =============================================================================================
    // Event
    // =============================================================================================

    @Override
    public void leftBtnClick(View v) {
        // Clears the last tapped schedule so a later screen does not pick it up.
        Global.selectedSchedule = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back press clears the selection the same way as the left button.
        Global.selectedSchedule = null;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        mContext = this;
        initActionBar();
        initLayout();
    }

    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires. It
     * behaves like the left button.
     */
    public void onSelectGroup(View v) {
        Global.selectedSchedule = null;
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        // In group mode, adding is blocked here and the msg_group_schedule_only_cms alert is
        // shown.
        if(Global.selectedDeviceGroup != null) {
            alert(this, getStr(R.string.msg_group_schedule_only_cms));
        } else {
            startActivity(ScheduleForDeviceAddActivity.class);
        }
    }

    @Override
    public void onResume() {
        LOG.d(TAG, "-- ON Resume --");
        super.onResume();

        // Runs on every resume, so returning from the detail or add screen reloads the list.
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("userId", "" + model.myUserInfo.getUserId());

        // Both branches post to the same endpoint and differ only in sending deviceGroupId or
        // deviceId. In group mode model.selectedDeviceVo is not read.
        if(Global.selectedDeviceGroup != null) {
            pairs.put("deviceGroupId", "" + Global.selectedDeviceGroup.getDeviceGroupId());
            new HttpAsyncTask(scheduleListCallback, pairs).execute("https://api.signage-service.example/getScheduleList.do");
        } else {
            pairs.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
            new HttpAsyncTask(scheduleListCallback, pairs).execute("https://api.signage-service.example/getScheduleList.do");
        }
    }
}
