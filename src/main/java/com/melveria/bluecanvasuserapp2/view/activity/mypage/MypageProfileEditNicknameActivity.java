/*
 * Lets the user change their nickname. The field starts empty, with the current nickname shown as
 * a hint. The confirm button rejects emoji and empty text; otherwise it posts the locale, the
 * nickname and the user id through an HttpAsyncTask. nicknameEditCallback handles the reply. On
 * "00" it writes the new name to storage and to model.myUserInfo and closes the screen. On "90" it
 * shows an alert and keeps the screen open for another try.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MypageProfileEditNicknameActivity extends BaseActivity{
    private static final String TAG = MypageProfileEditNicknameActivity.class.getSimpleName();

    private EditText mEditNickname;

    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.mypage_profile_edit_nickname));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @Override
    public void initLayout() {
        mEditNickname = findViewById(R.id.edit_nickname);
        // The current name is set as a hint rather than as text, so an untouched field reads as
        // empty and gets the empty-nickname toast.
        mEditNickname.setHint(model.myUserInfo.getNickname());
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_profile_edit_nickname);
        closeUiLoading();
        initActionBar();
        initLayout();
    }

    public void onEditNicknameClearClick(View view) {
        mEditNickname.setText("");
    }

    @Override
    public void rightBtnClick(View view) {
        // The emoji check runs before the empty check. Only a zero-length string counts as empty,
        // so a nickname of spaces is sent unchanged.
        if (!StringUtils.checkEmoticon(mEditNickname.getText().toString())) {
            if(true == mEditNickname.getText().toString().isEmpty()) {
                Toast.makeText(this, getStr(R.string.mypage_profile_edit_nickname_message), Toast.LENGTH_SHORT).show();
            } else {
                HashMap<String, String> postValues = new HashMap<>();
                postValues.put("locale", Constant.SYSTEM_LOCALE);
                postValues.put("nickname", mEditNickname.getText().toString());
                postValues.put("userId", model.myUserInfo.getUserId() + "");

                IAsyncTaskCallback httpAsyncTask = nicknameEditCallback;
                // Unlike the two-argument form, this constructor also gets the activity and a
                // loading message.
                HttpAsyncTask asyncTask = new HttpAsyncTask(httpAsyncTask, postValues, this, getStr(R.string.alert_loading_message));
                asyncTask.execute("http://api.app.example/mobileUserInfoModify.do");
            }
        } else {
            Toast.makeText(this, getStr(R.string.can_not_emoticon), Toast.LENGTH_SHORT).show();
        }
    }

    IAsyncTaskCallback nicknameEditCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object connector) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPostExecute(String result_data) {
            LOG.d(TAG, "onPostExecute : " + result_data);

            if((result_data == null || result_data.equals(""))) {
                LOG.d(TAG, "onPostExecute error ");
                // A null or empty reply is treated as a failure: a toast is shown and the screen
                // still closes.
                Toast.makeText(MypageProfileEditNicknameActivity.this, getStr(R.string.mypage_profile_edit_nickname_failed), Toast.LENGTH_SHORT).show();
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result_data);
                if(jsonResultVo.getCode().equals("00")) {
                    // Both stores read the text still in the field. That is the value sent, unless
                    // it was edited while the request ran.
                    user.setMyUserNickname(model.editor, mEditNickname.getText().toString());
                    model.myUserInfo.setNickname(mEditNickname.getText().toString());
                    Toast.makeText(MypageProfileEditNicknameActivity.this, getStr(R.string.mypage_profile_edit_nickname_success), Toast.LENGTH_SHORT).show();
                } else {
                    // Code "90" shows an alert instead of a toast, and the return skips finish so
                    // the user can enter another name.
                    if(jsonResultVo.getCode().equals("90")) {
                        alert(MypageProfileEditNicknameActivity.this, getStr(R.string.mypage_profile_edit_nickname_already_use));

                        return;
                    }
                    // Any other non-"00" code shows the failure toast and then closes the screen.
                    Toast.makeText(MypageProfileEditNicknameActivity.this, getStr(R.string.mypage_profile_edit_nickname_failed), Toast.LENGTH_SHORT).show();
                }
            }
            finish();
        }

        @Override
        public void onSocketTimeOut() {
        }
    };

    // Rejects input made up only of emoji surrogate characters
    InputFilter nicknameInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                String str = "[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+";

                Pattern pattern = Pattern.compile(str);
                Matcher matcher = pattern.matcher(source);
                if (matcher.matches()) {
                    Toast.makeText(MypageProfileEditNicknameActivity.this, "이모티콘 입력 불가", Toast.LENGTH_SHORT).show();
                    // Returning an empty string drops the whole inserted text.
                    return "";
                }
            }
            // Returning null accepts the inserted text unchanged.
            return null;
        }
    };

}
