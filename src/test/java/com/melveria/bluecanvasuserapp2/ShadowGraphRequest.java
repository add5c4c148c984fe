package com.melveria.bluecanvasuserapp2;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Under Robolectric the app's HTTP runs on the JDK's HttpURLConnection, which refuses a GET in
 * chunked streaming mode (Android's ignores it). Facebook's GraphRequest opens every connection in
 * that mode; this host-side shadow opens them as Android would treat them, without it.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class ShadowGraphRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK");
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
