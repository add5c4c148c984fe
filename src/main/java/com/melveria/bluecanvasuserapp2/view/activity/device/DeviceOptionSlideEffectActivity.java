/*
 * Lets the user choose a slideshow transition for the selected device from a fixed list and sends
 * that choice to the server. initLayout fills listItems, highlights the row that matches the
 * device's stored animation type, and binds the adapter. A row click sets selectedPositionFlag and
 * selectedParam, and getView reads them to highlight one row. The right action-bar button posts
 * selectedParam, together with the device's interval settings, through HttpAsyncTask; apiCallback
 * handles the reply. The FadeIn row is always sent as "fade", and a stored "fade" or "FadeIn" both
 * highlight that row.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceOptionSlideEffectActivity extends BaseActivity {
    private static final String TAG = DeviceOptionSlideEffectActivity.class.getSimpleName();

    private ArrayList<String> listItems = new ArrayList<String>();
    public DeviceOptionSlideEffectListAdapter adapter;
    private ListView listView;
    /**
     * Position in listItems of the highlighted row; -1 means none, so getView draws every row gray
     * with its sub layout hidden.
     */
    private int selectedPositionFlag = -1;
    /**
     * Value sent as slideShowAnimationType. It stays "" until a row is preselected or clicked, and
     * apiCallChangeSlideEffect sends nothing while it is "".
     */
    private String selectedParam = "";

    /**
    * Slide Animation 변경 API 결과 처리
    * */
    IAsyncTaskCallback apiCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object param) {
            LOG.d(TAG, "onPreExecute");
        }
        @Override
        public void onPostExecute(String output) {
            // Any exception below, including a null code from the parsed result, lands in the
            // catch and closes the screen with RESULT_OK, as an empty reply does.
            try {
                // 결과가 없으면 화면을 닫는다.
                if (output == null || output.equals("")) {
                LOG.d(TAG, "onPostExecute error ");
                setResult(RESULT_OK, new Intent());
                finish();
                return;
                }

                JsonResultVo result = GsonService.getJsonResult(output);
                // Codes are compared as strings. Only "00" changes the cached device; "66" and any
                // unknown code leave the screen open behind an alert so the user can pick again.
                if (result.getCode().equals("00")) {
                    Toast.makeText(DeviceOptionSlideEffectActivity.this, getStr(R.string.my_device_slide_effect_success_message), Toast.LENGTH_LONG).show();
                    // The cache is updated only after the server accepts the change, so a FadeIn
                    // choice is stored here as "fade".
                    model.selectedDeviceVo.setSlideShowAnimationType(selectedParam);
                    // Hands over to DeviceOptionHomeActivity through BaseActivity's startActivity,
                    // then closes this screen.
                    startActivity(DeviceOptionHomeActivity.class, true);
                    finish();
                } else if (result.getCode().equals("66")) {
                    alert(DeviceOptionSlideEffectActivity.this, getStr(R.string.server_errorcode_66));
                } else if (result.getCode().equals("90")) {
                    // Code "90" closes the screen the same way the empty-reply path does, without
                    // touching the model.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    alert(DeviceOptionSlideEffectActivity.this, getStr(R.string.server_errorcode_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }

        // Cancel and socket timeout do nothing here, so the screen stays as it was.
        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {
        }
    };

    /**
    * Animation 타입의 Interface
    * */
    public interface AnimationType {
    /**
     * Values are matched with case-sensitive equals. "fade" is lowercase and never appears in the
     * list; it is only the value sent for the FadeIn row.
     */
    String None = "none";
    String Fade = "fade";
    String FadeIn = "FadeIn";
    String FadeInUp = "FadeInUp";
    String FadeInDown = "FadeInDown";
    String FadeInLeft = "FadeInLeft";
    String FadeInRight = "FadeInRight";
    String RollIn = "RollIn";
    String Landing = "Landing";
    String DropOut = "DropOut";
    String BounceIn = "BounceIn";
    String BounceInDown =  "BounceInDown";
    String BounceInLeft = "BounceInLeft";
    String BounceInRight = "BounceInRight";
    String BounceInUp = "BounceInUp";
    String FlipInX = "FlipInX";
    String RotateIn = "RotateIn";
    String RotateInDownLeft = "RotateInDownLeft";
    String RotateInDownRight = "RotateInDownRight";
    String RotateInUpLeft = "RotateInUpLeft";
    String RotateInUpRight = "RotateInUpRight";
    String SlideInLeft = "SlideInLeft";
    String SlideInRight = "SlideInRight";
    String SlideInUp = "SlideInUp";
    String SlideInDown = "SlideInDown";
    String ZoomIn = "ZoomIn";
    String ZoomInDown = "ZoomInDown";
    String ZoomInLeft = "ZoomInLeft";
    String ZoomInRight = "ZoomInRight";
    String ZoomInUp =  "ZoomInUp";
    }

    /**
    * 화면 구성을 위한 Adapter
    * */
    class DeviceOptionSlideEffectListAdapter extends BaseAdapter {
        /**
         * Renders listItems and reads the activity's selectedPositionFlag on every getView call,
         * so notifyDataSetChanged is enough to move the highlight.
         */
        private Context context;
        private ArrayList<String> slideEffectList;
        private int resourceId;

        private DeviceOptionSlideEffectListAdapter(Context context, int resourceId, ArrayList<String> slideEffectList){
            this.resourceId = resourceId;
            // Keeps a reference to the list it is given, which is the activity's listItems itself,
            // not a copy.
            this.slideEffectList = slideEffectList;
        }
        @Override
        public int getCount() {
            return this.slideEffectList.size();
        }
        @Override
        public String getItem(int position) {
            return this.slideEffectList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row id is simply the position, which matches how selectedPositionFlag is stored.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String slideEffectVo = getItem(position);

            // Only new rows are inflated and have their views looked up; recycled rows get their
            // ViewHolder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceId, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.device_option_slide_effect_name);
                holder.subLayout = (LinearLayout) convertView.findViewById(R.id.sub_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // "none" is shown as the localized no-effect label, and every other entry is shown as
            // its raw type string.
            if(slideEffectVo.equals(AnimationType.None)){
                holder.nameView.setText(getStr(R.string.my_device_slide_effect_no_effect));
            }else{
                holder.nameView.setText(slideEffectVo);
            }

            // Both branches set color and visibility because a recycled row still carries the look
            // of the row it showed before.
            if(selectedPositionFlag == position){
                holder.nameView.setTextColor(getCol(R.color.black));
                holder.subLayout.setVisibility(View.VISIBLE);
            }else{
                holder.nameView.setTextColor(getCol(R.color.gray));
                holder.subLayout.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
    * 목록 뷰를 구성하기 위한 아이템 클래스
    * */
    public class SlideEffectItem {
        String slideTitle;
        String animationType;
        boolean checked;

        public String getAnymationType() {
            return animationType;
        }

        public String getSlideTitle() {
            return slideTitle;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setAnymationType(String anymationType) {
            this.animationType = anymationType;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setSlideTitle(String slideTitle) {
            this.slideTitle = slideTitle;
        }
    }

    /**
    * ListView 에 표시하기 위한 아이템 리스트
    * */
    private void addListItem() {
        // List order fixes each row's position. Every call appends again, so it must run only
        // once, from initLayout, or rows repeat.
        listItems.add(AnimationType.None);
        listItems.add(AnimationType.FadeIn);
        listItems.add(AnimationType.FadeInUp);
        listItems.add(AnimationType.FadeInDown);
        listItems.add(AnimationType.FadeInLeft);
        listItems.add(AnimationType.FadeInRight);
        listItems.add(AnimationType.RollIn);
        listItems.add(AnimationType.Landing);
        listItems.add(AnimationType.DropOut);
        listItems.add(AnimationType.BounceIn);
        listItems.add(AnimationType.BounceInDown);
        listItems.add(AnimationType.BounceInLeft);
        listItems.add(AnimationType.BounceInRight);
        listItems.add(AnimationType.BounceInUp);
        listItems.add(AnimationType.FlipInX);
        listItems.add(AnimationType.RotateIn);
        listItems.add(AnimationType.RotateInDownLeft);
        listItems.add(AnimationType.RotateInDownRight);
        listItems.add(AnimationType.RotateInUpLeft);
        listItems.add(AnimationType.RotateInUpRight);
        listItems.add(AnimationType.SlideInLeft);
        listItems.add(AnimationType.SlideInRight);
        listItems.add(AnimationType.SlideInUp);
        listItems.add(AnimationType.SlideInDown);
        listItems.add(AnimationType.ZoomIn);
        listItems.add(AnimationType.ZoomInDown);
        listItems.add(AnimationType.ZoomInLeft);
        listItems.add(AnimationType.ZoomInRight);
        listItems.add(AnimationType.ZoomInUp);

    }

    /**
     * Row views cached in each convertView's tag by getView.
     */
    public class ViewHolder {
        TextView nameView;
        LinearLayout subLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initLayout, because initLayout looks up the ListView by
        // id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option_slide_effect);
        closeUiLoading();
        mContext = DeviceOptionSlideEffectActivity.this;

        initActionBar();
        initLayout();
    }

    /** 좌측 버튼 클릭 시 화면을 닫는다. */
    @Override
    public void leftBtnClick(View v) {
        // Closes without sending anything and without setting a result.
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        // Sends the current selection; with no selection, apiCallChangeSlideEffect returns without
        // a request.
        apiCallChangeSlideEffect();
    }

    /** 해당 View의 title 초기화 */
    @Override
    public void initActionBar() {
        modeChange(4);
        setmActionBarTitle(getStr(R.string.device_option_slide_effect));
        setRightButtonTitle(getStr(R.string.text_confirm));
    }

    /** 목록 뷰 초기화 */
    @Override
    public void initLayout() {
        listView = (ListView) findViewById(R.id.listview);

        //현재 선택된 Effect의 Parameter를 구한다.
        LOG.d(TAG, "model.selectedDeviceVo.getSlideShowAnimationType() :" + model.selectedDeviceVo.getSlideShowAnimationType());
        addListItem();
        // With no stored type, nothing is highlighted and selectedParam stays "", so confirm does
        // nothing until a row is tapped.
        if (model.selectedDeviceVo.getSlideShowAnimationType() != null) {
            //FadeIn 과 fade 는 FadeIn 항목으로 선택하고 fade 값으로 전송한다.
            if  (model.selectedDeviceVo.getSlideShowAnimationType().equals(AnimationType.FadeIn)
            || model.selectedDeviceVo.getSlideShowAnimationType().equals(AnimationType.Fade)) {
                // Example: a stored "fade" finds FadeIn at index 1, so row 1 is highlighted and
                // selectedParam becomes "fade".
                for (int i = 0; i < listItems.size(); i++) {
                    if(listItems.get(i).equals(AnimationType.FadeIn)){
                        selectedPositionFlag = i;
                        selectedParam = AnimationType.Fade;
                    }
                }
            } else {
                // Needs an exact case-sensitive match. A stored value missing from the list leaves
                // no highlight and selectedParam "".
                for (int i = 0; i < listItems.size(); i++) {
                    if (model.selectedDeviceVo.getSlideShowAnimationType().equals(listItems.get(i))) {
                        selectedPositionFlag = i;
                        selectedParam = listItems.get(i);
                    }
                }
            }
        }

        listView.setAdapter(this.adapter);
        // The adapter is built after addListItem, so it starts with the full list.
        adapter = new DeviceOptionSlideEffectListAdapter(DeviceOptionSlideEffectActivity.this,
                R.layout.item_list_device_slide_effect, listItems);
        listView.setAdapter(adapter);

        /** 목록 중 하나를 선택하면 선택 값을 저장하고 뷰를 갱신한다*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same FadeIn-to-"fade" mapping as the preselection in initLayout, so both paths send
            // the same value.
            selectedPositionFlag = position;
            if(listItems.get(position).equals(AnimationType.FadeIn)){
                selectedParam = AnimationType.Fade;
            }else{
                selectedParam = listItems.get(position);
            }
            // onItemClick already runs on the UI thread, where runOnUiThread runs the refresh at
            // once; the redraw moves the highlight to the tapped row.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            }
        });
    }

    /**
    * Slide Animation 변경 API Call
    * */
    private void apiCallChangeSlideEffect() {
        // 선택된 Effect 가 없으면 수행하지 않는다.
        if("".equals(selectedParam)) return;

        // Interval and unit are sent back unchanged from model.selectedDeviceVo, so only the
        // animation type differs from the cached device.
        HashMap<String, String> params = new HashMap<String, String>();
        // Concatenating with "" turns the id into text; a null value would be sent as "null".
        params.put("userId", model.myUserInfo.getUserId() + "");
        params.put("locale", Constant.SYSTEM_LOCALE);
        params.put("deviceId", model.selectedDeviceVo.getDeviceId() + "");
        params.put("slideShowInterval", model.selectedDeviceVo.getSlideShowInterval() + "");
        params.put("slideShowIntervalUnit", model.selectedDeviceVo.getSlideShowIntervalUnit() + "");
        params.put("slideShowAnimationType", selectedParam);

        // The reply arrives in apiCallback.onPostExecute, and the string passed here is shown as
        // the loading message.
        new HttpAsyncTask(apiCallback, params, this, getStr(R.string.alert_loading_message)).execute("http://api.frame-app.example/mobileDeviceUpdateAnimation.do");

    }

}
