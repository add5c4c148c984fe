/*
 * Runs after a device is registered and shows a one-time, three-page image tutorial or goes
 * straight to the main screen. onCreate reads model.isFirstRegiAftr. On the first run it clears
 * the stored flag, goes fullscreen and builds the pager. Otherwise it increments the stored device
 * count and opens MainActivity. The skip button does the same increment and navigation, so the
 * count goes up once on either path.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import me.relex.circleindicator.CircleIndicator;

public class DeviceRegistAfterTutorialActivity extends BaseActivity {

    private static final String TAG = DeviceRegistAfterTutorialActivity.class.getSimpleName();

    private ImageAdapter imageAdapter;
    ViewPager viewPager;
    CircleIndicator circleIndicator;
    LinearLayout bottomLayout;
    Button closeButton;
    /**
     * Page images in display order; the pager shows as many pages as this array has entries.
     */
    private final int[] images = {R.drawable.regi_aft_tu1, R.drawable.regi_aft_tu2, R.drawable.regi_aft_tu3};

    @Override
    public void initLayout() {
        viewPager = findViewById(R.id.vp_tutorial);
        imageAdapter = new ImageAdapter(this, images);
        viewPager.setAdapter(imageAdapter);

        circleIndicator = findViewById(R.id.indicator);
        circleIndicator.setViewPager(viewPager);

        // Lets the dot indicator follow changes in the adapter's page count.
        imageAdapter.registerDataSetObserver(circleIndicator.getDataSetObserver());

        bottomLayout = findViewById(R.id.ll_bottom);
        // The bottom bar is hidden and the close button shown in its place.
        bottomLayout.setVisibility(View.GONE);

        closeButton = findViewById(R.id.btn_x);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeUiLoading();

        if(model.isFirstRegiAftr){
            // The flag is cleared before the tutorial is shown, so later registrations skip it.
            user.setIsFirstRegiAftr(model.tutorialEditor, false);

            //스테이터스바 없애기
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //상태바 없애기
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_tutorial_start);
            closeUiLoading();
            modeChange(1);
            initLayout();
        } else {
            // A missing count is treated as "0" before adding one; for example "2" becomes 3,
            // which is written to settings and to the in-memory user info. A non-numeric count
            // makes parseInt throw.
            if(model.myUserInfo.getDeviceCount()==null) model.myUserInfo.setDeviceCount("0");
            int devicecount = Integer.parseInt(model.myUserInfo.getDeviceCount())+1;
            user.setDeviceCountSetting(model.editor, ""+devicecount);
            model.myUserInfo.setDeviceCount(""+devicecount);
            // Finishing right after the start keeps this screen out of the back stack.
            startActivity(MainActivity.class, true);
            finish();
        }
    }

    /**
     * Ends the tutorial with the same device-count increment and navigation as the non-first-run
     * path of onCreate.
     */
    public void onSkipTutorialClick(View view){
        if(model.myUserInfo.getDeviceCount()==null) model.myUserInfo.setDeviceCount("0");
        int devicecount = Integer.parseInt(model.myUserInfo.getDeviceCount())+1;
        user.setDeviceCountSetting(model.editor, ""+devicecount);
        model.myUserInfo.setDeviceCount(""+devicecount);
        startActivity(MainActivity.class, true);
        finish();
    }


    /**
     * Builds one ImageView per drawable id; the view itself is the page key.
     */
    private class ImageAdapter extends PagerAdapter {
        Context context;
        int[] imageIds;

        public ImageAdapter(Context context, int[] imageIds) {
            this.context = context;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the ImageView that instantiateItem returned, so identity
            // comparison is enough.
            return view == (ImageView) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The image is loaded through glide, and the view is added at index 0 of the pager.
            ImageView imageView = new ImageView(context);
            glide(imageView, imageIds[position], 0, 0, 0);
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        /**
         * Removes the page's ImageView when the pager drops it.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }
}
