/*
 * Shared base for the app's screens: it loads stored user, tutorial and device-size settings into
 * the MainModel singleton, controls the custom action bar, and wraps alerts, the loading dialog,
 * runtime permission requests and Glide image loading. onCreate runs init, then builds and shows
 * the loading dialog. onResume and window focus changes write the screen width and a width/3
 * height back to preferences. modeChange must install a custom toolbar layout before the title,
 * spinner, alpha or right-button helpers are called, because they all look up views inside that
 * custom view. The date used by the time helpers is taken once, in init.
 */
package com.melveria.bluecanvasuserapp2.view.activity.common;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.service.UserService;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.ScreenUtils;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.splash.SplashActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;
import com.melveria.bluecanvasuserapp2.view.dialog.ProgressDialog;
import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * @ Class name : BaseActivity
 * @ Class info : 액티비티 공통 부분 분리
 */

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Action bar layouts chosen through modeChange. MAIN_MODE has no case there, so passing it
     * changes nothing.
     */
    public static final int FULL_SCREEN_MODE = 1;
    public static final int MAIN_MODE = 2;
    public static final int NORMAL_BACK_MODE = 3;           //뒤로가기 버튼 TITLE O
    public static final int OPTION_BACK_MODE = 4;           //옵션 뒤로가기 버튼 TITLE O
    public static final int OPTION_BACK_SEARCH_MODE = 5;    //옵션 뒤로가기 버튼 검색버튼
    public static final int OPTION_BACK_DETAIL_MODE = 6;    //옵션 뒤로가기 버튼 상세페이지
    public static final int OPTION_BACK_OPTION_MODE = 7;    //옵션 뒤로가기 버튼 옵션버튼
    public static final int SPLASH_BACK_MODE = 8;           //뒤로가기 버튼 TITLE O
    public static final int SPINNER_BACK_MODE = 9;          //뒤로가기 버튼 TITLE O SPINNER
    public static final int SEARCH_TEXT_MODE = 10;          //SEARCH MODE
    public static final int CANCEL_CONFIRM = 11;           //취소/확인 버튼
    public static final int SPINNER_OPTION_BACK_MODE = 12;  //SPINNER 형태 OPTION BACK
    public static final int OPTION_BACK_PLUS_MODE = 13;    //PLUS 버튼 추가

    /**
     * Request codes passed to ActivityCompat.requestPermissions by requestPermission. The code is
     * picked from the first permission in the request.
     */
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 1;
    public static final int REQ_CODE_CAMERA_PERMISSION = 2;
    public static final int REQ_CODE_EXTERNAL_STORAGE_PERMISSION = 3;
    public static final int REQ_CODE_ACCESS_FINE_LOCATION = 4;
    public static final int REQ_CODE_ACCESS_COARSE_LOCATION = 5;

    public Spinner spinnerTitle;
    protected ActionBar actionBar;

    /**
     * Only one alert is tracked at a time. Each alert overload first dismisses the one held here,
     * then replaces it.
     */
    public Alert mAlert = null;
    public Context mContext;
    /**
     * Built once by initUiLoading from mContext, so it stays null until onCreate has set mContext.
     */
    public ProgressDialog mUiLoading;
    public Random rnd;
    /**
     * Reads stored user and tutorial values from the preferences that init passes in.
     */
    public UserService user = new UserService();
    public MainModel model;
    public TextView rightButton;
    /**
     * Set once in init, so getNowDate, getNowWidgetDate and getNowWidgetTime all format the time
     * the activity was created, not the time of the call.
     */
    public Date date;           //java.util.Date

    public BaseActivity() {

    }

    /**
     * 초기화
     */
    private void init() {

        // The model must be fetched first. Every later step in init writes its preferences,
        // editors or flags into it.
        model = MainModel.getInstance();

        actionBar = getSupportActionBar();

        // The preferences and their editor are opened before myUserInfo is read, because the read
        // takes model.pref.
        model.pref = getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE);
        model.editor = model.pref.edit();
        model.tutorialPref = getSharedPreferences("TutorialInfo", Context.MODE_PRIVATE);
        model.tutorialEditor = model.tutorialPref.edit();

        model.myUserInfo = user.getMyUserInfo(model.pref);
        // Mode 1 gives a white status bar with dark icons. See setStatusBarColor.
        setStatusBarColor(1);
        LOG.setLevel(1);

        model.deviceSizePref = getSharedPreferences("DeviceSizeInfo", Context.MODE_PRIVATE);
        model.deviceSizeEditor = model.deviceSizePref.edit();
        // These read 0 until onResume or onWindowFocusChanged has stored a size at least once.
        model.deviceWidth = model.deviceSizePref.getInt("deviceWidth", 0);
        model.deviceHeight = model.deviceSizePref.getInt("deviceHeight", 0);

        model.isFirstStart = user.getIsFirstStart(model.tutorialPref);

        model.isFirstRegi = user.getIsFirstRegi(model.tutorialPref);
        model.isFirstRegiAftr = user.getIsFirstRegiAftr(model.tutorialPref);

        // This is the only place the date is captured.
        date = new Date(System.currentTimeMillis());
    }

    /**
     * Empty hooks. Nothing in this class calls them.
     */
    public void initActionBar() {

    }

    public void initLayout() {

    }

    /**
     * The null check means repeat calls keep the same dialog instance.
     */
    public void initUiLoading() {

        if (mUiLoading == null) {

            // The transparent window background leaves only the dialog's own content visible.
            mUiLoading = new ProgressDialog(mContext, R.style.StyledDialog);
            mUiLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window pass to the window
            // behind it.
            mUiLoading.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    /**
     * 알럿 호출
     */
    public void alert(Context context, String body) {

        // With no listener given, okListener is used, and it only dismisses the alert.
        alertDismiss();
        mAlert = new Alert(context, body, okListener);

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * 확인/취소(확인버튼리스너/취소버튼리스너) 단일버튼 호출
     */
    public void alert(Context context, String body, View.OnClickListener confirm) {

        alertDismiss();
        mAlert = new Alert(context, body, confirm);

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * 확인/취소(확인버튼리스너/취소버튼리스너, cancel리스너) 단일버튼 호출
     */
    public void alert(Context context, String body, View.OnClickListener confirm,
        DialogInterface.OnCancelListener cancel) {
        alertDismiss();
        mAlert = new Alert(context, body, confirm, cancel);
        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }


    /**
     * 확인/취소(확인버튼리스너/취소버튼리스너) 단일 버튼 호출 (제목)
     */
    public void alert(Context context, String title, String body, View.OnClickListener confirm) {

        alertDismiss();
        mAlert = new Alert(context, title, body, confirm);

        alertDismiss();
        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * 확인/취소(확인버튼리스너/취소버튼리스너) 기본 호출
     */
    public void alert(Context context, String title, String body, View.OnClickListener confirm, View
        .OnClickListener cancel) {

        alertDismiss();
        mAlert = new Alert(context, title, body, confirm, cancel);

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * 확인/취소(확인버튼리스너/취소버튼리스너) 단일버튼
     */
    public void alert(Context context, String title, String body, View.OnClickListener confirm, View
        .OnClickListener cancel, int mode) {

        alertDismiss();
        // The argument order differs from the other overloads: body comes before the listeners and
        // title, followed by mode.
        mAlert = new Alert(context, body, confirm, cancel, title, mode);

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * 확인/취소(확인버튼리스너/취소버튼리스너, cancel리스너) 기본 호출
     */
    public void alert(Context context, String title, String body, View.OnClickListener confirm, View
        .OnClickListener cancel, DialogInterface.OnCancelListener cancelListener) {

        alertDismiss();
        mAlert = new Alert(context, title, body, confirm, cancel, cancelListener);

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * Safe to call with no alert or an already hidden one. Exceptions from dismissing are logged,
     * not rethrown.
     */
    public void alertDismiss() {
        try {
            if (mAlert != null && mAlert.isShowing())
                mAlert.dismiss();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    /**
     * 알럿창 끄는 리스너
     */
    public View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LOG.d(TAG, "OK");
            // mAlert is the alert that was showing when the button was pressed, because alert()
            // assigns it before calling show().
            mAlert.dismiss();
        }
    };

    /**
     * Progress show
     */
    public void showUiLoading() {
        try {
            // The isShowing check keeps repeated calls from showing the dialog twice.
            if (mUiLoading != null && !mUiLoading.isShowing()) {
                mUiLoading.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress close
     */
    public void closeUiLoading() {
        try {

            // The isDestroyed check skips dismissing once the activity has been destroyed.
            if (mUiLoading != null && !this.isDestroyed() && mUiLoading.isShowing()) {
                mUiLoading.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initUiLoading, which builds the dialog from this context.
        mContext = this;

        // This replaces the process-wide default handler every time any subclass is created. An
        // uncaught exception on any thread asks for SplashActivity with FLAG_ACTIVITY_CLEAR_TOP
        // and FLAG_ACTIVITY_NEW_TASK from the application context and then kills this process.
        Thread.setDefaultUncaughtExceptionHandler(createCrashHandler(getApplicationContext()));

        // Order matters: init fills the model, initUiLoading builds the dialog, and showUiLoading
        // then shows it, so every subclass starts with the loading dialog visible until
        // closeUiLoading or onDestroy hides it.
        init();
        initUiLoading();
        showUiLoading();

        rnd = new Random();
    }

    /**
     * Static, so the handler holds only the application context it is given, not this activity.
     */
    private static Thread.UncaughtExceptionHandler createCrashHandler(final Context appContext) {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                Intent intent = new Intent(appContext, SplashActivity.class);
                // From the application context a new task flag is needed to start an activity.
                // CLEAR_TOP removes activities above an existing SplashActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                // Killing the process right after startActivity means the splash screen appears in
                // a freshly started process.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.d(TAG, "TEST === onDestroy:");
        // An open alert and the loading dialog are closed as the activity goes away.
        alertDismiss();
        try {
            if (mUiLoading != null && mUiLoading.isShowing()) {
                mUiLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The width is read again on each resume, so rotation or a display change updates the
        // stored values.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;

        LOG.d(TAG, "TEST === onResume: " + deviceWidth);

        // 기기 사이즈 저장 (3:1 가로/세로 사이즈)
        model.deviceWidth = displayMetrics.widthPixels;
        // Height is derived as one third of the width, a 3:1 ratio: width 1080 gives height 360.
        // Integer division drops any remainder, so 1081 also gives 360.
        model.deviceHeight = (int) (displayMetrics.widthPixels / 3);
        model.deviceSizeEditor.putInt("deviceWidth", displayMetrics.widthPixels);
        model.deviceSizeEditor.putInt("deviceHeight", model.deviceHeight);
        // commit writes synchronously, so the new size is on disk before onResume returns.
        model.deviceSizeEditor.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // This writes the same preferences as onResume, but from Display.getSize. It runs on every
        // focus change, gaining or losing.
        display.getSize(size);
        int widthSize = size.x;

        // 기기 사이즈 저장 (3:1 가로/세로 사이즈)
        model.deviceWidth = widthSize;
        // Same 3:1 derivation as onResume: width 720 gives height 240.
        model.deviceHeight = widthSize / 3;
        model.deviceSizeEditor.putInt("deviceWidth", widthSize);
        model.deviceSizeEditor.putInt("deviceHeight", model.deviceHeight);
        model.deviceSizeEditor.commit();

        LOG.d(TAG, "TEST === onWindowFocusChanged 가로사이즈 : " + size.x);
    }

    /**
     * 권한 설정 요청
     */
    public boolean requestPermission(String... permissions) {

        // Returns true when every permission is already granted or the SDK is below 23. Otherwise
        // it starts a request and returns false, and the outcome arrives in
        // onRequestPermissionsResult.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Stops at the first denied permission. An empty array skips the loop and returns true
            // without touching permissions[0].
            for (int i = 0; i < permissions.length; i++) {

                // 권한 거부 되어 있는 경우
                if (ContextCompat.checkSelfPermission(this, permissions[i])
                    == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            if (!granted) {
                // The whole array is requested, but the code depends only on the first entry.
                // Coarse location maps to 1, camera to 2, read storage to 3 and fine location to
                // 4. Anything else gets 9999.
                ActivityCompat.requestPermissions(this, permissions,
                    Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]) ?
                        REQUEST_ACCESS_COARSE_LOCATION :
                        Manifest.permission.CAMERA.equals(permissions[0]) ?
                            REQ_CODE_CAMERA_PERMISSION :
                            Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) ?
                                REQ_CODE_EXTERNAL_STORAGE_PERMISSION :
                                Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) ?
                                    REQ_CODE_ACCESS_FINE_LOCATION :
                                    Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]) ?
                                        REQ_CODE_ACCESS_COARSE_LOCATION :
                                        9999);
                return false;
            }
        }
        return true;
    }

    /**
     * 프리미엄 모드 설정 / 코드처리
     */
    public void setPremiumMode(int left, int right, @DrawableRes int spinnerIcon) {

    }

    /**
     * Empty click hooks for the toolbar's left and right buttons.
     */
    public void leftBtnClick(View v) {

    }

    public void rightBtnClick(View v) {

    }

    /**
     * 모드 변경
     */
    public void modeChange(int mode) {
        // Each custom case installs a layout, then toolbarMarginSetting, then setPremiumMode. The
        // margin step must come after setCustomView, because it reads the custom view's parent.
        // Unknown modes leave the bar unchanged.
        switch (mode) {

            // Only hides the bar. The custom view from an earlier mode stays attached.
            case FULL_SCREEN_MODE:
                setShowActionBar(false);
                break;

            case OPTION_BACK_MODE:

                // DISPLAY_SHOW_CUSTOM as the only option removes the title, home and logo so only
                // the custom layout shows.
                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_option_back_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                // The arguments differ per mode: 0, 1 or 2 for each side, plus a drawable, or -1
                // when there is no icon. The method is empty in this class.
                setPremiumMode(0, 1, -1);
                break;

            case OPTION_BACK_OPTION_MODE:

                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_option_back_option_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(0, 2, R.drawable.bluetist_setup);
                break;

            case OPTION_BACK_PLUS_MODE:
                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_option_back_plus_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(0, 2, R.drawable.bluetist_setup);
                break;

            case OPTION_BACK_SEARCH_MODE:

                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_option_back_search_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(0, 2, R.drawable.search_white_large);
                break;

            case OPTION_BACK_DETAIL_MODE:

                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_option_back_detail_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(0, 2, R.drawable.white_option);
                break;

            case SPINNER_BACK_MODE:

                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_spinner_back_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(1, 0, -1);
                break;

            // SPLASH_BACK_MODE and CANCEL_CONFIRM skip setPremiumMode.
            case SPLASH_BACK_MODE:
                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_gray_back);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                break;

            case NORMAL_BACK_MODE:
                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_back_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(0, 0, -1);
                break;

            case SEARCH_TEXT_MODE:
                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_cancel_searchtext_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(0, 1, -1);
                break;

            case CANCEL_CONFIRM:
                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_cancel_confirm);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                break;

            case SPINNER_OPTION_BACK_MODE:
                getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.toolbar_spinner_option_back_title);
                getSupportActionBar().setElevation(0);
                toolbarMarginSetting();
                setPremiumMode(1, 0, -1);
                break;
        }
    }

    /**
     * STATUS BAR COLOR 변경
     */
    public void setStatusBarColor(int mode) {
        // Below API 23 nothing changes. Mode 0 is a black bar with light icons (flags cleared),
        // mode 1 is white with LIGHT_STATUS_BAR dark icons, and any other value does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mode == 0) {
                getWindow().setStatusBarColor(getCol(R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(0);
            } else if (mode == 1) {
                getWindow().setStatusBarColor(getCol(R.color.white));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 색상 조회
     */
    public int getCol(@ColorRes int colorNo) {
        // API 23 and up resolves the color against the current theme. Older versions use the
        // theme-less call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(colorNo, getTheme());
        }
        return getResources().getColor(colorNo);
    }

    /**
     * 배경 조회
     */
    public Drawable getDraw(@DrawableRes int drawNo) {
        // From API 22 up, Context.getDrawable is used. Earlier versions fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getDrawable(drawNo);
        }
        return getResources().getDrawable(drawNo);
    }

    /**
     * String 조회
     */
    public String getStr(int strNo) {
        return getResources().getString(strNo);
    }

    /**
     * String 포멧 조회
     */
    public String getStr(int strNo, Object... args) {
        // args fills format specifiers in the string resource, for example %1$s or %d.
        return getResources().getString(strNo, args);
    }

    /**
     * 해당 TEXTVIEW MODE에 따른 폰트사이즈(sp) 지정 함수
     */
    public void setmActionBarTitleResizeLang() {

        // Needs a custom view with a toolbar_title, so modeChange must have installed one.
        // Otherwise getCustomView or the found view is null.
        TextView centerTitle =
            getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);

        // Korean and Chinese give 18sp, Japanese 16sp, and any other language 12sp. "ja" is
        // checked inside the first test, so it takes the smaller CJK size.
        int titleSize = StringUtils.getLocaleLanguage(this).contains("ko") || StringUtils
            .getLocaleLanguage(this).contains("ja") || StringUtils.getLocaleLanguage(this).contains("zh") ?
            (StringUtils.getLocaleLanguage(this).contains("ja") ? 16 : 18) : 12;

        centerTitle.setTextSize(titleSize);
    }


    /**
     * 일본어 텍스트 크기 조정 X/Y축
     */
    public void setmActionBarTitleForJapan() {

        TextView centerTitle =
            getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);

        // Narrows glyphs horizontally to 80% only when the locale language contains "ja". Other
        // locales keep their current scale.
        if (StringUtils.getLocaleLanguage(this).contains("ja")) {
            // 일본어 텍스트 길어서 조절
            centerTitle.setTextScaleX(0.8f);
        }
    }

    /**
     * Text size for Japan
     */
    public void setTextViewForJapan(TextView txt, float x) {
        // 일본어 텍스트 길어서 조절
        if (StringUtils.getLocaleLanguage(this).contains("ja")) {
            // x is the horizontal scale factor. For example 0.8f draws text at 80% of its normal
            // width.
            txt.setTextScaleX(x);
        }
    }

    /**
     * 해당 TEXTVIEW TITLE지정 함수
     */
    public void setmActionBarTitle(String title) {

        TextView centerTitle =
            getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);

        // A null title leaves the view untouched.
        if (title != null) {

            // An empty title is still set, but it keeps its current layout parameters.
            if (!title.isEmpty()) {

                // A fixed centered width, 600dp on tablets and 220dp otherwise, keeps long titles
                // from pushing the toolbar buttons aside.
                LinearLayout.LayoutParams lp = ScreenUtils.isTablet(this) ?
                    new LinearLayout.LayoutParams(ScreenUtils.dpTopx(600), ViewGroup.LayoutParams.WRAP_CONTENT) :
                    new LinearLayout.LayoutParams(ScreenUtils.dpTopx(220), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                centerTitle.setLayoutParams(lp);
                centerTitle.setGravity(Gravity.CENTER);
            }
            centerTitle.setText(title);
        }
    }

    /**
     * 해당 TEXTVIEW TITLE지정 함수 (줄 수 지정, 말줄임)
     */
    public void setmActionBarTitle(String title, int fix) {

        TextView centerTitle =
            getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);
        centerTitle.setText(title);
        // fix is the exact line count. Text beyond it is cut with an ellipsis at the end.
        centerTitle.setLines(fix);
        centerTitle.setEllipsize(TextUtils.TruncateAt.END);

        // 220dp converted by hand: with density 3.0 this gives 660 pixels.
        centerTitle.setWidth((int) (getResources().getDisplayMetrics().density * 220));
        centerTitle.setGravity(Gravity.CENTER);
    }

    /**
     * TOOLBAR MARGIN SETTING
     */
    public void toolbarMarginSetting() {
        // The custom view's parent is cast to the AppCompat Toolbar. Padding and content insets
        // are cleared so the layout can span the full bar width.
        Toolbar parent =
            (Toolbar) getSupportActionBar().getCustomView().getParent();
        parent.setPadding(0, 0, 0, 0);//for tab otherwise give space in tab
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * ACTION BAR SPINNER SETTING
     */
    public void setmActionBarTitle(String[] strList) {

        // Copies the array into a list for the adapter. An empty array gives an empty spinner.
        ArrayList<String> spinnerArray = new ArrayList<>();
        for (int i = 0; i < strList.length; i++) {
            spinnerArray.add(strList[i]);
        }

        ArrayAdapter<String> adapter;

        // Japanese locales use the item_spinner_title item layout, and all others use
        // item_spinner_search.
        if (StringUtils.getLocaleLanguage(this).contains("ja"))
            adapter = new ArrayAdapter<>(this, R.layout.item_spinner_title, spinnerArray);
        else
            adapter = new ArrayAdapter<>(this, R.layout.item_spinner_search, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner must exist in the activity's view hierarchy under spinner_shop_title, or the
        // setAdapter call throws.
        final Spinner spinner = (Spinner) findViewById(R.id.spinner_shop_title);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only position 1 reacts. Position 0 is also reported when the adapter is first
                // set, and that call does nothing here.
                if (i == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example/product/list"));
                    startActivity(intent);
                    // After the external view intent starts, the selection returns to item 0 after
                    // 1000 ms, so position 1 can be chosen again later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    spinner.setSelection(0);
                                }
                            });
                        }
                    }, 1000);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * ALBUM ACTION BAR SPINNER SETTING
     */
    public void setmActionBarTitleForAlbum(String[] strList) {

        ArrayList<String> spinnerArray = new ArrayList<>();
        for (int i = 0; i < strList.length; i++) {
            spinnerArray.add(strList[i]);
        }

        ArrayAdapter<String> adapter;

        if (StringUtils.getLocaleLanguage(this).contains("ja"))
            adapter = new ArrayAdapter<>(this, R.layout.item_spinner_title, spinnerArray);
        else
            adapter = new ArrayAdapter<>(this, R.layout.item_spinner_search, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only the adapter is set. The spinner is kept in spinnerTitle so a caller can attach its
        // own selection listener.
        spinnerTitle = (Spinner) findViewById(R.id.spinner_shop_title);
        spinnerTitle.setAdapter(adapter);
    }

    public void showActionBarLoading() {

        // Both views come from the current custom toolbar view, so the active layout must contain
        // avi and right_btn.
        AVLoadingIndicatorView avi =
            getSupportActionBar().getCustomView().findViewById(R.id.avi);
        TextView rightBtn =
            getSupportActionBar().getCustomView().findViewById(R.id.right_btn);

        rightBtn.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // The Handler is bound to the looper of the calling thread, so this must be called from a
        // thread with a looper, normally the main thread. The swap back happens after 3500 ms
        // whether or not any work has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // UI Thread내에서 수행할 작업을 구현
                rightBtn.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
            }
        }, 3500);
    }

    /**
     * RIGHT 버튼 TITLE SETTING
     */
    public void setRightButtonTitle(String title) {

        // Looks up right_btn in the activity hierarchy on each call and caches it in rightButton.
        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setText(title);
    }

    /**
     * RIGHT 버튼 TITLE GETTING
     */
    public String getRightButtonTitle() {

        rightButton = (TextView) findViewById(R.id.right_btn);
        return rightButton.getText().toString();
    }

    /**
     * 선택된 ActionBar 안 보이게 / 보이게
     */
    public void setShowActionBar(boolean mode) {
        // actionBar is captured in init. If the theme provides no action bar it is null and these
        // calls throw.
        if (mode) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /**
     * 해당 테마 ActionBar 투명도 조절
     */
    public void setmActionBarAlpha(boolean mode, @IntRange(from = 0, to = 255) int value) {

        // ll_wrap must be in the current custom toolbar view.
        LinearLayout Bar =
            getSupportActionBar().getCustomView().findViewById(R.id.ll_wrap);

        if (mode) {
            Bar.setVisibility(View.VISIBLE);
            // The background is set to opaque black, and its drawable alpha is then set to value:
            // 255 stays opaque, 128 is about half, and 0 is fully clear.
            Bar.setBackgroundColor(0xFF000000);
            // 투명도 적용
            Bar.getBackground().setAlpha(value);
            // A visible dark bar pairs with a black status bar and light icons. The hidden case
            // below switches back to white with dark icons.
            setStatusBarColor(0);
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            Bar.setVisibility(View.GONE);
            setStatusBarColor(1);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 레이아웃 페이드인 표시
     */
    public void setAnimation(LinearLayout layout) {
        // Fades from invisible to opaque over 500 ms. The view is made visible first so the
        // animation can be seen.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        layout.setVisibility(View.VISIBLE);
        layout.setAnimation(animation);
    }

    /**
     * 온네비게이션 턴 메소드
     */
    public void startActivity(Class<?> cls) {
        // These helpers build intents from the application context, so no activity-specific launch
        // behaviour is inherited from this screen.
        startActivity(new Intent(getApplicationContext(), cls));
    }

    /**
     * 이름 / 값이 있는 온네비게이션 턴 메소드 (int)
     */
    public void startActivity(Class<?> cls, String name, int value) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(name, value);
        startActivity(intent);
    }

    /**
     * 이름 / 값이 있는 온네비게이션 턴 메소드 (string)
     */
    public void startActivity(Class<?> cls, String name, String value) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(name, value);
        startActivity(intent);
    }

    /**
     * 온네비게이션 턴 반환 메소드
     */
    public void startActivityForResult(Intent intent, int code, int flag) {

        // CLEAR_TOP is added to every intent passed in, before the request code is attached.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, code);

        // overridePendingTransition has to follow the start call to apply. Flag 3 fades, flag 4
        // slides up, and other values keep the default transition.
        if (flag == 3) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (flag == 4) {
            overridePendingTransition(R.anim.slide_up, R.anim.not_move);
        }
    }

    /**
     * intent Clear Top Flag / class
     */
    public void startActivity(Class<?> cls, boolean newTask) {

        // The newTask argument only adds CLEAR_TOP. It does not add FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(getApplicationContext(), cls);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false means the tapped navigation item is not shown as selected.
        return false;
    }

    /**
     * 날짜 정보 가져오기
     */
    public String getNowWidgetDate() {
        // The English locale fixes the month abbreviation regardless of the device language. The
        // output is the day number followed by a short month name.
        SimpleDateFormat sdfNow = new SimpleDateFormat("d MMM", new Locale("en"));
        return sdfNow.format(date);
    }

    /**
     * 날짜 정보 가져오기 (yyyyMMdd)
     */
    public int getNowDate() {
        // No locale is given, so the device default is used.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd");
        // Eight digits in year-month-day order, which is well inside the int range. As plain
        // numbers, later days compare greater.
        return Integer.valueOf(sdfNow.format(date));
    }

    public String getNowWidgetTime() {
        // The pattern gives the English AM/PM marker followed by a 12-hour time with two-digit
        // minutes.
        SimpleDateFormat sdfNow = new SimpleDateFormat("a h:mm", new Locale("en"));
        return sdfNow.format(date);
    }

    /**
     * 글라이드 처리
     */
    public void glide(ImageView img, @DrawableRes int res, int mode, int width, int height) {

        // Resources are kept only as decoded disk cache and never in memory. Failures show
        // default_img.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(true).error(R.drawable.default_img);

        try {
            //center crop
            if (mode == 0) {
                // Mode 0 center-crops and mode 1 fits. Any other mode applies no scaling option.
                options.centerCrop();
            } else if (mode == 1) {
                options.fitCenter();
            }

            // A width of 0 keeps Glide's own target sizing. Any other width overrides both
            // dimensions, including a height of 0.
            if (width != 0) {
                options.override(width, height);
            }

            // IllegalArgumentException, for example when loading for a destroyed activity, is
            // printed and the image is left unchanged.
            Glide.with(this).load(res).apply(options).into(img);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 글라이드 처리
     */
    public void glide(ImageView img, File file, boolean isAnimate, int size) {

        // The memory cache is used and the file is decoded to a square of size by size.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(false)
            .override(size, size);


        RequestBuilder<?> builder;

        try {
            // The GIF check runs on the file path. Only a GIF with isAnimate set plays. Otherwise
            // asBitmap decodes a single frame.
            if (FileUtils.isGif(file.getPath())) {

                // GIF - 애니메이션이 필요할 경우
                if (isAnimate) {
                    builder = Glide.with(this).asGif()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .load(android.net.Uri.fromFile(file))
                        .apply(options);

                // GIF - 애니메이션이 필요 없을 경우
                } else {
                    builder = Glide.with(this).asBitmap()
                        .load(android.net.Uri.fromFile(file))
                        .apply(options);
                }

            // PNG 또는 JPG
            } else {
                builder = Glide.with(this).asBitmap()
                    .load(android.net.Uri.fromFile(file))
                    .apply(options);
            }

            // The builder's type differs per branch, but into works the same for all three.
            builder.into(img);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void glide(final ImageView view, String fallbackUrl, final String loadUrl, boolean isCenterCrop,
        boolean diskCache, int size) {
        // The GIF check runs on loadUrl, but both branches first load fallbackUrl.
        boolean isGif = FileUtils.isGif(loadUrl);

        final RequestOptions options = new RequestOptions();
        // Passing true as diskCache makes Glide skip the memory cache. RESOURCE keeps only the
        // decoded, resized result on disk.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(diskCache)
            .error(R.drawable.default_img)
            .override(size, size);

        try {
            // For a GIF, fallbackUrl is shown as a still bitmap and loadUrl is never requested.
            if (isGif) {
                Glide.with(this)
                    .asBitmap()
                    .load(fallbackUrl)
                    .apply(options)
                    .into(view);


            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(fallbackUrl)
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        // Runs when fallbackUrl fails and starts a second request for loadUrl into
                        // the same view, with the same options.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            try {
                                Glide.with(BaseActivity.this)
                                    .asBitmap()
                                    .load(loadUrl)
                                    .apply(options)
                                    .into(view);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            // Returning true tells Glide the failure is handled, so this request
                            // does not set its own error drawable. The loadUrl request applies
                            // default_img if it also fails.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // The size callback is empty, so this only asks the target for its
                            // size.
                            target.getSize(new SizeReadyCallback() {
                                @Override
                                public void onSizeReady(int width, int height) {

                                }
                            });

                            // Returning false lets Glide set the bitmap on the view as usual.
                            return false;
                        }
                    })
                    .into(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * url is tried first and uri is the fallback. The GIF check and the fallback both use uri. A
     * null url throws at equals, the catch below swallows it, and nothing loads.
     */
    public void glide(ImageView img, String url, String uri, int width, int height) {

        try {

            RequestOptions options = new RequestOptions();
            // The memory cache is always skipped and the image is fitted inside the view. A width
            // of 0 leaves the size to Glide.
            options.skipMemoryCache(true).fitCenter();

            if (width != 0) {
                options.override(width, height);
            }

            // The profile placeholder shows only when both addresses are the same.
            if (url.equals(uri)) {
                options.placeholder(R.drawable.default_profile_img);
            }

            RequestBuilder<?> builder;

            // GIF
            if (FileUtils.isGif(uri)) {
                // GIFs keep the original data on disk. Other images use NONE below, so they are
                // fetched again on each load.
                options.diskCacheStrategy(DiskCacheStrategy.DATA);
                builder = Glide.with(this)
                        .asGif()
                        .load(url)
                        .apply(options)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                                        boolean isFirstResource) {
                                try {
                                    // The fallback load does not request a GIF type, so Glide
                                    // picks the decoder for uri.
                                    Glide.with(BaseActivity.this).load(uri).apply(options).into(img);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // As in the earlier overload, returning true hands failure
                                // handling to the fallback request.
                                return true;
                            }
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        });

                // PNG, JPG
            } else {
                // NONE disables disk caching for both the url request and the uri fallback, since
                // they share these options.
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                builder = Glide.with(this)
                    .asDrawable()
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                            try {

                                Glide.with(BaseActivity.this).load(uri).apply(options).into(img);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                            Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource) {

                            return false;
                        }
                    });
            }
            // Only the first request is started here. The fallback request starts only from
            // onLoadFailed.
            builder.into(img);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
