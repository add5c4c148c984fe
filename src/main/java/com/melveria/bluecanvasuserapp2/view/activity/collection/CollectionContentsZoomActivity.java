/*
 * Shows contents full screen in a swipeable pager, either only model.selectedContentVo in single
 * mode or every item of model.myContentsList, opening on the selected one. The mode is taken from
 * Global.selectSingleImage on first creation, and that flag is reset right away. After recreation
 * the mode comes from the saved bundle instead, so rotation keeps it. The pager adapter builds
 * each page, showing videos as a still image with a video marker and other items as a zoomable
 * PhotoView.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.component.ContentsPager;
import com.wang.avi.AVLoadingIndicatorView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CollectionContentsZoomActivity extends BaseActivity {
    private static final String TAG = CollectionContentsZoomActivity.class.getSimpleName();
    private PhotoView pvConent;
    private ImageView imgContent;
    private PhotoViewAttacher mAttacher;
    private ContentsPager viewPager;
    private LinearLayout ll_video;
    private AVLoadingIndicatorView avi;
    private boolean singleMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection_contents_zoom);
        // Saved state is preferred because Global.selectSingleImage has already been reset by the
        // first creation and would read false here.
        singleMode = savedInstanceState != null
                ? savedInstanceState.getBoolean("singleMode", false)
                : Global.selectSingleImage;
        // Resetting the flag means the next opening of this screen shows the full list unless a
        // caller sets the flag again.
        Global.selectSingleImage = false;
        closeUiLoading();
        initActionBar();
        initLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("singleMode", singleMode);
    }

    @Override
    public void initActionBar() {
        modeChange(1);
    }

    @Override
    public void initLayout() {
        viewPager = findViewById(R.id.view_pager);
        ContentsPagerAdapter adapter = new ContentsPagerAdapter(getLayoutInflater());
        viewPager.setAdapter(adapter);
        int position = 0;
        if (!singleMode) {
            // Linear search by deviceContentsId for the selected item; if it matches the item at
            // index 2, the pager opens on page 2.
            while (position < model.myContentsList.size()
                    && model.selectedContentVo.getDeviceContentsId() != model.myContentsList.get(position).getDeviceContentsId()) {
                position++;
            }
            // selected content is not in the list: leave the pager as it is
            if (position >= model.myContentsList.size()) {
                return;
            }
        }
        // In single mode the position stays 0, the only page.
        viewPager.setCurrentItem(position);
    }

    private class ContentsPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public ContentsPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's root view is also the key object returned by instantiateItem, so
            // identity comparison is enough, and destroyItem removes that same view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Must agree with the source used in instantiateItem: one page from selectedContentVo,
            // or one page per list item.
            if (singleMode) {
                return 1;
            } else {
                return model.myContentsList.size();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = inflater.inflate(R.layout.item_pager_contents, null);
            PhotoView pvContent = (PhotoView) v.findViewById(R.id.pv_content);
            ImageView imgContent = (ImageView) v.findViewById(R.id.img_content);
            LinearLayout ll_video = v.findViewById(R.id.ll_video);
            FrameLayout msg_to_be_delete = v.findViewById(R.id.msg_to_be_delete);
            ContentVo vo;
            if (singleMode) {
                vo = model.selectedContentVo;
            } else {
                vo = model.myContentsList.get(position);
            }
            if (vo.getMimeType().equals("video")) {
                pvContent.setVisibility(View.GONE);
                imgContent.setVisibility(View.VISIBLE);
                glide(imgContent, vo.getThumbnailPath(), vo.getContentPath(), model.deviceWidth, model.deviceWidth);
                ll_video.setVisibility(View.VISIBLE);
            } else {
                pvContent.setVisibility(View.VISIBLE);
                imgContent.setVisibility(View.GONE);
                glide(pvContent, vo.getThumbnailPath(), vo.getContentPath(), model.deviceWidth, model.deviceWidth);
                // PhotoViewAttacher adds pinch and double-tap zoom to the image; mAttacher keeps
                // only the attacher of the page built last.
                mAttacher = new PhotoViewAttacher(pvContent);
            }
            msg_to_be_delete.setVisibility(View.GONE);
            // The notice about deletion is shown only in list mode when the selected collection is
            // flagged with isWarning.
            if (!singleMode && model.selectedCollectionVo.isWarning()) {
                msg_to_be_delete.setVisibility(View.VISIBLE);
            }
            container.addView(v);
            return v;
        }
    }

    public void onFinishClick(View v) {
        finish();
    }

}
