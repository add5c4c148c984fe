/*
 * Sorts Bluetooth device value objects in place by device name, using String's case-sensitive
 * natural order, and returns the same list instance.
 */
package com.melveria.bluecanvasuserapp2.utils;

import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceListUtils {

    public static List<DeviceVo> sort(List<DeviceVo> deviceList) {
        Collections.sort(deviceList, new Comparator<DeviceVo>() {
            @Override
            public int compare(DeviceVo obj1, DeviceVo obj2) {
                return obj1.getDeviceName().compareTo(obj2.getDeviceName());
            }
        });
        return deviceList;
    }
}
