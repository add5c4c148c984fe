/*
 * Keeps the Instagram sign-in (access token, id, username and name) in a private SharedPreferences
 * file and reads it back. storeAccessToken writes all four keys and resetAccessToken removes them,
 * each with one synchronous commit. The getters return null for any key never stored or already
 * removed.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ Class name : InstagramSession
 * @ Class info : 인스타그램 로그인 정보 저장 (shared preferences)
 */
public class InstagramSession {

    private static final String SHARED = "Instagram_Preferences";
    private static final String API_USERNAME = "username";
    private static final String API_ID = "id";
    private static final String API_NAME = "name";
    private static final String API_ACCESS_TOKEN = "access_token";

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    public InstagramSession(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        // One editor is made here and reused by both write methods, each of which ends with its
        // own commit.
        editor = sharedPref.edit();
    }

    public void storeAccessToken(String accessToken, String id, String username, String name) {
        editor.putString(API_ID, id);
        editor.putString(API_NAME, name);
        editor.putString(API_ACCESS_TOKEN, accessToken);
        editor.putString(API_USERNAME, username);
        editor.commit();
    }

    public void resetAccessToken() {
        editor.remove(API_ID);
        editor.remove(API_NAME);
        editor.remove(API_ACCESS_TOKEN);
        editor.remove(API_USERNAME);
        editor.commit();
    }

    public String getUsername() {
        return sharedPref.getString(API_USERNAME, null);
    }

    public String getId() {
        return sharedPref.getString(API_ID, null);
    }

    public String getName() {
        return sharedPref.getString(API_NAME, null);
    }

    /**
     * A null token means no sign-in was stored, or it was reset.
     */
    public String getAccessToken() {
        return sharedPref.getString(API_ACCESS_TOKEN, null);
    }
}
