/*
 * Static helpers that turn server and Bluetooth JSON into value objects with Gson, and turn
 * outgoing Bluetooth messages back into JSON. A server reply is parsed by getJsonResult into a
 * JsonResultVo; the list and single-object getters then write its getData() payload, or a passed
 * object, back to JSON and read that into the target type, a round trip that maps the payload onto
 * typed classes whatever its runtime form. Each call builds its own Gson and shares no state.
 * Every parse catches any exception, logs it and returns null, so callers must check for null.
 */
package com.melveria.bluecanvasuserapp2.controller.service;

import com.melveria.bluecanvasuserapp2.model.vo.AppInfoVo;
import com.melveria.bluecanvasuserapp2.model.vo.BannerVo;
import com.melveria.bluecanvasuserapp2.model.vo.BrandListVo;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryFilterVo;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryThemeVo;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.CouponVo;
import com.melveria.bluecanvasuserapp2.model.vo.DeviceGroupVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.model.vo.TemplateTypeVo;
import com.melveria.bluecanvasuserapp2.model.vo.UserInfoVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.BlueToothMessageVO;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.ConnectWifiVO;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.SpeakerVO;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.WifiInfoVO;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.device2.widget.VoWidgetAll;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson 서비스
 */
public class GsonService {

    /**
     * Tag for the debug logs written by every catch block below.
     */
    static private final String TAG = "GsonService";

    /**
     * Classifies a raw Bluetooth reply by substring: the first entry of BlueToothMessageVO.CODES
     * found anywhere in message becomes the message type and sets code "00"; a message merely
     * containing "00" is also accepted, with no message type. The result is returned only when its
     * code is "00".
     */
    public static BlueToothMessageVO errorResult(String message) {
        BlueToothMessageVO resultVo = new BlueToothMessageVO();
        // The break keeps the first match in CODES order, so when a message holds two codes, the
        // one earlier in CODES decides the type.
        for (int i = 0; i < BlueToothMessageVO.CODES.length; i++) {
            if (message.indexOf(BlueToothMessageVO.CODES[i]) != -1) {
                resultVo.setCode("00");
                resultVo.setMessageType(BlueToothMessageVO.CODES[i]);
                break;
            }
        }
        // 인식 코드 확인
        if (message.indexOf("00") != -1) {
            // Runs even when no code matched, so a reply like one with "00" but no listed code
            // still passes with an unset message type.
            resultVo.setCode("00");
        }
        if (!resultVo.getCode().equals("00")) {
            return null;
        }

        return resultVo;
    }

