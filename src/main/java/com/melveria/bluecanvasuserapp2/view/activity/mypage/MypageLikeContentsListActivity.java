/*
 * Shows the signed-in user's liked contents in a grid and reloads them from the server each time
 * the screen resumes. onResume empties the list the adapter shares with the activity and calls
 * getLikeContents, which posts the user id in an HttpAsyncTask. contentListCallback parses the
 * reply and appends each item to that same list, then has the adapter redraw on the UI thread.
 * Tapping a cell stores the chosen ContentVo in model.selectedContentVo before the detail screen
 * is started.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsRecommendDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MypageLikeContentsListActivity extends BaseActivity {

    private static final String TAG = MypageLikeContentsListActivity.class.getSimpleName();

    /**
     * Backing list for the grid, handed by reference to the adapter, so items added here appear
     * after notifyDataSetChanged without being copied.
     */
    private ArrayList<ContentVo> mContentArrayList;
    private ArrayList<ContentVo> likeContentsList;

    private LinearLayout ll_bottom;
    private GridView mContentGridView;
    private CollectionContentAdapter mContentAdapter;

    @Override
    public void initActionBar() {

        modeChange(3);
        setmActionBarTitle(getStr(R.string.mypage_like_contents_list));
        setmActionBarTitleForJapan();
    }

    @Override
    public void initLayout() {
        ll_bottom = findViewById(R.id.ll_bottom);

        mContentGridView = findViewById(R.id.gv_contents_list);
        // The list must exist before the adapter is built, because the adapter keeps this instance
        // rather than copying it.
        mContentArrayList = new ArrayList<ContentVo>();
        mContentAdapter = new CollectionContentAdapter(this, mContentArrayList);
        mContentGridView.setAdapter(mContentAdapter);

        ll_bottom.setVisibility(View.GONE);

        mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItem reads the same list the grid draws, so the clicked position maps
                // straight to its ContentVo.
                model.selectedContentVo = mContentAdapter.getItem(position);
                startActivity(ContentsRecommendDetailActivity.class);
            }
        });
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_contents_list);

        initLayout();
        initActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate always runs initLayout before the first onResume, so the list exists here.
        // Clearing it before each fetch stops a resumed screen from showing duplicates, because
        // the callback only appends.
        mContentArrayList.clear();
        getLikeContents();
    }


    private void getLikeContents(){
        HashMap<String, String> postVals_like = new HashMap<>();
        // Concatenating with "" turns the user id into the string the form map needs.
        postVals_like.put("userId", model.myUserInfo.getUserId() + "");

        IAsyncTaskCallback likeContentsCallback = contentListCallback;
        HttpAsyncTask likeAsync = new HttpAsyncTask(likeContentsCallback, postVals_like);
        // The request runs in the background, and its reply is delivered to contentListCallback.
        likeAsync.execute("http://api.app.example/getCotentsDetailForUserlike.do");
    }

    IAsyncTaskCallback contentListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object connector) {

        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPostExecute(String result_data) {
            LOG.d(TAG, "onPostExecute : " + result_data);

            // A null or empty reply is only logged, so the grid stays empty. closeUiLoading is
            // reached only on a "00" code.
            if((result_data == null || result_data.equals(""))) {
                LOG.d(TAG, "onPostExecute error ");
            } else {
                JsonResultVo jsonResultVo = GsonService.getJsonResult(result_data);

                // "00" is the success code here, and any other code is ignored without a message.
                if(jsonResultVo.getCode().equals("00")) {
                    likeContentsList = (ArrayList<ContentVo>) GsonService.getContentList(jsonResultVo);

                    // Appends every parsed item to the adapter's list in the order the server sent
                    // them.
                    for(int i = 0; i < GsonService.getContentList(jsonResultVo).size(); i++) {
                        mContentArrayList.add(GsonService.getContentList(jsonResultVo).get(i));
                    }

                    // notifyDataSetChanged must run on the main thread. runOnUiThread posts it
                    // there, or runs it at once if the callback is already on that thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContentAdapter.notifyDataSetChanged();
                        }
                    });

                    closeUiLoading();
                }
            }
        }

        @Override
        public void onSocketTimeOut() {
        }
    };


    /**
     * Grid adapter over the activity's list. It holds the caller's list instance, so its count and
     * items follow every change the activity makes.
     */
    private class CollectionContentAdapter extends BaseAdapter{

        private LayoutInflater mInflater = null;
        private ArrayList<ContentVo> mArrayList = new ArrayList<ContentVo>();

        /**
         * Each inflated cell keeps these child views through setTag, so recycled cells skip
         * findViewById.
         */
        private class ViewHolder {
            ImageView imageView;
            LinearLayout videoIconLayout;
            private LinearLayout ll_gif, ll_video;
        }

        private CollectionContentAdapter(Context context, ArrayList<ContentVo> list){
            this.mArrayList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public ContentVo getItem(int i) {
            return mArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, because the items have no stable id here.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_contents, parent, false);
                holder.imageView = convertView.findViewById(R.id.mycontent_image_iv);
                // Sets both the width and height of the cell image to model.deviceHeight, so the
                // image is square.
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(model.deviceHeight, model.deviceHeight));

                holder.videoIconLayout = convertView.findViewById(R.id.mycontent_video_icon_layout);
                holder.ll_gif = convertView.findViewById(R.id.ll_gif);
                holder.ll_video = convertView.findViewById(R.id.ll_video);

                convertView.setTag(holder);

            } else {
                // A recycled cell brings back the holder it was given when it was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            final ContentVo content = mArrayList.get(position);

            // Both branches set visibility because a recycled cell keeps the badge state of the
            // item it showed before.
            if (FileUtils.isGif(content.getContentPath())) {
                holder.ll_gif.setVisibility(View.VISIBLE);
            } else {
                holder.ll_gif.setVisibility(View.INVISIBLE);
            }

            LOG.d(TAG, "content.getThumbnailPath(): " + content.getThumbnailPath());

            // Passes the thumbnail path, the content path and the cell size to the inherited glide
            // helper to fill the image.
            glide(holder.imageView, content.getThumbnailPath(), content.getContentPath(), false, false, model.deviceHeight);

            // The video badge uses GONE, which frees its space, while the GIF badge uses
            // INVISIBLE, which keeps it. The mime type must equal "video" exactly, and a null mime
            // type would throw here.
            if (content.getMimeType().equals("video")) {
                holder.ll_video.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video.setVisibility(View.GONE);
            }
            return convertView;

        }
    }
}
