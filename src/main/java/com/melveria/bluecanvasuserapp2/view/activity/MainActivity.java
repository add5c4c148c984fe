package com.melveria.bluecanvasuserapp2.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.shop.TabShopHomeView;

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

    // Tabs: the views in fl_tab_content of activity_main.xml and their buttons in ll_tab_bar, in the
    // same order. The first one is shown first.
    private TabShopHomeView tabShop;
    private View[] tabViews;
    private TextView[] tabButtons;
    private boolean[] tabStarted;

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

        tabShop = (TabShopHomeView) findViewById(R.id.tab_shop);
        tabViews = new View[]{tabShop};
        tabButtons = new TextView[]{(TextView) findViewById(R.id.btn_tab_shop)};
        tabStarted = new boolean[tabViews.length];
        for (int i = 0; i < tabButtons.length; i++) {
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    /**
     * Shows one tab and hides the others. A tab is started the first time it is shown.
     */
    private void showTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabButtons[i].setTextColor(getCol(i == index ? R.color.main_blue : R.color.gray));
        }
        if (tabStarted[index]) {
            return;
        }
        tabStarted[index] = true;
        if (tabViews[index] == tabShop) {
            tabShop.Start(0);
        }
    }

    /**
     * Results of the screens a tab started go back to that tab (the one shown), for its own
     * request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shop tab: 0 = category filter, 7 = collection picker.
        if (tabShop.getVisibility() == View.VISIBLE && (requestCode == 0 || requestCode == 7)) {
            tabShop.onActivityResult(requestCode, resultCode, data);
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
