/*
 * Hosts the app's three tabs (shop, devices and My page) as child views of one container, plus a
 * navigation drawer of shortcuts to other screens. onCreate publishes the instance in
 * m_mainActivity before inflating the layout, and initLayout then finds the tab views and opens
 * the shop tab. Each tab click goes through showTab, which leaves only the chosen child visible.
 * The shop and My page tabs remember whether they were started, so only their first click calls
 * Start. onResume and onActivityResult forward to whichever tab is visible or owns the request
 * code.
 */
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
import com.melveria.bluecanvasuserapp2.view.activity.brand.BrandListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsDirectUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.coupon.CouponEnterActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device.DeviceListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.device2.TabDeviceListView;
import com.melveria.bluecanvasuserapp2.view.activity.mypage.MypageHomeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.mypage.MypageLikeContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.mypage.TabMypageHomeView;
import com.melveria.bluecanvasuserapp2.view.activity.search.SearchActivity;
import com.melveria.bluecanvasuserapp2.view.activity.shop.TabShopHomeView;
import com.melveria.bluecanvasuserapp2.view.activity.vip.VipArtworkActivity;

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
    private TabShopHomeView tabShop;
    private boolean shopStarted = false;
    private TabMypageHomeView tabMypage;
    private boolean isMypageStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new MainActivity overwrites the field, so it holds the most recently created
        // instance.
        m_mainActivity = this;
        setContentView(R.layout.activity_main);
        closeUiLoading();

        modeChange(FULL_SCREEN_MODE);
        initLayout();
    }

    @Override
    public void initLayout() {
        // The drawer is kept for OpenDrawer, onBackPressed and item clicks. Item clicks in the
        // navigation view come back to this activity's onNavigationItemSelected.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        tabDeviceList = (TabDeviceListView) findViewById(R.id.tab_device_list);
        tabShop = (TabShopHomeView) findViewById(R.id.tab_shop);
        tabMypage = (TabMypageHomeView) findViewById(R.id.tab_mypage);
        // The shop tab is shown first.
        onTabShopClick(null);
    }

    /**
     * Shows one tab view of fl_tab_content and hides the others.
     */
    private void showTab(View tab) {
        // Matches by reference against every child, so the given view must be a direct child of
        // the container, or every child ends up GONE.
        ViewGroup content = (ViewGroup) findViewById(R.id.fl_tab_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setVisibility(content.getChildAt(i) == tab ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the shop tab. It is started the first time only: each Start loads a page again.
     */
    public void onTabShopClick(View v) {
        showTab(tabShop);
        if (!shopStarted) {
            shopStarted = true;
            tabShop.Start(0);
        }
    }

    /**
     * 기기 탭 보기
     */
    public void onTabDeviceClick(View v) {
        showTab(tabDeviceList);
        // Unlike the other two tabs, the device tab is started again on every click, so it reloads
        // each time it is shown.
        tabDeviceList.Start();
    }

    /**
     * 마이페이지 탭 선택: 처음에는 Start (화면 구성 + 조회), 그 다음부터는 onResume (다시 조회)
     */
    public void onTabMypageClick(View v) {
        showTab(tabMypage);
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
        // The profile row's click reaches the activity, which passes it on to the My page tab
        // view.
        tabMypage.onProfilEditClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 보이는 탭 갱신 (다른 화면에서 돌아왔을 때)
        if (tabDeviceList.getVisibility() == View.VISIBLE) {
            tabDeviceList.onResume();
        } else if (isMypageStarted && tabMypage.getVisibility() == View.VISIBLE) {
            tabMypage.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shop tab: 0 = category filter, 7 = collection picker.
        if (tabShop.getVisibility() == View.VISIBLE && (requestCode == 0 || requestCode == 7)) {
            tabShop.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 5) {             // 기기 등록 그룹 선택
            tabDeviceList.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {   // 기기 홈 > 마이 페이지
            onTabMypageClick(null);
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
        // The drawer closes first for every item, including an id that matches no branch.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.nav_mypage_home) {
            startActivity(MypageHomeActivity.class);
        } else if (item.getItemId() == R.id.nav_mypage_like) {
            startActivity(MypageLikeContentsListActivity.class);
        } else if (item.getItemId() == R.id.nav_device_list) {
            startActivity(DeviceListActivity.class);
        } else if (item.getItemId() == R.id.nav_search) {
            startActivity(SearchActivity.class);
        } else if (item.getItemId() == R.id.nav_brand) {
            startActivity(BrandListActivity.class);
        } else if (item.getItemId() == R.id.nav_vip_artwork) {
            startActivity(VipArtworkActivity.class);
        } else if (item.getItemId() == R.id.nav_coupon) {
            startActivity(CouponEnterActivity.class);
        } else if (item.getItemId() == R.id.nav_quick_upload) {
            startActivity(ContentsDirectUploadActivity.class);
        } else if (item.getItemId() == R.id.nav_new_contents || item.getItemId() == R.id.nav_popular_contents
                || item.getItemId() == R.id.nav_recommend_contents) {
            // The entry picks ContentsListActivity's order.
            startActivity(new Intent(this, ContentsListActivity.class).putExtra("order",
                    item.getItemId() == R.id.nav_popular_contents ? "popular"
                    : item.getItemId() == R.id.nav_recommend_contents ? "recommend" : "new"));
        }
        // Returning false leaves the tapped item unmarked as selected in the navigation view.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back as usual.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
