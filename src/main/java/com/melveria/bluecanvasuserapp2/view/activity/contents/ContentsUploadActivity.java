/*
 * Lets the user add contents to one collection from several sources, and returns RESULT_OK once
 * the server confirms. onCreate reads the target collection id (-1 when none was given) and how
 * many contents it holds. Each menu click opens a picker limited by freeCount. onActivityResult
 * routes the picker's answer by request code to uploadFiles, uploadUrls or copyContents. Each of
 * those first calls chooseCollection: while the id is -1, it parks a re-run of itself in
 * pendingUpload and opens CollectionUploadActivity, and the upload runs again once that screen
 * returns an id. All three paths end in onUploaded, which reads the server's result code.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.service.InstagramService;
import com.melveria.bluecanvasuserapp2.controller.task.FileUploader;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.Utils;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionSelectActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @ Class name : ContentsUploadActivity
 * @ Class info : 컬렉션에 컨텐츠 올리기. Started for a result with the target collection
 *                (myCollectionId) and what it holds (allCollectionFileSize, and currentContentsCount
 *                or imageCount + videoCount). Each menu row opens a picker; the picked phone files go
 *                up through FileUploader, Facebook and Instagram images by their URLs, another
 *                collection's contents by their ids. RESULT_OK once the server holds them.
 */
public class ContentsUploadActivity extends BaseActivity {
    private static final String TAG = ContentsUploadActivity.class.getSimpleName();

    /**
     * Instagram app credentials and redirect address, handed to a new InstagramService on each
     * Instagram click.
     */
    private static final String INSTAGRAM_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    private static final String INSTAGRAM_CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
    private static final String INSTAGRAM_CALLBACK_URL = "https://www.service.example/instagram/callback";

    /**
     * Per-collection cap for ordinary users: with 180 contents already held, the pickers allow 200
     * - 180 = 20 more.
     */
    private final int MAX_CONTENTS_COUNT = 200;

    /**
     * Request codes tell onActivityResult which screen answered, so each must stay distinct.
     */
    private final int REQ_CODE_IMAGE = 1;
    private final int REQ_CODE_VIDEO = 2;
    private final int REQ_CODE_PHOTO_EDIT_SELECT = 3;
    private final int REQ_CODE_PHOTO_EDIT = 4;
    private final int REQ_CODE_FACEBOOK = 5;
    private final int REQ_CODE_INSTAGRAM = 6;
    private final int REQ_CODE_COLLECTION = 7;
    private final int REQ_CODE_TARGET_COLLECTION = 8;
    /** CollectionUploadActivity's "uploadType" for the upload flow (it then shows the flow's step). */
    private final int UPLOAD_TYPE_UPLOAD_FLOW = 6;

    /** An upload waiting for its collection (started with none, as My page does). */
    private Runnable pendingUpload;

