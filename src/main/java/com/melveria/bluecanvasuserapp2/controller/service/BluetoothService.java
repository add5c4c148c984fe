package com.melveria.bluecanvasuserapp2.controller.service;

import android.app.Activity;

/**
 * Declared only, so that the device tab's add-device path resolves: the Bluetooth issue writes
 * this service. Left out of the build until then (pom.xml).
 */
public class BluetoothService {

    public static boolean isBtEnable(Activity activity) {
        return false;
    }
}
