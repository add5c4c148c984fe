/*
 * Runs an Instagram OAuth sign-in and reads the signed-in profile. authorize() shows a dialog on
 * the built authorize URL, and the code that dialog hands back goes to getAccessToken. That method
 * POSTs the code on a worker thread, saves the token and user fields in the "BlueCanvasUserInfo"
 * preferences and in InstagramSession, then posts to mHandler, which closes the loading alert and
 * calls the listener. fetchUserName later uses the session id and token to load the profile into
 * userInfo and the preferences, and reports to a Handler the caller supplies. setListener must be
 * called before the dialog finishes, because mListener is used there without a null check.
 */
package com.melveria.bluecanvasuserapp2.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.melveria.bluecanvasuserapp2.utils.InstaUtils;
import com.melveria.bluecanvasuserapp2.utils.InstagramSession;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;
import com.melveria.bluecanvasuserapp2.view.dialog.InstagramDialog;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InstagramService{
	/**
	 * Public so that fetchUserName's caller can test msg.what: 0 is success, 1 is failure.
	 * WHAT_FETCH_INFO only passes between getAccessToken and mHandler.
	 */
	public static int WHAT_ERROR = 1;
	public static int WHAT_FINALIZE = 0;
	private static int WHAT_FETCH_INFO = 2;




	/**
	 * Static, so constructing another instance overwrites the callback for every instance.
	 */
	public static String mCallbackUrl = "";

	private static final String TAG = "InstagramAPI";
	private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
	private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
	private static final String API_URL = "https://api.instagram.com/v1";


	private static final String TAG_DATA = "data";
	private static final String TAG_META = "meta";
	private static final String TAG_ID = "id";
	private static final String TAG_USERNAME = "username";
	private static final String TAG_BIO = "bio";
	private static final String TAG_WEBSITE = "website";
	private static final String TAG_PROFILE_PICTURE = "profile_picture";
	private static final String TAG_FULL_NAME = "full_name";
	private static final String TAG_CODE = "code";

	private static final String TAG_MEDIA = "media";
	private static final String TAG_COUNTS = "counts";
	private static final String TAG_FOLLOWS = "follows";
	private static final String TAG_FOLLOWED_BY = "followed_by";



	/**
	 * The constructor loads mAccessToken from the session, so a token from an earlier run makes
	 * hasAccessToken true before any sign-in.
	 */
	private Context mCtx;
	private OAuthAuthenticationListener mListener;
	private String mAuthUrl;
	private String mTokenUrl;
	private String mAccessToken;


	private String mClientId;
	private String mClientSecret;


	private InstagramSession mSession;
	private InstagramDialog mDialog;

	/**
	 * Written on fetchUserName's worker thread and handed out as the live map by getUserInfo.
	 */
	private HashMap<String, String> userInfo = new HashMap<String, String>();

	/**
	 * One editor is created in the constructor and shared by both worker threads.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences pref;


	/**
	 * Created without a Looper, so it binds to the thread that constructs the service, which must
	 * have one. Worker-thread results land here, and the alert and listener calls run on that
	 * thread. arg1 tells which step failed, and what values other than 1 and 2 are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == InstagramService.WHAT_ERROR) {
				Alert.close();
				if (msg.arg1 == 1) {
					mListener.onFail("Failed to get access token");
				} else if (msg.arg1 == 2) {
					mListener.onFail("Failed to get user information");
				}
			} else if (msg.what == InstagramService.WHAT_FETCH_INFO) {
				Alert.close();
				mListener.onSuccess();
			}
		}
	};

	public InstagramService(Context context, String instaAppId, String instaAppSecrete, String instaCallbackUrl) {
		mClientId = instaAppId;
		mClientSecret = instaAppSecrete;

		mCtx = context;
		mSession = new InstagramSession(context);
		mAccessToken = mSession.getAccessToken();

		mCallbackUrl = instaCallbackUrl;
		mTokenUrl = TOKEN_URL + "?client_id=" + instaAppId + "&client_secret=" + instaAppSecrete + "&redirect_uri=" + mCallbackUrl + "&grant_type=authorization_code";
		// The authorize URL carries the client id, the callback and the requested scopes, and the
		// dialog opens it.
		mAuthUrl = AUTH_URL + "?client_id=" + instaAppId + "&redirect_uri=" + mCallbackUrl + "&response_type=code&display=touch&scope=basic+public_content+follower_list+likes+comments+relationships";

		InstagramDialog.OAuthDialogListener listener = new InstagramDialog.OAuthDialogListener() {
			@Override
			public void onComplete(String code) {
				LOG.d(TAG, "mAuthUrl [" + mAuthUrl + "]");
				getAccessToken(code);
			}

			@Override
			public void onError(String error) {
				mListener.onFail("Authorization failed");
			}
		};

		mDialog = new InstagramDialog(context, mAuthUrl, listener);
		pref = mCtx.getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	/**
	 * Shows the loading alert on the calling thread, then does the network exchange on a new
	 * thread so that thread is not blocked.
	 */
	private void getAccessToken(final String code) {
		Alert.loading(mCtx);
		new Thread() {
			@Override
			public void run() {
				LOG.i(TAG, "Getting access token");
				// Starts as success; the catch below turns any failure into WHAT_ERROR.
				int what = WHAT_FETCH_INFO;
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL(TOKEN_URL);
					LOG.i(TAG, "Opening Token URL " + url.toString());
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
					writer.write("client_id=" + mClientId + "&" + "client_secret=" + mClientSecret + "&" + "grant_type=authorization_code" + "&" + "redirect_uri=" + mCallbackUrl + "&" + "code=" + code);
					writer.flush();
					writer.close();
					// For an HTTP error status getInputStream throws IOException, which lands in
					// the catch.
					String response = InstaUtils.streamToString(urlConnection.getInputStream());
					// the response carries the access token, so only its arrival is logged
					LOG.i(TAG, "response received");
					// A reply that is not a JSON object throws ClassCastException here, which is
					// also caught.
					JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();

					mAccessToken = jsonObj.getString("access_token");
					LOG.i(TAG, "Got access token");
					// The token is committed before the user fields are read. A reply without
					// "user" therefore leaves it in the preferences but not in the session, and
					// reports an error.
					editor.putString("insta_AccessToken", mAccessToken);
					editor.commit();

					String id = jsonObj.getJSONObject("user").getString("id");
					String user = jsonObj.getJSONObject("user").getString("username");
					String name = jsonObj.getJSONObject("user").getString("full_name");


					mSession.storeAccessToken(mAccessToken, id, user, name);

				} catch (Exception ex) {
					what = WHAT_ERROR;
					ex.printStackTrace();
				} finally {
					// Disconnects on success and failure alike.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
				// Sent after the try block, so each call posts exactly one message. arg1 1 marks
				// the token step for handleMessage.
				mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0));
			}
		}.start();
	}

	public void authorize() {
		mDialog.show();
	}

	/**
	 * On success the caller's handler gets WHAT_FINALIZE with arg1 2. On any exception it gets
	 * WHAT_ERROR with arg1 2.
	 */
	public void fetchUserName(final Handler handler) {
		Alert.loading(mCtx);
		new Thread() {
			@Override
			public void run() {
				LOG.i(TAG,"Fetching user info");
				int what = WHAT_FINALIZE;
				try {
					URL url = new URL(API_URL + "/users/" + mSession.getId() + "/?access_token=" + mAccessToken);
					// the query holds the access token, so only the path is logged
					LOG.d(TAG,"Opening URL " + url.getPath());
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.connect();
					String response = InstaUtils.streamToString(urlConnection.getInputStream());
					System.out.println(response);
					JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
					// A missing key throws JSONException before the preferences are written.
					// userInfo may by then hold some fields of the new reply beside older ones.
					JSONObject jsonData = jsonObj.getJSONObject(TAG_DATA);

					userInfo.put(TAG_ID, jsonData.getString(TAG_ID));
					userInfo.put(TAG_PROFILE_PICTURE, jsonData.getString(TAG_PROFILE_PICTURE));
					userInfo.put(TAG_USERNAME, jsonData.getString(TAG_USERNAME));
					userInfo.put(TAG_BIO, jsonData.getString(TAG_BIO));
					userInfo.put(TAG_WEBSITE, jsonData.getString(TAG_WEBSITE));

					JSONObject jsonCounts = jsonData.getJSONObject(TAG_COUNTS);

					userInfo.put(TAG_FOLLOWS, jsonCounts.getString(TAG_FOLLOWS));
					userInfo.put(TAG_FOLLOWED_BY, jsonCounts.getString(TAG_FOLLOWED_BY));
					userInfo.put(TAG_MEDIA, jsonCounts.getString(TAG_MEDIA));
					userInfo.put(TAG_FULL_NAME, jsonData.getString(TAG_FULL_NAME));
					JSONObject jsonMeta = jsonObj.getJSONObject(TAG_META);
					userInfo.put(TAG_CODE, jsonMeta.getString(TAG_CODE));


					LOG.d(TAG, TAG_ID +" : [" + jsonData.getString(TAG_ID) +
							"], " + TAG_PROFILE_PICTURE +" : [" + jsonData.getString(TAG_PROFILE_PICTURE) +
							"], " + TAG_USERNAME +" : [" + jsonData.getString(TAG_USERNAME) +
							"], " + TAG_BIO +" : [" + jsonData.getString(TAG_BIO) +
							"], " + TAG_WEBSITE +" : [" + jsonData.getString(TAG_WEBSITE) +
							"], " + TAG_FOLLOWS +" : [" + jsonCounts.getString(TAG_FOLLOWS) +
							"], " + TAG_FOLLOWED_BY +" : [" + jsonCounts.getString(TAG_FOLLOWED_BY) +
							"], " + TAG_MEDIA +" : [" + jsonCounts.getString(TAG_MEDIA) +
							"], " + TAG_FULL_NAME +" : [" + jsonData.getString(TAG_FULL_NAME) +
							"], " + TAG_CODE +" : [" + jsonMeta.getString(TAG_CODE) + "]");



					String instaId = jsonData.getString(TAG_ID);
					String instaProfileImgPath = jsonData.getString(TAG_PROFILE_PICTURE);
					String instaNickname = jsonData.getString(TAG_USERNAME);
					String instaBio = jsonData.getString(TAG_BIO);
					String instaWebsite = jsonData.getString(TAG_WEBSITE);
					String instaFollows = jsonCounts.getString(TAG_FOLLOWS);
					String instaFollowedBy = jsonCounts.getString(TAG_FOLLOWED_BY);
					String instaMedia = jsonCounts.getString(TAG_MEDIA);
					jsonData.getString(TAG_FULL_NAME);
					String instaCode = jsonMeta.getString(TAG_CODE);

					// Reached only after every field has been read, so the preferences get all of
					// these keys or none.
					editor.putString("instaId", instaId);
					editor.putString("insta_profileImgPath", instaProfileImgPath);
					editor.putString("insta_nickname", instaNickname);
					editor.putString("insta_bio", instaBio);
					editor.putString("insta_website", instaWebsite);
					editor.putString("insta_follows", instaFollows);
					editor.putString("insta_followed_by", instaFollowedBy);
					editor.putString("insta_media", instaMedia);
					editor.putString("insta_code", instaCode);

					editor.commit();

				} catch (Exception ex) {
					what = WHAT_ERROR;
					ex.printStackTrace();
				}
				Alert.close();
				handler.sendMessage(handler.obtainMessage(what, 2, 0));
			}
		}.start();
	}


	/**
	 * Any non-null token counts, an empty string included.
	 */
	public boolean hasAccessToken() {
		return (mAccessToken == null) ? false : true;
	}

	public void setListener(OAuthAuthenticationListener listener) {
		mListener = listener;
	}


	/**
	 * Clears the session and the field but leaves the "insta_AccessToken" preference that
	 * getAccessToken wrote.
	 */
	public void resetAccessToken() {
		if (mAccessToken != null) {
			mSession.resetAccessToken();
			mAccessToken = null;
		}
	}

	public HashMap<String, String> getUserInfo() {
		return userInfo;
	}


	/**
	 * These getters read the session, not this object's fields.
	 */
	public String getName() {

		return mSession.getName();
	}

	public String getId() {

		return mSession.getId();
	}


	public String getToken() {

		return mSession.getAccessToken();
	}

	public String getUserName() {

		return mSession.getUsername();
	}




	/**
	 * Gets the sign-in result. onSuccess runs once the token and user are stored. onFail gets a
	 * message when the dialog errors or a worker reports failure.
	 */
	public interface OAuthAuthenticationListener {
		public abstract void onSuccess();

		public abstract void onFail(String error);
	}




}
