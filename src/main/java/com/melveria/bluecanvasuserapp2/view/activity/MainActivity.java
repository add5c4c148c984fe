package com.melveria.bluecanvasuserapp2.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device2.TabDeviceListView;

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
    private TabDeviceListView tabDeviceList;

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
        tabDeviceList = (TabDeviceListView) findViewById(R.id.tab_device_list);
    }

    /**
     * 기기 탭 보기
     */
    public void onTabDeviceClick(View v) {
        ViewGroup content = (ViewGroup) findViewById(R.id.fl_tab_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setVisibility(View.GONE);
        }
        tabDeviceList.setVisibility(View.VISIBLE);
        tabDeviceList.Start();
    }

    /**
     * DeviceHomeActivity's "my page" button: shows the My page tab (that tab comes with its own issue).
     */
    private void showMyPageTab() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabDeviceList.getVisibility() == View.VISIBLE) {
            tabDeviceList.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {             // 기기 등록 그룹 선택
            tabDeviceList.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {   // 기기 홈 > 마이 페이지
            showMyPageTab();
        }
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
        if (item.getItemId() == R.id.nav_device_list) {
            startActivity(DeviceListActivity.class);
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
