/*
 * Shows the details of the schedule held in Global.selectedSchedule. The top of the grid is a
 * header with the schedule's type, iteration, period, scope, description and template, and below
 * it is a grid of its content items. On each resume it resets the content list and counters. It
 * then either adds the schedule's single content file directly or loads the user's collection list
 * (unless model already caches one) followed by that collection's file list over HTTP, appending
 * into mContentArrayList, which the inner adapter reads. Edit and remove actions go through
 * confirmation alerts, and the remove path finishes the activity once the server answers.
 */
package com.melveria.bluecanvasuserapp2.view.activity.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.Global;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsZoomActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;
import com.pnikosis.materialishprogress.ProgressWheel;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 스케줄 상세(schedule info)
 */
public class ScheduleInfo2Activity extends BaseActivity {
    private static final String TAG = ScheduleInfo2Activity.class.getSimpleName();
    private FrameLayout bottom_area;
    private ImageView schedule_kind, iv_warning_red, control_icon;
    private LinearLayout ll_1_back, ll_2_back, ll_3_back, ll_4_back, ll_5_back, ll_6_back, ll_7_back,
            ll_header_space;
    private TextView schedule_name, value_1, value_2, value_3, value_4, value_5, value_6, value_7,
            txt_collection_modify, txt_second_title, tv_subtitle, control_name;

    private View headerView;
    private FrameLayout fl_wrap, fl_subtitle_area, fl_control_area;
    private RelativeLayout rl_no_contents;

    /**
     * Tallies of image and video items added to the grid; onResume zeroes them before each reload
     * so they count only the current load.
     */
    private int imageCount = 0;
    private int videoCount = 0;

    /**
     * Same list instance the adapter is built with, so appending here and calling
     * notifyDataSetChanged is how items reach the grid.
     */
    private ArrayList<ContentVo> mContentArrayList;
    private CollectionContentAdapter mContentAdapter;
    private GridViewWithHeaderAndFooter mContentGridView;
    private ProgressWheel progress;

