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

    private String code = "";           // "00": success, "03": already registered
    private String messageType;
    private T data;

    public BlueToothMessageVO() {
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
