package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : WifiInfoVO
 * @ Class info : One Wi-Fi network in the list the frame reports over Bluetooth
 *                (GsonService.getWifiList).
 */
public class WifiInfoVO {

    private String ssid;

    public WifiInfoVO() {
    }

    public String getSsid() {
        return ssid;
    }
}
