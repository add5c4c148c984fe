/*
 * Lets the user name and save a new collection. On confirm, rightBtnClick rejects names with
 * emoticons or only blanks with a toast. Otherwise it posts the name, the next order number and
 * the user id through an HttpAsyncTask. The response goes to taskCallback, which shows a success
 * or failure toast and closes the screen. A null or empty response keeps the screen open with no
 * message.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

public class CollectionAddActivity extends BaseActivity {
    private static final String TAG = CollectionAddActivity.class.getSimpleName();
    private TextView editCollectionName;

    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.mypage_collection_add));

    }

    @Override
    public void initLayout() {
        setRightButtonTitle( getStr(R.string.text_confirm) );
        editCollectionName = (TextView)findViewById(R.id.edit_collection_name);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_add);
        closeUiLoading();
        initActionBar();
        // Runs after setContentView, because initLayout looks up the name field in that layout.
        initLayout();
    }

    /**
     * 컬렉션 이름 초기화
     */
    public void onEditCollectionNameClearClick( View v ){
        editCollectionName.setText( "" );
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        // Reads the same view as editCollectionName. The name is sent untrimmed, and a name of only
        // spaces counts as empty.
        String name = ((EditText) findViewById(R.id.edit_collection_name)).getText().toString();
        // Zero is never shown: the only path that leaves it unset is the request path, which
        // returns before the toast.
        int msgId = 0;
        // The emoticon check comes before the blank check, so a name that contains an emoticon
        // always gets the emoticon message.
        if( StringUtils.checkEmoticon(name) ) {
            msgId = R.string.can_not_emoticon;
        } else if( name.trim().isEmpty() ){
            msgId =R.string.mypage_collection_name_change_name_input;
        } else {
            // 컬렉션 추가를 호출함.
            HashMap<String,String> mp = new HashMap<String, String>();
            mp.put( "collectionName",  name );
            // The new collection goes after the existing ones. With 3 collections in the list it
            // is sent as order "4", and with no list it is sent as "1".
            int order = 0;
            if( model.myCollectionList!=null ) order = model.myCollectionList.size();
            order ++;
            mp.put( "collectionOrder",  ""+ order );
            mp.put( "userId",  ""+ model.myUserInfo.getUserId() );

            String url = "https://api.service.example/insertCollection.do";
            LOG.d(TAG,"url: "+url );
            LOG.d(TAG,"collectionName: "+ name );
            LOG.d(TAG,"collectionOrder: "+order );
            LOG.d(TAG,"userId: "+ model.myUserInfo.getUserId() );


            HttpAsyncTask task = new HttpAsyncTask(taskCallback, mp, this, getStr(R.string.alert_loading_message));
            task.execute( url );
            // Returning skips the toast below, so the outcome is reported only by taskCallback.
            return;
        }
        Toast.makeText(this, getStr( msgId ), Toast.LENGTH_SHORT).show();
    }


    IAsyncTaskCallback taskCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG, "onPreExecute");

        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result );
            // A null or empty body shows no toast and leaves the activity open, so the user can
            // try again.
            if( result!=null && !result.equals("") ){
                // Only result code "00" counts as success. Any other code shows the failure text,
                // and both cases close the activity.
                if( GsonService.getJsonResult(result).getCode().equals("00")) { // 성공
                    result = getStr( R.string.mypage_collection_add_success_message);
                } else { // 실패
                    result = getStr( R.string.mypage_collection_add_success_fail );
                }
                Toast.makeText(CollectionAddActivity.this, result, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // 저장 실패
                LOG.d(TAG, "onPostExecute error ");

            }
        }

        // Timeouts and cancellation do nothing here, so the user stays on the form without
        // feedback.
        @Override
        public void onSocketTimeOut() {

        }

        @Override
        public void onCancelled() {

        }
    };
}
