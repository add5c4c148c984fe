/*
 * Changes the password of an e-mail account. The entry is checked against the sign-up pattern and
 * against its confirmation before anything is sent. The request carries the password stored in the
 * model as "password" and the new entry as "newPassword". On code "00" the callback re-reads the
 * field and writes it both to the preferences and to model.myUserInfo, so later requests send the
 * new value. Any other code shows a failure alert and leaves the stored password unchanged.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.os.Bundle;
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
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * @ Class name : MypageProfileEditPasswordActivity
 * @ Class info : 비밀번호 변경 (이메일 가입자). The stored password goes with the new one, and the new
 *                one is stored once the server has taken it.
 */
public class MypageProfileEditPasswordActivity extends BaseActivity {
    private static final String TAG = MypageProfileEditPasswordActivity.class.getSimpleName();

    private EditText mEditPassword, mEditPasswordConfirm;

    @Override
    public void initActionBar() {
        modeChange(OPTION_BACK_MODE);
        setmActionBarTitle(getStr(R.string.mypage_profile_edit_password));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @Override
    public void initLayout() {
        mEditPassword = findViewById(R.id.edit_password);
        mEditPasswordConfirm = findViewById(R.id.edit_password_confirm);
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_profile_edit_password);
        closeUiLoading();
        initActionBar();
        initLayout();
    }

    @Override
    public void rightBtnClick(View view) {
        // Surrounding spaces are dropped, so " abcd123! " is checked as "abcd123!". The
        // confirmation field is trimmed the same way.
        String password = mEditPassword.getText().toString().trim();

        // 회원가입과 같은 비밀번호 규칙
        if (!Pattern.matches("^(?=.*[a-zA-Z]+)(?=.*[~!@#$%^&()_*+=-]+)(?=.*[0-9]+).{8,20}$", password)) {
            // The pattern needs a letter, one of the listed symbols, a digit, and 8 to 20
            // characters. For example, "abcd1234" fails for lack of a symbol, while "abcd123!"
            // passes.
            alert(this, getStr(R.string.password_required_some_formula));
        } else if (!password.equals(mEditPasswordConfirm.getText().toString().trim())) {
            // The comparison is exact and case-sensitive, so "Abcd123!" and "abcd123!" do not
            // match.
            alert(this, getStr(R.string.is_not_match_password_confirm_password));
        } else {
            HashMap<String, String> postValues = new HashMap<>();
            postValues.put("locale", Constant.SYSTEM_LOCALE);
            postValues.put("userId", model.myUserInfo.getUserId() + "");
            // The current password is not typed on this screen; it comes from the model, filled at
            // login.
            postValues.put("password", model.myUserInfo.getPassword());
            postValues.put("newPassword", password);

            HttpAsyncTask asyncTask = new HttpAsyncTask(passwordEditCallback, postValues, this, getStr(R.string.alert_loading_message));
            asyncTask.execute("http://api.app.example/mobileUserInfoModify.do");
        }
    }

    IAsyncTaskCallback passwordEditCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object connector) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPostExecute(String result_data) {
            // An empty or missing response only logs. No alert is shown and the screen stays open.
            if (result_data == null || result_data.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResultVo = GsonService.getJsonResult(result_data);
            if (jsonResultVo.getCode().equals("00")) {
                // The new password is read from the field again at reply time, so this relies on
                // the field not having been edited while the request was running.
                String password = mEditPassword.getText().toString().trim();
                // The preferences and the in-memory user are both updated, so the value survives a
                // restart and is used by requests made in this session.
                user.setMyUserDataPassword(model.editor, password);
                model.myUserInfo.setPassword(password);
                Toast.makeText(MypageProfileEditPasswordActivity.this, getStr(R.string.mypage_profile_edit_password_success), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                alert(MypageProfileEditPasswordActivity.this, getStr(R.string.mypage_profile_edit_password_failed));
            }
        }

        @Override
        public void onSocketTimeOut() {
        }
    };
}
