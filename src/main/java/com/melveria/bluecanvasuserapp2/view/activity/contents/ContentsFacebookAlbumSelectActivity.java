/*
 * Lists the signed-in Facebook user's photo albums in a grid and relays the photos picked inside
 * one album back to the caller. onCreate reads the selection limits, builds the grid on an empty
 * list shared with the adapter, then starts the Graph API album request. Each response page
 * appends to that list and refreshes the adapter, following next-page links until none remain.
 * Tapping an album opens ContentsFacebookImageSelectActivity for a result, and a RESULT_OK from it
 * is copied into this activity's result, which then finishes. The profile and access-token
 * trackers only log changes and are stopped in onDestroy.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsFacebookAlbumSelectActivity extends BaseActivity {
    private static final String TAG = ContentsFacebookAlbumSelectActivity.class.getSimpleName();
    /**
     * Request code for the image-picker screen, matched again in onActivityResult.
     */
    private final int REQ_CODE_FACEBOOK = 0;
    private GridView mFacebookAlbumGridView;
    /**
     * Same list instance the adapter holds, so appending here and calling notifyDataSetChanged
     * updates the grid.
     */
    private ArrayList<FacebookAlbumVo> mFacebookAlbumArrayList;
    private FacebookAlbumAdapter mFacebookAlbumAdapter;

    private ProfileTracker mProfileTracker;
    private AccessTokenTracker mAccessTokenTracker;
    private String facebookProfile;
    /**
     * Read from the caller and passed unchanged to the image picker; -1 when the extra is absent.
     */
    private int maxSelectCount;
    private String allCollectionFileSize;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.contents_facebook_image_select));
    }

    @Override
    public void initLayout() {
        mFacebookAlbumGridView = (GridView) findViewById(R.id.gv_album_list);
        mFacebookAlbumArrayList = new ArrayList<>();
        mFacebookAlbumAdapter = new FacebookAlbumAdapter(this, mFacebookAlbumArrayList);
        mFacebookAlbumGridView.setAdapter(mFacebookAlbumAdapter);

        mFacebookAlbumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter draws, so the tapped cell maps to
                // its album; the id goes out as a String extra.
                Intent intent = new Intent(mContext, ContentsFacebookImageSelectActivity.class);
                intent.putExtra("maxSelectCount", maxSelectCount);
                intent.putExtra("albumId", "" + mFacebookAlbumArrayList.get(i).getId());
                intent.putExtra("allCollectionFileSize", allCollectionFileSize);
                startActivityForResult(intent, REQ_CODE_FACEBOOK);
            }
        });
    }

    /**
     * Starts the trackers, records the current profile id for logging and, when an access token
     * exists, requests the user's albums; with no token the grid stays empty.
     */
    private void getFacebookImage() {
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                LOG.d(TAG, "Here is Facebook SDK .. ");
                if (oldProfile != null) {
                    LOG.d(TAG, "oldProfile : " + oldProfile.getId());
                }
                if (currentProfile != null) {
                    LOG.d(TAG, "currentProfile : " + currentProfile.getId());
                }
            }
        };

        if (Profile.getCurrentProfile() != null) {
            LOG.d(TAG, "Profile.getCurrentProfile() is not null");
            facebookProfile = Profile.getCurrentProfile().getId();
        }

        if (facebookProfile != null) {
            LOG.d(TAG, "facebookProfile is not null");
            LOG.d(TAG, " facebook Profile .. : " + facebookProfile);
        } else {
            LOG.d(TAG, "Profile is null .. User Logout .. ");
        }

        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (oldAccessToken != null) {
                    LOG.d(TAG, "oldAccessToken, App Id : " + oldAccessToken.getApplicationId() + ", Permission : " + oldAccessToken.getPermissions());
                }
                if (currentAccessToken != null) {
                    LOG.d(TAG, "currentAccessToken, App Id : " + currentAccessToken.getApplicationId() + ", Permission : " + currentAccessToken.getPermissions());
                }
                if (currentAccessToken == null) {
                    LOG.d(TAG, "User Logout .. ");
                }
            }
        };
        // isTracking only reports the tracker state and its return value is not used.
        mAccessTokenTracker.isTracking();
        mProfileTracker.isTracking();

        if (AccessToken.getCurrentAccessToken() != null) {
            Bundle params = new Bundle();
            // Asks for each album's id, name, cover picture and photo count; the cover URL is read
            // from picture.data.url below.
            params.putString("fields", "id,name,picture.type(album),count");
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + AccessToken.getCurrentAccessToken().getUserId() + "/albums",
                    params,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            LOG.d(TAG, "response111 ============  " + response);
                            try {
                                JSONObject mainObj = response.getJSONObject();
                                // A response with no JSON body adds nothing and ends the loading
                                // state here.
                                if (mainObj == null) {
                                    closeUiLoading();
                                    return;
                                }
                                JSONArray jArray = mainObj.getJSONArray("data");
                                for (int i = 0; i < jArray.length(); i++) {
                                    // Per-album try: an album lacking any of the read fields is
                                    // skipped while the others on the page are still added.
                                    try {
                                        JSONObject jObj = jArray.getJSONObject(i);
                                        String id = jObj.getString("id");
                                        String title = jObj.getString("name");
                                        JSONObject picture = jObj.getJSONObject("picture");
                                        int count = jObj.getInt("count");
                                        String url = picture.getJSONObject("data").getString("url");
                                        mFacebookAlbumArrayList.add(new FacebookAlbumVo(id, title, url, count));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mFacebookAlbumAdapter.notifyDataSetChanged();
                                // The next-page request reuses this same callback, so pages keep
                                // appending to one list; e.g. three pages run this method three
                                // times and only the last, with no next page, reaches
                                // closeUiLoading.
                                GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                                if (nextRequest != null) {
                                    nextRequest.setCallback(this);
                                    nextRequest.executeAsync();
                                    return;
                                }
                                closeUiLoading();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mFacebookAlbumAdapter.notifyDataSetChanged();
                                closeUiLoading();
                            }
                        }
                    });
            request.executeAsync();

            GraphRequest request2 = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/{album-id}",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                        }
                    });
            request2.executeAsync();
        } else {
            LOG.d(TAG, "AccessToken is null");
        }

    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The trackers are created in getFacebookImage, so the null checks cover a destroy before
        // they exist.
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
        if (mAccessTokenTracker != null) {
            mAccessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, such as a cancelled picker, leave this album list open so another album
        // can be chosen.
        if (requestCode == REQ_CODE_FACEBOOK && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("contentList", data.getSerializableExtra("contentList"));
            // Falls back to -1 when the picker returned no "selectedFileSize".
            intent.putExtra("selectedFileSize", data.getLongExtra("selectedFileSize", -1));

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_facebook_album_select);
        // The limits are stored before initLayout because the item click listener reads them when
        // it starts the picker.
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", -1);
        allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");

        LOG.d(TAG, "maxSelectCount1 : " + maxSelectCount);
        initActionBar();
        // initLayout must run before getFacebookImage, since the request callback appends to the
        // list and adapter that initLayout creates.
        initLayout();
        getFacebookImage();
    }

    /**
     * Grid adapter over the activity's album list; it holds the caller's list, so the initial
     * empty list set on the field is replaced in the constructor.
     */
    private class FacebookAlbumAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<FacebookAlbumVo> mArrayList = new ArrayList<FacebookAlbumVo>();

        private FacebookAlbumAdapter(Context c, ArrayList<FacebookAlbumVo> arrayList) {
            mArrayList = arrayList;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return mArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new cell is inflated only when no recycled view is given; otherwise its cached
            // ViewHolder is reused and just the bound data changes.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_list_video_contents, viewGroup, false);
                holder.mMyContentImageIv = (ImageView) view.findViewById(R.id.mycontent_image_iv);
                // Square thumbnail a third of the device width, e.g. 1080 px gives a 360 x 360
                // cell.
                holder.mMyContentImageIv.setLayoutParams(new FrameLayout.LayoutParams(model.deviceWidth / 3, model.deviceWidth / 3));
                holder.mTxtAlbumTitle = (TextView) view.findViewById(R.id.txt_image_title);
                holder.mLlVideo = (LinearLayout) view.findViewById(R.id.ll_video);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            LOG.d(TAG, "TEST ============== // " + i + "//" + mArrayList.get(i).getName() + "//" + mArrayList.get(i).getUrl());
            holder.mTxtAlbumTitle.setText(mArrayList.get(i).getName());

            holder.mTxtAlbumTitle.setSelected(true);
            holder.mTxtAlbumTitle.setSingleLine();
            holder.mTxtAlbumTitle.setHorizontalScrollBarEnabled(true);
            // The row layout also serves video items, so its video part is hidden for albums.
            holder.mLlVideo.setVisibility(View.GONE);
            glide(holder.mMyContentImageIv, mArrayList.get(i).getUrl(), mArrayList.get(i).getUrl(), false, false, model.deviceHeight);
            return view;
        }

        private class ViewHolder {
            private TextView mTxtAlbumTitle;
            private ImageView mMyContentImageIv;
            private LinearLayout mLlVideo;
        }
    }

    /**
     * One album from the Graph response: id, name, cover picture URL and photo count.
     */
    private class FacebookAlbumVo {
        private String id;
        private String name;
        private String url;
        private int count;

        public FacebookAlbumVo(String id, String name, String url, int count) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
