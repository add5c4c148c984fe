/*
 * Shows a full-screen options menu for one collection with two entries, whose meaning depends on
 * whether the launching screen passed a "callActivity" extra. With the extra, the entries open the
 * collection contents list or the collection select screen for the selected device. Without it,
 * they open the rename screen or ask to confirm a delete. A confirmed delete posts the user id,
 * collection id and a locale through HttpAsyncTask, and deleteTaskCallback reports the outcome
 * with setResult before closing.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.HashMap;

public class CollectionOptionActivity extends BaseActivity {
    private static final String TAG = CollectionOptionActivity.class.getSimpleName();
    private LinearLayout ll_menu_wrap;
    private String callActivity;
    private TextView txt_collection_option1;
    private TextView txt_collection_option2;
    /**
     * Runs when the confirm dialog's OK is pressed: it shows the loading alert, closes the dialog
     * and builds the request parameters from the shared model.
     */
    private View.OnClickListener collectionDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Alert.loading(CollectionOptionActivity.this);
            alertDismiss();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", model.myUserInfo.getUserId() + "");
            params.put("myCollectionId", model.selectedCollectionVo.getMyCollectionId() + "");

            // Only en, ko, ja and es pass unchanged; zh passes only with country cn or tw and is
            // then replaced by the country, so zh/tw sends "tw". Any other pair, such as zh/hk or
            // fr, sends "en"; the comparisons are case-sensitive.
            String lang = Constant.SYSTEM_LOCALE;
            String country = Constant.SYSTEM_COUNTRY;
            if (!lang.equals("en") && !lang.equals("ko") && !(lang.equals("zh") && (country.equals("cn") || country.equals("tw"))) && !lang.equals("ja") && !lang.equals("es")) {
                lang = "en";
            } else {
                if (lang.equals("zh"))
                    lang = country;
            }
            params.put("locale", lang);
            HttpAsyncTask task = new HttpAsyncTask(deleteTaskCallback, params, CollectionOptionActivity.this, getStr(R.string.alert_loading_message));
            task.execute("http://api.gallery-service.example/deleteCollection.do");
        }

    };
    /**
     * Brings back the menu that onCollectionDeleteClick hid before showing the dialog.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ll_menu_wrap.setVisibility(View.VISIBLE);
            alertDismiss();
        }
    };

    /**
     * Covers a dialog closed without pressing either button, so the menu is restored in that case
     * too.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ll_menu_wrap.setVisibility(View.VISIBLE);
        }
    };

    IAsyncTaskCallback deleteTaskCallback = new IAsyncTaskCallback() {


        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onPreExecute(Object result) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            Alert.close();
            LOG.d(TAG, "onPostExecute : " + result);
            // An empty or null response closes the screen without calling setResult, so the caller
            // gets Android's default RESULT_CANCELED.
            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                onFinish();
                return;
            }
            JsonResultVo resultVo = GsonService.getJsonResult(result);
            // Code "00" is treated as success and is the only path that returns RESULT_OK.
            if (resultVo.getCode().equals("00")) {
                Toast.makeText(CollectionOptionActivity.this, getStr(R.string.mypage_collection_option_delete_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
            } else {
                // A non-empty server message is shown in an alert and the method returns early, so
                // this screen stays open and no result is set.
                if (!resultVo.getMessage().equals("")) {
                    alert(CollectionOptionActivity.this, resultVo.getMessage());
                    return;
                } else {
                    Toast.makeText(CollectionOptionActivity.this, getStr(R.string.mypage_collection_option_delete_failed), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                }
            }
            alertDismiss();
            onFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_option);
        closeUiLoading();
        initLayout();
    }

    @Override
    public void initLayout() {
        ll_menu_wrap = (LinearLayout) findViewById(R.id.ll_menu_wrap);

        // Only whether the extra is present matters here; its value is not read.
        callActivity = getIntent().getStringExtra("callActivity");
        if (callActivity != null) {
            txt_collection_option1 = (TextView) findViewById(R.id.txt_collection_option1);
            txt_collection_option1.setText(getStr(R.string.my_device_edit_collection));
            txt_collection_option2 = (TextView) findViewById(R.id.txt_collection_option2);
            txt_collection_option2.setText(getStr(R.string.my_device_get_collection));
            txt_collection_option2.setTextColor(getCol(R.color.black));
        }

        // Full screen is kept only during the enter animation; onEnterAnimationComplete clears it
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    /**
     * Passing 0, 0 after finish removes the exit animation, so the menu disappears at once.
     */
    private void onFinish() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void onCollectionDeleteClick(View v) {
        // With the extra, this entry opens the select screen and passes the device id and the
        // device's current collection id from model.selectedDeviceVo.
        if (callActivity != null) {
            //나의기기보기 > 콜렉션 싱크받기 화면으로
            Intent intent = new Intent(this, CollectionSelectActivity.class);
            intent.putExtra("deviceId", model.selectedDeviceVo.getDeviceId());
            intent.putExtra("myCollectionId", model.selectedDeviceVo.getMycollectionId());
            startActivity(intent);
            onFinish();
        } else {
            // Without the extra, the menu is hidden while the OK/Cancel dialog is up; OK runs
            // collectionDelete and either way of cancelling restores the menu.
            ll_menu_wrap.setVisibility(View.GONE);
            alert(this, getStr(R.string.mypage_collection_name_change_message),
                    Alert.DIALOG_OK_CANCEL,
                    collectionDelete,
                    cancelListener,
                    onCancelListener);
        }
    }

    public void onFinishClick(View v) {
        onFinish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onEnterAnimationComplete() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatusBarColor(0);
    }

    public void onCollectionNameChangeClick(View v) {
        // In both branches the next screen is started first and then this menu is finished. With
        // the extra, this class's simple name is passed as "callActivity".
        if (callActivity != null) {
            //나의기기보기 > 콜렉션 화면으로
            startActivity(CollectionContentsListActivity.class, "callActivity", TAG);
        } else {
            startActivity(CollectionNameChangeActivity.class);
        }

        onFinish();
    }

}