    /**
     * Handles the collection-list response: on code "00" with a non-empty list it stores the list
     * in model and chains straight into the file-list request, returning early so the progress
     * wheel keeps spinning until that second request ends; every other outcome hides the wheel
     * here.
     */
    IAsyncTaskCallback collectionListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object object) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);
                if (jsonResultVo.getCode().equals("00")) {
                    LOG.d(TAG, "jsonResult.getDataSize(): " + jsonResultVo.getDataSize());
                    model.myCollectionList = GsonService.getCollectionList(jsonResultVo);

                    // An empty list on success falls through to hide the progress wheel, so no
                    // file-list request is sent and the empty placeholder from onResume stays.
                    if (model.myCollectionList.size() > 0) {
                        getContentsList();
                        return;
                    }
                }
            }
            progress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCancelled() {
            progress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSocketTimeOut() {
            progress.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Skips the collection-list request when model already holds a non-empty collection list, so
     * the list is fetched at most once while it stays cached and later resumes go straight to the
     * file list.
     */
    private void getCollectionAndContentsList() {
        if ((model.myCollectionList != null && model.myCollectionList.size() > 0)) {
            getContentsList();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", model.myUserInfo.getUserId() + "");

            LOG.d(TAG, "userId: " + model.myUserInfo.getUserId());

            String url = "http://api.signage.example/getCollectionList.do";
            LOG.d(TAG, "url: " + url);
            new HttpAsyncTask(collectionListCallback, params).execute(url);
        }
    }

    /**
     * Handles the file-list response. On code "00" it stores the list in model, appends every item
     * to the grid list and counts images and videos. It then picks the matching collection and
     * fills the header's collection fields. Empty, failed, cancelled and timed-out results only
     * hide the progress wheel.
     */
    IAsyncTaskCallback contentsListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object object) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

                if (jsonResultVo.getCode().equals("00")) {
                    model.myContentsList = GsonService.getContentList(jsonResultVo);
                    if (model.myContentsList.size() != 0) {
                        // With content present the wrapper is collapsed to zero height and the
                        // no-contents view hidden so the grid takes the space; the else branch
                        // restores both to the empty state.
                        fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0));
                        rl_no_contents.setVisibility(View.GONE);

                        for (int i = 0; i < model.myContentsList.size(); i++) {
                            mContentArrayList.add(model.myContentsList.get(i));
                            if (model.myContentsList.get(i).getMimeType().equals("image")) {
                                imageCount++;
                            } else if (model.myContentsList.get(i).getMimeType().equals("video")) {
                                videoCount++;
                            }
                        }

                        // Finds the collection whose id equals the schedule's collection id; when
                        // none matches, model.selectedCollectionVo keeps whatever it held before,
                        // and that value still drives the header and the adapter's warning
                        // overlay.
                        for (int i = 0; i < model.myCollectionList.size(); i++) {
                            if (model.myCollectionList.get(i).getMyCollectionId() == Global.selectedSchedule.myCollectionId) {
                                model.selectedCollectionVo = model.myCollectionList.get(i);
                                break;
                            }
                        }
                    } else {
                        fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                        rl_no_contents.setVisibility(View.VISIBLE);
                    }

                    // The warning icon is hidden first and re-shown only for a warning collection,
                    // so a stale icon from an earlier load does not stay. These header views are
                    // looked up in initLayoutScheduleInfo, which onResume calls, so that must have
                    // run before this callback.
                    iv_warning_red.setVisibility(View.GONE);
                    if (model.selectedCollectionVo != null) {
                        String secondtitle = getStr(R.string.txt_collection) + ": ";
                        secondtitle += model.selectedCollectionVo.getCollectionName();

                        txt_second_title.setText(secondtitle);
                        value_5.setText(model.selectedCollectionVo.getCollectionName());

                        if (model.selectedCollectionVo.isWarning())
                            iv_warning_red.setVisibility(View.VISIBLE);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            progress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCancelled() {
            progress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSocketTimeOut() {
            progress.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Requests the file list of the schedule's collection, sending collection id, user id and a
     * locale code.
     */
    private void getContentsList() {
        int myCollectionId = Global.selectedSchedule.myCollectionId;

        // A collection id of zero or less falls back to the selected device's collection id and is
        // written back into the schedule, so the id match in contentsListCallback uses the same
        // value.
        if (myCollectionId <= 0) {
            myCollectionId = model.selectedDeviceVo.getMycollectionId();
            Global.selectedSchedule.myCollectionId = myCollectionId;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("myCollectionId", myCollectionId + "");
        params.put("userId", model.myUserInfo.getUserId() + "");

        // Only en, ko, ja, es and zh with country cn or tw are sent as is; zh sends the country
        // instead of the language. For example zh/tw sends "tw", zh/hk and fr both fall back to
        // "en".
        if (Constant.SYSTEM_LOCALE.equals("en") || Constant.SYSTEM_LOCALE.equals("ko") || (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || Constant.SYSTEM_LOCALE.equals("ja") || Constant.SYSTEM_LOCALE.equals("es")) {
            params.put("locale", Constant.SYSTEM_LOCALE.equals("zh") ? Constant.SYSTEM_COUNTRY : Constant.SYSTEM_LOCALE);
        } else {
            params.put("locale", "en");
        }

        String url = "http://api.signage.example/getCollectionFileList.do";
        new HttpAsyncTask(contentsListCallback, params).execute(url);
    }

    /**
     * Posts to the header view so its height is read after layout; while the height is still 0 the
     * spacer is left unchanged, otherwise ll_header_space gets the header's height.
     */
    private void setHeaderpace() {
        headerView.post(new Runnable() {
            @Override
            public void run() {
                if (headerView.getHeight() != 0) {
                    ll_header_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerView.getHeight()));
                }
            }
        });
    }


    /**
     * Used when the schedule points at one content file instead of a collection: wraps that file
     * in a ContentVo, counts it by mime type and shows it at once with no network request.
     */
    private void setSingleContents() {
        fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0));
        rl_no_contents.setVisibility(View.GONE);

        ContentVo contentVo = new ContentVo(Global.selectedSchedule.contentFile);
        mContentArrayList.add(contentVo);
        if (Global.selectedSchedule.contentFile.mimeType.equals("image")) {
            imageCount++;
        } else if (Global.selectedSchedule.contentFile.mimeType.equals("video")) {
            videoCount++;
        }

        mContentAdapter.notifyDataSetChanged();
        progress.setVisibility(View.INVISIBLE);
    }


    /**
     * Handles the remove response: success or failure shows a toast, and an empty result is only
     * logged, but all three end in finish(); a cancelled or timed-out request leaves the screen
     * open.
     */
    IAsyncTaskCallback removeScheduleCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object object) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResult = GsonService.getJsonResult(result);

                if (jsonResult.getCode().equals("00")) {
                    Toast.makeText(ScheduleInfo2Activity.this, getStr(R.string.msg_txt_succ_schedule_remove), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ScheduleInfo2Activity.this, getStr(R.string.msg_txt_fail_schedule_remove), Toast.LENGTH_SHORT).show();
                }
            }

            finish();
        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * Same flow as removeScheduleCallback for the request that detaches the schedule from this
     * target: a toast on a non-empty result, then finish() whatever the result.
     */
    IAsyncTaskCallback exceptScheduleCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object object) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            LOG.d(TAG, "onPostExecute : " + result);

            if (result == null || result.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResult = GsonService.getJsonResult(result);

                if (jsonResult.getCode().equals("00")) {
                    Toast.makeText(ScheduleInfo2Activity.this, getStr(R.string.msg_txt_succ_schedule_except), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ScheduleInfo2Activity.this, getStr(R.string.msg_txt_fail_schedule_remove), Toast.LENGTH_SHORT).show();
                }
            }

            finish();
        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * The layout must be inflated before initLayout looks up its views, and initLayout runs before
     * initActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_info2);
        closeUiLoading();
        mContext = this;

        initLayout();
        initActionBar();
    }

    @Override
    public void initActionBar() {
        // Target types 1 and 2 get the group-info title; every other type keeps the device-info
        // title.
        modeChange(3);

        int resId = R.string.title_schedule_device_info;
        int targetType = Global.selectedSchedule.targetType;
        if (targetType == 1 || targetType == 2)
            resId = R.string.title_schedule_group_info;

        setmActionBarTitle(getStr(resId));
    }

    @Override
    public void initLayout() {
        fl_wrap = (FrameLayout) findViewById(R.id.fl_wrap);
        rl_no_contents = (RelativeLayout) findViewById(R.id.rl_no_contents);
        fl_subtitle_area = (FrameLayout) findViewById(R.id.fl_subtitle_area);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        fl_control_area = (FrameLayout) findViewById(R.id.fl_control_area);
        control_icon = (ImageView) findViewById(R.id.control_icon);
        control_name = (TextView) findViewById(R.id.control_name);
        mContentGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_contents_list);
        // The list is created before the adapter so both hold the same instance for the rest of
        // the activity's life.
        mContentArrayList = new ArrayList<>();
        ll_header_space = (LinearLayout) findViewById(R.id.ll_header_space);
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);

        // The header is added to the grid before setAdapter is called on it.
        headerView = LayoutInflater.from(this).inflate(R.layout.schedule_info_header_item, null);
        setHeaderpace();
        mContentGridView.addHeaderView(headerView);
        mContentGridView.setAdapter(mContentAdapter);

        progress = (ProgressWheel) findViewById(R.id.progress);
        progress.setBarColor(getCol(R.color.main_blue));
        progress.setSpinSpeed(1.5f);
        // The wheel starts spinning here and each load path in onResume, or its callbacks, hides
        // it once there is nothing left to wait for.
        progress.spin();

        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped item in model and sets the single-image flag before opening
                // the zoom screen, which is where these values are handed over.
                model.selectedContentVo = mContentArrayList.get(position);
                Global.selectSingleImage = true;
                startActivity(CollectionContentsZoomActivity.class);
            }
        });

        bottom_area = (FrameLayout) findViewById(R.id.bottom_area);
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    /**
     * Runs on first show and on every return from the edit screens, so the grid is rebuilt from
     * scratch each time. The list is cleared and the empty placeholder restored first, which keeps
     * returning here from adding duplicate entries.
     */
    @Override
    public void onResume() {
        super.onResume();

        LOG.d(TAG, "onResume");

        imageCount = 0;
        videoCount = 0;
        mContentArrayList.clear();
        fl_wrap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rl_no_contents.setVisibility(View.VISIBLE);

        // A content file id above zero takes priority over a collection id; with neither set there
        // is nothing to load and the wheel is hidden at once.
        if (Global.selectedSchedule.contentFileId > 0) {
            setSingleContents();
        } else {
            if (Global.selectedSchedule.myCollectionId > 0) {
                getCollectionAndContentsList();
            } else
                progress.setVisibility(View.INVISIBLE);
        }

        // The header is refilled from Global.selectedSchedule on every resume, so edits made on
        // other screens show up without recreating the activity.
        initLayoutScheduleInfo();
    }

    /**
     * Returns an empty string for null and the value unchanged otherwise.
     */
    public String getVal(String val) {
        if (val == null)
            return "";
        return val;
    }

    /**
     * Only device schedules (target type 3) can be edited here; other target types get a message
     * alert and no dialog.
     */
    public void onClickScheduleModify(View view) {
        if (Global.selectedSchedule.targetType != 3) {
            alert(this, getStr(R.string.msg_schedule_modify_group));
            return;
        }

        alertDismiss();
        mAlert = new Alert(this, getStr(R.string.msg_schedule_modify_device)
                , Alert.DIALOG_OK_CANCEL
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio index is read before the alert is dismissed. Index 0 (edit the source)
                // clears Global.bCopyScheduleEdit and index 1 (edit a copy) sets it before
                // ScheduleEditActivity starts.
                int idx = mAlert.mSelectRadioIdx;
                alertDismiss();
                Global.bCopyScheduleEdit = idx != 0;
                startActivity(ScheduleEditActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });
        String[] items = {getStr(R.string.radio_text_modify_source), getStr(R.string.radio_text_modify_copy)};
        mAlert.addRadioButton(items, 0);

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    public void onClickCollectionModify(View view) {
        // Type 1 opens the collection list directly, types 2 and 3 first ask for confirmation
        // before opening the subtitle or control editor, and any other type does nothing.
        switch (Global.selectedSchedule.scheduleType) {
            case 1:
                startActivity(CollectionContentsListActivity.class);
                break;
            case 2:
                mAlert = new Alert(this, getStr(R.string.msg_req_schedule_subtitle_change),
                        Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDismiss();
                        startActivity(ScheduleEditSubtitleActivity.class);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDismiss();
                    }
                });
                try {
                    mAlert.show();
                } catch (Exception e) {
                    LOG.e(TAG, e.getMessage());
                }

                break;
            case 3:
                mAlert = new Alert(this, getStr(R.string.msg_req_schedule_control_change),
                        Alert.DIALOG_OK_CANCEL, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDismiss();
                        startActivity(ScheduleEditControlActivity.class);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDismiss();
                    }
                });
                try {
                    mAlert.show();
                } catch (Exception e) {
                    LOG.e(TAG, e.getMessage());
                }
                break;
        }
    }

    public void onClickScheduleList(View view) {
        finish();
    }

    /**
     * Deletes the schedule itself, sending the schedule's own user id rather than the logged-in
     * user's.
     */
    public void procScheduleRemove() {
        HashMap<String, String> params = new HashMap<>();
        params.put("scheduleId", Global.selectedSchedule.scheduleId + "");
        params.put("userId", Global.selectedSchedule.userId + "");

        new HttpAsyncTask(removeScheduleCallback, params).execute("http://api.signage.example/removeSchedule.do");
    }

    public void procScheduleExcept() {
        HashMap<String, String> params = new HashMap<>();
        // The indexed key sends a one-element list of mapping ids, so only this schedule-to-target
        // mapping is removed.
        params.put("list[0].scheduleMappingId", Global.selectedSchedule.scheduleMappingId + "");
        params.put("userId", Global.selectedSchedule.userId + "");

        new HttpAsyncTask(exceptScheduleCallback, params).execute("http://api.signage.example/removeScheduleMapping.do");
    }

    /**
     * The dialog offers two radio choices with index 0 preselected: index 0 detaches the schedule
     * from this target through procScheduleExcept and index 1 deletes it through
     * procScheduleRemove.
     */
    public void onClickScheduleRemove(View view) {
        alertDismiss();

        mAlert = new Alert(this, getStr(R.string.msg_schedule_remove_device)
                , Alert.DIALOG_OK_CANCEL
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = mAlert.mSelectRadioIdx;
                alertDismiss();
                if (idx == 0) {
                    procScheduleExcept();
                } else {
                    procScheduleRemove();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDismiss();
            }
        });
        String[] items = {getStr(R.string.radio_text_sc_except), getStr(R.string.radio_text_sc_remove)};
        mAlert.addRadioButton(items, 0);

        try {
            mAlert.show();
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }


    /**
     * Looks up the header views again on each call and fills them from Global.selectedSchedule.
     * Which parts show depends on target type and schedule type. Types 1 and 2 hide the edit link
     * and the bottom action area.
     */
    public void initLayoutScheduleInfo() {
        schedule_kind = (ImageView) headerView.findViewById(R.id.schedule_kind);
        schedule_name = (TextView) headerView.findViewById(R.id.schedule_name);
        value_1 = (TextView) headerView.findViewById(R.id.value_1);
        value_2 = (TextView) headerView.findViewById(R.id.value_2);
        value_3 = (TextView) headerView.findViewById(R.id.value_3);
        value_4 = (TextView) headerView.findViewById(R.id.value_4);
        value_5 = (TextView) headerView.findViewById(R.id.value_5);
        value_6 = (TextView) headerView.findViewById(R.id.value_6);
        value_7 = (TextView) headerView.findViewById(R.id.value_7);

        ll_1_back = (LinearLayout) headerView.findViewById(R.id.ll_1_back);
        ll_2_back = (LinearLayout) headerView.findViewById(R.id.ll_2_back);
        ll_3_back = (LinearLayout) headerView.findViewById(R.id.ll_3_back);
        ll_4_back = (LinearLayout) headerView.findViewById(R.id.ll_4_back);
        ll_5_back = (LinearLayout) headerView.findViewById(R.id.ll_5_back);
        ll_6_back = (LinearLayout) headerView.findViewById(R.id.ll_6_back);
        ll_7_back = (LinearLayout) headerView.findViewById(R.id.ll_7_back);

        iv_warning_red = (ImageView) headerView.findViewById(R.id.iv_warning_red);
        txt_second_title = (TextView) headerView.findViewById(R.id.txt_second_title);
        txt_collection_modify = (TextView) headerView.findViewById(R.id.txt_collection_modify);

        //=============
        // Display UI for targetType - s or g type
        int targetType = Global.selectedSchedule.targetType;
        if (targetType == 1 || targetType == 2) {
            // schedule_kind - visible
            schedule_kind.setVisibility(View.VISIBLE);
            // hide edit and remove
            txt_collection_modify.setVisibility(View.GONE);
            bottom_area.setVisibility(View.GONE);
        } else {
            schedule_kind.setVisibility(View.GONE);
            // show edit and remove
            txt_collection_modify.setVisibility(View.VISIBLE);
            bottom_area.setVisibility(View.VISIBLE);
        }


        // 스케줄 제목 표시
        String groupName = "[" + Global.selectedSchedule.getScheduleTypeText(this, -1) + "] " + Global.selectedSchedule.scheduleName;
        schedule_name.setText(groupName);

        // 스케줄 종류
        value_1.setText(Global.selectedSchedule.getScheduleTypeText(this, -1));

        // 실행주기
        String iter = Global.selectedSchedule.getIterText(this, -1);
        // Iteration 0 is drawn in red with only its text. Any other iteration appends the time in
        // brackets, for example start "09:00" and end "18:00" give "<iteration> (09:00 ~ 18:00)".
        // Schedule type 3 shows only the start time. Iteration 3 adds the weekday text and
        // iteration 4 the day-of-month code on a new line.
        if (Global.selectedSchedule.iteration == 0) {
            value_2.setTextColor(getCol(R.color.red2));
        } else {
            value_2.setTextColor(getCol(R.color.notice_text));

            String time = Global.selectedSchedule.getExecStartTimeText() + " ~ "
                    + Global.selectedSchedule.getExecEndTimeText();
            if (Global.selectedSchedule.scheduleType == 3) {
                time = Global.selectedSchedule.getExecStartTimeText();
            }
            iter += " (" + time + ")";

            switch (Global.selectedSchedule.iteration) {
                case 3:
                    iter += "\n" + Global.selectedSchedule.getExecDayOfWeekText(this);
                    break;
                case 4:
                    iter += "\n" + Global.selectedSchedule.getExecDayOfMonthCode();
                    break;
            }
        }
        value_2.setText(iter);

        // 기간 설정
        String period = Global.selectedSchedule.GetStartDateTxt();
        if (!Global.selectedSchedule.GetEndDateTxt().equals(""))
            period += "\n ~ " + Global.selectedSchedule.GetEndDateTxt();
        else
            period += " ~ ";
        value_3.setText(period);

        value_4.setText(getStr(Global.selectedSchedule.getResourceIdFromTargetScope()));

        // Cleared first so a title from an earlier resume does not linger when the branches below
        // set none.
        txt_second_title.setText("");

        // file name
        if (Global.selectedSchedule.scheduleType == 1) {
            if (Global.selectedSchedule.contentFile != null) {
                String name = Global.selectedSchedule.contentFile.title;
                if (name == null || name.equals(""))
                    name = Global.selectedSchedule.contentFile.originFileNm;
                if (name != null) {
                    value_5.setText(name);
                    String viewName = getStr(R.string.txt_file) + ": " + name;
                    txt_second_title.setText(viewName);
                }
            }
        } else {
            // Subtitle and control schedules have no content grid to fill, so the no-contents
            // placeholder is hidden and the type text stands in for the file name.
            rl_no_contents.setVisibility(View.GONE);
            value_5.setText(Global.selectedSchedule.getScheduleTypeText(this, -1));

            if (Global.selectedSchedule.scheduleType == 2) {
                txt_second_title.setText(getStr(R.string.txt_title_of_subtitle));
                txt_collection_modify.setText(getStr(R.string.btntxt_of_subtitle_modify));
                fl_subtitle_area.setVisibility(View.VISIBLE);

                if (Global.selectedSchedule.subtitle != null) {
                    tv_subtitle.setText(Global.selectedSchedule.subtitle);
                }
            } else if (Global.selectedSchedule.scheduleType == 3) {
                txt_second_title.setText(getStr(R.string.txt_title_of_control));
                txt_collection_modify.setText(getStr(R.string.btntxt_of_control_modify));
                fl_control_area.setVisibility(View.VISIBLE);

                if (Global.selectedSchedule.command != null) {
                    String command = Global.selectedSchedule.command;

                    // Only scheduleOn, scheduleOff and restartDevice change the icon and label;
                    // any other command leaves the layout defaults.
                    if (command.equals("scheduleOn"))
                    {
                        control_icon.setImageResource(R.drawable.btn_start);
                        control_name.setText(getStr(R.string.txt_control_device_start));
                    }
                    else if (command.equals("scheduleOff"))
                    {
                        control_icon.setImageResource(R.drawable.btn_stop);
                        control_name.setText(getStr(R.string.txt_control_device_stop));
                    }
                    else if (command.equals("restartDevice"))
                    {
                        control_icon.setImageResource(R.drawable.btn_restart);
                        control_name.setText(getStr(R.string.txt_control_device_restart));
                    }
                }

                ll_5_back.setVisibility(View.GONE);
            }

            ll_7_back.setVisibility(View.INVISIBLE);
        }

        // 설명
        value_6.setText(Global.selectedSchedule.description);

        // The template row reads "none" unless templateYn is "Y" and templateId is positive;
        // otherwise it shows the name followed by random rotation for "R" or fixed rotation for
        // any other value.
        if (!Global.selectedSchedule.templateYn.equals("Y") || Global.selectedSchedule.templateId <= 0) {
            value_7.setText(getStr(R.string.txt_template_none));
        } else {
            String text = Global.selectedSchedule.templateName + " : ";
            if (Global.selectedSchedule.templateRotation.equals("R"))
                text += getStr(R.string.txt_template_rotation_random);
            else
                text += getStr(R.string.txt_template_rotation_fix);

            value_7.setText(text);
        }
    }


    /**
     * Grid adapter over the activity's content list; it keeps the list reference it is given, so
     * changes to mContentArrayList appear after notifyDataSetChanged.
     */
    private class CollectionContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<ContentVo>();

        private CollectionContentAdapter(Context context, ArrayList<ContentVo> mArrayList) {
            this.mArrayList = mArrayList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // Views are inflated once and recycled through the ViewHolder tag. Every visibility
            // below is set on each call because a recycled view still carries the previous item's
            // state.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_list_contents, parent, false);

                holder.mMyContentImageIv = (ImageView) view.findViewById(R.id.mycontent_image_iv);
                // Thumbnails are square, with both sides set to model.deviceHeight.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));
                holder.mMimeTypelv = (LinearLayout) view.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = (LinearLayout) view.findViewById(R.id.ll_gif);
                holder.ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
                holder.ll_contents_states = (LinearLayout) view.findViewById(R.id.ll_contents_states);
                holder.msg_to_be_delete = (FrameLayout) view.findViewById(R.id.msg_to_be_delete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The to-be-deleted overlay depends on the selected collection, not the item, so it
            // appears on every item of a warning collection.
            if (model.selectedCollectionVo != null && model.selectedCollectionVo.isWarning())
                holder.msg_to_be_delete.setVisibility(View.VISIBLE);
            else
                holder.msg_to_be_delete.setVisibility(View.GONE);

            ContentVo contentVo = mArrayList.get(position);
            if (FileUtils.isGif(contentVo.getContentPath())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            glide(holder.mMyContentImageIv, contentVo.getThumbnailPath(), contentVo.getContentPath(), false, false, model.deviceHeight);

            if (contentVo.getMimeType().equals("video"))
                holder.ll_video.setVisibility(View.VISIBLE);
            else
                holder.ll_video.setVisibility(View.GONE);

            holder.ll_contents_states.setVisibility(View.INVISIBLE);

            // mark content whose use period has ended (or whose end date can't be read)
            if ("S".equals(mArrayList.get(position).getPayKind())) {
                try {
                    int now = getNowDate();
                    int endDate = Integer.valueOf(model.myUserInfo.getUseEndDate());

                    if (now > endDate) {
                        holder.ll_contents_states.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    holder.ll_contents_states.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }

        private class ViewHolder {
            private ImageView mMyContentImageIv;
            private LinearLayout mMimeTypelv, ll_video, ll_gif, ll_contents_states;
            private FrameLayout msg_to_be_delete;
        }
    }
}
