/*
 * Lets the user edit a schedule's template settings and save them to the server. onCreate builds
 * Global.editSchedule from Global.selectedSchedule, and every screen this one opens reads or
 * writes that shared object. onResume fetches the template type list once, caches it in
 * Global.templateTypeList, then rebuilds the option rows from Global.editSchedule. Tapping a row
 * opens a sub-screen; on return, onResume redraws the rows with its changes. onClickSave checks
 * the chosen template and its slots, posts them as form parameters, and on success copies the edit
 * back into Global.selectedSchedule and closes.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.model.vo.TemplateTypeVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceOptionVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceOptionSlideTimeActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleTemplateSetupActivity   extends BaseActivity {
    private static final String TAG = ScheduleTemplateSetupActivity.class.getSimpleName();
    private ListView listView;
    private TextView txt_template_time;
    private SwitchButton option_switch;
    private RelativeLayout rl_black_overlay;
    /**
     * Replaced with a fresh instance on every notifyList call rather than refreshed in place.
     */
    private ScheduleTemplateSetupActivity.ScheduleOptionListAdapter adapter;
    /**
     * Type tag given to every row; getView shows a row's subtitle only when its type equals this
     * value, and notifyList tags every row with it.
     */
    private String OPTION_NAME = "OPTION_NAME";
    /**
     * One list shared by notifyList, the row click listener and the adapter, which holds this same
     * reference through setItem. The listener maps a tapped position back to its row through it.
     */
    private ArrayList<DeviceOptionVo> listItems = new ArrayList<>();

    /**
     * Falls back to the "no template" label when Global.getSelectedTemplateType finds nothing for
     * the schedule being edited.
     */
    private String getSelectedTemplateName(){
        TemplateTypeVo vo = Global.getSelectedTemplateType(Global.editSchedule);
        if(vo != null)
            return vo.templateName;

        return getStr(R.string.txt_template_none_name);
    }

    /**
     * Takes a 1-based slot number. It returns the random-rotation label when the rotation is "R",
     * and otherwise the content's title or file name. onClickSave treats a result equal to the
     * "contents none" label as an empty slot, so each failure case below has to return exactly
     * that label.
     */
    private String getSlotContentsName(int ind){
        if(Global.editSchedule.templateRotation.equals("R"))//random
            return getStr(R.string.txt_template_rotation_random);

        TemplateTypeVo vo = Global.getSelectedTemplateType(Global.editSchedule);
        if(vo != null) {
            // Guards the array access below; for example, slot 3 with a templateCnt of 2 returns
            // the none label.
            if((ind < 1) || (ind > vo.templateCnt))
                return getStr(R.string.txt_template_contents_none);

            // Slot numbers are 1-based, while mSelectSlotContent is 0-based.
            if(Global.editSchedule.mSelectSlotContent[ind-1] == null)
                return getStr(R.string.txt_template_contents_none);

            String name = Global.editSchedule.mSelectSlotContent[ind-1].getTitle();
            // A null or empty title falls back to the original file name.
            if(name == null || name.equals(""))
                name = Global.editSchedule.mSelectSlotContent[ind-1].getOriginFileNm();

            // Even with a name, a content whose contentId is zero or negative counts as no
            // content.
            if((name == null) || (Global.editSchedule.mSelectSlotContent[ind-1].contentId<=0))
                return getStr(R.string.txt_template_contents_none);

            return name;
        }
        else {
            return getStr(R.string.txt_template_contents_none);
        }
    }

    /**
     * Maps the stored video slot number 1 to 4 to its position label. A number outside
     * 1..templateCnt gives the "no template" label; for example, video slot 3 in a two-slot
     * template shows that label.
     */
    private String getVideoSlotName(){
        TemplateTypeVo vo = Global.getSelectedTemplateType(Global.editSchedule);
        if(vo != null) {
            int ind = Global.editSchedule.mTemplateSelectVideoSlotNo;

            if((ind < 1) || (ind > vo.templateCnt))
                return getStr(R.string.txt_template_none_name);

            return (ind == 1)? getStr(R.string.txt_template_pos_1):
                    (ind == 2)? getStr(R.string.txt_template_pos_2):
                            (ind == 3)? getStr(R.string.txt_template_pos_3):
                                    (ind == 4)? getStr(R.string.txt_template_pos_4): getStr(R.string.txt_template_none_name);
        }
        else {
            return getStr(R.string.txt_template_none_name);
        }
    }

    /**
     * Rebuilds every row from Global.editSchedule. It runs through showUI on each onResume, so
     * changes made by the sub-screens show up here. The template time text is refreshed first.
     */
    private void notifyList() {
        txt_template_time.setText(Global.editSchedule.templateTime.toString());
        listItems.clear();
        listItems.add(setDeviceData(getStr(R.string.txt_template_name),
                            getSelectedTemplateName(), OPTION_NAME));
        listItems.add(setDeviceData(getStr(R.string.txt_template_pos_type),
                Global.editSchedule.getTemplateRotationText(this,""), OPTION_NAME));
        listItems.add(setDeviceData(getStr(R.string.txt_template_video_pos),
                getVideoSlotName(), OPTION_NAME));
        // One content row per template slot, up to four, chosen by templateCnt. With no template
        // selected, only the three fixed rows appear.
        TemplateTypeVo vo = Global.getSelectedTemplateType(Global.editSchedule);
        if(vo != null) {
            listItems.add(setDeviceData(getStr(R.string.txt_template_pos_1),
                    getSlotContentsName(1), OPTION_NAME));
            if(vo.templateCnt>1) {
                listItems.add(setDeviceData(getStr(R.string.txt_template_pos_2),
                        getSlotContentsName(2), OPTION_NAME));
            }
            if(vo.templateCnt>2) {
                listItems.add(setDeviceData(getStr(R.string.txt_template_pos_3),
                        getSlotContentsName(3), OPTION_NAME));
            }
            if(vo.templateCnt>3) {
                listItems.add(setDeviceData(getStr(R.string.txt_template_pos_4),
                        getSlotContentsName(4), OPTION_NAME));
            }
        }

        // A new adapter and a new click listener are attached on each rebuild, both reading the
        // freshly filled listItems.
        adapter = new ScheduleOptionListAdapter();
        adapter.setItem(listItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ListView listView = (ListView) parent;
                Log.d("list item ??", "id = " + id + " / " + position);

                Log.d("list item ??", " // " + listItems.get(position).getDeviceOptionName());

                // Rows are told apart by their display text, compared against the same string
                // resources used to build them. Each label must therefore stay distinct; if two
                // resolved to the same text, the first matching branch would win.
                String name = listItems.get(position).getDeviceOptionName();
                if(name.equals(getStr(R.string.txt_template_name)))
                    startActivity(ScheduleTemplateOptionTypeActivity.class);
                else if(name.equals(getStr(R.string.txt_template_pos_type)))
                    startActivity(ScheduleTemplateOptionPosTypeActivity.class);
                else if(name.equals(getStr(R.string.txt_template_video_pos)))
                    startActivity(ScheduleTemplateOptionSlotSelectActivity.class);
                else if(name.equals(getStr(R.string.txt_template_pos_1))){
                    // Under random rotation, slot rows only show the random label and open
                    // nothing.
                    if(Global.editSchedule.templateRotation.equals("R"))
                        return;

                    // Global.templateSelectSlotNo passes the 1-based slot number to the contents
                    // screen, which is opened right after.
                    Global.templateSelectSlotNo = 1;
                    startActivity(ScheduleTemplateSelectContentsActivity.class);
                }
                else if(name.equals(getStr(R.string.txt_template_pos_2))){
                    if(Global.editSchedule.templateRotation.equals("R"))
                        return;

                    Global.templateSelectSlotNo = 2;
                    startActivity(ScheduleTemplateSelectContentsActivity.class);
                }
                else if(name.equals(getStr(R.string.txt_template_pos_3))){
                    if(Global.editSchedule.templateRotation.equals("R"))
                        return;

                    Global.templateSelectSlotNo = 3;
                    startActivity(ScheduleTemplateSelectContentsActivity.class);
                }
                else if(name.equals(getStr(R.string.txt_template_pos_4))){
                    if(Global.editSchedule.templateRotation.equals("R"))
                        return;

                    Global.templateSelectSlotNo = 4;
                    startActivity(ScheduleTemplateSelectContentsActivity.class);
                }
            }
        });
    }

    /**
     * Renders each DeviceOptionVo row as a name plus a subtitle, using the schedule_option_item
     * layout.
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
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeps the caller's list by reference, so later changes to it reach the adapter without
         * calling setItem again.
         */
        public void setItem(ArrayList<DeviceOptionVo> items){
            this.listItems = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates and tags a new row only when the list has no recycled view to reuse.
            // Otherwise it takes the ViewHolder back from the tag instead of looking up the child
            // views again.
            if(convertView==null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.schedule_option_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else { holder = (ViewHolder) convertView.getTag(); }

            DeviceOptionVo item = listItems.get(position);

            holder.nameText.setText(item.getDeviceOptionName());
            // The per-row switch from the shared layout is always hidden on this screen.
            holder.optionSwitch.setVisibility(View.GONE);
            if( item.getType().equals(OPTION_NAME)) {
                holder.subOptionLayout.setVisibility(View.VISIBLE);
                holder.subText.setText(item.getSubName());
            }

            return convertView;
        }
    }

    /**
     * Holds a row's child views once they are looked up, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView subText;
        TextView nameText;
        LinearLayout subOptionLayout;
        ImageView pointerImage;
        SwitchButton optionSwitch;

        public ViewHolder(View view) {
            this.nameText = (TextView) view.findViewById(R.id.option_name);
            this.subText = (TextView) view.findViewById(R.id.subText);
            this.subOptionLayout = (LinearLayout) view.findViewById(R.id.sub_option_layout);
            this.pointerImage= (ImageView) view.findViewById(R.id.imgbtn_pointer);
            this.optionSwitch = (SwitchButton) view.findViewById(R.id.option_switch);
        }
    }

    /**
     * Builds one row value from a label, a subtitle and a type tag.
     */
    private DeviceOptionVo setDeviceData(String name, String subText, String type) {
        DeviceOptionVo item = new DeviceOptionVo();
        item.setDeviceOptionName(name);
        item.setSubName(subText);
        item.setType(type);
        return item;
    }


    //////////////////////////////////////////////////////////////////////
    //서버와 통신하는 부분...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_template_setup);

        closeUiLoading();

        // Edits go to this separate ScheduleVo; Global.selectedSchedule is only updated through
        // copydata after the server confirms a save.
        Global.editSchedule = new ScheduleVo(Global.selectedSchedule);
        // Prepared here, before initLayout and onResume read Global.editSchedule.
        Global.editSchedule.makeSlotDataForEdit();

        mContext = this;
        initActionBar();
        initLayout();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LOG.d(TAG,"requestCode: "+requestCode);
        LOG.d(TAG,"resultCode: "+resultCode);
    }

    @Override
    public void onResume(){
        super.onResume();
        getTamplateList();
    }

    /**
     * 템플릿 목록을 가져온다.
     */
    public void getTamplateList(){
        // Once the list is cached, the rows redraw at once with no request.
        if(Global.templateTypeList != null){
            showUI();
            return;
        }

        HashMap<String, String> httpParam = new HashMap<String, String>();
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(templateListCallback, httpParam);
        httpAsyncTask.execute(new String[]{"https://api.signage.example/getTemplateList.do"});
    }
    /**
     * Handles the template list reply. Only a non-empty reply with result code "00" fills the
     * cache and draws the rows. On any other reply the rows are not rebuilt and the cache stays
     * null, so the next onResume asks again.
     */
    IAsyncTaskCallback templateListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG,"onPreExecute");
        }
        @Override
        public void onCancelled() {

        }
        @Override
        public void onPostExecute(String json) {
            LOG.d(TAG,"onPostExecute : "+json);
            if (json != null && !json.equals("")) {
                JsonResultVo aJsonResultVo = GsonService.getJsonResult(json);
                if (aJsonResultVo.getCode().equals("00")) {
                    Global.templateTypeList = GsonService.getTemplateTypeList(aJsonResultVo);
                    showUI();
                }
            } else {
                LOG.d(TAG,"onPostExecute error ");
            }
        }
        public void onSocketTimeOut() {
        }
    };

    /**
     * Redraws the option rows for the current Global.editSchedule.
     */
    public void showUI(){
        //1.리스트 클리어 후 다시보여준다.
        notifyList();
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.txt_ui_template_setup));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initLayout() {
        listView = (ListView) findViewById(R.id.listview);
        txt_template_time = (TextView) findViewById(R.id.txt_template_time);
        rl_black_overlay = (RelativeLayout) findViewById(R.id.rl_black_overlay);

        option_switch = (SwitchButton) findViewById(R.id.option_switch);

        // The switch starts from the schedule's templateYn, where "Y" means on.
        option_switch.setChecked((Global.editSchedule.templateYn.equals("Y")));
        option_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the switch state straight into Global.editSchedule, so the switch and
                // templateYn stay in step for onClickSave.
                if(isChecked)
                    Global.editSchedule.templateYn = "Y";
                else
                    Global.editSchedule.templateYn = "N";

                showBlackOverLay(!(Global.editSchedule.templateYn.equals("Y")));
            }
        });

        // Applies the overlay for the initial state, since setting the checked state above happens
        // before the listener is attached.
        showBlackOverLay(!(Global.editSchedule.templateYn.equals("Y")));
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    /**
     * The overlay is visible while templates are turned off.
     */
    public void showBlackOverLay(boolean isShow){

        rl_black_overlay.setVisibility( (isShow)? View.VISIBLE: View.GONE );
    }

    public void onClickSkip(View view){
        finish();
    }

    public void onClickSlideTime(View view){
        startActivity(DeviceOptionSlideTimeActivity.class);
    }

    /**
     * Builds the form parameters for the save request. Indexed keys such as templateList[0].sort
     * describe each slot. Validation failures show an alert and return before any request is sent.
     */
    public void onClickSave(View view){
        // The switch state decides the branch; the listener keeps it equal to templateYn.
        boolean isTemplate = option_switch.isChecked();

        HashMap<String, String> httpParam = new HashMap<String, String>();
        httpParam.put("scheduleId", ""+Global.editSchedule.scheduleId);
        httpParam.put("templateTime", Global.editSchedule.templateTime.toString());

        if(isTemplate){
            httpParam.put("templateYn", "Y");
            httpParam.put("templateRotation", Global.editSchedule.templateRotation.toString());
            // A template must be chosen before an enabled template can be saved.
            if(Global.editSchedule.templateId < 1){
                alert(this, getStr(R.string.msg_txt_need_template_id));
                return;
            }

            httpParam.put("templateId", ""+Global.editSchedule.templateId);

            if(!Global.editSchedule.templateRotation.equals("R")) { //랜덤이 아닌 경우....
                TemplateTypeVo vo = Global.getSelectedTemplateType(Global.editSchedule);
                // Ends true only if slot 1 is filled and each later slot the template has is
                // filled too. For example, with three slots and slot 2 empty, slot 1 sets the flag
                // true, slot 2 sets it false, and slot 3 leaves it false.
                boolean isSlotSelected = false;
                if (vo != null) {
                    if(! getSlotContentsName(1).equals(getStr(R.string.txt_template_contents_none))) {
                        httpParam.put("templateList[" + 0 + "].sort", "" + 1);
                        // Entry 0 carries slot 1's position, the content's mime type and its
                        // contentPathId as contentFileId.
                        httpParam.put("templateList[" + 0 + "].mimeType", "" + Global.editSchedule.mSelectSlotContent[0].getMimeType().toString());
                        httpParam.put("templateList[" + 0 + "].contentFileId", "" + Global.editSchedule.mSelectSlotContent[0].getContentPathId());
                        isSlotSelected = true;
                    }

                    if (vo.templateCnt > 1) {
                        if(! getSlotContentsName(2).equals(getStr(R.string.txt_template_contents_none))) {

                            httpParam.put("templateList[" + 1 + "].sort", "" + 2);
                            httpParam.put("templateList[" + 1 + "].mimeType", "" + Global.editSchedule.mSelectSlotContent[1].getMimeType().toString());
                            httpParam.put("templateList[" + 1 + "].contentFileId", "" + Global.editSchedule.mSelectSlotContent[1].getContentPathId());
                        }
                        else
                            isSlotSelected = false;
                    }
                    if (vo.templateCnt > 2) {
                        if(! getSlotContentsName(3).equals(getStr(R.string.txt_template_contents_none))) {
                            httpParam.put("templateList[" + 2 + "].sort", "" + 3);
                            httpParam.put("templateList[" + 2 + "].mimeType", "" + Global.editSchedule.mSelectSlotContent[2].getMimeType().toString());
                            httpParam.put("templateList[" + 2 + "].contentFileId", "" + Global.editSchedule.mSelectSlotContent[2].getContentPathId());
                        }
                        else
                            isSlotSelected = false;
                    }
                    if (vo.templateCnt > 3) {
                        if(! getSlotContentsName(4).equals(getStr(R.string.txt_template_contents_none))) {
                            httpParam.put("templateList[" + 3 + "].sort", "" + 4);
                            httpParam.put("templateList[" + 3 + "].mimeType", "" + Global.editSchedule.mSelectSlotContent[3].getMimeType().toString());
                            httpParam.put("templateList[" + 3 + "].contentFileId", "" + Global.editSchedule.mSelectSlotContent[3].getContentPathId());
                        }
                        else
                            isSlotSelected = false;
                    }
                }
                else
                    isSlotSelected = true;

                if(!isSlotSelected){
                    alert(this, getStr(R.string.msg_txt_need_template_slot));
                    return;
                }
            }
            else {//랜덤인 경우...
                // Random rotation sends a sort number and a mime type for each slot, at most four,
                // and no content ids. For example, three slots with video slot 2 send image,
                // video, image with sort numbers 1, 2, 3.
                TemplateTypeVo vo = Global.getSelectedTemplateType(Global.editSchedule);
                if (vo != null) {
                    int ind =0;
                    while((ind < vo.templateCnt) && (ind < 4)){
                        httpParam.put("templateList[" + ind + "].sort", "" + (ind+1));

                        String mime = "image";
                        // mTemplateSelectVideoSlotNo is 1-based, hence ind+1.
                        if((ind+1) == Global.editSchedule.mTemplateSelectVideoSlotNo)
                            mime = "video";
                        httpParam.put("templateList[" + ind + "].mimeType", mime);
                        ind++;
                    }
                }
            }

        }
        else {
            // Turning templates off also resets templateId to 0 in the edit copy, and 0 is sent to
            // the server.
            httpParam.put("templateYn", "N");
            Global.editSchedule.templateId = 0;
            httpParam.put("templateId", ""+Global.editSchedule.templateId);
        }

        // Sends the request; saveCallback handles the reply.
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(saveCallback, httpParam);
        httpAsyncTask.execute(new String[]{"https://api.signage.example/modifyScheduleTemplate.do"});


    }

  //결과...
    IAsyncTaskCallback saveCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG,"onPreExecute");
        }
        @Override
        public void onCancelled() {
            LOG.d(TAG,"Failed");

        }
        // After a reply, this closes the screen whether the save worked, failed or returned
        // nothing. onCancelled only logs and leaves the screen open.
        @Override
        public void onPostExecute(String json) {
            LOG.d(TAG,"onPostExecute : "+json);
            if (json != null && !json.equals("")) {
                JsonResultVo aJsonResultVo = GsonService.getJsonResult(json);
                // Result code "00" takes the success path. makeTemplateForEdit runs on the edit
                // copy first, and copydata then moves the edit into Global.selectedSchedule. Any
                // other code shows the failure toast and leaves the selected schedule unchanged.
                if (aJsonResultVo.getCode().equals("00")) {

                    Toast.makeText(ScheduleTemplateSetupActivity.this,getStr(R.string.msg_txt_succ_schedule_template_save),Toast.LENGTH_SHORT).show();
                    Global.editSchedule.makeTemplateForEdit();
                    Global.selectedSchedule.copydata(Global.editSchedule);
                }
                else
                    Toast.makeText(ScheduleTemplateSetupActivity.this,getStr(R.string.msg_txt_fail_schedule_template_save),Toast.LENGTH_SHORT).show();
            }
            else {
                LOG.d(TAG,"onPostExecute error ");
            }
            finish();
        }
        public void onSocketTimeOut() {
        }
    };
}
