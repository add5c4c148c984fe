package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : BlueToothMessageVO
 * @ Class info : Message exchanged with the frame over Bluetooth (JSON): a result code, the
 *                message type and its data.
 */
public class BlueToothMessageVO<T> {

    /**
     * Codes recognised in a raw reply by GsonService.errorResult. "03": the device is already
     * registered.
     */
    public static String[] CODES = {"03"};

    /** Message types: what the app asks the frame, and the frame's answer names the same type. */
    public static final String TYPE_WIFI_LIST = "getWifiList";          // data: the frame's networks (WifiInfoVO)
    public static final String TYPE_CONNECT_WIFI = "connectWifi";       // data: ConnectWifiVO; code "00", "01" (can't join), "03"
    public static final String TYPE_SPEAKER_LIST = "getSpeakerList";    // data: user id; answer: speakers (SpeakerVO)
    public static final String TYPE_SPEAKER_SET = "setSpeaker";         // data: the speaker's address; code "00"

    private String code = "";           // "00": success, "03": already registered
    private String messageType;
    private T data;

    public BlueToothMessageVO() {
    }

    public BlueToothMessageVO(String messageType, T data) {
        this.messageType = messageType;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public T getData() {
        return data;
    }
}
