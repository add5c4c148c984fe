package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : ConnectWifiVO
 * @ Class info : Wi-Fi connection request sent to the frame over Bluetooth
 *                (GsonService.toJsonConnectWifiVO): the network to join and the user (and group)
 *                the frame registers itself for.
 */
public class ConnectWifiVO {

    private String ssid;
    private String password;            // "": an open network
    private int userId;
    private int deviceGroupId;

    public ConnectWifiVO() {
    }

    public ConnectWifiVO(String ssid, String password, int userId, int deviceGroupId) {
        this.ssid = ssid;
        this.password = password;
        this.userId = userId;
        this.deviceGroupId = deviceGroupId;
    }
}
