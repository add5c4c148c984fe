package com.melveria.bluecanvasuserapp2.view.activity.contents;

import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * Declared only, so that the screens that start it resolve: the upload issue writes this screen.
 * Left out of the build until then (pom.xml).
 */
public class ContentsUploadActivity extends BaseActivity {
}
