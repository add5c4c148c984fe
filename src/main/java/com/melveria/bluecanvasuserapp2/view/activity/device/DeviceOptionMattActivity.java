/*
 * Lets the user pick a matt colour and a frame for the device held in model.selectedDeviceVo, with
 * a preview of each choice. onCreate builds the action bar, then the two grids from fixed code
 * lists in initLayout, then the previews and click handlers in initData. Grid cells are linked to
 * matt codes by the order of mattCodes, by setMattImageColor (position to code) and by
 * setRearrangeMattPostion (code to position); these three must agree. On confirm, a changed matt
 * code is posted to the server. A "00" reply triggers a device-info fetch, whose "00" reply
 * replaces model.selectedDeviceVo and closes the screen. Only the matt code is sent; the frame
 * choice stays local.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.component.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DeviceOptionMattActivity extends BaseActivity {

    private static final String TAG = DeviceOptionMattActivity.class.getSimpleName();

    FrameLayout mattPreviewLayout;
    FrameLayout framePreviewLayout;
    ExpandableHeightGridView mattGrid;
    ExpandableHeightGridView frameGrid;

    /**
     * Matt codes in grid order. The index of a code here is its cell position, so position 0 holds
     * "8" and position 9 holds "0".
     */
    ArrayList<String> mattCodes;
    ArrayList<String> frameCodes;

    private MattAdapter mMattAdapter;
    private Framedapter mFramedapter;

    /**
     * Index of the ticked matt cell. It is -1 when the stored code has no cell, so no cell shows
     * the tick.
     */
    int selectedMattPosition = 0;
    /**
     * Matt code stored on the device when the screen opened. rightBtnClick compares it with
     * selectedMatt to decide whether a request is needed.
     */
    int originalMatt = 0;
    /**
     * Matt code that would be sent. It is set from the clicked position by setMattImageColor, or
     * copied from originalMatt when that code has no cell.
     */
    int selectedMatt = 0;
    /**
     * Index into the frame grid, kept in 0..4 by the click handler. It starts at 0 and is not read
     * from the device.
     */
    int selectedFramePosition = 0;


    /**
     * Compile-time String constants, so they can serve as case labels in setMattButtonColor. Codes
     * 4 and 5 have previews there but no grid cell.
     */
    private static final String MATT_COLOR0 = "0";
    private static final String MATT_COLOR1 = "1";
    private static final String MATT_COLOR2 = "2";
    private static final String MATT_COLOR3 = "3";
    private static final String MATT_COLOR4 = "4";
    private static final String MATT_COLOR5 = "5";
    private static final String MATT_COLOR6 = "6";
    private static final String MATT_COLOR7 = "7";
    private static final String MATT_COLOR8 = "8";
    private static final String MATT_COLOR9 = "9";
    private static final String MATT_COLOR10 = "10";
    private static final String MATT_COLOR11 = "11";

    @Override
    public void rightBtnClick(View view) {
        // Unchanged selection closes the screen with no request. Otherwise the screen stays open
        // until the device-info reply arrives.
        if (originalMatt == selectedMatt) {
            finish();
        } else {
            apiCallChangeMatt();
        }
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option_matt);

        closeUiLoading();

        mContext = this;

        // Order matters: initData reads mattCodes, both adapters and both preview layouts, which
        // initLayout creates.
        initActionBar();
        initLayout();
        initData();
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "-- ON Destroy --");
        super.onDestroy();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        LOG.d(TAG, "-- ON Resume --");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "-- ON STOP --");
    }

    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.my_device_matt));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    @Override
    public void initLayout() {

        mattPreviewLayout = (FrameLayout) findViewById(R.id.fl_matt_ex);
        mattGrid = (ExpandableHeightGridView) findViewById(R.id.gv_matt);
        mattGrid.setExpanded(true);

        // Reordering this array moves codes to other cells. setMattImageColor and
        // setRearrangeMattPostion must then change to match. For example, position 4 is code 7 in
        // all three places.
        String[] mattCodeArray = new String[]{"8", "1", "2", "3", "7", "10", "11", "9", "6", "0"};
        mattCodes = new ArrayList<>(Arrays.asList(mattCodeArray));
        // 매트색상 img Grid
        selectedMattPosition = model.selectedDeviceVo.getMatt();
        // Keeps the raw stored code, read before the line below turns selectedMattPosition into a
        // grid index.
        originalMatt = selectedMattPosition;

        // Stored code 7 becomes position 4. Codes with no cell become 0 here, but initData then
        // replaces that with -1.
        selectedMattPosition = setRearrangeMattPostion(selectedMattPosition);
        mMattAdapter = new MattAdapter(DeviceOptionMattActivity.this, mattCodes);
        mattGrid.setAdapter(mMattAdapter);

        framePreviewLayout = (FrameLayout) findViewById(R.id.fl_frame);
        frameGrid = (ExpandableHeightGridView) findViewById(R.id.gv_frame);
        frameGrid.setExpanded(true);

        // Ten frame cells. Codes 1 to 5 draw icons and 6 to 10 draw text labels (see
        // setFrameButtonColor), but only the first five cells react to clicks.
        String[] frameCodeArray = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        frameCodes = new ArrayList<>(Arrays.asList(frameCodeArray));
        // 프레임 img Grid
        mFramedapter = new Framedapter(DeviceOptionMattActivity.this, frameCodes);
        frameGrid.setAdapter(mFramedapter);
    }

    /**
     * First step of the save chain. A successful matt update is followed by a fresh device-info
     * fetch instead of editing model.selectedDeviceVo locally.
     */
    IAsyncTaskCallback changeMattCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object type) {

        }

        @Override
        public void onPostExecute(String resultStr) {
            Log.d(TAG, "onPostExecute : " + resultStr);
            // An empty or null body is only logged. The screen stays open and the user sees no
            // message.
            if (resultStr == null || resultStr.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(resultStr);
            // Any code other than "00" ends the chain silently, leaving the screen open so the
            // user can press confirm again.
            if (jsonResult.getCode().equals("00")) {
                apiGetDiveInfo();
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * Second step of the save chain. It shows the success toast, replaces model.selectedDeviceVo
     * with the server's copy and closes the screen.
     */
    IAsyncTaskCallback deviceInfoCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object type) {

        }

        @Override
        public void onPostExecute(String resultStr) {
            Log.d(TAG, "onPostExecute : " + resultStr);
            if (resultStr == null || resultStr.equals("")) {
                Log.d(TAG, "onPostExecute error ");
                return;
            }
            JsonResultVo jsonResult = GsonService.getJsonResult(resultStr);
            if (jsonResult.getCode().equals("00")) {
                Toast.makeText(DeviceOptionMattActivity.this, getStr(R.string.my_device_matt_success_message), Toast.LENGTH_LONG).show();
                // Replacing the whole object, not just its matt, keeps the model in step with
                // whatever the server returned for this device.
                model.selectedDeviceVo = GsonService.getDeviceInfo(jsonResult);
                finish();
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };


    /**
     * Posts deviceId and the chosen matt code. The reply goes to changeMattCallback on completion,
     * so this method returns before the change is saved.
     */
    private void apiCallChangeMatt() {
        String url = "https://api.service.example/updateDeviceMatt.do";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());
        // Sent as a decimal string. For example, the cell at position 5 sends "10".
        params.put("matt", "" + selectedMatt);

        HttpAsyncTask mMypageChangeAsyncTask = new HttpAsyncTask(changeMattCallback, params);
        mMypageChangeAsyncTask.execute(url);
    }


    /**
     * Requests the current device record for the signed-in user in the system locale. The reply
     * goes to deviceInfoCallback.
     */
    private void apiGetDiveInfo() {

        String url = "https://api.service.example/mobileUserDeviceInfo.do";

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("locale", Constant.SYSTEM_LOCALE);
        params.put("userId", "" + model.myUserInfo.getUserId());
        params.put("deviceId", "" + model.selectedDeviceVo.getDeviceId());


        HttpAsyncTask deviceInfoAsyncTask = new HttpAsyncTask(deviceInfoCallback, params);
        deviceInfoAsyncTask.execute(url);

    }

    private void initData() {
        // Stored codes with a cell are previewed by position. A stored code without one, such as
        // 5, is previewed by code, kept as selectedMatt and left unticked. Confirming without a
        // click then finishes with no request, and the code is never silently changed to 8.
        if (mattCodes.contains(String.valueOf(originalMatt))) {
            setMattImageColor(selectedMattPosition, mattPreviewLayout);
        } else {
            setMattButtonColor(String.valueOf(originalMatt), mattPreviewLayout);
            selectedMatt = originalMatt;
            selectedMattPosition = -1;
        }
        setFrameImage(selectedFramePosition, framePreviewLayout);

        mattGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is stored first, so notifyDataSetChanged redraws the tick on the
                // new cell. setMattImageColor then updates both the preview and selectedMatt.
                selectedMattPosition = i;
                mMattAdapter.notifyDataSetChanged();
                setMattImageColor(selectedMattPosition, mattPreviewLayout);
            }
        });

        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only positions 0 to 4, which match the cases in setFrameImage, change the
                // selection. Clicks on the text cells (codes 6 to 10) do nothing.
                if (i < 5) {
                    selectedFramePosition = i;
                    mFramedapter.notifyDataSetChanged();
                    setFrameImage(selectedFramePosition, framePreviewLayout);
                }
            }
        });
    }

    /**
     * Codes "1" to "5" set only the cell background. Codes "6" to "10" set only the label text,
     * and "7" and "9" also pass a scale factor to setTextViewForJapan before the text is set.
     * Other codes change nothing.
     */
    private void setFrameButtonColor(String code, FrameLayout fl_rect, TextView tv_rect) {
        switch (code) {
            case "1":
                fl_rect.setBackground(getDraw(R.drawable.frame_icon_1));
                break;
            case "2":
                fl_rect.setBackground(getDraw(R.drawable.frame_icon_2));
                break;
            case "3":
                fl_rect.setBackground(getDraw(R.drawable.frame_icon_3));
                break;
            case "4":
                fl_rect.setBackground(getDraw(R.drawable.frame_icon_4));
                break;
            case "5":
                fl_rect.setBackground(getDraw(R.drawable.frame_icon_5));
                break;
            case "6":
                tv_rect.setText(getStr(R.string.my_device_frame_wood));
                break;
            case "7":
                setTextViewForJapan(tv_rect, 0.8f);
                tv_rect.setText(getStr(R.string.my_device_frame_white));
                break;
            case "8":
                tv_rect.setText(getStr(R.string.my_device_frame_oak));
                break;
            case "9":
                setTextViewForJapan(tv_rect, 0.45f);
                tv_rect.setText(getStr(R.string.my_device_frame_walnut));
                break;
            case "10":
                tv_rect.setText(getStr(R.string.my_device_matt_no));
                break;
        }
    }

    /**
     * Maps a grid position to its preview and its matt code, mirroring the order of mattCodes.
     * Position 9 (code 0) uses a plain black colour, not a drawable. A position outside 0..9, such
     * as -1, leaves both the background and selectedMatt unchanged.
     */
    private void setMattImageColor(int position, FrameLayout fl_rect) {
        switch (position) {
            case 0:
                fl_rect.setBackground(getDraw(R.drawable.matt_color8));
                selectedMatt = 8;
                break;
            case 1:
                fl_rect.setBackground(getDraw(R.drawable.matt_color1));
                selectedMatt = 1;
                break;
            case 2:
                fl_rect.setBackground(getDraw(R.drawable.matt_color2));
                selectedMatt = 2;
                break;
            case 3:
                fl_rect.setBackground(getDraw(R.drawable.matt_color3));
                selectedMatt = 3;
                break;
            case 4:
                fl_rect.setBackground(getDraw(R.drawable.matt_color7));
                selectedMatt = 7;
                break;
            case 5:
                fl_rect.setBackground(getDraw(R.drawable.matt_color10));
                selectedMatt = 10;
                break;
            case 6:
                fl_rect.setBackground(getDraw(R.drawable.matt_color11));
                selectedMatt = 11;
                break;
            case 7:
                fl_rect.setBackground(getDraw(R.drawable.matt_color9));
                selectedMatt = 9;
                break;
            case 8:
                fl_rect.setBackground(getDraw(R.drawable.matt_color6));
                selectedMatt = 6;
                break;
            case 9:
                fl_rect.setBackgroundColor(getCol(R.color.black));
                selectedMatt = 0;
                break;
        }
    }

    /**
     * Draws a cell or preview by matt code, not by position, so it also covers codes 4 and 5,
     * which have no cell. An unknown code leaves the background as it was.
     */
    private void setMattButtonColor(String code, FrameLayout fl_rect) {
        switch (code) {
            case MATT_COLOR0:
                fl_rect.setBackgroundColor(getCol(R.color.black));
                break;
            case MATT_COLOR1:
                fl_rect.setBackground(getDraw(R.drawable.matt_color1));
                break;
            case MATT_COLOR2:
                fl_rect.setBackground(getDraw(R.drawable.matt_color2));
                break;
            case MATT_COLOR3:
                fl_rect.setBackground(getDraw(R.drawable.matt_color3));
                break;
            case MATT_COLOR4:
                fl_rect.setBackground(getDraw(R.drawable.matt_color4));
                break;
            case MATT_COLOR5:
                fl_rect.setBackground(getDraw(R.drawable.matt_color5));
                break;
            case MATT_COLOR6:
                fl_rect.setBackground(getDraw(R.drawable.matt_color6));
                break;
            case MATT_COLOR7:
                fl_rect.setBackground(getDraw(R.drawable.matt_color7));
                break;
            case MATT_COLOR8:
                fl_rect.setBackground(getDraw(R.drawable.matt_color8));
                break;
            case MATT_COLOR9:
                fl_rect.setBackground(getDraw(R.drawable.matt_color9));
                break;
            case MATT_COLOR10:
                fl_rect.setBackground(getDraw(R.drawable.matt_color10));
                break;
            case MATT_COLOR11:
                fl_rect.setBackground(getDraw(R.drawable.matt_color11));
                break;
        }
    }

    /**
     * Preview for frame positions 0 to 4. Position 4 uses the screen's background colour instead
     * of a frame image.
     */
    private void setFrameImage(int position, FrameLayout fl_rect) {
        switch (position) {
            case 0:
                fl_rect.setBackground(getDraw(R.drawable.frame_265_1));
                break;
            case 1:
                fl_rect.setBackground(getDraw(R.drawable.frame_265_2));
                break;
            case 2:
                fl_rect.setBackground(getDraw(R.drawable.frame_265_3));
                break;
            case 3:
                fl_rect.setBackground(getDraw(R.drawable.frame_265_4));
                break;
            case 4:
                fl_rect.setBackgroundColor(getCol(R.color.background_color));
                break;
        }
    }

    // 매트 코드를 grid 상의 위치로 변환
    private int setRearrangeMattPostion(int selectedMatt) {
        // Codes with no grid cell, such as 4, 5 or any unlisted value, fall to position 0. Code 8
        // also reaches position 0 this way. initData keeps the stored code for values with no
        // grid cell, so a stored 4 or 5 is not replaced by 8.
        int position = 0;
        // Inverse of setMattImageColor for codes that have a cell. For example, 0 maps to 9 and 6
        // maps to 8.
        switch (selectedMatt) {
            case 0:
                position = 9;
                break;
            case 1:
                position = 1;
                break;
            case 2:
                position = 2;
                break;
            case 3:
                position = 3;
                break;
            case 6:
                position = 8;
                break;
            case 7:
                position = 4;
                break;
            case 9:
                position = 7;
                break;
            case 10:
                position = 5;
                break;
            case 11:
                position = 6;
                break;
        }
        return position;
    }

    /**
     * 매트 선택하는 grid Adapter
     */
    private class MattAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, the same object as mattCodes, so getItem(i) returns the code
         * at cell i.
         */
        private LayoutInflater mInflater = null;
        private ArrayList<String> mArrayList = new ArrayList<String>();

        /**
         * Created in initLayout, where the context is this activity.
         */
        private MattAdapter(Context context, ArrayList<String> arrayList) {
            mArrayList = arrayList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public String getItem(int i) {
            return mArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final String code = getItem(i);
            ViewHolder holder;

            // A new cell is inflated and its views cached in a ViewHolder on the tag. A recycled
            // cell reuses the cached views.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_rect, viewGroup, false);
                holder.fl_rect = (FrameLayout) view.findViewById(R.id.fl_rect);
                holder.tv_rect = (TextView) view.findViewById(R.id.tv_rect);
                holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The colour is applied on every bind, so a recycled view gets its own code's colour.
            setMattButtonColor(code, holder.fl_rect);

            // Only the last cell, code 0, shows the label text. Other cells hide tv_rect.
            if (mArrayList.size() == i + 1) {
                holder.tv_rect.setVisibility(View.VISIBLE);
                holder.tv_rect.setText(getStr(R.string.my_device_matt_no));
            } else {
                holder.tv_rect.setVisibility(View.GONE);
            }

            // Compared on each bind, so notifyDataSetChanged after a click moves the tick. A
            // selectedMattPosition of -1 matches no cell.
            if (i == selectedMattPosition) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Caches the views of one item_rect cell so a recycled view skips findViewById.
         */
        private class ViewHolder {
            private FrameLayout fl_rect;
            private TextView tv_rect;
            private ImageView iv_select;
        }
    }

    /**
     * 프레임 선택하는 grid Adapter
     */
    private class Framedapter extends BaseAdapter {
        /**
         * Holds the same list object as frameCodes, so getItem(i) is the frame code of cell i.
         */
        private LayoutInflater mInflater = null;
        private ArrayList<String> mArrayList = new ArrayList<String>();

        private Framedapter(Context context, ArrayList<String> arrayList) {
            mArrayList = arrayList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public String getItem(int i) {
            return mArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final String code = getItem(i);
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_rect, viewGroup, false);
                holder.fl_rect = (FrameLayout) view.findViewById(R.id.fl_rect);
                holder.tv_rect = (TextView) view.findViewById(R.id.tv_rect);
                // The label styling is applied only when a cell is inflated. Recycled cells keep
                // it from the view tag.
                holder.tv_rect.setVisibility(View.VISIBLE);
                holder.tv_rect.setTextSize(16);
                holder.tv_rect.setTextColor(getCol(R.color.gray_userNameFont));
                holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);

                // Also called below on every bind, so a new cell is drawn twice on first use.
                setFrameButtonColor(code, holder.fl_rect, holder.tv_rect);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Redraws from the current code on each bind. Icon codes set only the background and
            // text codes set only the label.
            setFrameButtonColor(code, holder.fl_rect, holder.tv_rect);

            // The tick follows selectedFramePosition, which only clicks on cells 0 to 4 can
            // change.
            if (i == selectedFramePosition) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Caches the same three views as the matt adapter's holder, for the frame cells.
         */
        private class ViewHolder {
            private FrameLayout fl_rect;
            private TextView tv_rect;
            private ImageView iv_select;
        }
    }
}
