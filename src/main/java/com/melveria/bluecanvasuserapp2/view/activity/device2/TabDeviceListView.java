/*
 * Shows the user's device groups and devices as an expandable tree in a RecyclerView, with buttons
 * to add a device or a group and to open a group's or a device's screen. getDeviceGroupList sends
 * the user id through HttpAsyncTask, and asyncCallback handles the reply. A reply with code "00"
 * is parsed, each child group is linked to its parent, and remakeItemList flattens the expanded
 * tree into mDeviceItems, the same list the adapter reads. Clicks pass the chosen group or device
 * to other screens through Global.selectedDeviceGroup or the main activity's model, and request
 * code 5 comes back through onActivityResult.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.BluetoothService;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.DeviceGroupVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceHomeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceRegistTutorialActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabDeviceListView extends LinearLayout {
    private final static String TAG = TabDeviceListView.class.getSimpleName();

    /**
     * Connector kinds for one indent column: NONE leaves a blank gap, LINE is a vertical dotted
     * line passing through, MIDDLE is a branch to a sibling that has more siblings below it, and
     * END is the branch to the last child.
     */
    public final static int LINE_TYPE_NONE = 0;
    public final static int LINE_TYPE_LINE = 1;
    public final static int LINE_TYPE_MIDDLE = 2;
    public final static int LINE_TYPE_END = 3;

    private LinearLayout ll_not_collection;
    private FrameLayout fl_device_list;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mRecyclerAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned. A new list here would leave the adapter showing stale rows.
     */
    private ArrayList<DeviceRecyclerItem>	mDeviceItems;
    /**
     * Guards initLayout so that it runs on the first Start only.
     */
    private boolean mStart = false;
    /**
     * Holds the one add-device-or-group dialog that is open. alertDismiss closes it before a new
     * one is built.
     */
    private Alert mAlert = null;
    /**
     * The flat group list from the last good reply. After child groups are linked, each group with
     * parentId 0 is a root of the tree.
     */
    private List<DeviceGroupVo> mDeviceGroupList;

    /**
     * One flattened tree row. It holds either a group or a device, and it holds neither for the
     * blank row that remakeItemList adds at the end.
     */
    public class DeviceRecyclerItem {
        public int   nDepth = 0;
        /**
         * One connector kind per indent column, for depths 1 to 6. The array's size and the six
         * depth images in the row layout both set this limit.
         */
        public int[] lineType = new int[6];
        public boolean bGroup = false;
        DeviceGroupVo group = null;
        DeviceVo      device = null;
        public String sName;

        public DeviceRecyclerItem(){}

        /**
         * Sets only its own column (nDepth-1). Columns to the left stay NONE until adjustLineImage
         * fills in the pass-through lines. A root row at depth 0 sets no column.
         */
        public DeviceRecyclerItem(DeviceGroupVo group, int nDepth, int nImageType){
            this.group = group;
            this.bGroup = true;
            this.nDepth = nDepth;
            this.sName = group.getDeviceGroupName();
            if ( nDepth > 0 ) this.lineType[nDepth-1] = nImageType;
        }

        public DeviceRecyclerItem(DeviceVo device, int nDepth, int nImageType){
            this.device = device;
            this.bGroup = false;
            this.nDepth = nDepth;
            this.sName = device.getDeviceName();
            if ( nDepth > 0 ) this.lineType[nDepth-1] = nImageType;
        }

        /**
         * True only for the blank trailing row built by the no-arg constructor.
         */
        public boolean isEmptyRow(){
            return group == null && device == null;
        }


        /**
         * The expanded flag lives on the DeviceGroupVo, so it survives each rebuild of the flat
         * list. Device rows and the blank row always report false.
         */
        public boolean isExpand(){
            if (group == null){
                return false;
            }else{
                return group.bExpand;
            }
        }

        /**
         * Flips the group's flag and rebuilds the whole flat list from the group objects. Device
         * rows and the blank row do nothing.
         */
        public void toggle() {
            if ( group == null ) return;
            group.bExpand = !group.bExpand;
            remakeItemList();
        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        /**
         * The very list referenced by mDeviceItems, assigned as a reference and not copied.
         */
        private ArrayList<DeviceRecyclerItem> mDataset;

        class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayoutCompat ll_device_row;
            private LinearLayout ll_deptharea;
            /**
             * One image per indent column, which lines up with DeviceRecyclerItem.lineType by
             * index.
             */
            private ImageView[] imDepth = new ImageView[6];
            private ImageButton btnFolder;
            private ImageView imgCheck;
            private ImageButton btnAdd, btnOption;
            private TextView txtDeviceName;
            private LinearLayout ll_right_option;

            public ViewHolder(View itemView) {
                super(itemView);

                ll_device_row = (LinearLayoutCompat) itemView.findViewById(R.id.device_row);
                ll_deptharea = (LinearLayout) itemView.findViewById(R.id.treeview_depth_all);
                imDepth[0] = (ImageView) itemView.findViewById(R.id.treeview_depth1);
                imDepth[1] = (ImageView) itemView.findViewById(R.id.treeview_depth2);
                imDepth[2] = (ImageView) itemView.findViewById(R.id.treeview_depth3);
                imDepth[3] = (ImageView) itemView.findViewById(R.id.treeview_depth4);
                imDepth[4] = (ImageView) itemView.findViewById(R.id.treeview_depth5);
                imDepth[5] = (ImageView) itemView.findViewById(R.id.treeview_depth6);
                btnFolder = (ImageButton) itemView.findViewById(R.id.treeview_folder);
                imgCheck = (ImageView) itemView.findViewById(R.id.btn_check);
                btnAdd = (ImageButton) itemView.findViewById(R.id.btn_add);
                btnOption = (ImageButton) itemView.findViewById(R.id.btn_setup);
                txtDeviceName = (TextView) itemView.findViewById(R.id.device_name);
                ll_right_option = (LinearLayout) itemView.findViewById(R.id.treeview_right_option);

                // folder expand or not
                btnFolder.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can be NO_POSITION while the list is being rebuilt,
                        // and that index would not exist in mDeviceItems.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION)
                            mDeviceItems.get(getAdapterPosition()).toggle();
                    }
                });

                btnAdd.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // No position check is made here. NO_POSITION is -1, and
                        // selectDeviceOrGroup treats -1 like the toolbar button, as an add with no
                        // group.
                        selectDeviceOrGroup(getAdapterPosition());
                    }
                });

                btnOption.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Checks for NO_POSITION, like the whole-row listener below.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        Global.selectedDeviceGroup = mDeviceItems.get(getAdapterPosition()).group;
                        showDeviceGroupInfo();
                    }
                });

                itemView.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // A group row opens the group info screen. A device row instead clears
                            // the selected group, stores the device in the model and opens the
                            // device home screen. The blank row has neither and does nothing.
                            if(mDeviceItems.get(getAdapterPosition()).group != null){
                                Global.selectedDeviceGroup = mDeviceItems.get(getAdapterPosition()).group;

                                showDeviceGroupInfo();
                            }
                            if(mDeviceItems.get(getAdapterPosition()).device != null){
                                Global.selectedDeviceGroup = null;
                                MainActivity.m_mainActivity.model.selectedDeviceVo = mDeviceItems.get(getAdapterPosition()).device;
                                Intent intent = new Intent(MainActivity.m_mainActivity, DeviceHomeActivity.class);
                                // Request code 2. onActivityResult in this class acts only on code
                                // 5.
                                MainActivity.m_mainActivity.startActivityForResult(intent, 2);
                            }
                        }
                    }
                });
            }
        }


        public RecyclerAdapter(ArrayList<DeviceRecyclerItem> myDataset) {
            mDataset = myDataset;
        }

        /**
         * Depth 0 hides the whole indent area. Otherwise each of the first nDepth columns shows
         * its dotted image, and the columns beyond the depth are hidden with GONE.
         */
        private void makeDepth(ViewHolder holder, int pos) {
            if (mDataset.get(pos).nDepth == 0) {
                holder.ll_deptharea.setVisibility(View.GONE);
            } else {
                holder.ll_deptharea.setVisibility(View.VISIBLE);
                int i;
                for ( i=0; i<mDataset.get(pos).nDepth && i<6; i++ ){
                    holder.imDepth[i].setVisibility(View.VISIBLE);
                    switch (mDataset.get(pos).lineType[i]){
                        case LINE_TYPE_LINE:   holder.imDepth[i].setImageResource(R.drawable.line_dotted); break;
                        case LINE_TYPE_MIDDLE: holder.imDepth[i].setImageResource(R.drawable.line_dotted_middle); break;
                        case LINE_TYPE_END:    holder.imDepth[i].setImageResource(R.drawable.line_dotted_end); break;
                        // NONE uses INVISIBLE, not GONE, so the column still takes up its width
                        // and the deeper connectors stay aligned.
                        default:               holder.imDepth[i].setVisibility(View.INVISIBLE); break;
                    }
                }
                // Continues from where the first loop stopped. Every binding must reset these
                // columns, because a recycled holder may still show a deeper row's images.
                for ( ; i<6; i++)
                    holder.imDepth[i].setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            LOG.d(TAG, "onBindViewHolder position: " + position);
            // The blank trailing row keeps its height but shows nothing, which leaves empty space
            // below the last real row.
            if ( mDataset.get(position).isEmptyRow() ){
                holder.ll_device_row.setVisibility(View.INVISIBLE);
            }else {
                holder.ll_device_row.setVisibility(View.VISIBLE);
                makeDepth(holder, position);
                holder.imgCheck.setVisibility(View.GONE);
                if (mDataset.get(position).bGroup) {
                    holder.btnFolder.setVisibility(View.VISIBLE);
                    // A group with a negative id gets the service open/close icons and no add or
                    // setup buttons. Groups with an id of 0 or more get the group icons and those
                    // buttons.
                    if ( mDataset.get(position).group.getDeviceGroupId() < 0 ) {
                        holder.btnFolder.setImageResource(mDataset.get(position).isExpand() ? R.drawable.service_open : R.drawable.service_close);
                        holder.ll_right_option.setVisibility(View.INVISIBLE);
                    }else{
                        holder.btnFolder.setImageResource(mDataset.get(position).isExpand() ? R.drawable.device_group_open : R.drawable.device_group_close);
                        holder.ll_right_option.setVisibility(View.VISIBLE);
                        // The add button is hidden from depth 3 on, so new items can only be
                        // started from groups at depths 0 to 2.
                        if ( mDataset.get(position).nDepth >= 3 ) holder.btnAdd.setVisibility(View.INVISIBLE);
                        else holder.btnAdd.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Device rows have no folder toggle and no right-hand buttons.
                    holder.btnFolder.setVisibility(View.GONE);
                    holder.ll_right_option.setVisibility(View.GONE);
                }

                holder.txtDeviceName.setText(mDataset.get(position).sName);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LOG.d(TAG, "onCreateViewHolder viewType: " + viewType);
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_tree_node_view_item, parent, false);
            ViewHolder vh = new ViewHolder(itemLayoutView);

            return vh;
        }
    }

    /**
     * Adds the group's row, and if the group is expanded, adds its child groups (recursively) and
     * then its devices one level deeper. Child groups come first, so a child group gets END only
     * when it is the last group and the parent has no devices. Example: expanded A holds group B
     * (expanded, with device d1) and device d2. The result is A(0), B(1, MIDDLE), d1(2, END),
     * d2(1, END).
     */
    private void addDeviceGroups(DeviceGroupVo group, ArrayList<DeviceRecyclerItem> plist, int nDepth, int lineType){
        plist.add(new DeviceRecyclerItem(group, nDepth, lineType));
        if ( !group.bExpand ) return;
        nDepth++;
        if ( group.getDeviceGroups().size() > 0 ){
            for ( int i=0; i<group.getDeviceGroups().size(); i++)
                addDeviceGroups(group.getDeviceGroups().get(i), plist, nDepth,
                    (group.getDevices().size() == 0 && i == group.getDeviceGroups().size()-1)?LINE_TYPE_END: LINE_TYPE_MIDDLE);

        }
        if ( group.getDevices().size() > 0 ){
            for ( int i=0; i<group.getDevices().size(); i++){
                DeviceVo device = group.getDevices().get(i);
                // The last device is always the last child, because devices follow the child
                // groups.
                int nImageType = (i == group.getDevices().size()-1) ? LINE_TYPE_END : LINE_TYPE_MIDDLE;
                plist.add( new DeviceRecyclerItem(device, nDepth, nImageType ) );
            }
        }
    }

    /**
     * Extends vertical lines downward. If the row above has LINE or MIDDLE in column j, that
     * branch continues, so this row gets LINE in column j. With the example list, d1 follows B,
     * whose column 0 is MIDDLE, so d1's column 0 becomes LINE. d1 then draws a pass-through line
     * and an END connector.
     */
    private void adjustLineImage(){
        for (int i=1; i<mDeviceItems.size(); i++){
            DeviceRecyclerItem item = mDeviceItems.get(i);
            int nDepth = item.nDepth;
            DeviceRecyclerItem preItem = mDeviceItems.get(i-1);
            // Only the columns left of the row's own column are checked. Its own column was
            // already set by its constructor.
            for ( int j=0; j<nDepth-1; j++ ){
                if ( preItem.lineType[j] == LINE_TYPE_LINE || preItem.lineType[j] == LINE_TYPE_MIDDLE )
                    item.lineType[j] = LINE_TYPE_LINE;
            }
        }
    }

    /**
     * Rebuilds the flat rows from the group tree. It must run after initView has created
     * mRecyclerAdapter. A null mDeviceGroupList yields only the blank row.
     */
    private void remakeItemList(){
        mDeviceItems.clear();
        if ( mDeviceGroupList != null ) {
            for (int i = 0; i < mDeviceGroupList.size(); i++) {
                DeviceGroupVo group = mDeviceGroupList.get(i);
                // Only roots start a walk. A group whose parentId matches no group was never
                // linked to a parent, so it does not appear.
                if ( group.getParentId() == 0 )
                    addDeviceGroups(group, mDeviceItems, 0, LINE_TYPE_NONE);
            }
        }
        // Runs before the blank row is added, because it compares each row with the one above and
        // reads lineType from it.
        adjustLineImage();
        mDeviceItems.add( new DeviceRecyclerItem() );
        // Rebuilds every row at once. The item animator is switched off in initView.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    public TabDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView( context, attrs);
    }

    public TabDeviceListView(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView( context, attributeSet);
    }

    /**
     * Inflates the tab layout into this view itself, wires the toolbar buttons and connects the
     * RecyclerView to an adapter over mDeviceItems. Both constructors call it before anything can
     * call remakeItemList.
     */
    void initView( Context context, AttributeSet attributeSet)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate( R.layout.tabui_device_list, this);

        findViewById(R.id.toolbar_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.m_mainActivity.OpenDrawer();
            }
        });

        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightBtnClick(view);
            }
        });

        ll_not_collection = findViewById(R.id.ll_not_collection);
        fl_device_list = findViewById(R.id.fl_device_list);

        mRecyclerView = (RecyclerView)findViewById(R.id.tree_view);
        // A fixed size lets content changes skip a relayout of the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager( MainActivity.m_mainActivity );
        mRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, the full notifyDataSetChanged rebuilds on each expand or collapse
        // show no change animations.
        mRecyclerView.setItemAnimator(null);

        mDeviceItems = new ArrayList<>();

        mRecyclerAdapter = new RecyclerAdapter(mDeviceItems);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        ((View)findViewById(R.id.right_btn)).setVisibility(View.GONE);
    }

    public void initLayout( )
    {

    }

    /**
     * initLayout has an empty body and runs only on the first call. Every call shows the add
     * button for any loginAuth other than "companyUser" and fetches the list again.
     */
    public void Start(){
        if (!mStart)
            initLayout();
        mStart = true;

        if ( !MainActivity.m_mainActivity.model.myUserInfo.loginAuth.equals("companyUser") )
            findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
        // get device group
        getDeviceGroupList();
    }

    /**
     * Fetches again so the tree reflects changes made in the screens this view opens.
     */
    public void onResume(){
        getDeviceGroupList();
    }

    /**
     * Sends userId as a decimal string. The reply is handled asynchronously by asyncCallback,
     * which updates the views only for a reply with code "00".
     */
    public void getDeviceGroupList(){
        LOG.d(TAG, "-- ON getDeviceGroupList --" );
        HashMap<String, String> params = new HashMap<>();
        String sIndex = "" + MainActivity.m_mainActivity.model.myUserInfo.getUserId();
        params.put("userId", sIndex );
        HttpAsyncTask task = new HttpAsyncTask( asyncCallback, params );
        task.execute( "https://api.vendor.example/getDeviceGroupList.do" );
    }

    public void rightBtnClick(View view){
        selectDeviceOrGroup( -1 );
    }

    public void selectDeviceOrGroup(int nIndex){
        alertDismiss();
        // A negative index means no group is chosen, which is the toolbar case. A group row at
        // depth 2 skips the dialog and goes straight to adding a device, so no group option is
        // offered there.
        final DeviceGroupVo thisGroup = nIndex >= 0 ? mDeviceItems.get(nIndex).group : null;
        if ( nIndex >= 0 && 2 == mDeviceItems.get(nIndex).nDepth ){
            addNewDevice(thisGroup);
            return;
        }
        String msg = getStr(R.string.msg_question_add_device_or_group);
        mAlert = new Alert(MainActivity.m_mainActivity, msg, Alert.DIALOG_OK_CANCEL, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Radio index 0 is Device and any other index is Group, matching the order of
                // radioItems.
                int nIndex = mAlert.mSelectRadioIdx;
                alertDismiss();
                if ( nIndex == 0 ){ // Device
                    // With no group chosen, a group must be picked first. The result returns as
                    // request code 5 to onActivityResult.
                    if ( thisGroup == null ){
                        Intent intent = new Intent(MainActivity.m_mainActivity, DeviceGroupSelectActivity.class);
                        MainActivity.m_mainActivity.startActivityForResult(intent, 5 );
                    }else {
                        addNewDevice(thisGroup);
                    }
                }else { // Group
                    // Passes the chosen group, which is null from the toolbar, through
                    // Global.selectedDeviceGroup and waits for request code 6.
                    showNewDeviceGroup(thisGroup);
                }
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });
        String[] radioItems = { getStr(R.string.radio_text_device), getStr(R.string.radio_text_device_group)};
        // Device is selected by default.
        mAlert.addRadioButton(radioItems, 0);
        // An exception from show is only logged, so the screen carries on with no dialog.
        try{
            mAlert.show();
        }catch(Exception e){
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * Exceptions from isShowing or dismiss are only logged, so callers can always call this before
     * building a new dialog.
     */
    public void alertDismiss(){
        try {
            if (mAlert != null && mAlert.isShowing()) {
                mAlert.dismiss();
            }
        }catch (Exception e){
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * Opens the product catalog page in whatever app handles ACTION_VIEW for web links.
     */
    public void onPurchaseClick(View view){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/product/catalog/list"));
        MainActivity.m_mainActivity.startActivity(browserIntent);
    }

    /**
     * Stores the target group first, then goes through the checks in order: camera permission,
     * device limit (skipped for a super user with a grade set), then Bluetooth. Any failed check
     * returns without opening the registration tutorial.
     */
    public void addNewDevice(DeviceGroupVo group){
        Global.selectedDeviceGroup = group;
        String[] permissions = { Manifest.permission.CAMERA  };
        // When requestPermission returns false, nothing further happens here. The group stays
        // stored in Global.selectedDeviceGroup.
        if ( MainActivity.m_mainActivity.requestPermission( permissions ) ){
            if (MainActivity.m_mainActivity.model.myUserInfo.getUserGrade() != null){
                if (Utils.isSuperUser()){
                    if ( !BluetoothService.isBtEnable(MainActivity.m_mainActivity) )
                        return;
                }else{
                    // The device count is a String that Integer.parseInt must be able to read.
                    // With count "3" and a maximum of 3, 3 >= 3 is true, so the limit alert is
                    // shown and no tutorial opens.
                    if ( Integer.parseInt( MainActivity.m_mainActivity.model.myUserInfo.getDeviceCount() ) >= MainActivity.m_mainActivity.model.myUserInfo.getMaxDeviceCnt() ) {
                        MainActivity.m_mainActivity.alert(MainActivity.m_mainActivity, MainActivity.m_mainActivity.getStr(R.string.my_device_add_device_limit, MainActivity.m_mainActivity.model.myUserInfo.getMaxDeviceCnt()));
                        return;
                    }else if ( !BluetoothService.isBtEnable(MainActivity.m_mainActivity) ){
                        return;
                    }
                }
            } else{
                if ( Integer.parseInt( MainActivity.m_mainActivity.model.myUserInfo.getDeviceCount() ) >= MainActivity.m_mainActivity.model.myUserInfo.getMaxDeviceCnt() ) {
                    MainActivity.m_mainActivity.alert(MainActivity.m_mainActivity, MainActivity.m_mainActivity.getStr(R.string.my_device_add_device_limit, MainActivity.m_mainActivity.model.myUserInfo.getMaxDeviceCnt()));
                    return;
                }else if ( !BluetoothService.isBtEnable(MainActivity.m_mainActivity) ){
                    return;
                }
            }
            // Starts the tutorial only after every check above has passed.
            MainActivity.m_mainActivity.startActivity( DeviceRegistTutorialActivity.class);
        }
    }

    /**
     * The group is taken from Global.selectedDeviceGroup, which the click listeners set just
     * before calling this.
     */
    public void showDeviceGroupInfo(){
        MainActivity.m_mainActivity.startActivity( DeviceGroupInfoActivity.class );
    }

    public void showNewDeviceGroup( DeviceGroupVo group ){
        Global.selectedDeviceGroup = group;
        Intent intent = new Intent( MainActivity.m_mainActivity, DeviceGroupAddActivity.class );
        MainActivity.m_mainActivity.startActivityForResult(intent, 6);
    }

    /**
     * Handles the reply to getDeviceGroupList. Only onPostExecute changes the views or the tree.
     */
    IAsyncTaskCallback asyncCallback = new IAsyncTaskCallback() {

        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute" );
        }

        @Override
        public void onPostExecute(String result) {
            // A null or empty reply is only logged. The tree on screen stays as it was.
            if ( result == null || result.equals("") ){
                LOG.d(TAG, "onPostExecute error ");
            }else{
                JsonResultVo resultVo = GsonService.getJsonResult(result);
                // Any code other than "00" is ignored without a message.
                if (resultVo.getCode().equals("00")) {
                    mDeviceGroupList = GsonService.getDeviceGroupList(resultVo);
                    // An empty result swaps in the placeholder layout and does not call
                    // remakeItemList, so the old rows stay in the adapter behind the hidden list.
                    if ( mDeviceGroupList.size() == 0 ){
                        ll_not_collection.setVisibility(View.VISIBLE);
                        fl_device_list.setVisibility(View.GONE);
                    }else{
                        ll_not_collection.setVisibility(View.GONE);
                        fl_device_list.setVisibility(View.VISIBLE);
                        // make relationship devicegroup between children
                        for ( DeviceGroupVo group : mDeviceGroupList ){
                            // Roots are skipped. Each other group is attached to the parent that
                            // findParent locates by id in the same list. This must finish before
                            // remakeItemList walks the tree from the roots.
                            if ( group.getParentId() == 0 ) continue;
                            DeviceGroupVo parent = DeviceGroupVo.findParent(mDeviceGroupList, group.getParentId());
                            if ( parent != null )
                                parent.addChildGroup(group);
                        }
                        remakeItemList();
                    }
                }
            }
        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed" );
        }

        // A socket timeout has no handling and leaves the current tree in place.
        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * Looks up a string resource through this view's Resources.
     */
    public String getStr(int nStrId){
        return getResources().getString( nStrId );
    }

    /**
     * Acts only on request code 5, the group picker, and does not check resultCode. If the picker
     * left a group in Global.selectedDeviceGroup, the device add continues with that group. If it
     * left null, nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == 5 ){
            DeviceGroupVo selectedGroup = Global.selectedDeviceGroup;
            if ( selectedGroup != null ){
                addNewDevice(selectedGroup);
            }
        }
    }
}
