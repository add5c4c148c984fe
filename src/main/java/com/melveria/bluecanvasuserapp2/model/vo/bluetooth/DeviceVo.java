/*
 * Holds one frame's settings as plain fields, either the full device record or just the name and
 * Bluetooth MAC address a scan finds, through the two-argument constructor. Only the name,
 * address, brightness, scale type, orientation and slideshow animation type have setters. Every
 * other field is only read here, so a DeviceVo built with either constructor keeps Java's defaults
 * there: 0 for the ints and null for the Strings.
 */
package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : DeviceVo
 * @ Class info : One frame (device): the server's device record, or a device found by the
 *                Bluetooth scan (name and MAC address only).
 */
public class DeviceVo {

    /**
     * Stays 0 for a device built from a scan, since neither constructor sets it.
     */
    private int deviceId;
    private String deviceName;
    private String bluetoothMacAddress;
    private int mycollectionId;             // collection shown on the device (0: none)
    private String collectionName;
    private String connectYN;               // "Y": connected
    private String scheduleYN;              // "Y": show/sleep schedule in use
    private String showStartTime;
    private String sleepStartTime;
    private int brightness;                 // 0 ~ 255
    private String scaleType;               // "CENTER_CROP", "FIT_CENTER", "PANORAMA"
    private int matt;
    /**
     * Width and height are kept as text, not numbers, so callers parse them before any arithmetic.
     */
    private String deviceWidth;
    private String deviceHeight;
    private int orientation;                // 1: portrait
    private String slideShowAnimationType;
    /**
     * Read together with slideShowIntervalUnit; the number alone does not say what unit it counts
     * in.
     */
    private int slideShowInterval;
    private String slideShowIntervalUnit;
    private String widget;                  // widget settings (JSON array text)

    /**
     * Public and without accessors, unlike the other fields, so it is read and written directly.
     */
    public String widgetV2;                 // widget settings (JSON text of VoWidgetAll)

    public DeviceVo() {
    }

    /**
     * Scan result: only the name and address are set, so deviceId is 0 and every String setting,
     * including connectYN, is null.
     */
    public DeviceVo(String deviceName, String bluetoothMacAddress) {
        this.deviceName = deviceName;
        this.bluetoothMacAddress = bluetoothMacAddress;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBluetoothMacAddress() {
        return bluetoothMacAddress;
    }

    public void setBluetoothMacAddress(String bluetoothMacAddress) {
        this.bluetoothMacAddress = bluetoothMacAddress;
    }

    public int getMycollectionId() {
        return mycollectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    /**
     * Compare with "Y"; null when the record carried no value, as for a scanned device.
     */
    public String getConnectYN() {
        return connectYN;
    }

    public String getScheduleYN() {
        return scheduleYN;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public String getSleepStartTime() {
        return sleepStartTime;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * No range check here: keeping to the 0 ~ 255 noted on the field is up to the caller.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public String getScaleType() {
        return scaleType;
    }

    /**
     * Accepts any string; only the three names noted on the field are meant to be stored.
     */
    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public int getMatt() {
        return matt;
    }

    public String getDeviceWidth() {
        return deviceWidth;
    }

    public String getDeviceHeight() {
        return deviceHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getSlideShowAnimationType() {
        return slideShowAnimationType;
    }

    public void setSlideShowAnimationType(String slideShowAnimationType) {
        this.slideShowAnimationType = slideShowAnimationType;
    }

    public int getSlideShowInterval() {
        return slideShowInterval;
    }

    public String getSlideShowIntervalUnit() {
        return slideShowIntervalUnit;
    }

    public String getWidget() {
        return widget;
    }
}
