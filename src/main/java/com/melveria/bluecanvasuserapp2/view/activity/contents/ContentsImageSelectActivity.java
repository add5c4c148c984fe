/*
 * Shows the device's gallery images for one album in a grid and returns the picked file paths to
 * the caller as an activity result. onCreate reads the selection limit and the existing collection
 * size from the intent, builds the grid, then wires the album spinner. Choosing an album reloads
 * mImageFileList from MediaStore and refreshes ContentAdapter. With a limit of one, a tap returns
 * that image at once. Otherwise taps toggle items through ContentAdapter.setChecked, which keeps
 * mCheckList and selectedFileSize in step, and the confirm button returns the checked paths with
 * their total bytes.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Every list the grid shows and every result it returns is built from mImageFileList, which
 * initLayout creates once and getVideoList(String) refills in place, so the adapter keeps holding
 * the same list object.
 */
public class ContentsImageSelectActivity extends BaseActivity  {
    private static final String TAG = ContentsImageSelectActivity.class.getSimpleName();
    private ContentAdapter mContentAdapter;
    private GridView mImageGridView;
    private ArrayList<ImageListItem> mImageFileList;
    /**
     * Read from the intent with a default of 1. A value of 1 means a tap returns at once; -1 shows
     * checkboxes and, since the checked count never equals -1, sets no count limit.
     */
    private long maxSelectCount;
    /**
     * Running total in bytes of the checked items, raised and lowered only by setChecked and
     * returned as the selectedFileSize extra.
     */
    private long selectedFileSize;
    /**
     * Byte count of content already in the collection, passed as a decimal string. When it is
     * null, the upload-size check in setChecked is skipped; a non-numeric value makes
     * Long.parseLong throw there.
     */
    private String allCollectionFileSize;
    /**
     * One MediaStore image row: its file path, title and size in bytes, plus checkedState, which
     * getView reads to draw the check mark and setChecked flips.
     */
    private class ImageListItem {
        String imagePath;
        long   fileSize;
        String imageTitle;
        boolean checkedState;


