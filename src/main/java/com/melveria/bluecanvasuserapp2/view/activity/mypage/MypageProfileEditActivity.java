/*
 * Profile settings menu for the signed-in user. It shows the nickname and email from
 * model.myUserInfo and sends taps to the nickname, password or SNS screens, or to a profile photo
 * upload. For a photo it checks storage permission on API 23 and later, opens the image picker for
 * one selection, and uploads the result in onActivityResult with FileUploader. On a "00" reply the
 * returned user info replaces model.myUserInfo, is saved through user.setMyUserData, and the
 * activity closes.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.FileUploader;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsImageSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MypageProfileEditActivity extends BaseActivity {
    private static final String TAG = MypageProfileEditActivity.class.getSimpleName();

    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private final int REQ_CODE_SELECT_PROFILE_IMAGE = 0;
    private final int REQ_PROFILE_EDIT = 1;

    private TextView txt_nickname, txt_email, txt_nick_name_title, txt_email_title;


    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.mypage_profile_edit));
    }

    @Override
    public void initLayout() {
        txt_nickname = findViewById(R.id.txt_nickname);
        txt_nickname.setText(model.myUserInfo.getNickname());
        txt_email = findViewById(R.id.txt_email);
        txt_email.setText(model.myUserInfo.getEmail());
        txt_nick_name_title = findViewById(R.id.txt_nick_name_title);
        txt_email_title = findViewById(R.id.txt_email_title);

        // For a "ja" locale the two title labels are drawn at 85% of their normal width. Other
        // locales keep full width.
        if(StringUtils.getLocaleLanguage(this).equals("ja")) {
            txt_nick_name_title.setTextScaleX((float) 0.85);
            txt_email_title.setTextScaleX((float) 0.85);
        }



    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_profile_edit);
        closeUiLoading();
        initActionBar();
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLayout runs again so a nickname changed in a child screen shows on return. onCreate
        // has already run it, so the first start fills the views twice.
        initLayout();
    }

    public void onMenuClick(View view){
        // clss stays null only on branches that return early, so startActivity always receives a
        // class.
        Class clss = null;

        switch(view.getId()) {
            case R.id.fl_profile_change :
                // Runtime permissions apply only from API 23. Below that the picker opens at once.
                if(Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    // 권한 미승인
                    if(!requestPermission(permissions)) {
                        LOG.e(TAG, "저장소 읽기권한없음");
                        return;
                    } else {
                        accessPhoto();
                        return;
                    }

                } else {
                    accessPhoto();
                    return;
                }
            case R.id.fl_nick_change :
                clss = MypageProfileEditNicknameActivity.class;
                break;
            case R.id.fl_password_change :
                // Only accounts whose last login type is exactly "EMAIL" may change the password.
                // Other accounts get an alert and stay on this screen.
                if(!model.myUserInfo.getLastLoginType().equals("EMAIL")) {
                    alert(this, getStr(R.string.mypage_profile_edit_sns_login_can_not_pw_change));
                    return;
                }
                clss = MypageProfileEditPasswordActivity.class;
                break;
            case R.id.fl_sns :
                clss = MypageProfileSnsManagementActivity.class;
                break;
            default:
                return;
        }

        startActivity(clss);
    }

    private void accessPhoto() {
        Intent mIntent = new Intent(MypageProfileEditActivity.this, ContentsImageSelectActivity.class);
        // Limits the picker to one image, which matches the upload using only imgPaths.get(0).
        mIntent.putExtra("maxSelectCount", 1);
        startActivityForResult(mIntent, REQ_CODE_SELECT_PROFILE_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        LOG.d(TAG, "onRequestPermissionsResult: " + requestCode);

        // The result for the first requested permission, read storage, decides on its own. The
        // picker opens only for the storage permission request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == REQ_CODE_EXTERNAL_STORAGE_PERMISSION) {

            accessPhoto();

            LOG.d(TAG, "저장소 권한 획득!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SELECT_PROFILE_IMAGE:
                // If the picker is cancelled nothing happens, and the screen stays open.
                if (resultCode == Activity.RESULT_OK) {

                    // The first path in the "ImagePath" extra is uploaded. An empty list would
                    // throw at get(0).
                    ArrayList<String> imgPaths = data.getStringArrayListExtra("ImagePath");

                    // The multipart form sends the email, stored password and user id from the
                    // model along with the file.
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("email", model.myUserInfo.getEmail());
                    postData.put("password", model.myUserInfo.getPassword());
                    postData.put("userId", model.myUserInfo.getUserId() + "");

                    LOG.d(TAG, "email: " + model.myUserInfo.getEmail());
                    LOG.d(TAG, "userId: " + model.myUserInfo.getUserId() + "");

                    FileUploader profileUploader = new FileUploader(postData, "profileImg", imgPaths.get(0), 1);

                    String profileImageUrl = "mobileUserProfileRegister.do";
                    FileUploader.FileUploaderCallback fileUploaderCallback = new FileUploader.FileUploaderCallback() {
                        @Override
                        public void onComplete(String[] results) {
                            // Only the first result string is read.
                            String result_data = results[0];

                            LOG.d(TAG, "onPostExecute : " + result_data);

                            if (result_data == null || result_data.equals("")) {
                                LOG.d(TAG, "onPostExecute error ");
                            } else {
                                JsonResultVo jsonResultVo = GsonService.getJsonResult(result_data);
                                if (jsonResultVo.getCode().equals("00")) {
                                    // The server returns the full user record. It replaces the
                                    // model object and is written through model.editor so the
                                    // change is kept.
                                    model.myUserInfo = GsonService.getUstInfoVO(jsonResultVo.getData());
                                    user.setMyUserData(model.editor, model.myUserInfo);

                                    Toast.makeText(MypageProfileEditActivity.this, getStr(R.string.mypage_profile_edit_image_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MypageProfileEditActivity.this, getStr(R.string.mypage_profile_edit_image_failed), Toast.LENGTH_SHORT).show();

                                }
                            }

                            // finish runs after a success, a failure code or an empty reply.
                            // onError only shows a toast and leaves the screen open.
                            finish();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(MypageProfileEditActivity.this, getStr(R.string.mypage_profile_edit_image_failed), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onProgressUpdate(int progress, final int progressTarget, final int currentCount) {
                        }
                    };


                    profileUploader.uploadFile(profileImageUrl, fileUploaderCallback);



                }
                break;

        }
    }

    IAsyncTaskCallback profileEditCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object connector) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPostExecute(String result_data) {
            LOG.d(TAG, "onPostExecute : " + result_data);

            if((result_data == null || result_data.equals(""))) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result_data);
                if(jsonResultVo.getCode().equals("00")) {
                    model.myUserInfo = GsonService.getUstInfoVO(jsonResultVo.getData());
                    user.setMyUserData(model.editor, model.myUserInfo);
                    Toast.makeText(MypageProfileEditActivity.this, getStr(R.string.mypage_profile_edit_image_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MypageProfileEditActivity.this, getStr(R.string.mypage_profile_edit_image_failed), Toast.LENGTH_SHORT).show();
                }
            }

            finish();
        }

        @Override
        public void onSocketTimeOut() {
        }
    };
}
