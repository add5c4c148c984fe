package com.melveria.bluecanvasuserapp2.view.activity.contents;

import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

/**
 * @ Class name : ContentsUploadActivity
 * @ Class info : Upload into a collection, started for a result by the collection contents
 *                screen with the extras myCollectionId, allCollectionFileSize and
 *                currentContentsCount. Its screen and pickers come with the upload issue.
 */
public class ContentsUploadActivity extends BaseActivity {
}
