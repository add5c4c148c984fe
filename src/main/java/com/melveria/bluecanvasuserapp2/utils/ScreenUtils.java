/*
 * Converts dp to pixels using the system display density, and reports whether the screen layout is
 * large or extra-large.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {
    public static int dpTopx(float _dp) {
        // The cast truncates: at density 2.75, 10 dp is 27.5 and becomes 27 px.
        int px = (int) (_dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

    /**
     * Check device screen size.
     *
     * @return if device screen size is BIG, true
     */
    public static boolean isTablet(Context _Context) {
        int screenSize = _Context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }
}
