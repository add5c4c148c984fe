/*
 * Checks whether Google Play services is usable and, when it is not, shows the platform's error
 * dialog so the user can resolve it.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServiceUtils {

    private static final String TAG = GooglePlayServiceUtils.class.getSimpleName();

    public static void goolglePlayServiceVersionCheck(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        if (result == ConnectionResult.SUCCESS) {
            LOG.d(TAG, "구글플레이 서비스가 최신버전 입니다.");
        } else {
            LOG.d(TAG, "구글플레이 서비스가 구버전 입니다.");
            // The context must be an Activity or the cast throws; getErrorDialog returns null for
            // errors the user cannot resolve, and then nothing is shown.
            Dialog dialog = availability.getErrorDialog((Activity) context, result, 0);
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
