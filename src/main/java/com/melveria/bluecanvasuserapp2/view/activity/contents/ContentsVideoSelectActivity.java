/*
 * Lets the user pick one video from the device's MediaStore, browsing one album (bucket) at a
 * time, and returns the choice to the caller. initActionBar fills the action-bar spinner with the
 * bucket names from getAllShownVideoPath, and the spinner listener set up in initSpinner reloads
 * the shared videoItems list for the chosen bucket through getVideoList, which refreshes the
 * grid's adapter. initLayout must run first because it creates videoItems and the adapter that
 * getVideoList clears and notifies. A tap on a grid cell may first check the upload quota, then
 * finishes with RESULT_OK and the extras "videoPath" and "selectedFileSize".
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ContentsVideoSelectActivity extends BaseActivity {

    private static final String TAG = ContentsVideoSelectActivity.class.getSimpleName();

	private GridView		mVideoGridView;
	private ContentAdapter  mContentAdapter;

	private String username;
	private String keyWord;
	private String instagramId;
	private String type;
	private String accessToken;
	/**
	 * Bytes already used by the collection, passed in by the caller as a decimal string; when it
	 * is null the quota check on tap is skipped.
	 */
	private String allCollectionFileSize;

	/**
	 * Backing list shared with mContentAdapter by reference, so getVideoList fills it in place
	 * instead of replacing it.
	 */
	ArrayList<VideoListItem> videoItems;

	private int checkSize;

	private int CONTENTS_OK = 1;
	private int CONTENTS_NOT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contents_video_select);

		allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");

		closeUiLoading();
		initLayout();
		initActionBar();
		initSpinner();
	}

	/**
	 * Rebuilds videoItems from the videos whose BUCKET_DISPLAY_NAME equals bucketName, then posts
	 * notifyDataSetChanged to the UI thread so the grid redraws.
	 */
	private void getVideoList(String bucketName) {
		videoItems.clear();

		String[] proj = {
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_ADDED};

        Cursor mVideoCursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,           // Uri
                proj,                 // Projection
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?",                           // Selection
                new String[]{bucketName},                           // Selection args
                null      // Sort order
        );
		LOG.d(TAG, "mVideoCursor.getCount(): " + mVideoCursor.getCount());
		// The cursor is read from its last row back to its first, so the list is reversed against
		// the provider's default order (no sort order is given); rows A, B, C become C, B, A.
		if(mVideoCursor != null && mVideoCursor.moveToLast()) {
			int idColumnIndex = mVideoCursor.getColumnIndex(MediaStore.Video.Media._ID);
			int imageSizeIndex= mVideoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            int titleIndex = mVideoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
			int imagePathIndex = mVideoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
			LOG.d(TAG, "imagePath1 : [" + mVideoCursor.getString(imagePathIndex) + "], imageoId : [" + mVideoCursor.getLong(idColumnIndex) + "], imageSize : [" + mVideoCursor.getLong(imageSizeIndex) + "], imageTitle : ["+mVideoCursor.getString(titleIndex)+"]");

            String imagePath = mVideoCursor.getString(imagePathIndex);
            String imageTitle = mVideoCursor.getString(titleIndex);
            // SIZE is the byte count MediaStore reports; it is what is shown in the cell and
            // returned as "selectedFileSize".
            long fileSize = mVideoCursor.getLong(imageSizeIndex);

            // Rows with a null or empty DATA path are dropped, so the grid can hold fewer cells
            // than the cursor has rows.
            if (!TextUtils.isEmpty(imagePath))
                videoItems.add(new VideoListItem(imagePath, imageTitle, fileSize));

            while (mVideoCursor.moveToPrevious()) {
				LOG.d(TAG, "imagePath1 : [" + mVideoCursor.getString(imagePathIndex) + "], imageoId : [" + mVideoCursor.getLong(idColumnIndex) + "], imageSize : [" + mVideoCursor.getLong(imageSizeIndex) + "], imageTitle : ["+mVideoCursor.getString(titleIndex)+"]");

                String imagePath1 = mVideoCursor.getString(imagePathIndex);
                String imageTitle1 = mVideoCursor.getString(titleIndex);
                long fileSize1 = mVideoCursor.getLong(imageSizeIndex);

                if (!TextUtils.isEmpty(imagePath1))
                    videoItems.add(new VideoListItem(imagePath1, imageTitle1, fileSize1));
            }
        }

		if (mVideoCursor != null) {
			mVideoCursor.close();
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContentAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	@Override
	public void initLayout() {
		mVideoGridView = (GridView) findViewById(R.id.gv_contents_list);
		videoItems = new ArrayList<>();

		mContentAdapter = new ContentAdapter(this, videoItems);
		mVideoGridView.setAdapter(mContentAdapter);

		mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes videoItems directly, because getItem reads the same list the
				// grid shows.
				String videoPath = mContentAdapter.getItem(position).getImagePath();
				File videoFile = new File(videoPath);
				// For the quota check the size is read from the file on disk, not from the
				// MediaStore value kept in the item.
				long videoFileSize = videoFile.length();

				// 슈퍼계정이 아닌 경우 파일 사이즈 체크
				if(!Utils.isSuperUser() && allCollectionFileSize != null) {
					// A non-numeric allCollectionFileSize makes Long.parseLong throw
					// NumberFormatException here. Example: with allCollectionFileSize "1000" and a
					// 500-byte file, the alert appears when 1500 exceeds
					// Constant.maxUploadContentsSizeForByte, and it reports the remaining room as
					// that limit minus 1000.
					if(Long.parseLong(allCollectionFileSize) + videoFileSize > Constant.maxUploadContentsSizeForByte) {
						alert(ContentsVideoSelectActivity.this,
								getStr(R.string.upload_max_contents_file_size_detail,
										"2GB",
										StringUtils.getFileSizeUnitConvert(videoFileSize),
										StringUtils.getFileSizeUnitConvert(Constant.maxUploadContentsSizeForByte - Long.parseLong(allCollectionFileSize))));

						// Returning leaves the screen open with no result set, so the user can
						// choose a smaller video.
						return ;
					}
				}

				Intent intent = new Intent();
				intent.putExtra("videoPath", videoPath);
				intent.putExtra("selectedFileSize", mContentAdapter.getItem(position).getFileSize() );

				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initSpinner() {
		spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is mapped to a bucket by running the query again, so this relies on
				// that fresh list having the same order as the one the spinner was filled with.
				String selectedBucketName = getAllShownVideoPath().get(position);
				getVideoList(selectedBucketName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Lists each distinct video bucket name, putting the camera bucket first if one exists. The
	 * local list shadows the videoItems field and never touches it.
	 */
	public ArrayList<String> getAllShownVideoPath() {
		ArrayList<String> videoItems = new ArrayList<>();

		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor        = getContentResolver().query(uri, projection, null,
				null, null);
		// Only BUCKET_DISPLAY_NAME is read; DATA is in the projection but its value is not used.
		int column_index_data   	=  cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
		String cameraBucketName = "";
		while(cursor.moveToNext()){
			String absolutePathOfImage = cursor.getString(column_index_data);
			if (absolutePathOfImage == null) {
				continue;
			}
			// The camera bucket is matched as "camera" in any case or as the Korean word, and is
			// held aside instead of going into the list.
			if (absolutePathOfImage.toLowerCase().equals("camera") || absolutePathOfImage.equals("카메라")) {
				cameraBucketName = absolutePathOfImage;
			} else {
				videoItems.add(absolutePathOfImage);
				// Each add is followed by a rebuild through a HashSet to drop duplicates, so the
				// final order follows the hash set, not the query. Example: Download, Download,
				// Movies ends up as Download and Movies in hash order.
				HashSet<String> hashSet = new HashSet<String>(videoItems);
				videoItems = new ArrayList<String>(hashSet);
			}
		}

		cursor.close();

		// cameraBucketName starts empty, so index 0 is used only when a camera bucket was actually
		// seen.
		if(!cameraBucketName.isEmpty()) {
			videoItems.add(0, cameraBucketName);
		}

		return videoItems;
	}

	@Override
	public void initActionBar() {
		modeChange(12);

		// getAllShownVideoPath runs its MediaStore query twice here, once for the contents and
		// once for the array size.
		setmActionBarTitleForAlbum(getAllShownVideoPath().toArray(new String[getAllShownVideoPath().size()]));
		setRightButtonTitle(getStr(R.string.text_confirm));
	}

	/**
	 * One grid entry holding the video's file path, its MediaStore title and its size in bytes.
	 */
	private class VideoListItem {

		String imagePath;
		String imageTitle;
		long fileSize;

		public VideoListItem(String imagePath, String imageTitle, long fileSize) {
			this.imagePath = imagePath;
			this.imageTitle = imageTitle;
			this.fileSize = fileSize;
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

	/**
	 * Grid adapter over the list it is given, which is the activity's videoItems.
	 */
	private class ContentAdapter extends BaseAdapter {

		private LayoutInflater 	        mInflater = null;
		private ArrayList<VideoListItem> mVideoList;
		private String selectedPath;

		private ContentAdapter(Context context, ArrayList<VideoListItem> videoList) {
			this.mVideoList = videoList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mVideoList.size();
		}

		@Override
		public VideoListItem getItem(int position) {
			return mVideoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, which is enough for the click handler, since it only
			// uses position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder holder;
			// New cell views get a ViewHolder stored as their tag, and recycled ones reuse it, so
			// findViewById runs only when a cell is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.item_list_video_contents, parent, false);
				holder.mMyContentImageIv = (ImageView) v.findViewById(R.id.mycontent_image_iv);
				// Thumbnails are made square at half the device width, so two fit across the
				// screen; the same width is passed to glide below.
				holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceWidth/2, model.deviceWidth/2));
				holder.txtImageTitle = v.findViewById(R.id.txt_image_title);
				holder.txt_file_size = v.findViewById(R.id.txt_file_size);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			glide(holder.mMyContentImageIv, new File(mVideoList.get(position).getImagePath()), false, model.deviceWidth/2);

			holder.txtImageTitle.setText(mVideoList.get(position).getImageTitle());
			holder.txtImageTitle.setSelected(true); //스크롤 되게 하려면 이거 true로
			holder.txtImageTitle.setSingleLine();
			holder.txtImageTitle.setHorizontalScrollBarEnabled(true);

			// StringUtils.getFileSizeUnitConvert formats the raw byte count from MediaStore for
			// display.
			holder.txt_file_size.setText(StringUtils.getFileSizeUnitConvert(mVideoList.get(position).getFileSize()));

			return v;
		}

		private class ViewHolder {
			private ImageView 	mMyContentImageIv;
			private TextView txtImageTitle;
			private TextView txt_file_size;
		}
	}

}
