/*
 * Fetches JSON over HTTP with Retrofit and parses widget layout arrays into WidgetVo lists.
 * getJSONFromUrl runs a blocking request through ApiClient, reads the body into jsonText and
 * parses that into jsonObject. Those fields are static, so all instances share them and a failed
 * step leaves the earlier values in place.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.util.Log;

import com.melveria.bluecanvasuserapp2.controller.task.ApiClient;
import com.melveria.bluecanvasuserapp2.model.vo.WidgetVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class JSONParser {
  static String jsonText = "";
  static InputStream inputStream;
  static JSONObject jsonObject;

  final static String TAG = "JSONParser";

  public JSONParser() {
  }

  public interface TaskService {
    @GET
    Call<ResponseBody> getTasks(@Url String url);
  }

  public JSONObject getJSONFromUrl(String _url) {

    TaskService apiService = ApiClient.getClient().create(TaskService.class);
    Call<ResponseBody> call = apiService.getTasks(_url);

    try {
      // execute() blocks the calling thread, so this must not run on Android's main thread.
      ResponseBody body = call.execute().body();
      inputStream = body != null ? body.byteStream() : null;
    } catch (IOException e) {
      Log.d(TAG, "Exception : " + e.getMessage());
    }

    try {
      // Decodes bytes as UTF-8 and appends a newline after each line.
      BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
      StringBuffer sb = new StringBuffer();
      String line = null;
      while ((line = buffer.readLine()) != null)
        sb.append(line + "\n");
      inputStream.close();
      jsonText = sb.toString();
    } catch (Exception e) {
      Log.d(TAG, "Exception : " + e.getMessage());
    } finally {
      try {
        if (inputStream != null) inputStream.close();
      } catch (IOException e) {
        Log.d(TAG, "Exception : " + e.getMessage());
      }
    }

    // If parsing fails, the returned object is whatever was parsed last, or null.
    try {
      jsonObject = new JSONObject(jsonText);
    } catch (JSONException e) {
      Log.d(TAG, "JSONException : " + e.getMessage());
    }

    return jsonObject;
  }

  /**
   * id, widget, data1 and textSize are the JSON key names read from each element. Null, empty or
   * "{}" data falls back to three empty slots with ids left, right and bottom.
   */
  public ArrayList<WidgetVo> getJSONFromWidgetParam(String data, String id, String widget, String data1, String textSize) {
    ArrayList<WidgetVo> jsonObject = null;
    try {
      jsonObject = new ArrayList<WidgetVo>();

      if (data == null || "".equals(data) || "{}".equals(data))
        data = "[{\"id\":\"left\",\"widget\":\"\",\"data\":\"\",\"textSize\":\"\"},{\"id\":\"right\",\"widget\":\"\",\"data\":\"\",\"textSize\":\"\"},{\"id\":\"bottom\",\"widget\":\"\",\"data\":\"\",\"textSize\":\"\"}]";

      JSONArray origin = new JSONArray(data);
      for (int i = 0; i < origin.length(); i++) {
        WidgetVo vo = new WidgetVo();
        JSONObject obj = origin.getJSONObject(i);
        vo.setId(obj.getString(id));
        vo.setWidget(obj.getString(widget));
        vo.setData(obj.getString(data1));

        // An empty textSize becomes "0". A missing key gets "0" written only into the parsed
        // JSONObject, so the WidgetVo keeps its default text size.
        if (obj.has(textSize)) {
          if (obj.getString(textSize).equals("")){
            vo.setTextSize("0");
          }else {
            vo.setTextSize(obj.getString(textSize));
          }
        }else {
          obj.put(textSize, "0");
        }

        jsonObject.add(vo);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }
}
