/*
 * Edits a schedule's subtitle and saves it to the server. onCreate builds Global.editSchedule from
 * Global.selectedSchedule, and initLayout fills the text field from it. rightBtnClick writes the
 * text into editSchedule, checks it, and posts all schedule fields plus the subtitle. saveCallback
 * copies editSchedule into selectedSchedule only when the response code is "00", so a failed or
 * abandoned edit leaves selectedSchedule as it was. The activity closes after any response.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

public class ScheduleEditSubtitleActivity extends BaseActivity {

    private static final String TAG = ScheduleEditSubtitleActivity.class.getSimpleName();
    private EditText editSubtitle;

    static String getTag() { return TAG;}

    /**
     * Maps null to an empty string, so these fields are sent as empty text instead of the text
     * "null" that concatenation would produce.
     */
    private static String textOrEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit_subtitle);
        // Edits go into a separate ScheduleVo built from the selected schedule. selectedSchedule
        // itself changes only when saveCallback runs copydata after a successful save.
        Global.editSchedule = new ScheduleVo(Global.selectedSchedule);
        closeUiLoading();

        initActionBar();
        initLayout();
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.btntxt_of_subtitle_modify));
    }

    @Override
    public void initLayout() {
        editSubtitle = (EditText) findViewById(R.id.edit_subtitle);
        String subtitle = Global.editSchedule.subtitle;
        // A null subtitle leaves the field empty, so the hint set below is shown.
        if ( subtitle != null){
            editSubtitle.setText(subtitle);
        }
        editSubtitle.setHint(getStr(R.string.msg_txt_must_input_subtitle));

        setmActionBarTitleResizeLang();
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    public void onEditClearClick(View view) {
        editSubtitle.setText("");
    }



    @Override
    public void rightBtnClick(View v) {
        // The text is stored before it is checked, so a rejected value remains in editSchedule but
        // never reaches selectedSchedule.
        Global.editSchedule.subtitle = editSubtitle.getText().toString();

        // The emoticon check runs first, so its message takes precedence. Otherwise an empty
        // subtitle falls through to the toast using this default message.
        int msgId = R.string.msg_txt_must_input_subtitle;
        if(StringUtils.checkEmoticon(Global.editSchedule.subtitle))
        {
            msgId = R.string.can_not_emoticon;
        }
        else if(!Global.editSchedule.subtitle.isEmpty()){

            // The request resends every schedule field, not just the subtitle. A null name or
            // description is sent as empty text.
            HashMap<String, String> param = new HashMap<>();
            param.put("scheduleId", ""+Global.editSchedule.scheduleId);
            param.put("userId", ""+Global.editSchedule.userId);
            param.put("scheduleType", ""+Global.editSchedule.scheduleType);
            param.put("scheduleName", textOrEmpty(Global.editSchedule.scheduleName));
            param.put("description", textOrEmpty(Global.editSchedule.description));
            param.put("iteration", ""+Global.editSchedule.iteration);
            param.put("targetScope", ""+Global.editSchedule.targetScope);
            param.put("startDate", ""+Global.editSchedule.GetStartDateTxt());
            param.put("endDate", ""+Global.editSchedule.GetEndDateTxt());

            if(Global.editSchedule.executeStart != null)
                param.put("executeStart", ""+Global.editSchedule.executeStart);
            if(Global.editSchedule.executeEnd != null)
                param.put("executeEnd", ""+Global.editSchedule.executeEnd);

            if(Global.editSchedule.executeDay != null)
                param.put("executeDay", ""+Global.editSchedule.executeDay);

            param.put("subtitle", ""+Global.editSchedule.subtitle);

            HttpAsyncTask callback_task = new HttpAsyncTask(saveCallback, param);
            callback_task.execute("https://api.schedule-service.example/modifySchedule.do");

            // Returns here so the validation toast is skipped; the outcome toast comes from
            // saveCallback instead.
            return;
        }
        Toast.makeText(this, getStr(msgId), Toast.LENGTH_SHORT).show();
    }

    IAsyncTaskCallback saveCallback = new IAsyncTaskCallback() {

        @Override
        public void onSocketTimeOut() {}

        @Override
        public void onPreExecute(Object paramObject) {
            LOG.d(getTag(), "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(getTag(), "onPostExecute : " + result);

            if (result != null && !result.equals("") ) {
                if( GsonService.getJsonResult(result).getCode().equals("00") )
                {
                    Toast.makeText(ScheduleEditSubtitleActivity.this, getStr(R.string.msg_txt_succ_schedule_save), Toast.LENGTH_SHORT).show();
                    Global.selectedSchedule.copydata(Global.editSchedule);
                } else {
                    Toast.makeText(ScheduleEditSubtitleActivity.this, getStr(R.string.msg_txt_fail_schedule_save), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                LOG.d(getTag(), "onPostExecute error ");
            }

            // Closes on success, on a failure code and on an empty response alike, so a failed
            // edit is not kept on screen.
            finish();
        }

        @Override
        public void onCancelled() {}
    };

}
