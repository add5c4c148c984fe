/*
 * Reports whether the current user's grade in the MainModel singleton is exactly "super"; a null
 * grade counts as not super.
 */
package com.melveria.bluecanvasuserapp2.utils;

import com.melveria.bluecanvasuserapp2.model.MainModel;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    public static boolean isSuperUser() {
        MainModel m = MainModel.getInstance();
        if (m.myUserInfo.getUserGrade() != null && m.myUserInfo.getUserGrade().equals("super")) {
            return true;
        }
        return false;
    }
}
