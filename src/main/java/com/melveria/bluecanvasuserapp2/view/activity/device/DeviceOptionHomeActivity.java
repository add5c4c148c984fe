package com.melveria.bluecanvasuserapp2.view.activity.device;

import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * PLACEHOLDER on the options branch only, so that the option screens that return to the frame's
 * options menu compile. The menu itself is written by the frames issue: take that version on merge.
 */
public class DeviceOptionHomeActivity extends BaseActivity {
}
