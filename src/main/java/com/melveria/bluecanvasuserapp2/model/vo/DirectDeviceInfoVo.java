package com.melveria.bluecanvasuserapp2.model.vo;

/**
 * @ Class name : DirectDeviceInfoVo
 * @ Class info : A device found on the same Wi-Fi for the quick upload: its name and MAC
 *                address.
 */
public class DirectDeviceInfoVo {

    private String deviceName;
    private String macAddress;

    public DirectDeviceInfoVo(String deviceName, String macAddress) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
