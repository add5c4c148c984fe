/*
 * Shows the user's device groups from the server as an expandable tree in which one group can be
 * checked, and stores that group in Global.selectedDeviceGroup. Each resume sends the user id over
 * HTTP. The callback parses the groups, attaches each one to its parent, rebuilds the rows and
 * checks the first row. remakeItemList flattens the tree into mDeviceItems by walking root groups
 * depth-first through expanded folders only, then fills in the connector lines. The adapter and
 * each row's toggle and check share that list and the expand and check flags on the group objects.
 * initLayout must run before any rebuild, because it creates the list and the adapter.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.DeviceGroupVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceGroupSelectActivity extends BaseActivity {

    /**
     * Every group from the last successful response, roots and children alike; children are also
     * attached to their parent, so the tree is walked only from entries whose parent id is 0.
     */
    private List<DeviceGroupVo> mDeviceGroupList;

    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter mRecyclerAdapter;
    /**
     * Visible rows in display order; the adapter holds this same list object, so it is cleared and
     * refilled in place and never replaced.
     */
    private ArrayList<DeviceRecyclerItem> mDeviceItems;
    private boolean runFlag = true;
    private  final static String TAG = DeviceGroupSelectActivity.class.getSimpleName();
    /**
     * Connector kinds per indentation column: NONE leaves the column blank, LINE is a straight
     * pass-through, MIDDLE branches to a row that has siblings after it, END branches to a last
     * child.
     */
    public final static int LINE_TYPE_NONE = 0;
    public final static int LINE_TYPE_LINE = 1;
    public final static int LINE_TYPE_MIDDLE = 2;
    public final static int LINE_TYPE_END = 3;
    static String getTag()
    {
        return TAG;
    }



    /**
     * One visible row; only the group constructor sets groupVo, so a row built with the
     * no-argument constructor counts as empty and is drawn invisible.
     */
    public class DeviceRecyclerItem
    {
        public int nDepth;  // 들여쓰기
        public int [] lineType; // depth 별 라인 이미지 종류 (LINE_TYPE_*)
        public boolean bGroup;
        public String sName;
        DeviceGroupVo groupVo;
        DeviceVo deviceVo;
        public DeviceRecyclerItem()
        {
            lineType = new int[6];
            groupVo= null;
            deviceVo = null;
            bGroup = false;
            nDepth = 0;
        }
        public DeviceRecyclerItem(DeviceGroupVo vo, int nDepth, int nLineType)
        {
            // At least six slots to match the six depth images; slot nDepth-1 is this row's own
            // connector, and adjustLineImage fills earlier slots later.
            lineType = new int[Math.max(6, nDepth)];
            deviceVo = null;
            groupVo = vo;
            bGroup = true;
            this.nDepth = nDepth;
            sName = vo.getDeviceGroupName();
            // A root row at depth 0 has no connector column.
            if (nDepth > 0)
                lineType[nDepth-1] = nLineType;
        }
        public boolean isEmptyRow()
        {
            return (groupVo == null && deviceVo == null);
        }
        public boolean isExpand()
        {
            if (groupVo == null)
                return false;
            return groupVo.bExpand;
        }
        /**
         * The row keeps no expand state; flipping bExpand on the shared group object and
         * rebuilding the whole list is what shows or hides the children.
         */
        public void toggle()
        {
            if (groupVo == null)
                return;
            groupVo.bExpand = !groupVo.bExpand;

            remakeItemList();
        }
        /**
         * Selection is single-choice: a group that is already checked is ignored; otherwise every
         * other group is unchecked and the global selection is set before the rows are redrawn.
         */
        public void check()
        {
            if (groupVo == null)
                return;
            if ( groupVo.bChecked)
                return;
            groupVo.bChecked = true;
            Global.selectedDeviceGroup = groupVo;
            for (DeviceGroupVo vo : mDeviceGroupList)
            {
                if (vo == groupVo)
                    continue;
                vo.bChecked = false;
            }
            remakeItemList();

        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{

        private ArrayList<DeviceRecyclerItem> mDataset;

        class ViewHolder extends RecyclerView.ViewHolder{

            private LinearLayoutCompat ll_device_row;   // GridDesign -- 각 장치 Row

            private LinearLayout ll_deptharea;          // GridDesign -- depth line image 영역
            private ImageView [] imDepth;               // GridDesign -- depth line
            private ImageButton btnFolder;
            private ImageButton btnAdd;                 // GridDesign -- add button UI
            private ImageButton btnOption;              // GridDesign -- Option button UI
            private TextView txtDeviceName;             // GridDesign -- 장치명 텍스트
            private LinearLayout ll_right_option;       // GridDesign -- 오른쪽 옵션 영역
            private ImageView imgCheck;

            public ViewHolder(View view) {
                super(view);

                // Six columns, matching the cap in makeDepth.
                imDepth = new ImageView[6];
                ll_device_row = view.findViewById(R.id.device_row);

                ll_deptharea = view.findViewById(R.id.treeview_depth_all);
                imDepth [0] =  view.findViewById(R.id.treeview_depth1);
                imDepth [1] =  view.findViewById(R.id.treeview_depth2);
                imDepth [2] =  view.findViewById(R.id.treeview_depth3);
                imDepth [3] =  view.findViewById(R.id.treeview_depth4);
                imDepth [4] =  view.findViewById(R.id.treeview_depth5);
                imDepth [5] =  view.findViewById(R.id.treeview_depth6);
                btnFolder =  view.findViewById(R.id.treeview_folder);
                imgCheck =  view.findViewById(R.id.btn_check);
                btnAdd = view.findViewById(R.id.btn_add);
                btnOption = view.findViewById(R.id.btn_setup);
                txtDeviceName = view.findViewById(R.id.device_name);
                ll_right_option =  view.findViewById(R.id.treeview_right_option);

                btnFolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION occurs while the data set has just changed, and indexing the
                        // list with it would fail.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        {
                            // mDeviceItems is the same list object as the adapter's mDataset, so
                            // the position indexes the row that was clicked.
                            mDeviceItems.get(getAdapterPosition()).toggle();
                        }
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        {
                            mDeviceItems.get(getAdapterPosition()).check();

                        }

                    }
                });
            }

        }

        public RecyclerAdapter(ArrayList<DeviceRecyclerItem> list)
        {
            this.mDataset	= list;
        }


        /**
         * Draws one row's connector columns. Example: depth 2 with lineType {LINE, END, 0, ...}
         * shows a dotted line in column 1 and an end elbow in column 2, then hides columns 3 to 6.
         * Depth 0 hides the whole area.
         */
        private void makeDepth(ViewHolder holder, int position)
        {
            if (mDataset.get(position).nDepth == 0)
            {
                holder.ll_deptharea.setVisibility(View.GONE);
                return;
            }
            holder.ll_deptharea.setVisibility(View.VISIBLE);
            int i = 0;
            // Capped at 6 because there are only six image views, even when lineType is longer.
            for (i = 0; i < mDataset.get(position).nDepth && i < 6; i++)
            {
                holder.imDepth[i].setVisibility(View.VISIBLE);
                switch (mDataset.get(position).lineType[i])
                {
                    case LINE_TYPE_LINE:
                        holder.imDepth[i].setImageResource(R.drawable.line_dotted);
                        break;
                    case LINE_TYPE_MIDDLE:
                        holder.imDepth[i].setImageResource(R.drawable.line_dotted_middle);
                        break;
                    case LINE_TYPE_END:
                        holder.imDepth[i].setImageResource(R.drawable.line_dotted_end);
                        break;
                    default:
                        // INVISIBLE keeps the column's width, so deeper images stay aligned under
                        // their parents.
                        holder.imDepth[i].setVisibility(View.INVISIBLE);
                        break;
                }

            }
            // Continues from where i stopped, so a recycled holder does not keep showing columns
            // from a deeper row.
            for ( ; i < 6; i++)
            {
                holder.imDepth[i].setVisibility(View.GONE);
            }

        }



        /**
         * Note that the RecyclerView will not have bind views for every item in the dataset.
         * It will request new views on-demand. This means onCreateViewHolder method is not
         * called for the size() of the dataset and more often times view holders are reused.
         *
         * Also note that onCreateViewHolder is called with a viewType parameter and not with a
         * position. This is because the binding is reserved to onBindViewHolder.
         */
        @NonNull
        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LOG.d(getTag(), "onCreateViewHolder viewType: " + viewType);
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View mView = inflater.inflate(R.layout.device_tree_node_view_item, parent, false);
            RecyclerAdapter.ViewHolder vh = new RecyclerAdapter.ViewHolder(mView);
            return vh;
        }

        /**
         * Note that in onBindViewHolder, we are setting the images and texts of the cells
         * from the dataset at the given position.
         */
        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, final int position) {
            LOG.d(getTag(), "onBindViewHolder position: " + position);

            // Returns before makeDepth and the other bindings, so an empty row keeps its slot but
            // shows nothing.
            if (mDataset.get(position).isEmptyRow()){
                holder.ll_device_row.setVisibility(View.INVISIBLE);
                return;
            }
            holder.ll_device_row.setVisibility(View.VISIBLE);
            makeDepth(holder, position);
            // On this screen the right option area is always hidden and the check image always
            // shown.
            holder.ll_right_option.setVisibility(View.GONE);
            holder.imgCheck.setVisibility(View.VISIBLE);

            if (mDataset.get(position).bGroup)
            {
                holder.btnFolder.setVisibility(View.VISIBLE);
                if (mDataset.get(position).isExpand())
                    holder.btnFolder.setImageResource(R.drawable.device_group_open);
                else
                    holder.btnFolder.setImageResource(R.drawable.device_group_close);
            }
            else
                holder.btnFolder.setVisibility(View.GONE);
            holder.txtDeviceName.setText(mDataset.get(position).sName);
            boolean checked = (boolean)mDataset.get(position).groupVo.bChecked;
            if (checked)
                holder.imgCheck.setImageResource(R.drawable.check_blue);
            else
                holder.imgCheck.setImageResource(R.drawable.check_none);


        }

        /**
         * In this method, we are just returning the size of the dataset that we made as the
         * items count in the RecyclerView.
         */
        @Override
        public int getItemCount() {
            return mDataset.size();
        }


    }

    IAsyncTaskCallback taskCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {
            LOG.d(getTag(),"Failed");
        }

        @Override
        public void onPostExecute(String result) {
            // A null or empty body is only logged; the return also skips closeUiLoading.
            if(result == null || result.equals("")) {
                LOG.d(getTag(),"onPostExecute error ");

                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(result);
            // Only code "00" is treated as success; any other code goes straight to closing the
            // loading UI.
            if (jsonResult.getCode().equals("00"))
            {
                mDeviceGroupList = GsonService.getDeviceGroupList(jsonResult);
                if (mDeviceGroupList.size() > 0) {
                    // Links each child to its parent by id, looked up in the same list, so a
                    // parent's children follow their order in the response.
                    for (DeviceGroupVo vo : mDeviceGroupList)
                    {
                        if (vo.getParentId() != 0)
                        {
                            DeviceGroupVo parent = DeviceGroupVo.findParent(mDeviceGroupList, vo.getParentId());
                            if (parent != null)
                                parent.addChildGroup(vo);
                        }
                    }
                    remakeItemList();
                    // Default selection is the first row, which remakeItemList always builds from
                    // a root group; a second notify is needed because the rebuild already redrew
                    // before this flag was set.
                    if (mDeviceItems.size() > 0)
                    {
                        if (mDeviceItems.get(0).groupVo != null)
                        {
                            mDeviceItems.get(0).groupVo.bChecked = true;
                            Global.selectedDeviceGroup = mDeviceItems.get(0).groupVo;
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
            closeUiLoading();
        }

        @Override
        public void onSocketTimeOut() {

        }


        @Override
        public void onPreExecute(Object o) {
            LOG.d(getTag(),"onPreExecute");
        }
    };


    /**
     * Adds the group's row, then recurses into its children only when it is expanded, one level
     * deeper. Example: expanded root A with children B and C gives A (depth 0), B (depth 1,
     * MIDDLE), C (depth 1, END); collapsing A leaves just A.
     */
    private final void addDeviceGroups(DeviceGroupVo gvo, ArrayList<DeviceRecyclerItem> list, int depth, int ltype)
    {
        DeviceRecyclerItem item = new DeviceRecyclerItem(gvo, depth, ltype);
        list.add(item);
        if(gvo.bExpand) // Folder is open
        {
            depth += 1;
            if (gvo.getDeviceGroups().size() > 0)
            {
                for (int i = 0; i < gvo.getDeviceGroups().size(); i++)
                {
                    DeviceGroupVo vo = gvo.getDeviceGroups().get(i);
                    int midlineType = DeviceGroupSelectActivity.LINE_TYPE_MIDDLE;
                    // The last child gets END so its connector does not continue below it.
                    if (i == gvo.getDeviceGroups().size()-1)
                        midlineType = DeviceGroupSelectActivity.LINE_TYPE_END;
                    addDeviceGroups(vo, list, depth, midlineType);

                }
            }
       }
    }

    /**
     * Extends vertical lines. For each row, every column left of its own connector becomes LINE
     * when the row above had LINE or MIDDLE there. Example: B (depth 1, MIDDLE), D (depth 2, END,
     * child of B), C (depth 1, END). D's column 0 becomes LINE because B branched there. C has no
     * earlier column to fill. An END above stops the line. Rows run top to bottom, so a LINE
     * copied into one row carries on into the next. The loop starts at 1 because the first row has
     * nothing above it.
     */
    private final void adjustLineImage()
    {
        for(int i = 1; i < mDeviceItems.size(); i++)
        {
            DeviceRecyclerItem item = mDeviceItems.get(i);
            int nDepth = item.nDepth;

            DeviceRecyclerItem preItem = mDeviceItems.get(i-1);

            for (int j = 0; j < nDepth-1; j++)
            {
                if (preItem.lineType[j] == LINE_TYPE_LINE || preItem.lineType[j] == LINE_TYPE_MIDDLE)
                    item.lineType[j] = LINE_TYPE_LINE;
            }


        }

    }

    /**
     * Rebuilds every row from scratch, so expand and check state live only on the group objects;
     * it runs after a load, a toggle and a check.
     */
    private void remakeItemList()
    {
        mDeviceItems.clear();
        // Before the first successful response this leaves the list empty and the tree blank.
        if (mDeviceGroupList != null)
        {
            for (DeviceGroupVo vo : mDeviceGroupList)
            {
                if (vo.getParentId() == 0)
                    addDeviceGroups(vo, mDeviceItems, 0, DeviceGroupSelectActivity.LINE_TYPE_NONE);
            }
        }
        adjustLineImage();
        mRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.title_device_group_select));
    }

    @Override
    public void initLayout() {
        mRecyclerView = findViewById(R.id.tree_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.m_mainActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // No item animations run when a toggle redraws the whole list.
        mRecyclerView.setItemAnimator(null);
        // Created here and shared with the adapter; the HTTP callback and the rows rebuild through
        // it, so it must exist before either runs.
        mDeviceItems = new ArrayList();
        mRecyclerAdapter = new DeviceGroupSelectActivity.RecyclerAdapter(mDeviceItems);

        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void leftBtnClick(View v) {
        // Leaving by the left button clears the global choice before closing.
        Global.selectedDeviceGroup = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device2_group_select);
        // The screen starts with no selection; the first successful load sets it to the first root
        // group.
        Global.selectedDeviceGroup = null;
        mContext = this;

        initActionBar();
        initLayout();

    }



    /**
     * The request is sent on every resume, so returning to the screen reloads the tree and the
     * callback again checks the first row.
     */
    @Override
    public void onResume(){

        LOG.d(TAG, "-- ON Resume --" + runFlag);
        super.onResume();
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",""+model.myUserInfo.getUserId());
        new HttpAsyncTask(taskCallback, params).execute(new String[]{"https://api.deviceportal.example/getDeviceGroupList.do"});
    }

    /**
     * Closes while keeping whatever group Global.selectedDeviceGroup currently holds.
     */
    public void onSelectGroup(View v)
    {
        finish();
    }

}
