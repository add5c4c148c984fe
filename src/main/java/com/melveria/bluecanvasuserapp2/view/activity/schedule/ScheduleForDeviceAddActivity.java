/*
 * Lists the schedules that can be added to the selected device, lets the user tick one, and
 * registers it to that device. onResume requests the list each time the screen is shown.
 * deviceListCallback then refills mScheduleItems, the list the adapter reads, and drops entries
 * with iteration 5. Tapping a row flips its bChecked flag and clears every other flag, so at most
 * one row is checked. onClickSelect finds the checked row, refuses it when it uses paid content
 * already in use, and sends a mapping request; mappingCallback shows a toast and closes the
 * screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ScheduleForDeviceAddActivity extends BaseActivity {
    private static final String TAG = ScheduleForDeviceAddActivity.class.getSimpleName();

    /**
     * Backing list shared by reference with the adapter's mDataset. It is cleared and refilled in
     * place, so the adapter sees new rows after notifyDataSetChanged without being recreated.
     */
    private ArrayList<ScheduleVo> mScheduleItems;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mRecyclerAdapter;

    /**
     * Placeholder shown instead of the list when no schedules come back. Its visibility is always
     * set opposite to mRecyclerView.
     */
    private FrameLayout no_contents;

    /**
     * Renders each schedule row with a check mark, one status icon and a "[type] name" label.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private ArrayList<ScheduleVo> mDataset;

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imgCheck;
            private TextView txtScheduleName;

            private ImageView imgPlay;
            private ImageView imgWait;
            private ImageView imgPlayRed;
            private ImageView imgWaitRed;

            public ViewHolder(View itemView) {
                super(itemView);
                imgCheck = itemView.findViewById(R.id.img_check);
                txtScheduleName = itemView.findViewById(R.id.schedule_name);

                imgPlay = itemView.findViewById(R.id.img_schedule_play);
                imgWait = itemView.findViewById(R.id.img_schedule_wait);
                imgPlayRed = itemView.findViewById(R.id.img_schedule_play_red);
                imgWaitRed = itemView.findViewById(R.id.img_schedule_wait_red);

                // One listener is registered per holder. It reads the holder's adapter position at
                // click time, so a recycled holder acts on whatever row it shows now.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION is returned while a row is being removed or before layout;
                        // skipping it avoids indexing the list with -1.
                        if(getAdapterPosition()!=RecyclerView.NO_POSITION) {
                            mScheduleItems.get(getAdapterPosition()).bChecked = !mScheduleItems.get(getAdapterPosition()).bChecked;
                            // The other rows are cleared only when this tap turned the row on.
                            // Tapping the checked row again unchecks it and leaves none selected.
                            // Example: rows 0..2 with row 0 checked; tapping row 2 sets row 2 true
                            // and rows 0 and 1 false.
                            if(mScheduleItems.get(getAdapterPosition()).bChecked) {
                                for (int i = 0; i < mScheduleItems.size(); i++) {
                                    if(i!=getAdapterPosition())
                                        mScheduleItems.get(i).bChecked = false;
                                }
                            }
                            // A full refresh is used because any row's check mark may have
                            // changed.
                            mRecyclerAdapter.notifyDataSetChanged();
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_for_device_list_item, parent, false);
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

            if(mDataset.get(position).bChecked)
                holder.imgCheck.setImageResource(R.drawable.check_blue);
            else
                holder.imgCheck.setImageResource(R.drawable.check_none);

            // Holders are recycled, so all four status icons are hidden first and then exactly one
            // is shown; otherwise a reused row could keep an icon from its previous item.
            holder.imgPlay.setVisibility(View.GONE);
            holder.imgWait.setVisibility(View.GONE);
            holder.imgPlayRed.setVisibility(View.GONE);
            holder.imgWaitRed.setVisibility(View.GONE);
            // payHasCount above zero picks the red variants, and status "Y" picks play over wait
            // in either branch. Example: payHasCount 2 with status "N" shows only imgWaitRed.
            if (mDataset.get(position).payHasCount > 0) {
                if(mDataset.get(position).status.equals("Y"))
                    holder.imgPlayRed.setVisibility(View.VISIBLE);
                else
                    holder.imgWaitRed.setVisibility(View.VISIBLE);
            } else {
                if(mDataset.get(position).status.equals("Y"))
                    holder.imgPlay.setVisibility(View.VISIBLE);
                else
                    holder.imgWait.setVisibility(View.VISIBLE);
            }

            // The label is the text from getScheduleTypeText, called with -1, in brackets, then
            // the schedule name: "[<type text>] <name>".
            String strSchedule = "[" + mDataset.get(position).getScheduleTypeText(ScheduleForDeviceAddActivity.this, -1) + "] "+mDataset.get(position).scheduleName;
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
     * Parses the add-list response and, on code "00", replaces mScheduleItems with the returned
     * schedules.
     */
    IAsyncTaskCallback deviceListCallback = new IAsyncTaskCallback() {
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object result) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            // For a null or empty response the callback only logs.
            if(result!=null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                if(jsonResultVo.getCode().equals("00")) {
                    List<ScheduleVo> _list = GsonService.getScheduleGroupList(jsonResultVo);
                    // A null or empty parsed list shows no_contents and leaves mScheduleItems as
                    // it was. If every returned schedule has iteration 5, the list is non-empty,
                    // so mScheduleItems ends up empty while the RecyclerView is still made
                    // visible.
                    if(_list!=null && _list.size()>0) {
                        mScheduleItems.clear();
                        for(ScheduleVo vo : _list) {
                            if(vo.iteration==5)     // 루프스케쥴은 추가하지 않습니다
                                continue;
                            mScheduleItems.add(vo);
                        }
                        mRecyclerAdapter.notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        no_contents.setVisibility(View.GONE);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        no_contents.setVisibility(View.VISIBLE);
                    }
                }
                // Reached for any non-empty response, including a code other than "00", which
                // otherwise leaves the screen as it was.
                closeUiLoading();
            } else {
                LOG.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed");
        }
    };

    /**
     * Reports the outcome of registering the chosen schedule as a toast: a code of "00" shows
     * msg_txt_succ_schedule_mapping, any other code shows msg_txt_fail_schedule_mapping.
     */
    IAsyncTaskCallback mappingCallback = new IAsyncTaskCallback() {
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onPreExecute(Object result) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);
            if(result!=null && !result.equals("")) {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                if(jsonResultVo.getCode().equals("00")) {
                    Toast.makeText(ScheduleForDeviceAddActivity.this, getStr(R.string.msg_txt_succ_schedule_mapping), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ScheduleForDeviceAddActivity.this, getStr(R.string.msg_txt_fail_schedule_mapping), Toast.LENGTH_SHORT).show();
                }
            } else {
                LOG.d(TAG, "onPostExecute error ");
            }

            // finish() sits outside the result checks, so the screen closes on success, on another
            // code and on an empty response alike.
            finish();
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
        modeChange(3);
        setmActionBarTitle(getStr(R.string.title_schedule_for_device_add));
    }

    @Override
    public void initLayout() {
        // The callbacks use these views, so initLayout must have run before any response arrives.
        mRecyclerView = findViewById(R.id.tree_view);
        no_contents = findViewById(R.id.no_contents);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The layout manager gets MainActivity.m_mainActivity as its context, not this activity.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(MainActivity.m_mainActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        mRecyclerView.setItemAnimator(null);

        // The list is created before the adapter and handed to it, so both hold the same instance.
        mScheduleItems = new ArrayList<>();
        mRecyclerAdapter = new RecyclerAdapter(mScheduleItems);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    // =============================================================================================
    // Event
    // =============================================================================================

    @Override
    public void leftBtnClick(View v) {
        // Clears the shared Global.selectedSchedule before closing.
        Global.selectedSchedule = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_for_device_add);
        mContext = this;
        initActionBar();
        // Runs after setContentView because its findViewById calls need the inflated layout.
        initLayout();
    }

    public void onClickSelect(View v) {
        // -1 means nothing is checked. If several were checked the last index would win, but the
        // click logic keeps at most one.
        int nSelectPosition = -1;
        for(int i=0;i<mScheduleItems.size();i++) {
            if(mScheduleItems.get(i).bChecked)
                nSelectPosition = i;
        }

        if(nSelectPosition==-1) {
            Toast.makeText(this, getStr(R.string.msg_select_one_only), Toast.LENGTH_SHORT).show();
            return;
        }

        ScheduleVo vo = mScheduleItems.get(nSelectPosition);
        // Both counts must be above zero to block. Example: payHasCount 1 with scheduleUsedCount 0
        // still goes on to the request.
        if (vo.payHasCount > 0 && vo.scheduleUsedCount > 0) { // 유료 소재 사용 스케쥴일 때 다른 기기에 등록/수정이 되지 않는다
            alert(this, getStr(R.string.msg_not_permit_for_payed_artwork));
            return;
        }

        // User Id, Device Id, Target Type : 3, List 배열형식으로
        // List[0].scheduleId
        // List[1].scheduleId

        LOG.d(TAG, "-- ON Select --");

        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("userId", "" + model.myUserInfo.getUserId());
        pairs.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
        pairs.put("targetType", "3");

        // Only index 0 is filled because exactly one schedule is chosen.
        pairs.put("list[0].scheduleId", "" + vo.scheduleId);
        // The request runs asynchronously; mappingCallback gets the response and closes the
        // screen.
        new HttpAsyncTask(mappingCallback, pairs).execute("https://api.signage-service.example/registScheduleMapping.do");
    }

    @Override
    public void onResume() {
        LOG.d(TAG, "-- ON Resume --");
        super.onResume();

        // This runs on every resume, not only the first, so coming back to the screen reloads the
        // list and the callback clears the old rows first.
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("userId", "" + model.myUserInfo.getUserId());
        pairs.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());

        new HttpAsyncTask(deviceListCallback, pairs).execute("https://api.signage-service.example/getDeviceScheduleAddList.do");
    }
}
