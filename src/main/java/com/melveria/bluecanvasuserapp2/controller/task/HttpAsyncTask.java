/*
 * Runs one HTTP request on an AsyncTask background thread and hands the response body text to
 * IAsyncTaskCallback. The constructor picks the method: the callback-only form does a GET, and
 * each form with a parameter map does a POST with the map form-encoded as the body. doInBackground
 * returns the result field, which stays empty on failure, so onPostExecute still runs after an
 * error callback. When a Context is given, a loading dialog is shown in onPreExecute and dismissed
 * in onPostExecute. When a collection index is given, it is appended to the result after a "|||"
 * separator.
 */
package com.melveria.bluecanvasuserapp2.controller.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.view.dialog.Alert;
import com.melveria.bluecanvasuserapp2.view.dialog.ProgressDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpAsyncTask extends AsyncTask<String, Void, String> {
    private final static String TAG = "HttpAsyncTask";
    private URL url;
    /**
     * Stays empty unless a response body is read; httpPost appends to it, and httpGet replaces it.
     */
    private String result = "";
    private String httpType = "GET";
    private HashMap<String, String> map;
    private IAsyncTaskCallback callback;
    /**
     * -1 means no index is appended to the result.
     */
    private int collectionIndex =-1;

    /**
     * Set only by the four-argument constructor, and its presence is what turns the loading dialog
     * on.
     */
    private Context mContext;
    private ProgressDialog mActionLoading;
    private String progressDialogMsg;

    public HttpAsyncTask(IAsyncTaskCallback callback) {
        this.callback = callback;
        this.httpType = "GET";
    }

    public HttpAsyncTask(IAsyncTaskCallback callback, HashMap<String, String> map) {
        this.callback = callback;
        this.map = map;
        this.httpType = "POST";
    }
    public HttpAsyncTask(IAsyncTaskCallback callback, HashMap<String, String> map, int collectionIndex) {
        this.callback = callback;
        this.map = map;
        this.collectionIndex = collectionIndex;
        this.httpType = "POST";
    }


    public HttpAsyncTask(IAsyncTaskCallback callback, HashMap<String, String> map, Context context, String progressDialogMsg) {
        this.callback = callback;
        this.map = map;
        this.mContext = context;
        this.progressDialogMsg = progressDialogMsg;
        this.httpType = "POST";
    }


    /**
     * Builds key=value pairs joined by "&", URL-encoding the keys in UTF-8. A value containing a
     * comma is split, and its pieces are rejoined with commas without encoding; for example "1,2,"
     * becomes "1,2", because split drops the trailing empty piece. On any exception it calls
     * onCancelled and returns null.
     */
    private String getPostString(HashMap<String, String> params) {
        boolean isFirst = true;

        StringBuilder result = new StringBuilder();

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if(isFirst) isFirst = false;
                else result.append("&");

                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");

                if (entry.getValue().contains(",")) {
                    String drr[] = entry.getValue().split(",");
                    result.append(drr[0]);
                    for (int i = 1; i < drr.length; i++) {
                        result.append(",");
                        result.append(drr[i]);
                    }
                } else {
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }

            }
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onCancelled();
            return null;
        }
        catch(Exception e){
            e.printStackTrace();
            callback.onCancelled();
            return null;
        }
        return result.toString();
    }

    /**
     * Reads the whole body line by line into result, putting a newline back after each line.
     */
    private void httpGet(String urlStr) {
        HttpURLConnection urlConn = null;
        BufferedReader rd = null;
        try {
            this.url = new URL(urlStr);
            urlConn = (HttpURLConnection) this.url.openConnection();

            urlConn.setRequestMethod("GET");
            urlConn.setDoOutput(false);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setDefaultUseCaches(false);
            InputStream ins = urlConn.getInputStream();
            StringBuilder sb = new StringBuilder ();
            rd = new BufferedReader(new InputStreamReader(ins,"UTF-8"));
            String line = null;
            while ((line = rd.readLine()) != null) {
                sb.append(line + '\n');
            }
            this.result = sb.toString();
            Log.i("httpAsync","==================wn"+urlStr);
            Log.i("httpAsync","==================wn"+this.result);
        } catch (MalformedURLException | ProtocolException e) {
            Alert.close();
            e.printStackTrace();
            callback.onCancelled();
        } catch (SocketTimeoutException e) {
            Alert.close();
            e.printStackTrace();
            callback.onSocketTimeOut();
            return;
        } catch (IOException e) {
            Alert.close();
            e.printStackTrace();
            callback.onCancelled();
            return;
        } finally {
            // The reader and connection are released on every path, including the early returns
            // above.
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn != null) urlConn.disconnect();
        }
    }

    /**
     * Sends the form-encoded map, if there is one, then reads the body only for status 200; any
     * other status leaves result empty and fires no callback. The success path returns before the
     * trailing onCancelled, whereas a malformed URL or any exception other than a timeout falls
     * through to it.
     */
    private void httpPost(String strUrl) {
        HttpURLConnection conn = null;
        BufferedWriter writer = null;
        BufferedReader in = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // 2.조회할 parameter
            if(this.map != null) {
                OutputStream os = conn.getOutputStream();

                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // getPostString is built again below only for the log line.
                writer.write(getPostString(this.map));


                Log.i("httpAsync","==================wn"+strUrl);
                Log.e(TAG, "POST URL : " + url+"?"+getPostString(this.map));
                writer.flush();

                writer.close();
                os.close();
            }

            // 3. http 연결 상태 확인 200 == 성공, 나머지 에러
            int responseCode = conn.getResponseCode();

            // 4. Stream 생성
            if (responseCode == 200) {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line = null;
                while ((line = in.readLine()) != null) {
                    // Lines are joined with no separator, unlike in httpGet.
                    this.result += line;
                }
            }

            conn.disconnect();
            return;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            callback.onSocketTimeOut();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) conn.disconnect();
        }
        // Reached only after a caught exception other than a socket timeout.
        callback.onCancelled();
    }

    @Override
    protected String doInBackground(String... strings) {
        // httpType is fixed by the constructor, so no argument here changes the method; only the
        // first URL string is used.
        if(this.httpType.equals("POST"))
            httpPost(strings[0]);
        else
            httpGet(strings[0]);

        // Returned even after an error callback, so onPostExecute always follows.
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        if(mContext != null) closeActionLoading();
        if(collectionIndex ==-1){
            callback.onPostExecute(s);
        }
        else{
            // Example: a result of "ok" with index 3 is delivered as "ok|||3".
            callback.onPostExecute(s + "|||" + collectionIndex);
        }
    }

    public void closeActionLoading() {
        if (mActionLoading != null && mActionLoading.isShowing()) {
            mActionLoading.dismiss();
        }
    }

    public void initActionLoading() {
        if (mActionLoading == null) {
            // Created once and then reused, with a transparent window background behind the
            // dialog's own content.
            mActionLoading = new ProgressDialog(mContext, R.style.StyledDialog);
            mActionLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onPreExecute() {
        // Only the constructor that takes a Context sets mContext, so the other forms show no
        // dialog.
        if(mContext != null) {
            initActionLoading();
            showActionLoading();
        }
    }

    public void showActionLoading() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (mActionLoading != null && !mActionLoading.isShowing()) {
            mActionLoading.show();
        }
    }
}