    /**
     * Round-trips any already-parsed object into AppInfoVo; a null object becomes the JSON text
     * null, which Gson reads back as null.
     */
    public static AppInfoVo getAppInfoVO(Object obj) {

        Gson gson = new Gson();
        AppInfoVo responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(obj), AppInfoVo.class);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    public static List<BannerVo> getBannerList(JsonResultVo jsonResultVo) {

        // The anonymous TypeToken subclass keeps the generic List<BannerVo> type at runtime, so
        // Gson builds BannerVo elements rather than generic maps.
        Type listType = new TypeToken<List<BannerVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<BannerVo> responseData = null;
        try {
            // A null jsonResultVo throws inside the try and is only logged, so it also yields
            // null.
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Parses raw Bluetooth text with the plain class, so no type argument is given for the message
     * data; getSpekaerList uses a full TypeToken when typed data is needed.
     */
    public static BlueToothMessageVO getBluetoothMessageVo(String json) {
        BlueToothMessageVO responseData = null;
        try {
            Gson gson = new Gson();
            responseData = gson.fromJson(json, BlueToothMessageVO.class);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }


    /**
     * Declared as ArrayList while the token asks for List; this holds because Gson builds an
     * ArrayList for a List type.
     */
    public static ArrayList<BrandListVo> getBrandList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<BrandListVo>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<BrandListVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Same round trip for category filters, returned as ArrayList for the reason given at
     * getBrandList.
     */
    public static ArrayList<CategoryFilterVo> getCategoryList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<CategoryFilterVo>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<CategoryFilterVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Same round trip for category themes, also returned as ArrayList.
     */
    public static ArrayList<CategoryThemeVo> getCategoryThemeList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<CategoryThemeVo>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<CategoryThemeVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Same payload round trip, producing CollectionVo elements.
     */
    public static List<CollectionVo> getCollectionList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<CollectionVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<CollectionVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Same payload round trip, producing ContentVo elements.
     */
    public static List<ContentVo> getContentList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<ContentVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<ContentVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Round-trips one object into ContentVo, as getAppInfoVO does for AppInfoVo.
     */
    public static ContentVo getContentVO(Object obj) {

        Gson gson = new Gson();
        ContentVo responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(obj), ContentVo.class);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Round-trips one object into CouponVo; malformed fields end in a logged exception and null.
     */
    public static CouponVo getCouponVO(Object obj) {

        Gson gson = new Gson();
        CouponVo responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(obj), CouponVo.class);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Same payload round trip, producing DeviceGroupVo elements.
     */
    public static List<DeviceGroupVo> getDeviceGroupList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<DeviceGroupVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<DeviceGroupVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Reads data as a single DeviceVo, not a list: a TypeToken of a plain class equals
     * DeviceVo.class, and a payload that is a JSON array makes Gson throw, giving null.
     */
    public static DeviceVo getDeviceInfo(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<DeviceVo>() {
        }.getType();
        Gson gson = new Gson();
        DeviceVo responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Same payload round trip, producing a list of DeviceVo elements.
     */
    public static List<DeviceVo> getDeviceList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<DeviceVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<DeviceVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Entry point for server replies: parses the whole response text into the JsonResultVo
     * envelope whose data the getters above convert; null or empty text gives null without an
     * exception.
     */
    public static JsonResultVo getJsonResult(String json) {

        JsonResultVo responseData = null;
        try {
            Gson gson = new Gson();
            responseData = gson.fromJson(json, JsonResultVo.class);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }


    /**
     * Parses the whole text straight into VoWidgetAll, with no JsonResultVo envelope around it.
     */
    public static VoWidgetAll getJsonWidgetV2(String json) {
        VoWidgetAll responseData = null;
        try {
            Gson gson = new Gson();
            responseData = gson.fromJson(json, VoWidgetAll.class);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Same payload round trip, producing ScheduleVo elements.
     */
    public static List<ScheduleVo> getScheduleGroupList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<ScheduleVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<ScheduleVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Parses raw Bluetooth text, despite the parameter name, as a message whose data is a list of
     * SpeakerVO; the full generic TypeToken makes Gson build SpeakerVO elements, so the unchecked
     * cast of getData() holds.
     */
    public static List<SpeakerVO> getSpekaerList(String jsonResultVo) {

        Type listType = new TypeToken<BlueToothMessageVO<List<SpeakerVO>>>() {
        }.getType();
        BlueToothMessageVO blueToothMessageVO = null;
        try {
            blueToothMessageVO = new Gson().fromJson(jsonResultVo, listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        // Guards the getData() call after a failed parse or null or empty input.
        if (blueToothMessageVO == null) {
            return null;
        }
        return (List<SpeakerVO>) blueToothMessageVO.getData();
    }


    /**
     * Same payload round trip, producing TemplateTypeVo elements.
     */
    public static List<TemplateTypeVo> getTemplateTypeList(JsonResultVo jsonResultVo) {

        Type listType = new TypeToken<List<TemplateTypeVo>>() {
        }.getType();
        Gson gson = new Gson();
        List<TemplateTypeVo> responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(jsonResultVo.getData()), listType);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Round-trips one object into UserInfoVo, returning null on failure or null input.
     */
    public static UserInfoVo getUstInfoVO(Object obj) {

        Gson gson = new Gson();
        UserInfoVo responseData = null;
        try {
            responseData = gson.fromJson(gson.toJson(obj), UserInfoVo.class);

        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Takes any object rather than a JsonResultVo and round-trips it into a WifiInfoVO list; a
     * JSON object instead of an array makes Gson throw, giving null.
     */
    public static List<WifiInfoVO> getWifiList(Object obj) {

        Type listType = new TypeToken<List<WifiInfoVO>>() {
        }.getType();
        List<WifiInfoVO> responseData = null;
        try {
            responseData = new Gson().fromJson(new Gson().toJson(obj), listType);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }
        return responseData;
    }

    /**
     * Serializes an outgoing Bluetooth message carrying ConnectWifiVO data; on failure it returns
     * the empty string rather than null, and a null message gives the text null.
     */
    public static String toJsonConnectWifiVO(BlueToothMessageVO<ConnectWifiVO> blueToothMessageVO) {
        String json = "";
        try {
            json = new Gson().toJson(blueToothMessageVO);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }

        return json;
    }

    /**
     * Same serialization for messages whose data is a plain String; only the parameter type
     * differs from toJsonConnectWifiVO.
     */
    public static String toJsonString(BlueToothMessageVO<String> blueToothMessageVO) {
        String json = "";
        try {
            json = new Gson().toJson(blueToothMessageVO);
        } catch (Exception e) {
            LOG.d(TAG, "Exception : " + e.getMessage());
        }

        return json;
    }
}
