/*
 * Compile-only stand-in on the schedules branch (issue 13): the real screen of the first commit is
 * brought in by the collections issue. The schedule screens only start it. Drop this file and the
 * stubs/pending-i13 source root from pom.xml when the real screen is in the build.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

public class CollectionContentsListActivity extends BaseActivity {
}
