package com.melveria.bluecanvasuserapp2.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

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
