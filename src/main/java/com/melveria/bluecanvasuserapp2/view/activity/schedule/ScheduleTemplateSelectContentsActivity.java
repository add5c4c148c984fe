/*
 * Lets the user pick one content item from a collection and place it into the current template
 * slot of the schedule being edited. onCreate decides which collection to read (the selected
 * device's or the selected collection's) and whether the slot accepts only videos. onResume
 * re-selects that collection in the shared model, builds a fresh list and adapter, sets the title
 * and requests the collection's file list. The response callback shows only the items the slot
 * accepts and fills the storage and count widgets. Tapping an item stores it in the edited
 * schedule's slot array and closes the screen.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.StringUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleTemplateSelectContentsActivity extends BaseActivity {
	private static final String TAG = ScheduleTemplateSelectContentsActivity.class.getSimpleName();

	// 콘텐츠
	private GridView		mContentGridView;
	/**
	 * The adapter holds this same list object, so items the callback adds show up in the grid
	 * without being copied. onResume replaces it with a new list each time, and initLayout's list
	 * is replaced there too.
	 */
	private ArrayList<ContentVo> mContentArrayList;
	private CollectionContentAdapter mContentAdapter;

	private LinearLayout ll_contents_list;
	private RelativeLayout rl_no_contents;		// 콘텐츠 없을때 화면

	private ProgressBar progressBar_file_size;
	private TextView txt_current_saved_mb;
	private TextView txt_current_max_mb;
	private TextView txt_collection_name;
	private TextView txt_current_contents_cnt;
	private TextView txt_current_total_cnt;

	private final int REQ_COLLECTION_OPTION = 1;
	private String callActivity;
	/**
	 * Stays -1 until onCreate reads the id from the model.
	 */
	private int myCollectionId = -1;

	/**
	 * Counts every image and video item in the collection, whether or not the slot accepts it, and
	 * feeds the "(images/videos)" label.
	 */
	private int imageCount = 0;
	private int videoCount = 0;

	/**
	 * True when the current slot number equals the schedule's video slot number, so only videos
	 * are listed.
	 */
	private boolean isVideoOnly = false;


	class CollectionContentAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private ArrayList<ContentVo> mArrayList = new ArrayList<ContentVo>();

		/**
		 * Keeps the caller's list reference, which is why adding to mContentArrayList changes what
		 * getCount and getView see.
		 */
		private CollectionContentAdapter(Context context, ArrayList<ContentVo> mAList) {
			mArrayList = mAList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public ContentVo getItem(int position) {
			Log.d(TAG, "SIZE: " + getCount());
			Log.d(TAG, "POSITION: " + position);
			return mArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_list_contents, parent, false);
				viewHolder.mMyContentImageIv = (ImageView) convertView.findViewById(R.id.mycontent_image_iv);
				// Both width and height come from model.deviceHeight, so every thumbnail is a
				// square of that size.
				viewHolder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
				viewHolder.mMimeTypelv = (LinearLayout) convertView.findViewById(R.id.mycontent_video_icon_layout);
				viewHolder.ll_gif = (LinearLayout) convertView.findViewById(R.id.ll_gif);
				viewHolder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
				viewHolder.ll_contents_states = (LinearLayout) convertView.findViewById(R.id.ll_contents_states);
				viewHolder.txt_file_size = (TextView) convertView.findViewById(R.id.txt_file_size);
				viewHolder.msg_to_be_delete = (FrameLayout) convertView.findViewById(R.id.msg_to_be_delete);

				// The holder is stored on the row view so a recycled row reuses its looked-up
				// children instead of searching again.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The deletion warning depends on the selected collection, not on the item, so every
			// cell shows it or none does.
			CollectionVo collectionVo = model.selectedCollectionVo;
			if (collectionVo != null && collectionVo.isWarning()) {
				viewHolder.msg_to_be_delete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.msg_to_be_delete.setVisibility(View.GONE);
			}

			final ContentVo vo = mArrayList.get(position);

			if (FileUtils.isGif(vo.getContentPath())) {
				viewHolder.ll_gif.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the GIF badge's space in the layout.
				viewHolder.ll_gif.setVisibility(View.INVISIBLE);
			}

			glide(viewHolder.mMyContentImageIv, vo.getThumbnailPath(), vo.getContentPath(), false, false, model.deviceHeight);

			if (vo.getMimeType().equals("video")) {
				viewHolder.ll_video.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_video.setVisibility(View.GONE);
			}

			// Hidden by default. It is shown only for pay kind "S" when getNowDate() is
			// numerically greater than the user's end date parsed as an integer. Any exception in
			// that check, such as a non-numeric end date, also shows it.
			viewHolder.ll_contents_states.setVisibility(View.INVISIBLE);
			if ("S".equals(vo.getPayKind())) {
				//콘텐츠 상태 보일지 말지 처리
				try {
					if(getNowDate() > Integer.valueOf(model.myUserInfo.getUseEndDate())){
						viewHolder.ll_contents_states.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					viewHolder.ll_contents_states.setVisibility(View.VISIBLE);
				}
			}

			// The size text is filled in but kept invisible.
			viewHolder.txt_file_size.setVisibility(View.INVISIBLE);
			viewHolder.txt_file_size.setText(StringUtils.getFileSizeUnitConvert(vo.getContentFileSize()));

			return convertView;
		}

		private class ViewHolder {
			private ImageView mMyContentImageIv;
			private LinearLayout mMimeTypelv;
			private LinearLayout ll_gif;
			private LinearLayout ll_video;
			private LinearLayout ll_contents_states;
			private TextView txt_file_size;
			private FrameLayout msg_to_be_delete;
		}
	}

	/** 컬렉션 콘텐츠 목록 요청 */
	private void getContents() {
		HashMap<String, String> map = new HashMap<>();
		map.put("myCollectionId", myCollectionId + "");
		map.put("userId", model.myUserInfo.getUserId() + "");
		String locale = Constant.SYSTEM_LOCALE;
		// en, ko, ja and es are sent as they are. zh is sent as the country code only for cn or
		// tw, so zh/tw sends "tw". Any other case, such as zh/hk or fr, sends "en".
		if(locale.equals("en") || locale.equals("ko") ||
				(locale.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) ||
				locale.equals("ja") || locale.equals("es") ){
			map.put("locale", (locale.equals("zh") ? Constant.SYSTEM_COUNTRY : locale));
		} else {
			map.put("locale", "en");
		}
		// The result arrives in asyncTaskCallback.onPostExecute.
		new HttpAsyncTask(asyncTaskCallback, map).execute("https://api.service.example/getCollectionFileList.do");
	}

	IAsyncTaskCallback asyncTaskCallback = new IAsyncTaskCallback() {
		@Override public void onPreExecute(Object data) {
			LOG.d(TAG, "onPreExecute");
		}

		@Override public void onPostExecute(String jsonStr) {
			LOG.d(TAG, "onPostExecute : " + jsonStr);
			if(jsonStr == null || jsonStr.equals("")){
				LOG.d(TAG, "onPostExecute error ");
			} else {
				JsonResultVo jsonResultVo = GsonService.getJsonResult(jsonStr);
				// Only result code "00" updates the list and widgets. Any other code leaves them
				// unchanged but still closes the loading UI.
				if (jsonResultVo.getCode().equals("00")) {
					model.myContentsList = GsonService.getContentList(jsonResultVo);
					double currMb = 0;
					// Reset before counting so a repeated response does not add to earlier totals.
					imageCount = videoCount = 0;

					if (model.myContentsList.size() == 0) {
						ll_contents_list.setVisibility(View.GONE);
						rl_no_contents.setVisibility(View.VISIBLE);
						mContentGridView.setVisibility(View.GONE);
					} else {
						ll_contents_list.setVisibility(View.VISIBLE);
						rl_no_contents.setVisibility(View.GONE);
						mContentGridView.setVisibility(View.VISIBLE);

						for (int i = 0; i < model.myContentsList.size(); i++) {
							int path_id = model.myContentsList.get(i).getContentPathId();
							String path_thumb = model.myContentsList.get(i).getThumbnailPath();
							String mimetype = model.myContentsList.get(i).getMimeType();
							String contentType = model.myContentsList.get(i).getContentType();

							// Images are always counted but skipped for a video-only slot, and
							// videos are counted but skipped otherwise. Other mime types are
							// neither counted nor listed. Example: 3 images and 2 videos on the
							// video slot list 2 items and show "(3/2)".
							if (mimetype.equals("image")) {
								imageCount++;
								if (isVideoOnly) {
									continue;   //영상 전용 슬롯이면 이미지는 제외
								}
							} else if (mimetype.equals("video")) {
								videoCount++;
								if (!isVideoOnly) {
									continue;   //영상 전용 슬롯이 아니면 영상은 제외
								}
							} else {
								continue;
							}

							mContentArrayList.add(model.myContentsList.get(i));
						}

						// 컬렉션 콘텐츠 크기가 0일 때 처리
						if(mContentArrayList.size() == 0) {
							ll_contents_list.setVisibility(View.GONE);
							rl_no_contents.setVisibility(View.VISIBLE);
							mContentGridView.setVisibility(View.GONE);
						}

						// The right side is long arithmetic, so the division truncates to whole
						// hundredths of a megabyte. Dividing by 100 as a double then gives a
						// two-decimal value. Example: 1,572,864 bytes gives 157,286,400 /
						// 1,048,576 = 150, and 150 / 100 = 1.5.
						currMb = Long.parseLong(model.selectedCollectionVo.getAllCollectionFileSize()) * 100 / 1024 / 1024;
						currMb = currMb / 100;

						// The bar's scale is 2048 MB, and progress takes only the whole megabytes
						// of currMb.
						progressBar_file_size.setMax(2048);
						progressBar_file_size.setProgress((int) currMb);
					}

					// The adapter is set even when the list is empty, so the grid reflects the
					// latest list.
					mContentGridView.setAdapter(mContentAdapter);
					txt_current_contents_cnt.setText(mContentArrayList.size() + "");
					txt_current_total_cnt.setText("(" + imageCount + "/" + videoCount + ")");
					txt_current_saved_mb.setText(currMb + "");
					txt_current_max_mb.setText(2048L + "");
				}
				closeUiLoading();
			}
		}

		// A cancelled or timed-out request changes nothing on screen.
		@Override public void onCancelled() {}
		@Override public void onSocketTimeOut() {}
	};

	private void initContentList() {
		mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps when the list is empty or the position is past its end.
				if(mContentAdapter.getCount() == 0 || mContentAdapter.getCount() <= position) {
					return;
				}
				final ContentVo contentVo = (ContentVo) mContentAdapter.getItem(position);

				// Slot numbers start at 1, so slot 1 writes array index 0.
				Global.editSchedule.mSelectSlotContent[Global.templateSelectSlotNo - 1] = contentVo;
				finish();
			}
		});
	}

	//<editor-fold desc="initActionBar">
	@Override
	public void initActionBar() {
		modeChange(3);

		String title = "";
		// Only slots 1 to 4 have a name. Any other number leaves the prefix empty, so the title
		// starts with " - ".
		switch (Global.templateSelectSlotNo) {
			case 1:
				title = getStr(R.string.txt_template_pos_1);
				break;
			case 2:
				title = getStr(R.string.txt_template_pos_2);
				break;
			case 3:
				title = getStr(R.string.txt_template_pos_3);
				break;
			case 4:
				title = getStr(R.string.txt_template_pos_4);
				break;
		}
		title += " - ";
		title += getStr(R.string.title_select_contents_in_template);

		setmActionBarTitle(title);
	}
	//</editor-fold>

	//<editor-fold desc="initLayout">
	@Override
	public void initLayout() {
		ll_contents_list = (LinearLayout) findViewById(R.id.ll_contents_list);
		rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);

		mContentGridView = (GridView) findViewById(R.id.gv_contents_list);
		mContentArrayList = new ArrayList<>();

		progressBar_file_size = (ProgressBar) findViewById(R.id.progressBar_file_size);
		txt_current_saved_mb = (TextView) findViewById(R.id.txt_current_saved_mb);
		txt_current_max_mb = (TextView) findViewById(R.id.txt_current_max_mb);

		txt_collection_name = (TextView) findViewById(R.id.txt_collection_name);
		txt_current_contents_cnt = (TextView) findViewById(R.id.txt_current_contents_cnt);
		txt_current_total_cnt = (TextView) findViewById(R.id.txt_current_total_cnt);

		// Needs model.selectedCollectionVo to be set already, since onResume has not run yet when
		// this is called.
		txt_collection_name.setText(model.selectedCollectionVo.getCollectionName() + " - ");
	}
	//</editor-fold>

	//<editor-fold desc="leftBtnClick">
	@Override
	public void leftBtnClick(View view) {
		finish();
	}
	//</editor-fold>


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_template_contents_select);

		// Get extras
		callActivity = getIntent().getStringExtra("callActivity");
		// When a "callActivity" extra is present, the collection comes from the selected device.
		// Otherwise it comes from the selected collection.
		if(callActivity != null){
			myCollectionId = model.selectedDeviceVo.getMycollectionId();
		} else {
			myCollectionId = model.selectedCollectionVo.getMyCollectionId();
		}

		isVideoOnly = (Global.templateSelectSlotNo == Global.editSchedule.mTemplateSelectVideoSlotNo);

		// initLayout must run before initContentList, which attaches the click listener to the
		// grid that initLayout looks up.
		initLayout();
		initContentList();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Points the model's selected collection at the entry with this id. If no entry matches,
		// the earlier selection stays.
		for (int i = 0; i < model.myCollectionList.size(); i++) {
			if (model.myCollectionList.get(i).getMyCollectionId() == myCollectionId) {
				model.selectedCollectionVo = model.myCollectionList.get(i);
				break;
			}
		}

		// A new list on every resume keeps items from stacking up on return to the screen. The
		// adapter is built after it so both share the same list.
		mContentArrayList = new ArrayList<>();
		mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);

		initActionBar();

		getContents();

		// The callback resets these counts again before counting.
		imageCount = 0;
		videoCount = 0;
	}
}
