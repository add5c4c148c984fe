/*
 * Signs a user in by e-mail and password or through Facebook, and sends the credentials with a
 * join type and the locale to the log-in endpoint. For Facebook, the button starts the SDK's
 * sign-in and its result comes back through onActivityResult. The token tracker then sees the new
 * token and requests the profile, which leads into the same requestLogin. The loginJoinType and
 * loginPassword fields carry state from the request to loginCallback. On success the callback
 * stores the user, starts push topic registration and opens the main screen. A "01" reply to a
 * Facebook log-in passes the profile on to sign-up. Other buttons open sign-up or the ID and
 * password search pages.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.service.PushRegistrationIntentService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.UserInfoVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.WebviewActivity;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * @ Class name : LoginActivity
 * @ Class info : 이메일 / 페이스북 로그인, 회원가입 / 아이디 찾기 / 비밀번호 찾기 이동
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText editEmail;
    private EditText editPassword;

    /**
     * The trimmed password of the last e-mail attempt, kept until the reply so it can be stored
     * with the user; the Facebook path resets it to "".
     */
    private String loginPassword;
    /**
     * "EMAIL" or "FACEBOOK", set by requestLogin; the callback stores it with the user and needs
     * "FACEBOOK" to take the sign-up branch on code "01".
     */
    private String loginJoinType;

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Profile of the last Facebook sign-in; null until a profile reply arrives, and copied into
     * model.snsLoginInfo when the server has no such account.
     */
    private HashMap<String, String> facebookInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_login);
        closeUiLoading();

        modeChange(FULL_SCREEN_MODE);
        initLayout();

        // Facebook's sign-in sets the current access token; the log-in goes on from there.
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // The token becomes null on a Facebook log-out, which must not start a log-in.
                if (currentAccessToken != null) {
                    requestFacebookProfile(currentAccessToken);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a later token change would still request a profile and post a log-in for a
        // closed screen.
        accessTokenTracker.stopTracking();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook SDK needs this result to finish logInWithReadPermissions and set the access
        // token the tracker waits for.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initLayout() {
        editEmail = (EditText) findViewById(R.id.editEmail);
        editPassword = (EditText) findViewById(R.id.editPassword);
    }

    /**
     * 이메일 로그인
     */
    public void onBtnLogin(View v) {
        String email = editEmail.getText().toString().trim();
        loginPassword = editPassword.getText().toString().trim();

        // Trimming first means a field of only spaces counts as empty: an alert is shown and
        // nothing is sent.
        if (email.isEmpty() || loginPassword.isEmpty()) {
            alert(this, getStr(R.string.login_no_input_info));
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("email", email);
        hashMap.put("password", loginPassword);
        requestLogin(hashMap, "EMAIL");
    }

    /**
     * 페이스북 로그인
     */
    public void onBtnFacebookLogin(View v) {
        // The "email" permission lets the profile request read the address used as the log-in key.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * 페이스북 프로필 (이메일, 이름) 요청 후 로그인
     */
    private void requestFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, com.facebook.GraphResponse response) {
                // A failed Graph request gives a null object and is shown as a network failure.
                if (object == null) {
                    alert(LoginActivity.this, getStr(R.string.login_fail_network));
                    return;
                }
                facebookInfo = new HashMap<>();
                // optString yields "" for a field the reply lacks, so a declined e-mail permission
                // posts an empty address.
                facebookInfo.put("email", object.optString("email"));
                facebookInfo.put("nickname", object.optString("name"));
                facebookInfo.put("snsId", object.optString("id"));
                facebookInfo.put("joinType", "FACEBOOK");
                // A Facebook log-in has no password; clearing it stops the last e-mail attempt's
                // password being stored with this user.
                loginPassword = "";
                // Only the e-mail goes to the server; name and Facebook id wait in facebookInfo
                // for sign-up.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("email", facebookInfo.get("email"));
                requestLogin(hashMap, "FACEBOOK");
            }
        });
        Bundle parameters = new Bundle();
        // Limits the me request to the three fields read above.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void requestLogin(HashMap<String, String> hashMap, String joinType) {
        // The callback receives only the reply text, so the path it answers must be recorded
        // before the request starts.
        loginJoinType = joinType;
        hashMap.put("joinType", joinType);
        hashMap.put("locale", Constant.SYSTEM_LOCALE);

        // Shows the loading message while the request runs; loginCallback handles the reply.
        new HttpAsyncTask(loginCallback, hashMap, this, getStr(R.string.alert_loading_message))
            .execute("https://api.service.example/mobileUserLogin.do");
    }

    private IAsyncTaskCallback loginCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object cookie) {
        }

        @Override
        public void onPostExecute(String result) {
            // A null or empty reply counts as a network failure, and the user stays on this
            // screen.
            if (result == null || result.equals("")) {
                alert(LoginActivity.this, getStr(R.string.login_fail_network));
                return;
            }
            JsonResultVo jrv = GsonService.getJsonResult(result);
            if ("00".equals(jrv.getCode())) {
                UserInfoVo vo = GsonService.getUstInfoVO(jrv.getData());
                user.setMyUserData(model.editor, vo, loginJoinType, loginPassword);
                // Reloaded from the preferences before the next line reads the push id, so the
                // topic registered is the new user's.
                model.myUserInfo = user.getMyUserInfo(model.pref);
                // 푸시 토픽: the signed-in user's push id
                startService(new Intent(LoginActivity.this, PushRegistrationIntentService.class).putExtra("topicId", model.myUserInfo.getGcmRegId()));
                startActivity(MainActivity.class);
                // Finishing keeps Back on the main screen from returning here.
                finish();
            } else if ("01".equals(jrv.getCode()) && "FACEBOOK".equals(loginJoinType)) {
                // No account has this e-mail yet: the SNS sign-up completes it.
                model.snsLoginInfo.clear();
                // Clearing first removes keys left by an earlier sign-up attempt.
                model.snsLoginInfo.putAll(facebookInfo);
                startActivity(EmailConfirmActivity.class);
            } else {
                // Any other code, including "01" for an e-mail log-in, shows the server's message.
                alert(LoginActivity.this, jrv.getMessage());
            }
        }

        @Override
        public void onCancelled() {
            // Cancellation and timeout only log; no alert is shown.
            Log.d(TAG, "Failed");
        }

        @Override
        public void onSocketTimeOut() {
            Log.d(TAG, "TimeOut");
        }
    };

    /**
     * 회원가입
     */
    public void onBtnSignIn(View v) {
        startActivity(SignInActivity.class);
    }

    /**
     * 아이디 찾기
     */
    public void onBtnSearchId(View v) {
        startWebview("id", "https://www.service.example/searchId.do");
    }

    /**
     * 비밀번호 찾기
     */
    public void onBtnSearchPassword(View v) {
        startWebview("pw", "https://www.service.example/searchPassword.do");
    }

    /**
     * WebviewActivity receives a type ("id" or "pw") and the page to load.
     */
    private void startWebview(String type, String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
