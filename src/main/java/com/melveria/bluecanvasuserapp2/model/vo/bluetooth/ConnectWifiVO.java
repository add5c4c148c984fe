package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : ConnectWifiVO
 * @ Class info : Wi-Fi connection request sent to the frame over Bluetooth
 *                (GsonService.toJsonConnectWifiVO). No member is read in the app yet.
 */
public class ConnectWifiVO {

    public ConnectWifiVO() {
    }
}
