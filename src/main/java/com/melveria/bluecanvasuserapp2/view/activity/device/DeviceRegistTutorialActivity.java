package com.melveria.bluecanvasuserapp2.view.activity.device;

import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * Declared only, so that the device tab's add-device path resolves: the Bluetooth issue writes
 * this screen (registering a new frame). Left out of the build until then (pom.xml).
 */
public class DeviceRegistTutorialActivity extends BaseActivity {
}
