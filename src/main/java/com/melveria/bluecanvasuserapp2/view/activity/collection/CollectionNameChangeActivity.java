/*
 * Edits the name and description of the collection held in model.selectedCollectionVo. The current
 * values are shown only as hints, so the fields start empty. On confirm, the input is checked for
 * emoticons and an empty name, then posted together with the collection's id and unchanged order.
 * When the server answers "00", the callback writes the new values into the cached
 * model.myCollectionList entry with the same id. The callback closes the screen whatever the
 * result.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;

public class CollectionNameChangeActivity extends BaseActivity {
    private static final String TAG = CollectionNameChangeActivity.class.getSimpleName();

    private EditText editCollectionName;
    private EditText editCollectionDesc;
    /**
     * Kept as fields so the response callback can copy the submitted values into the cached
     * collection list.
     */
    private String collectionName;
    private String collectionDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_collection_name_change);

        // The loading indicator is closed here, because no request is running when this screen
        // opens.
        closeUiLoading();

        initActionBar();
        initLayout();
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.mypage_collection_name_change));
    }

    @Override
    public void initLayout() {
        editCollectionName = (EditText) findViewById(R.id.edit_collection_name);
        setmActionBarTitleResizeLang();

        // Shown as a hint, not as text, so the field reads as empty until the user types.
        editCollectionName.setHint(model.selectedCollectionVo.getCollectionName().toString());
        editCollectionDesc = (EditText) findViewById(R.id.edit_collection_desc);
        editCollectionDesc.setHint(model.selectedCollectionVo.description);
    }

    public void onEditCollectionNameClearClick(View view) {
        editCollectionName.setText("");
    }

    public void onEditCollectionDescClearClick(View view) {
        editCollectionDesc.setText("");
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    public void rightBtnClick(View view) {
        collectionName = editCollectionName.getText().toString();
        collectionDesc = editCollectionDesc.getText().toString();

        // Emoticons in either field are rejected before the empty-name check, so both messages
        // cannot appear together.
        if (StringUtils.checkEmoticon(collectionName) || StringUtils.checkEmoticon(collectionDesc)) {
            Toast.makeText(CollectionNameChangeActivity.this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the name is required. An empty description passes and is sent as "", replacing the
        // old description.
        if (collectionName.isEmpty() || collectionName.equals("")) {
            Toast.makeText(CollectionNameChangeActivity.this, getStr(R.string.mypage_collection_name_change_name_input), Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        params.put("myCollectionId", "" + model.selectedCollectionVo.getMyCollectionId());
        params.put("collectionName", collectionName);
        params.put("description", collectionDesc);
        params.put("userId", "" + model.myUserInfo.getUserId());
        // The current order is sent unchanged, so this request only changes the name and
        // description.
        params.put("collectionOrder", "" + model.selectedCollectionVo.getCollectionOrder());

        LOG.d(TAG, "myCollectionId: " + model.selectedCollectionVo.getMyCollectionId());
        LOG.d(TAG, "collectionName: " + collectionName);
        LOG.d(TAG, "description: " + collectionDesc);
        LOG.d(TAG, "collectionOrder: " + model.selectedCollectionVo.getCollectionOrder());

        HttpAsyncTask task = new HttpAsyncTask(updateNameCallback, params, CollectionNameChangeActivity.this, getStr(R.string.alert_loading_message));

        task.execute("http://api.artframe.example/updateCollection.do");
    }

    /**
     * Handles the update response. An empty body is only logged with no toast, and the screen
     * still closes.
     */
    IAsyncTaskCallback updateNameCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object state) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String values) {
            LOG.d(TAG, "onPostExecute : " + values);

            if (values == null || values.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(values);

                if (jsonResultVo.getCode().equals("00")) {
                    // Every cached entry whose id matches the selected collection is updated, so
                    // other screens show the new values without reloading.
                    for (int i = 0; i < model.myCollectionList.size(); i++) {

                        if (model.myCollectionList.get(i).getMyCollectionId() == model.selectedCollectionVo.getMyCollectionId()) {
                            model.myCollectionList.get(i).setCollectionName(collectionName);
                            model.myCollectionList.get(i).description = collectionDesc;
                        }
                    }

                    Toast.makeText(CollectionNameChangeActivity.this, getStr(R.string.mypage_collection_name_change_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CollectionNameChangeActivity.this, getStr(R.string.mypage_collection_name_change_failed), Toast.LENGTH_SHORT).show();
                }
            }

            // Runs on success, failure and an empty response alike.
            finish();
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onSocketTimeOut() {
        }
    };
}