    private int myCollectionId;
    private String allCollectionFileSize;
    private int currentContentsCount;

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private InstagramService instagramService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_upload);
        closeUiLoading();

        // -1 means no target yet, and chooseCollection asks for one before any upload. The count
        // below falls back to imageCount + videoCount only when currentContentsCount is absent: 12
        // images and 3 videos give 15.
        myCollectionId = getIntent().getIntExtra("myCollectionId", -1);
        allCollectionFileSize = getIntent().getStringExtra("allCollectionFileSize");
        // 컬렉션 화면은 currentContentsCount, 디바이스 화면은 imageCount + videoCount
        currentContentsCount = getIntent().getIntExtra("currentContentsCount",
                getIntent().getIntExtra("imageCount", 0) + getIntent().getIntExtra("videoCount", 0));

        // Facebook's sign-in returns to onActivityResult through this manager.
        callbackManager = CallbackManager.Factory.create();

        initActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker exists only after a Facebook sign-in has been started, hence the null check.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.contents_upload_title));
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    /**
     * Starts a picker with the count still free in the collection (-1, no limit, for super users)
     * and the collection's size.
     */
    private Intent pickerIntent(Class<?> cls, int maxSelectCount) {
        Intent intent = new Intent(this, cls);
        // The single-photo edit flow passes 1 here; the other pickers get freeCount.
        intent.putExtra("maxSelectCount", maxSelectCount);
        intent.putExtra("allCollectionFileSize", allCollectionFileSize);
        return intent;
    }

    private int freeCount() {
        // Not clamped: a collection already holding 200 gives 0.
        return Utils.isSuperUser() ? -1 : MAX_CONTENTS_COUNT - currentContentsCount;
    }

    public void onGalleryImageClick(View v) {
        // The picker opens only when requestPermission returns true.
        if (requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            startActivityForResult(pickerIntent(ContentsImageSelectActivity.class, freeCount()), REQ_CODE_IMAGE);
        }
    }

    public void onGalleryVideoClick(View v) {
        if (requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            startActivityForResult(pickerIntent(ContentsVideoSelectActivity.class, freeCount()), REQ_CODE_VIDEO);
        }
    }

    // 사진 한 장 선택 후 편집
    public void onPhotoEditClick(View v) {
        if (requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            startActivityForResult(pickerIntent(ContentsImageSelectActivity.class, 1), REQ_CODE_PHOTO_EDIT_SELECT);
        }
    }

    /**
     * Without a Facebook access token, Facebook's sign-in comes first; the album screen opens once it
     * has left its token.
     */
    public void onFacebookClick(View v) {
        if (AccessToken.getCurrentAccessToken() != null) {
            startActivityForResult(pickerIntent(ContentsFacebookAlbumSelectActivity.class, freeCount()), REQ_CODE_FACEBOOK);
            return;
        }
        // Kept in a field so onDestroy can stop it if the sign-in never finishes.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken != null) {
                    // Stopping before calling onFacebookClick again means later token changes do
                    // not reopen the album screen. The repeat call now finds a token and opens the
                    // screen directly.
                    stopTracking();
                    onFacebookClick(null);
                }
            }
        };
        // Asks Facebook for the user_photos read permission, which lets the album screen list the
        // user's photos.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_photos"));
    }

    /**
     * Without an Instagram session, Instagram's sign-in comes first (InstagramDialog); its code is
     * exchanged for the token, the profile stores the Instagram id, then the picker opens.
     */
    public void onInstagramClick(View v) {
        // A new service is built on each click, and the listener below is set on that instance
        // only.
        instagramService = new InstagramService(this, INSTAGRAM_CLIENT_ID, INSTAGRAM_CLIENT_SECRET, INSTAGRAM_CALLBACK_URL);
        if (instagramService.hasAccessToken()) {
            startActivityForResult(pickerIntent(ContentsInstagramImageSelectActivity.class, freeCount()), REQ_CODE_INSTAGRAM);
            return;
        }
        instagramService.setListener(new InstagramService.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                // The handler below calls onInstagramClick again once the profile fetch reports
                // WHAT_FINALIZE; that call opens the picker if hasAccessToken is true.
                instagramService.fetchUserName(instagramHandler);
            }

            @Override
            public void onFail(String error) {
                alert(ContentsUploadActivity.this, error);
            }
        });
        instagramService.authorize();
    }

    /**
     * A Handler made with no arguments runs on the thread that created the activity. Any message
     * other than WHAT_FINALIZE is shown as an upload failure.
     */
    private Handler instagramHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == InstagramService.WHAT_FINALIZE) {
                onInstagramClick(null);
            } else {
                alert(ContentsUploadActivity.this, getStr(R.string.contents_upload_failed));
            }
        }
    };

    // 다른 컬렉션의 컨텐츠 가져오기 (이 컬렉션은 목록에서 뺀다)
    public void onCollectionClick(View v) {
        Intent intent = pickerIntent(CollectionSelectActivity.class, freeCount());
        intent.putExtra("myCollectionId", -1);
        // The target collection is left out of the source list, so its contents are never copied
        // into itself.
        intent.putExtra("notVisibleMyCollectionId", myCollectionId);
        startActivityForResult(intent, REQ_CODE_COLLECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Facebook's CallbackManager before the switch, so a Facebook sign-in
        // can finish and fire the token tracker.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        LOG.d(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        // A cancelled picker, or one that returned no data, ends here with nothing uploaded.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQ_CODE_IMAGE:
                uploadFiles(data.getStringArrayListExtra("ImagePath"));
                break;
            case REQ_CODE_VIDEO:
                // The video picker returns a single path, which is wrapped into a one-item list.
                uploadFiles(Arrays.asList(data.getStringExtra("videoPath")));
                break;
            case REQ_CODE_PHOTO_EDIT_SELECT:
                Intent intent = new Intent(this, ContentsPhotoEditActivity.class);
                // The edit flow picks exactly one image, so only the first path is used; the
                // edited file comes back under REQ_CODE_PHOTO_EDIT.
                intent.putExtra("photoPath", data.getStringArrayListExtra("ImagePath").get(0));
                startActivityForResult(intent, REQ_CODE_PHOTO_EDIT);
                break;
            case REQ_CODE_PHOTO_EDIT:
                uploadFiles(Arrays.asList(data.getStringExtra("editImagePath")));
                break;
            case REQ_CODE_FACEBOOK:
            case REQ_CODE_INSTAGRAM:
                // The Facebook and Instagram pickers both return remote addresses under
                // contentList, so they share one upload path.
                uploadUrls((ArrayList<?>) data.getSerializableExtra("contentList"));
                break;
            case REQ_CODE_COLLECTION:
                copyContents(data);
                break;
            case REQ_CODE_TARGET_COLLECTION:
                // The collection picked in CollectionUploadActivity becomes the target, and then
                // the parked upload runs again with that id.
                myCollectionId = data.getIntExtra("myCollectionId", -1);
                if (pendingUpload != null) {
                    pendingUpload.run();
                }
                break;
        }
    }

    /**
     * 업로드할 컬렉션 선택: with no collection yet, CollectionUploadActivity picks it (checking its
     * count and size limits) and the upload runs on its answer. Returns true when it was asked.
     */
    private boolean chooseCollection(int count, long size, Runnable upload) {
        // Any id other than -1 counts as chosen, and nothing is asked.
        if (myCollectionId != -1) {
            return false;
        }
        // Only one upload is parked; a later call replaces it.
        pendingUpload = upload;
        Intent intent = new Intent(this, CollectionUploadActivity.class);
        intent.putExtra("uploadType", UPLOAD_TYPE_UPLOAD_FLOW);
        intent.putExtra("uploadContentsCount", count);
        intent.putExtra("selectedFileSize", size);
        startActivityForResult(intent, REQ_CODE_TARGET_COLLECTION);
        return true;
    }

    /**
     * 휴대폰 파일 업로드: one multipart request per file, the collection and the user in the URL.
     */
    private void uploadFiles(final List<String> paths) {
        // Sizes are summed so CollectionUploadActivity can check the size limit. Files of
        // 1,000,000 and 2,500,000 bytes give 3,500,000; File.length gives 0 for a missing file.
        File[] files = new File[paths.size()];
        long size = 0;
        for (int i = 0; i < paths.size(); i++) {
            files[i] = new File(paths.get(i));
            size += files[i].length();
        }
        // The lambda runs this method again with the same paths, so the files are rebuilt and
        // sized again after a collection is picked.
        if (chooseCollection(files.length, size, () -> uploadFiles(paths))) {
            return;
        }
        // The collection id and user id go in the query string, and the files go in the multipart
        // field "file".
        String url = "https://api.service.example/uploadCollectionFile.do?myCollectionId=" + myCollectionId
                + "&userId=" + model.myUserInfo.getUserId();
        // The loading dialog stays up until onUploaded calls Alert.close.
        Alert.loading(this);
        new FileUploader().uploadFiles(url, "file", files, new FileUploader.FileUploaderCallback() {
            @Override
            public void onProgressUpdate(int fileProgress, int totalProgress, int fileNumber) {
                LOG.d(TAG, "upload progress: " + totalProgress);
            }

            @Override
            public void onError() {
                // Callbacks are moved to the UI thread before the dialog and toasts are touched.
                // An error is passed on as an empty reply, which onUploaded treats as a failure.
                runOnUiThread(() -> onUploaded(""));
            }

            @Override
            public void onComplete(String[] responses) {
                // One response per file, and onUploaded needs every one of them to be "00".
                runOnUiThread(() -> onUploaded(responses));
            }
        });
    }

    /**
     * 페이스북 / 인스타그램 이미지: the server fetches each URL into the collection.
     */
    private void uploadUrls(final ArrayList<?> urls) {
        // A size of 0 is passed because remote images have no local size to check.
        if (chooseCollection(urls.size(), 0, () -> uploadUrls(urls))) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("myCollectionId", myCollectionId + "");
        params.put("userId", model.myUserInfo.getUserId() + "");
        // The whole selection goes in one comma-joined parameter built from each element's
        // toString: two entries a and b are sent as "a,b".
        params.put("fileUrls", TextUtils.join(",", urls));
        (new HttpAsyncTask(uploadCallback, params, this, getStr(R.string.alert_loading_message))).execute("https://api.service.example/uploadCollectionFileUrl.do");
    }

    /**
     * 다른 컬렉션의 컨텐츠 복사: the ids CollectionSelectActivity joined, comma-separated (each copy
     * keeps its own payKind and limitedNumber on the server).
     */
    private void copyContents(final Intent data) {
        // The count is the number of comma-separated ids: "4,9,15" counts 3.
        if (chooseCollection(data.getStringExtra("contentPathIds").split(",").length, 0, () -> copyContents(data))) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("myCollectionId", myCollectionId + "");
        // -1 is sent when the picker gave no source collection id.
        params.put("fromMyCollectionId", data.getIntExtra("fromMyCollectionId", -1) + "");
        params.put("contentPathIds", data.getStringExtra("contentPathIds"));
        params.put("deviceContentsIds", data.getStringExtra("deviceContentsIds"));
        params.put("userId", model.myUserInfo.getUserId() + "");
        (new HttpAsyncTask(uploadCallback, params, this, getStr(R.string.alert_loading_message))).execute("https://api.service.example/copyCollectionFile.do");
    }

    /**
     * Serves both the URL upload and the copy; only the reply is used, and the cancel and timeout
     * bodies are empty.
     */
    IAsyncTaskCallback uploadCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object params) {
        }

        @Override
        public void onPostExecute(String result) {
            onUploaded(result);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onSocketTimeOut() {
        }
    };

    /**
     * "00" for every reply: done, back to the caller with RESULT_OK; "77": the collection is full;
     * anything else failed.
     */
    private void onUploaded(String... results) {
        Alert.close();
        String code = "";
        // Stops at the first reply that is not "00", so that reply's code decides the outcome.
        // Replies "00", "77", "00" end as "77", the full-collection message.
        for (String result : results) {
            // A null or empty reply gives the code "", which counts as failure.
            code = result == null || result.isEmpty() ? "" : GsonService.getJsonResult(result).getCode();
            if (!"00".equals(code)) {
                break;
            }
        }
        // With no replies at all, code stays "" and the failure toast shows.
        if ("00".equals(code)) {
            Toast.makeText(this, getStr(R.string.contents_upload_success), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else if ("77".equals(code)) {
            alert(this, getStr(R.string.msg_upload_limit_over));
        } else {
            Toast.makeText(this, getStr(R.string.contents_upload_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
