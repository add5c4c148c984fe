package com.melveria.bluecanvasuserapp2.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.mypage.MypageLikeContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.mypage.TabMypageHomeView;

/**
 * @ Class name : MainActivity
 * @ Class info : 메인 화면. 하단 탭과 네비게이션 드로어
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The tab views reach the hosting activity through this field, so it is set before the
     * layout (and the tabs in it) is inflated.
     */
    public static MainActivity m_mainActivity;

    private DrawerLayout drawerLayout;
    private TabMypageHomeView tabMypage;
    private boolean isMypageStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_mainActivity = this;
        setContentView(R.layout.activity_main);
        closeUiLoading();

        modeChange(FULL_SCREEN_MODE);
        initLayout();
    }

    @Override
    public void initLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        tabMypage = (TabMypageHomeView) findViewById(R.id.tab_mypage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 보이는 탭 갱신 (다른 화면에서 돌아왔을 때)
        if (isMypageStarted && tabMypage.getVisibility() == View.VISIBLE) {
            tabMypage.onResume();
        }
    }

    /**
     * 마이페이지 탭 선택: 처음에는 Start (화면 구성 + 조회), 그 다음부터는 onResume (다시 조회)
     */
    public void onTabMypageClick(View v) {
        tabMypage.setVisibility(View.VISIBLE);
        if (isMypageStarted) {
            tabMypage.onResume();
        } else {
            tabMypage.Start();
            isMypageStarted = true;
        }
    }

    /**
     * 마이페이지 탭의 프로필 영역 (item_recycler_user_info) 클릭
     */
    public void onProfilEditClick(View v) {
        tabMypage.onProfilEditClick(v);
    }

    /**
     * 네비게이션 드로어 열기
     */
    public void OpenDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.nav_mypage_like) {
            startActivity(MypageLikeContentsListActivity.class);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