        public ImageListItem(String path, long size) {
            this.imagePath = path;
            this.fileSize = size;
        }
        public ImageListItem(String path, String title, long size) {
            this.imagePath = path;
            this.imageTitle = title;
            this.fileSize = size;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getImageTitle() {
            return imageTitle;
        }

        public boolean isCheckedState() {
            return checkedState;
        }

        public void setCheckedState(boolean checkedState) {
            this.checkedState = checkedState;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageTitle(String imageTitle) {
            this.imageTitle = imageTitle;
        }
    }
    private class ContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ImageListItem> mImageFileList;

        /**
         * Checked items in tap order. It holds the same objects as mImageFileList, so
         * rightBtnClick returns paths in the order they were picked.
         */
        private ArrayList<ImageListItem> mCheckList = new ArrayList<>();
        /**
         * Position whose check animation getView plays, -1 until the first tap. It is not cleared
         * after the animation, so that position animates again whenever it is bound.
         */
        private int lastSelectedPosition = -1;

        @Override
        public int getCount() {
            return mImageFileList.size();
        }

        @Override
        public ImageListItem getItem(int i) {
            return mImageFileList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
         */
        private class ViewHolder{
            private ImageView mMyContentImageIv;
            private FrameLayout mFlCheckBoxGroup;
            private ImageView mImgCheckP;
            private ImageView mImgCheckN;
            private FrameLayout mRlBackgound;
            private LinearLayout ll_gif;
            private TextView txt_file_size;
        }

        private ContentAdapter(Context c, ArrayList<ImageListItem> list) {
            this.mImageFileList = list;
            mInflater = LayoutInflater.from(c);
        }

        private ArrayList<ImageListItem> getCheckedList() {
            return mCheckList;
        }

        /**
         * Toggles the item at position i. Unchecking removes it from mCheckList and subtracts its
         * bytes. Checking first applies the count and size limits unless Utils.isSuperUser() is
         * true, then adds the item and its bytes. Either way the tapped position is stored for the
         * animation and the grid is redrawn.
         */
        private void setChecked(int i) {
            ImageListItem item = mImageFileList.get(i);
            if (item.isCheckedState()) {
                // Finds the item's entry by comparing path references with ==. This matches
                // because mCheckList holds the very ImageListItem objects from mImageFileList, so
                // the path is the same String object.
                for(int j=0; j < mCheckList.size(); j++) {
                    if (mCheckList.get(j).getImagePath() == item.getImagePath()) {
                        mCheckList.remove(j);
                        selectedFileSize -= item.getFileSize();
                        item.setCheckedState(!item.isCheckedState());
                    }
                }
            } else {
                if (!Utils.isSuperUser()) {
                    // With a limit of 3 and three items checked, a fourth tap shows the limit
                    // alert and changes nothing. For -1 the sizes never match, so no count limit
                    // applies.
                    if (maxSelectCount == getCheckedList().size()) {
                        alert(mContext, getStr(R.string.max_image_select_count, maxSelectCount));
                        return;
                    }
                    if(allCollectionFileSize != null) {
                        // Rejects the tap when the stored collection size plus the bytes already
                        // selected plus this item's bytes exceeds the upload limit. With a
                        // collection of 1,500 bytes, 400 already selected, a 50-byte item and a
                        // 2,000-byte limit, the total 1,950 passes.
                        long totalSize = Long.parseLong(allCollectionFileSize) + selectedFileSize + item.getFileSize();
                        long maxUploadSize = Constant.maxUploadContentsSizeForByte;
                        if(totalSize > maxUploadSize) {
                            // The last argument is the room left after the existing collection:
                            // with a 2,000-byte limit and a 1,500-byte collection, it shows 500
                            // bytes.
                            alert(ContentsImageSelectActivity.this, getStr(R.string.upload_max_contents_file_size_detail,
                                    "2GB", StringUtils.getFileSizeUnitConvert(selectedFileSize), StringUtils.getFileSizeUnitConvert(maxUploadSize - Long.parseLong(allCollectionFileSize))));
                            return;
                        }
                    }
                }
                // Bytes and the list entry are added together, and the removal branch subtracts
                // the same item's bytes, so selectedFileSize tracks the sum of the sizes in
                // mCheckList.
                selectedFileSize += item.getFileSize();
                mCheckList.add(item);
                item.setCheckedState(!item.isCheckedState());
            }
            lastSelectedPosition = i;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            ViewHolder holder;
            // A null view means a new row: inflate it, find its children once and store them in a
            // ViewHolder. Otherwise the holder is taken back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.item_list_selectable_contents, viewGroup, false);
                holder.mMyContentImageIv = (ImageView)v.findViewById(R.id.mycontent_image_iv);
                holder.mFlCheckBoxGroup = (FrameLayout)v.findViewById(R.id.fl_check_box_group);
                holder.mImgCheckP = (ImageView)v.findViewById(R.id.img_check_p);
                holder.mImgCheckN = (ImageView)v.findViewById(R.id.img_check_n);
                holder.mRlBackgound = (FrameLayout)v.findViewById(R.id.rl_background);
                // The thumbnail is made square, each side model.deviceHeight, the same size that
                // is later passed to glide.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight,model.deviceHeight));
                holder.ll_gif = (LinearLayout)v.findViewById(R.id.ll_gif);
                holder.txt_file_size = (TextView)v.findViewById(R.id.txt_file_size);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Checkboxes are shown for multi-select (more than 1) or for the unlimited value -1.
            // In single mode they are hidden but keep their space, since a tap returns at once.
            if (maxSelectCount > 1 || maxSelectCount == -1) {
                holder.mFlCheckBoxGroup.setVisibility(View.VISIBLE);
            } else {
                holder.mFlCheckBoxGroup.setVisibility(View.INVISIBLE);
            }

            // Every bound row sets both check icons, the background and the GIF badge, because a
            // recycled row may still show another item's state.
            if (mImageFileList.get(i).isCheckedState()) {
                holder.mImgCheckP.setVisibility(View.VISIBLE);
                holder.mImgCheckN.setVisibility(View.INVISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.main_blue));
            } else {
                holder.mImgCheckP.setVisibility(View.INVISIBLE);
                holder.mImgCheckN.setVisibility(View.VISIBLE);
                holder.mRlBackgound.setBackgroundColor(getCol(R.color.white));
            }

            if (FileUtils.isGif(mImageFileList.get(i).getImagePath())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            // Plays image_check_p on the tapped row, then image_check_n 60 ms later through a
            // Handler on this thread. finalHolder is captured so the delayed Runnable can reach
            // the same view.
            if (lastSelectedPosition == i) {
                holder.mRlBackgound.clearAnimation();
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.image_check_p);
                holder.mRlBackgound.startAnimation(anim);
                Handler mHandler = new Handler();
                ViewHolder finalHolder = holder;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.image_check_n);
                        finalHolder.mRlBackgound.startAnimation(anim);
                    }
                }, 60);
            }

            // Loads the file into the thumbnail at model.deviceHeight and shows the MediaStore
            // byte count in readable units.
            glide(holder.mMyContentImageIv,new File(mImageFileList.get(i).getImagePath()),false, model.deviceHeight );
            holder.txt_file_size.setVisibility(View.VISIBLE);
            holder.txt_file_size.setText(StringUtils.getFileSizeUnitConvert(mImageFileList.get(i).getFileSize()));

            return v;
        }
    }
    /**
     * Appends all external images to mImageFileList without clearing it. The query sorts by
     * DATE_TAKEN descending and the walk goes from the last row to the first, so items are added
     * oldest-taken first. Rows with an empty DATA path are skipped.
     */
    private void getVideoList() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE , MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_ADDED };
        Cursor mVideoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        LOG.d(TAG, "mVideoCursor.getCount(): " + mVideoCursor.getCount());
        if (mVideoCursor != null) {
            if(mVideoCursor.moveToLast()) {
                int imageId = mVideoCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int imageSize = mVideoCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int imageTitle = mVideoCursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                int imagePath = mVideoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                LOG.d(TAG, "imagePath1 : [" + mVideoCursor.getString(imagePath) + "], imageoId : [" + mVideoCursor.getLong(imageId) + "], imageSize : [" + imageSize + "], imageTitle : ["+ mVideoCursor.getString(imageTitle) + "]");
                String tmpPath = mVideoCursor.getString(imagePath);
                String tmpTitle = mVideoCursor.getString(imageTitle);
                if(!TextUtils.isEmpty(tmpPath)) {
                    this.mImageFileList.add(new ImageListItem(tmpPath, tmpTitle, mVideoCursor.getLong(imageSize)));
                }
                while(mVideoCursor.moveToPrevious()) {
                    LOG.d(TAG, "imagePath1 : [" + mVideoCursor.getString(imagePath) + "], imageoId : [" + mVideoCursor.getLong(imageId) + "], imageSize : [" + imageSize + "], imageTitle : ["+ mVideoCursor.getString(imageTitle) + "]");
                    tmpPath = mVideoCursor.getString(imagePath);
                    tmpTitle = mVideoCursor.getString(imageTitle);
                    if(!TextUtils.isEmpty(tmpPath)) {
                        this.mImageFileList.add(new ImageListItem(tmpPath, tmpTitle, mVideoCursor.getLong(imageSize)));
                    }
                }

            }
            // The cursor can be closed before the refresh because the adapter reads only the
            // ImageListItem objects built from its rows.
            mVideoCursor.close();
        }
        LOG.d(TAG, "mContentAdapter.getCount(): " + mContentAdapter.getCount());
        // The refresh is posted through runOnUiThread, so the grid redraws on the UI thread
        // whichever thread called this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the list with the images whose BUCKET_DISPLAY_NAME equals bucketName. The query
     * sorts by DATE_TAKEN ascending and the walk runs from the last row back, so the newest-taken
     * image comes first in the grid. mCheckList and selectedFileSize are left as they are, so
     * items checked in another album stay in the result.
     */
    private void getVideoList(String bucketName) {
        mImageFileList.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA , MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE , MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_ADDED };
        Cursor mVideoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{bucketName}, MediaStore.Images.Media.DATE_TAKEN);
        LOG.d(TAG, "mVideoCursor.getCount(): " + mVideoCursor.getCount());
        if (mVideoCursor != null) {
            if(mVideoCursor.moveToLast()) {
                int imageId = mVideoCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int imageSize = mVideoCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int imageTitle = mVideoCursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                int imagePath = mVideoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                LOG.d(TAG, "imagePath1 : [" + mVideoCursor.getString(imagePath) + "], imageoId : [" + mVideoCursor.getLong(imageId) + "], imageSize : [" + mVideoCursor.getLong(imageSize) + "], imageTitle : ["+ mVideoCursor.getString(imageTitle) + "]");
                String tmpPath = mVideoCursor.getString(imagePath);
                String tmpTitle = mVideoCursor.getString(imageTitle);
                long fileSize = mVideoCursor.getLong(imageSize);
                if(!TextUtils.isEmpty(tmpPath)) {
                    this.mImageFileList.add(new ImageListItem(tmpPath, tmpTitle, fileSize));
                }
                while(mVideoCursor.moveToPrevious()) {
                    LOG.d(TAG, "imagePath1 : [" + mVideoCursor.getString(imagePath) + "], imageoId : [" + mVideoCursor.getLong(imageId) + "], imageSize : [" + mVideoCursor.getLong(imageSize) + "], imageTitle : ["+ mVideoCursor.getString(imageTitle) + "]");
                    tmpPath = mVideoCursor.getString(imagePath);
                    tmpTitle = mVideoCursor.getString(imageTitle);
                    fileSize = mVideoCursor.getLong(imageSize);
                    if(!TextUtils.isEmpty(tmpPath)) {
                        this.mImageFileList.add(new ImageListItem(tmpPath, tmpTitle, fileSize));
                    }
                }
            }
            mVideoCursor.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each spinner selection reloads the grid for the album at that position. The position is
     * mapped back to a name by rebuilding the bucket list that initActionBar passed to the
     * spinner, so both calls must yield the same order.
     */
    private void initSpinner() {

        spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getVideoList(getAllShownImagesPath().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns the distinct album names of all external images for the spinner. Every non-camera
     * name is added, then the list is rebuilt through a HashSet to drop duplicates, so their order
     * follows the HashSet. The camera album is held aside and put first. Any exception, such as a
     * null cursor or a null bucket name, ends the scan and returns what was collected so far.
     */
    public ArrayList<String> getAllShownImagesPath() {
        ArrayList<String> listOfAllImages = new ArrayList<>();
        Cursor cursor = null;
        try {
            String otherBuck = "";
            String camera = "";
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            cursor = getContentResolver().query(uri, projection, null, null, null);
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {
                String bucket = cursor.getString(column_index_data);

                // Matches the camera album by name, case-insensitively for the English form or by
                // its Korean spelling. Only the last matching name is kept.
                if (bucket.toLowerCase().equals("camera") || bucket.equals("카메라")) {
                    camera = bucket;
                } else {
                    otherBuck = bucket;
                    listOfAllImages.add(otherBuck);
                    HashSet<String> hashSet = new HashSet<>(listOfAllImages);
                    listOfAllImages = new ArrayList<>(hashSet);
                }
            }
            // the camera album always comes first
            if(!camera.isEmpty()) {
                listOfAllImages.add(0, camera);
            }

        } catch(Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listOfAllImages;
    }


    /**
     * Both branches put the album names in the title spinner. Only multi-select adds a confirm
     * button, and tapping it reaches rightBtnClick.
     */
    @Override
    public void initActionBar() {

        if (maxSelectCount == 1) {
            modeChange(9);
            setmActionBarTitleForAlbum(getAllShownImagesPath().toArray(new String[getAllShownImagesPath().size()]));
        } else {
            modeChange(12);
            setmActionBarTitleForAlbum(getAllShownImagesPath().toArray(new String[getAllShownImagesPath().size()]));
            setRightButtonTitle(getStr(R.string.text_confirm));
        }
    }

    /**
     * Creates mImageFileList and the adapter over it. Both must exist before initSpinner, because
     * the spinner's selection callback fills the list.
     */
    @Override
    public void initLayout() {

        mImageGridView = (GridView)findViewById(R.id.gv_contents_list);
        mImageFileList = new ArrayList<>();
        mContentAdapter = new ContentAdapter(this, mImageFileList);
        mImageGridView.setAdapter(mContentAdapter);
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In single mode the tapped path is returned at once. setChecked never runs in
                // this mode, so selectedFileSize is still 0 here.
                if (maxSelectCount == 1) {
                    ArrayList<String> filename = new ArrayList<>();
                    filename.add(mContentAdapter.getItem(i).getImagePath());
                    Intent mIntent = new Intent();
                    mIntent.putStringArrayListExtra("ImagePath", filename);
                    mIntent.putExtra("selectedFileSize", selectedFileSize);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    mContentAdapter.setChecked(i);
                }
            }
        });
    }



    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * Order matters. The intent extras are read before initLayout because the adapter consults
     * maxSelectCount and allCollectionFileSize. initLayout runs before initSpinner because the
     * spinner's selection callback fills the adapter's list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_image_select);
        closeUiLoading();
        mContext = this;
        maxSelectCount = getIntent().getIntExtra("maxSelectCount",1);
        allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");
        LOG.d(TAG, "maxSelectCount : " + maxSelectCount);
        initLayout();
        initActionBar();
        initSpinner();
    }

    /**
     * Requires at least one checked item; otherwise a toast is shown and the activity stays open.
     * The result carries the checked paths in tap order under ImagePath and their byte total under
     * selectedFileSize.
     */
    @Override
    public void rightBtnClick(View v) {
        if (mContentAdapter.getCheckedList().size() == 0) {
            Toast.makeText(mContext, getStr(R.string.collection_contents_select_no_select), Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> filename = new ArrayList<>();
            for (int i = 0; i < mContentAdapter.getCheckedList().size(); i++) {
                filename.add(mContentAdapter.getCheckedList().get(i).getImagePath());
            }
            Intent mIntent = new Intent();
            mIntent.putExtra("ImagePath", filename);
            mIntent.putExtra("selectedFileSize", selectedFileSize);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }
}
