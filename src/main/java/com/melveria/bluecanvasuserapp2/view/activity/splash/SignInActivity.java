/*
 * Runs the email sign-up screen: it collects email, password, password confirmation, nickname, a
 * join-route choice and two agreement checkboxes, then validates them in a fixed order in
 * UserRegisterCheck. Only when every check passes does onBtnRegistUser build the form map and run
 * an HttpAsyncTask that was handed asyncCallback. That callback reads the server's result code and
 * either shows a success alert that leads to LoginActivity or reports a duplicate email or
 * nickname. The agreement checkboxes are ticked only when AccessTermsActivity returns OK. The
 * birth-date and sex buttons update their own text and style and the selectedSex field.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.res.ResourcesCompat;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class SignInActivity extends BaseActivity {

    /**
     * Kept static so the anonymous callback and listeners can log through getTag() under the same
     * tag.
     */
    private static final String TAG = SignInActivity.class.getSimpleName();

    // 넘겨야되는 회원가입 정보
    private EditText mUserEmailEt;
    private EditText mUserPasswordEt;
    private EditText mPasswordConfirmEt;
    private EditText mNickNameEt;
    private CheckBox cbService; // 이용약관 체크
    private CheckBox cbPrivacy; // 개인정보 보호정책 체크

    Spinner localeSpinner, routeSpinner;
    ArrayList<String> localeList, routeList;

    /**
     * Filled from the trimmed EditText contents on each register click and re-read inside
     * UserRegisterCheck, so they always reflect the text at submit time.
     */
    private String userEmail, userPassword, userPasswordConfirm, userNickname;
    /**
     * Starts as "M" and changes only in onBtnSelectSex, to "M" or "F".
     */
    private String selectedSex = "M";

    private String joinType; // 가입 유형
    private String gcmRegId;

    // 결과값 리턴
    IAsyncTaskCallback asyncCallback = new IAsyncTaskCallback() {

        // Called with the raw response text after the registration request finishes.
        @Override
        public void onPostExecute(String result) {
            Log.d(getTag(), "onPostExecute : " + result);

            // 메시지 받아오는 객체
            JsonResultVo jrv;

            // A null or empty response is only logged, so the user sees no alert in that case.
            if (result == null || result.equals("")) {
                Log.d(getTag(), "onPostExecute error ");
            } else {
                // Codes other than "00" and "01" match neither branch, so nothing is shown for
                // them.
                jrv = GsonService.getJsonResult(result);

                // 코드가 00과 01
                if (jrv.getCode().equals("00")) {
                    // 성공
                    alert(SignInActivity.this, getResources().getString(R.string.dialog_regist_user_confirm_email_text_msg), successListener);
                } else if (jrv.getCode().equals("01")) {
                    // 실패
                    alert(SignInActivity.this, getStr(R.string.splash_email_confirm_overlap_email_or_nickname));
                }
            }
        }

        @Override
        public void onCancelled() {
            Log.d(getTag(), "Failed");
        }

        @Override
        public void onPreExecute(Object result) {
            Log.d(getTag(), "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {
            Log.d(getTag(), "TimeOut");
        }
    };

    /**
     * 각 버튼마다 이벤트 처리
     * <p>
     * 회원가입 성공시 성공 클릭 이벤트
     */
    private View.OnClickListener successListener = new View.OnClickListener() {
        // Runs from the success alert: it opens the login screen, closes the alert held in mAlert,
        // then finishes this screen so Back does not return to the filled form.
        public void onClick(View view) {

            // 로그인으로 이동
            startActivity(LoginActivity.class);
            mAlert.dismiss();

            finish(); // 화면 닫기
        }
    };

    /**
     * 회원가입 실패시 확인 클릭 이벤트
     */
    private View.OnClickListener failListener = new View.OnClickListener() {
        public void onClick(View view) {
            // 알림창 닫기
            mAlert.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initLayout, because every findViewById call there needs
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_signin);

        // 로딩 없애기
        closeUiLoading();

        modeChange(View.GONE);

        // 레이아웃 생성
        initLayout();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * layoyt 정의 메소드
     */
    @Override
    public void initLayout() {

        // 로케일 스피너 매칭
        String[] locales = {
                getStr(R.string.splash_signin_locale),
                getStr(R.string.splash_signin_korea),
                getStr(R.string.splash_signin_usa),
                getStr(R.string.splash_signin_china),
                getStr(R.string.splash_signin_japan),
                getStr(R.string.splash_signin_canada),
        };

        // Both spinners use the same pattern: string resources are copied into a list and shown
        // through a plain ArrayAdapter with the platform's default item and drop-down layouts.
        localeList = new ArrayList<>();
        for (String str : locales) {
            localeList.add(str);
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, localeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        localeSpinner = (Spinner) findViewById(R.id.spinnerLocation);
        localeSpinner.setAdapter(adapter);
        // 로케일 스피너 매칭 끝

        // 유저 입력 정보
        mUserEmailEt = (EditText) findViewById(R.id.editEmail);
        mUserPasswordEt = (EditText) findViewById(R.id.editPassword);
        mPasswordConfirmEt = (EditText) findViewById(R.id.editPasswordConfirm);
        mNickNameEt = (EditText) findViewById(R.id.editNickName);

        // 실제 스피너 생성
        routeSpinner = (Spinner) findViewById(R.id.spinnerRoute);
        // 내가 지정한 스피너 내용 대입
        setRouteSpinner();

        cbService = (CheckBox) findViewById(R.id.cbService);
        cbPrivacy = (CheckBox) findViewById(R.id.cbPrivacy);
    }

    /**
     * 라우트 스피너 내용 대입
     * 상세 스피너 내용 실제로 생성
     * 리스트에 넣기
     * 리스트 스피너에 대입
     */
    private void setRouteSpinner() {
        // The order matters: position 0 (case0) counts as "nothing chosen" in UserRegisterCheck,
        // and cases 1 to 6 are mapped to server labels in onBtnRegistUser.
        String[] routes = {
                getStr(R.string.splash_signin_route_case0),
                getStr(R.string.splash_signin_route_case1),
                getStr(R.string.splash_signin_route_case2),
                getStr(R.string.splash_signin_route_case3),
                getStr(R.string.splash_signin_route_case4),
                getStr(R.string.splash_signin_route_case5),
                getStr(R.string.splash_signin_route_case6),
        };

        routeList = new ArrayList<>();
        for (String str : routes) {
            routeList.add(str);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, routeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        routeSpinner.setAdapter(adapter);
    }

    @Override
    public void leftBtnClick(View view) {
        // Closes the screen without sending anything.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result ticks a box, so leaving the terms screen any other way leaves the
        // checkbox as it was.
        if (resultCode == Activity.RESULT_OK) {
            //이용약관
            if (requestCode == 20001) {
                // 20001 is the request code used by onBtnServiceTermsOfUse. Any other request code
                // that comes back OK ticks the privacy box, and 20002 from onBtnPrivacyTermsOfUse
                // is one such code.
                cbService.setChecked(true);
            } else {
                //개인정보보호정책
                cbPrivacy.setChecked(true);
            }
        }
    }

    /**
     * 이용약관 클릭시
     *
     * @param view
     */
    public void onBtnServiceTermsOfUse(View view) {
        Intent intent = new Intent(this, AccessTermsActivity.class);
        // The same number goes out as the ACTIVITY_MODE extra and as the request code, and
        // onActivityResult tells the two terms screens apart by it.
        intent.putExtra("ACTIVITY_MODE", 20001);
        startActivityForResult(intent, 20001);
    }

    /**
     * 개인보호정책 클릭시
     *
     * @param view
     */
    public void onBtnPrivacyTermsOfUse(View view) {
        Intent intent = new Intent(this, AccessTermsActivity.class);
        // The privacy counterpart of onBtnServiceTermsOfUse; its 20002 code lands in the else
        // branch of onActivityResult.
        intent.putExtra("ACTIVITY_MODE", 20002);
        startActivityForResult(intent, 20002);
    }

    /**
     * 회원가입 버튼 클릭 이벤트
     *
     * @param view
     */
    public void onBtnRegistUser(View view) {
        // 서버에 보낼 파라미터 설정
        // 닉네임, 이메일
        userEmail = mUserEmailEt.getText().toString().trim();
        userPassword = mUserPasswordEt.getText().toString().trim();
        userPasswordConfirm = mPasswordConfirmEt.getText().toString().trim();
        userNickname = mNickNameEt.getText().toString().trim();

        // Nothing is sent unless every check passes. On failure UserRegisterCheck has already
        // shown an alert.
        if (UserRegisterCheck()) {
            // 서버에 보내는 포스트 데이터 설정
            HashMap<String, String> hashMap = new HashMap<>();
            // 유저 이메일
            hashMap.put("email", userEmail);
            // 유저 locale
            hashMap.put("locale", Constant.SYSTEM_LOCALE);
            // 유저 닉네임
            hashMap.put("nickname", userNickname);
            // 비밀번호
            hashMap.put("password", userPassword);
            // 가입 타입
            hashMap.put("joinType", "EMAIL");
            // GCM INFO
            hashMap.put("gcmRegId", "");
            // 가입 루트
            if (routeSpinner.getSelectedItem().toString().equals(getStr(R.string.splash_signin_route_case1))) {
                // Validation rejects position 0, so the selected text is compared with entries 1
                // to 6. The server gets a fixed Korean label rather than the localized display
                // text, so the mapping holds in any UI language. For example, choosing the entry
                // equal to route_case4 sends "지인소개".
                hashMap.put("joinRoute", "SNS 또는 블로그"); // SNS 또는 블로그
            } else if (routeSpinner.getSelectedItem().toString().equals(getStr(R.string.splash_signin_route_case2))) {
                hashMap.put("joinRoute", "언론기사 및 뉴스"); // 언론기사 및 뉴스
            } else if (routeSpinner.getSelectedItem().toString().equals(getStr(R.string.splash_signin_route_case3))) {
                hashMap.put("joinRoute", "인터넷 검색"); // 인터넷 검색
            } else if (routeSpinner.getSelectedItem().toString().equals(getStr(R.string.splash_signin_route_case4))) {
                hashMap.put("joinRoute", "지인소개"); // 지인소개
            } else if (routeSpinner.getSelectedItem().toString().equals(getStr(R.string.splash_signin_route_case5))) {
                hashMap.put("joinRoute", "전시회"); // 전시회
            } else if (routeSpinner.getSelectedItem().toString().equals(getStr(R.string.splash_signin_route_case6))) {
                hashMap.put("joinRoute", "기타"); // 기타
            }

            // 회원가입 요청
            HttpAsyncTask loading = new HttpAsyncTask(asyncCallback, hashMap, this, getStr(R.string.alert_loading_message));

            // Runs the request with hashMap as its parameters. Its outcome arrives in
            // asyncCallback, not here.
            loading.execute("https://api.signup-service.example/mobileInsertUserInfo.do");
        }
    }

    /**
     * 회원가입 정보 유효성 검사 Method
     */
    private boolean UserRegisterCheck() {
        // The checks run in this order: email format, password format, confirmation match, both
        // agreements, nickname emoticons, route. The first one that fails chooses the alert
        // message.
        userEmail = mUserEmailEt.getText().toString().trim();
        userPassword = mUserPasswordEt.getText().toString().trim();
        userPasswordConfirm = mPasswordConfirmEt.getText().toString().trim();
        userNickname = mNickNameEt.getText().toString().trim();

        // 이메일 패턴 유무
        if (Pattern.matches("(?i)^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:[\\w-]+\\.)+\\w+$", userEmail)) {
            // The password must be 8 to 20 characters and contain, through lookaheads, at least
            // one letter, one of the listed symbols and one digit. For example, "abcd123!" passes,
            // while "abcdefg1" fails because it has no symbol.
            Log.d(TAG, "=== 이메일 형식 맞음 ===");
            // 비밀번호 패턴
            if (Pattern.matches("^(?=.*[a-zA-Z]+)(?=.*[~!@#$%^&()_*+=-]+)(?=.*[0-9]+).{8,20}$", userPassword)) {
                Log.d(TAG, "=== 비밀번호 구성은 맞음 ===");

                // 비밀번호와 비밀번호 확인이 일치하는지
                if (userPassword.equals(userPasswordConfirm)) {
                    // The comparison is on trimmed text, so a trailing space typed in only one
                    // field still counts as a match.
                    Log.d(TAG, "=== 비밀번호와 비밀번호 확인이 일치함 ===");

                    // 이용약관 체크 되었는지
                    if (cbService.isChecked() && cbPrivacy.isChecked()) {
                        // Both boxes are required. They can only become checked through
                        // onActivityResult or by touching the checkboxes directly.
                        Log.d(TAG, "=== 이용약관 둘다 체크함 ===");

                        // 닉네임에 이모티콘이 있는지 판단
                        if (StringUtils.checkEmoticon(userNickname)) {
                            // A nickname for which StringUtils.checkEmoticon returns true is
                            // refused before the route is looked at.
                            mAlert = new Alert(this, getResources().getString(R.string.can_not_emoticon), okListener);
                        } else {
                            // 경로 체크
                            if (routeSpinner.getSelectedItemPosition() != 0) {
                                // Returning here skips the show() call below, so only the failing
                                // branches reach it. Each of those branches has assigned mAlert
                                // first.
                                return true;
                            } else {
                                Log.d(TAG, "=== 경로 체크 안 함 ===");
                                // Index 0 is route_case0, the first spinner entry, which is not
                                // accepted as a real answer.
                                mAlert = new Alert(this, getResources().getString(R.string.splash_signin_route_case_noselect), okListener);
                            }
                        }
                    } else {
                        Log.d(TAG, "=== 이용약관 체크 안 함 ===");
                        // 이용약관에 체크하셔야 합니다.
                        mAlert = new Alert(this, getResources().getString(R.string.login_confirm_home_terms), okListener);
                    }
                } else {
                    Log.d(TAG, "=== 비밀번호와 비밀번호 확인 불일치 ===");
                    // 비밀번호와 비밀번호 확인이 일치하지 않습니다.
                    mAlert = new Alert(this, getResources().getString(R.string.is_not_match_password_confirm_password), okListener);
                }
            } else {
                Log.d(TAG, "=== 비밀번호는 8~20자 영문 및 최소 1개의 숫자를 포함해야합니다 ===");
                // 비밀번호는 8~20자 영문 및 최소 1개의 숫자를 포함해야합니다.
                mAlert = new Alert(this, getResources().getString(R.string.password_required_some_formula), okListener);
            }
        } else {
            Log.d(TAG, "=== 이메일 형식을 확인해주세요 ===");
            // 이메일 형식을 확인해 주세요.
            mAlert = new Alert(this, getResources().getString(R.string.confirm_email_form), okListener);
        }

        // 알림창 보여주기
        mAlert.show();
        return false;
    }

    /**
     * 생년월일 선택시
     *
     * @param view
     */
    public void onBtnSelectBirth(View view) {
        if (view != null) {
            // The dialog opens on the date currently written on the clicked button.
            // StringUtils.getDateData turns that text into an int array whose entries 0, 1 and 2
            // are passed as year, month and day.
            String str = (String) ((Button) findViewById(view.getId())).getText();
            Log.d(TAG, "date============== " + str);
            int[] date = StringUtils.getDateData(this, str);
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, date[0], date[1], date[2]);

            datePickerDialog.show();
        }
    }

    /**
     * 데이트피커 동작시 이벤트 리스너
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // DatePickerDialog reports monthOfYear zero-based, and it is passed on unchanged to
        // getDateString, which writes the text shown on btnBirthday.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // 날짜 선택 후 문자열로 변환
            String date = new StringUtils(SignInActivity.this).getDateString(year, monthOfYear, dayOfMonth);
            // 버튼 텍스트 바꾸기
            ((Button) findViewById(R.id.btnBirthday)).setText(date);
        }
    };

    /**
     * 성별 선택시
     *
     * @param view
     */
    public void onBtnSelectSex(View view) {
        if (view != null) {
            Button btnMale = findViewById(R.id.btnMale);
            Button btnFemale = findViewById(R.id.btnFemale);

            // Exactly one button gets the blue background and white text while the other gets the
            // white-gray background and gray text. Views with any other id change nothing.
            if (view.getId() == R.id.btnMale) {
                // 파란색
                btnMale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.blue_btn_bg, null));
                btnMale.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                // 하얀색
                btnFemale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_gray_bg, null));
                btnFemale.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                // 남자로 설정
                selectedSex = "M";
            } else if (view.getId() == R.id.btnFemale) {
                // 하얀색
                btnMale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_gray_bg, null));
                btnMale.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                // 파란색
                btnFemale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.blue_btn_bg, null));
                btnFemale.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                // 여자 설정
                selectedSex = "F";
            }
        }
    }
}
