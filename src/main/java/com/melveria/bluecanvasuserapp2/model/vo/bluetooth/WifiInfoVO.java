package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : WifiInfoVO
 * @ Class info : One Wi-Fi network in the list the frame reports over Bluetooth
 *                (GsonService.getWifiList). No member is read in the app yet.
 */
public class WifiInfoVO {

    public WifiInfoVO() {
    }
}
