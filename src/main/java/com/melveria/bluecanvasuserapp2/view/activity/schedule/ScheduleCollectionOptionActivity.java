/*
 * Shows a small menu of collection actions over a fullscreen window, reading the user, the
 * selected collection and the selected device from the shared model. Whether a "callActivity"
 * extra is present changes the two menu labels and where the delete and name-change entries lead.
 * Each navigation action starts the next screen and then closes this one without an exit
 * animation. Deleting first asks for confirmation while the menu is hidden, then posts the ids
 * with a locale code. The HTTP callback reports the outcome with a toast or alert and sets the
 * activity result.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsLocationChangeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionNameChangeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionSelectActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.HashMap;

public class ScheduleCollectionOptionActivity extends BaseActivity {
    private final static String TAG = ScheduleCollectionOptionActivity.class.getSimpleName();

    private LinearLayout ll_menu_wrap;
    private TextView txt_collection_option1;
    private TextView txt_collection_option2;
    /**
     * Only null versus non-null is checked anywhere here; any non-null value switches the menu
     * into device mode.
     */
    private String callActivity;

    private View.OnClickListener collectionDelete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The loading indicator opens before the confirm dialog is dismissed and stays up
            // until onPostExecute calls Alert.close().
            Alert.loading(ScheduleCollectionOptionActivity.this);
            alertDismiss();

            HashMap<String, String> params = new HashMap<>();
            params.put("userId", model.myUserInfo.getUserId()+"");
            params.put("myCollectionId", model.selectedCollectionVo.getMyCollectionId()+"");

            String _locale = Constant.SYSTEM_LOCALE;
            // Any locale other than en, ko, ja or es falls back to "en" unless it is zh and the
            // country is cn or tw. For example, fr becomes "en".
            if(!(_locale.equals("en") || _locale.equals("ko")
                    || (_locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || _locale.equals("ja") || _locale.equals("es")))
                _locale = "en"; //영어 외 국가는 default를 영어로..
            // Only zh with country cn or tw reaches this line, because any other zh country was
            // already turned into "en" above. So zh/cn sends "cn" and zh/tw sends "tw".
            if(_locale.equals("zh"))  _locale = Constant.SYSTEM_COUNTRY;  //중국어는 국가 코드 별 구분

            params.put("locale", _locale);

            // The endpoint is passed as the single element of the execute varargs, and the loading
            // message text is handed to the task.
            new HttpAsyncTask(asyncTaskCallback,  params, ScheduleCollectionOptionActivity.this,   getStr(R.string.alert_loading_message)).execute(new String[]{"http://api.artframe.example/deleteCollection.do"});
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Brings back the menu hidden in onCollectionDeleteClick when the dialog's cancel
            // button is pressed.
            ll_menu_wrap.setVisibility(View.VISIBLE);
            alertDismiss();
        }
    };

    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Covers dismissal by back press or an outside touch, which skips cancelListener. The
            // dialog is already closing, so only the menu needs restoring.
            ll_menu_wrap.setVisibility(View.VISIBLE);
        }
    };

    IAsyncTaskCallback asyncTaskCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object msg) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            Alert.close();

            LOG.d(TAG, "onPostExecute : " + result);

            // An empty or null response closes the screen without calling setResult, so the caller
            // gets Android's default RESULT_CANCELED.
            if(result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                onFinish();

            } else {
                JsonResultVo jResult = GsonService.getJsonResult(result);

                // Code "00" counts as success. Any other code is treated as a failure.
                if(jResult.getCode().equals("00")){
                    Toast.makeText(ScheduleCollectionOptionActivity.this, getStr(R.string.mypage_collection_option_delete_success), Toast.LENGTH_SHORT).show();

                    //성공시만 가지고...
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                }
                else {
                    // A non-empty server message is shown in an alert, and the early return keeps
                    // this activity open with no result set and the menu still hidden.
                    if(!jResult.getMessage().equals("")) {
                        alert(ScheduleCollectionOptionActivity.this, jResult.getMessage());
                        return;
                    }else {
                        Toast.makeText(ScheduleCollectionOptionActivity.this, getStr(R.string.mypage_collection_option_delete_failed), Toast.LENGTH_SHORT).show();

                        //실패시만 가지고...
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_CANCELED,returnIntent);
                    }
                }

                // Reached on success, and on failure with an empty message. In both cases a toast
                // has been shown and a result set before closing.
                alertDismiss();
                onFinish();
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * overridePendingTransition must follow finish() directly so that the zero animations apply to
     * this exit.
     */
    private void onFinish(){
        // 전환 애니메이션 없이 종료
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void initLayout() {
        ll_menu_wrap = findViewById(R.id.ll_menu_wrap);

        callActivity = getIntent().getStringExtra("callActivity");

        // In device mode the first entry is relabeled for editing and the second for getting a
        // collection, and the second label is also turned black.
        if(callActivity != null){
            txt_collection_option1 = findViewById(R.id.txt_collection_option1);
            txt_collection_option1.setText(getStr(R.string.my_device_edit_collection));

            txt_collection_option2 = findViewById(R.id.txt_collection_option2);
            txt_collection_option2.setText(getStr(R.string.my_device_get_collection));
            txt_collection_option2.setTextColor(getCol(R.color.black));
        }

        // The window stays fullscreen during the enter animation. onEnterAnimationComplete clears
        // the flag afterwards.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // Overridden so that back closes through onFinish and gets the same animation-free exit.
        onFinish();
    }

    /**
     * Opens the reorder screen the same way in both modes.
     */
    public void onCollectionChangeOrderClick(View v) {
        startActivity(CollectionContentsLocationChangeActivity.class);
        onFinish();
    }

    public void onCollectionDeleteClick(View v) {
        // In device mode this entry deletes nothing. It opens collection selection with the
        // selected device's id and its current collection id.
        if(callActivity != null){
            Intent intent = new Intent(this, CollectionSelectActivity.class);
            intent.putExtra("deviceId", model.selectedDeviceVo.getDeviceId());
            intent.putExtra("myCollectionId", model.selectedDeviceVo.getMycollectionId());
            startActivity(intent);
            onFinish();

        }else{
            ll_menu_wrap.setVisibility(View.GONE);

            // The OK button runs collectionDelete and the cancel button runs cancelListener.
            // onCancelListener handles a dismissed dialog.
            alert(this, getStr(R.string.mypage_collection_name_change_message), Alert.DIALOG_OK_CANCEL, collectionDelete, cancelListener, onCancelListener);
        }
    }

    public void onCollectionNameChangeClick(View v) {
        if(callActivity != null){
            // Passes this class's simple name as "callActivity" so the list screen knows it was
            // opened from here.
            startActivity(CollectionContentsListActivity.class, "callActivity", TAG);

        }else{
            startActivity(CollectionNameChangeActivity.class);
        }
        onFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_collection_option);

        closeUiLoading();

        initLayout();
    }

    /**
     * Runs after the window's enter animation. It leaves fullscreen and makes the status bar
     * transparent.
     */
    @TargetApi(23)
    @Override
    public void onEnterAnimationComplete() {
        //Fullscreen 해제
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setStatusBarColor(Color.TRANSPARENT);
    }

    public void onFinishClick(View v) {
        onFinish();
    }

    /**
     * Opens the template setup screen and closes this menu.
     */
    public void onScheduleTempSetClick(View v) {
        startActivity(ScheduleTemplateSetupActivity.class);
        onFinish();
    }
}
