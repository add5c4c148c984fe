package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : DeviceOptionVo
 * @ Class info : One row of an option list: its name, sub text, row type and an int value
 *                (an icon id, or the code the row stands for).
 */
public class DeviceOptionVo {

    private String deviceOptionName;
    private String subName;
    private String type;
    private int iconId;

    public DeviceOptionVo() {
    }

    public String getDeviceOptionName() {
        return deviceOptionName;
    }

    public void setDeviceOptionName(String deviceOptionName) {
        this.deviceOptionName = deviceOptionName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
