/*
 * Shows the user's content list as a swipeable carousel and reports the index on display to a
 * server for the selected device. A swipe or the left/right buttons changes the item. The
 * item-changed listener then restarts a one-shot drag timer that fires after a delay, sends the
 * new index, resets the idle counter and stores the position. onCreate sends index 0 once.
 * Stopping, destroying, or the menu or home key posts a send of 999 four seconds later, guarded by
 * isEnded; onRestart cancels the pending stop send and resends the last position. A
 * once-per-second close timer finishes the screen after 300 seconds without a committed page
 * change.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DevicePresentationActivity extends BaseActivity {

    private static final String TAG = DevicePresentationActivity.class.getSimpleName();

    private DiscreteScrollView sv_pregentation;
    private Button nextButton;
    /**
     * Ticks once per second on its own thread, increments closeTime and finishes the activity when
     * the count reaches CLOSE_LIMIT_TIME.
     */
    private Timer closeTimer;
    /**
     * Replaced by a fresh Timer on each item change; the item-changed listener skips rescheduling
     * while it is still null.
     */
    private Timer dragTimer;
    private int curr=0;
    private Toast toast;

    private TextView txt_contents_index;

    /**
     * True while a session is running: set when an index is sent from onCreate or onRestart, and
     * cleared when 999 is sent, so onRestart resends only after the end marker went out.
     */
    private boolean isStarted;
    /**
     * Counted in ticks of closeTimer, one per second, so 300 means five minutes.
     */
    private final int CLOSE_LIMIT_TIME = 300; //화면 안받아지면 자동으로 close
    /**
     * Reset to 0 by every drag-timer fire, so each committed page change restarts the idle window.
     */
    private int closeTime = 0;

    /**
     * Last position committed by the drag timer; onRestart sends it to resume where the user was.
     */
    private int adapterCurrPosition = 0;

    /**
     * Delays in milliseconds before a new position is sent; the longer one applies when the item
     * being left is a video.
     */
    private final int CHANGE_TIME = 500;
    private final int CHANGE_TIME_VODEO = 3000;
    /**
     * Index of the item shown before the current change; its mime type picks the delay.
     */
    private int beforePosition = 0;

    /**
     * Set when onCreate sends index 0, so the first drag-timer fire after start only consumes the
     * flag instead of sending a second index.
     */
    private boolean isStarting = false;
    /**
     * Every delayed end runnable checks this flag and sets it, so 999 is sent at most once. All of
     * them are posted to the main thread, which means the check and the set never race. onRestart
     * resets it to false when it re-sends the position.
     */
    private boolean isEnded = false;
    /**
     * Holds only the end runnable posted by onStop, which lets onRestart cancel it without
     * touching the other delayed sends.
     */
    private final Handler stopHandler = new Handler();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and other keys fall through to the default
        // dispatch.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    return true;
                // Consumes the menu key and posts the end send on a fresh handler, which onRestart
                // does not clear because it only empties stopHandler.
                case KeyEvent.KEYCODE_MENU:
                    Handler mHandlerm = new Handler();
                    mHandlerm.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isEnded) {
                                isEnded = true;
                                isStarted = false;
                                apiCallPresentationMode(999);
                            }
                        }
                    }, 4000);
                    return true;
                // Same delayed end send as the menu key, also on its own handler.
                case KeyEvent.KEYCODE_HOME:
                    Handler mHandlerh = new Handler();
                    mHandlerh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isEnded) {
                                isEnded = true;
                                isStarted = false;
                                apiCallPresentationMode(999);
                            }
                        }
                    }, 4000);
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.device_presentation_mode));
        setmActionBarTitleForJapan();
    }

    @Override
    public void initLayout() {
        sv_pregentation = findViewById(R.id.sv_pregentation);
        // Flings move one item, neighbours are drawn at 80% scale and each snap animates in 100
        // ms.
        sv_pregentation.setSlideOnFling(true);
        sv_pregentation.setAdapter(new PresentationAdapter());
        sv_pregentation.scrollToPosition(0);
        sv_pregentation.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());

        sv_pregentation.setItemTransitionTimeMillis(100);

        sv_pregentation.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // Shows a 1-based counter; for example position 2 in a list of 5 reads "3/5".
                txt_contents_index.setText((adapterPosition + 1) + "/" + model.myContentsList.size());

                if(dragTimer != null) {
                    int time = CHANGE_TIME;
                    // The delay depends on the item being left: swiping away from a video waits
                    // 3000 ms, from anything else 500 ms.
                    if (model.myContentsList.get(beforePosition).getMimeType().equals("video"))
                        time = CHANGE_TIME_VODEO;
                    // setDragTimer cancels the pending send, so during fast swiping only the final
                    // position is sent once the user settles.
                    setDragTimer(dragTimer, adapterPosition, time);
                    beforePosition = adapterPosition;
                }
            }
        });
        sv_pregentation.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onScroll(float v, int i, int i1, @Nullable RecyclerView.ViewHolder viewHolder, @Nullable RecyclerView.ViewHolder viewHolder1) {
            }
        });

        // Created after the listeners are added; from here on every item change can schedule a
        // send.
        dragTimer = new Timer();

        txt_contents_index = findViewById(R.id.txt_contents_index);
        txt_contents_index.setText("1/"+model.myContentsList.size());
    }

    @Override
    public void leftBtnClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while presenting, since the screen may sit on one item for long
        // periods.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_device_presentation);
        closeUiLoading();

        initActionBar();
        initLayout();

        // The start index is sent only for a non-empty list, and at most once per session because
        // isStarted is checked.
        if (model.myContentsList != null && model.myContentsList.size() != 0 && !isStarted) {
            isStarted = true;
            isStarting = true;
            apiCallPresentationMode(0);
        }



        closeTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                DevicePresentationActivity.this.closeTime++;
                // The equality test makes finish run once; the counter keeps increasing past the
                // limit without calling it again.
                if (DevicePresentationActivity.this.closeTime == CLOSE_LIMIT_TIME) finish();
            }
        };
        // First tick fires immediately, then one every 1000 ms.
        closeTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * At the first item shows a toast, cancelling any earlier one so messages don't queue;
     * otherwise scrolls one item back.
     */
    public void onBtnPresentationLeft(View view) {
        int mPosition = sv_pregentation.getCurrentItem();
        if (mPosition <= 0) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(DevicePresentationActivity.this, getStr(R.string.device_preseintation_message_firstpage), Toast.LENGTH_LONG);
            toast.show();
        } else {
            sv_pregentation.smoothScrollToPosition(mPosition - 1);
        }
    }

    public void onBtnPresentationRight(View view) {
        // Target index; it equals the list size only at the last item, for example current 3 of
        // size 4 gives 4, which shows the last-page toast.
        int mPosition = sv_pregentation.getCurrentItem()  + 1;
        if (mPosition == model.myContentsList.size()) {
            if( toast !=null){
                toast.cancel();
            }
            toast = Toast.makeText(DevicePresentationActivity.this, getStr(R.string.device_preseintation_message_lastpage), Toast.LENGTH_LONG);
            toast.show();
        } else {
            sv_pregentation.smoothScrollToPosition(mPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Drops any pending onStop end send, so coming back within 4 s keeps the session without a
        // 999.
        stopHandler.removeCallbacksAndMessages(null);
        // If the end marker was never sent, isStarted is still true and nothing is sent; otherwise
        // the session restarts at the last committed position.
        if(!isStarted) {
            isStarted = true;
            isEnded = false;
            apiCallPresentationMode(adapterCurrPosition);
        }
    }

    @Override
    protected void onDestroy() {
        LOG.d(TAG, "onDestroy");
        super.onDestroy();

        // Cancelling both timers stops further idle ticks and pending position sends after the
        // screen is gone.
        if(closeTimer != null)
            closeTimer.cancel();
        if(dragTimer != null)
            dragTimer.cancel();

        // The end send is still posted after destruction and runs on the main looper 4 s later;
        // the isEnded check keeps it from repeating one already sent by onStop.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isEnded) {
                    isEnded = true;
                    isStarted = false;
                    apiCallPresentationMode(999);
                }
            }
        }, 4000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop sends the end marker 4 s later unless it was already sent or the screen
        // comes back first.
        stopHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isEnded) {
                    isEnded = true;
                    isStarted = false;
                    apiCallPresentationMode(999);
                }
            }
        }, 4000);
    }

    /**
     * Sends the selected device id and the index as string form parameters through HttpAsyncTask;
     * the response goes to taskCallback. Index 999 is the end marker.
     */
    private void apiCallPresentationMode(int index) {
        LOG.d(TAG,"apiCallPresentationTouchMode 버튼클릭 API 실행 index: "+index);
        HashMap<String, String> parameters = new HashMap();

        parameters.put("deviceId",""+model.selectedDeviceVo.getDeviceId());
        parameters.put("index",""+index);
        new HttpAsyncTask(taskCallback, parameters).execute(new String[]{"http://api.presentation-host.example/setDeviceCollectionFileIndex.do"});
    }

    /**
     * Cancels the timer passed in (the current dragTimer) and stores a new one-shot timer in the
     * field, so at most one pending send exists. The task runs on the timer's thread.
     */
    private void setDragTimer(Timer timer, int nextPosition, int time){
        timer.cancel();
        Timer mTimer = new Timer();
        dragTimer = mTimer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DevicePresentationActivity.this.closeTime = 0;

                // The flag is consumed on the first fire, so only that one send is skipped.
                if(isStarting) {
                    isStarting = false;
                } else {
                    apiCallPresentationMode(nextPosition);
                }
                // Updated even when the send was skipped, so onRestart always resumes from the
                // latest settled item.
                adapterCurrPosition = nextPosition;
            }
        }, time);
    }

    /**
     * Handles each index-send response: a null or empty body finishes the screen with RESULT_OK,
     * codes are matched against fixed strings, and any exception while parsing also finishes it.
     */
    IAsyncTaskCallback taskCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object obj) {
            LOG.d(TAG, "onPreExecute");
        }

        @Override
        public void onPostExecute(String result) {
            try {
                LOG.d(TAG, "onPostExecute : " + result);

                if (result == null || result.equals("")) {
                    LOG.d(TAG, "onPostExecute error ");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    JsonResultVo jsonResultVo = GsonService.getJsonResult(result);

                    // Code "00" needs no action; "02", "66" and unknown codes show an alert and
                    // keep the screen open, while "90" closes it.
                    if (jsonResultVo.getCode().equals("00")) { //성공시
                    } else if (jsonResultVo.getCode().equals("02")) {
                        alert(DevicePresentationActivity.this, getStr(R.string.my_device_name_change_name_overlap));
                    } else if (jsonResultVo.getCode().equals("66")) {
                        alert(DevicePresentationActivity.this, getStr(R.string.server_errorcode_66));
                    } else if (jsonResultVo.getCode().equals("90")) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        alert(DevicePresentationActivity.this, getStr(R.string.server_errorcode_error));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }

        @Override
        public void onSocketTimeOut() {
        }

        @Override
        public void onCancelled() {
            LOG.d(TAG, "Failed");
        }
    };

    /**
     * Binds one page per entry of model.myContentsList, reading it again on every bind.
     */
    class PresentationAdapter extends RecyclerView.Adapter<DevicePresentationActivity.ViewHolder> {

        @Override
        public DevicePresentationActivity.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_presentation, parent, false);
            return new DevicePresentationActivity.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DevicePresentationActivity.ViewHolder holder, int position) {
            glide(holder.pagerImageView,model.myContentsList.get(position).getThumbnailPath(),
                    model.myContentsList.get(position).getContentPath(),false, false, 0);

            // CENTER_CROP is used only for non-GIF images on a device whose scale type is not
            // FIT_CENTER; videos, GIFs and FIT_CENTER devices use FIT_CENTER.
            if(model.myContentsList.get(position).getMimeType().equals("image") &&
                    !model.selectedDeviceVo.getScaleType().equals("FIT_CENTER") && !FileUtils.isGif(model.myContentsList.get(position).getContentPath())) {
                holder.pagerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.pagerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Videos show the video overlay and never the GIF one; non-video items show the GIF
            // overlay only for GIF paths.
            if(model.myContentsList.get(position).getMimeType().equals("video")){
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.gifLayout.setVisibility(View.GONE);

            }else {
                holder.videoLayout.setVisibility(View.GONE);
                if(FileUtils.isGif(model.myContentsList.get(position).getContentPath()) ) {
                    holder.gifLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.gifLayout.setVisibility(View.GONE);
                }
            }

            // Integer math: width is 3/5 of model.deviceWidth and height is 9/16 of width; for
            // 1080 that gives 648 and 360.
            int width = model.deviceWidth / 5 * 3;
            int height = width / 16 * 9;

            // Square devices get a square frame; orientation 1 uses width by height, any other
            // value swaps them.
            if(model.selectedDeviceVo.getDeviceHeight().equals(model.selectedDeviceVo.getDeviceWidth())) {
                holder.frameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            } else {
                if(model.selectedDeviceVo.getOrientation()==1) {
                    holder.frameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                } else {
                    holder.frameLayout.setLayoutParams(new LinearLayout.LayoutParams(height, width));
                }
            }

            // For pay kind "S" the status overlay is hidden while getNowDate is not after the use
            // end date; it is shown once the date has passed or when the end date can't be parsed
            // as an integer.
            if("S".equals(model.myContentsList.get(position).getPayKind())) {
                try {
                    if (DevicePresentationActivity.this.getNowDate() <= Integer.valueOf
                            (DevicePresentationActivity.this.model.myUserInfo.getUseEndDate())) {
                        holder.contentsStatesLayout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.contentsStatesLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    holder.contentsStatesLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return model.myContentsList.size();
        }
    }

    /**
     * Caches the page's image, overlay and frame views so binding doesn't search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView pagerImageView;
        LinearLayout videoLayout;
        LinearLayout gifLayout;
        FrameLayout frameLayout;
        LinearLayout contentsStatesLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            pagerImageView = itemView.findViewById(R.id.pager_imageview);
            videoLayout = itemView.findViewById(R.id.ll_video);
            gifLayout = itemView.findViewById(R.id.ll_gif);
            frameLayout = itemView.findViewById(R.id.fl_frame);
            contentsStatesLayout = itemView.findViewById(R.id.ll_contents_states);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
