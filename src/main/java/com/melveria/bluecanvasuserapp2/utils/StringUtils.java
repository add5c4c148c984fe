/*
 * String helpers for display. They detect surrogate characters, shorten text by weighted width,
 * format and parse localized date strings, and format file sizes and money. All are static except
 * getDateString, which needs the constructor's Context to read the year, month and day suffixes.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.melveria.bluecanvasuserapp2.R;

import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils {

    public static final String TAG = "Utils";

    public static boolean checkEmoticon(String _Str) {
        boolean isExist = false;

        for (int i = 0; i < _Str.length(); i++) {
            final int type = Character.getType(_Str.charAt(i));
            // Any surrogate char counts as found; these are the halves used for characters outside
            // the Basic Multilingual Plane, such as most emoji.
            if (type == Character.SURROGATE) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    public Context context;

    public StringUtils(Context context) {
        this.context = context;
    }

    public static String cutLongString(String _Str, int _Length) {
        boolean isLong = false;
        int cutSize = 0;
        double strLength = 0;
        for (int i = 0; i < _Str.length(); i++) {
            final int type = Character.getType(_Str.charAt(i));
            // An OTHER_LETTER char weighs 4.5 and any other char weighs 3, and the char that
            // pushes the total past _Length is still kept. With _Length 10, "abcd" sums to 3, 6,
            // 9, 12, giving "abcd···".
            if (type != Character.OTHER_LETTER) {
                strLength = strLength + 3;
            } else {
                strLength = strLength + 4.5;
            }

            cutSize = i + 1;

            if (strLength > _Length) {
                isLong = true;
                break;
            }
        }

        String rtnStr = "";
        if (isLong) {
            rtnStr = _Str.substring(0, cutSize) + "\u00B7\u00B7\u00B7";
        } else {
            // When the whole string fits, cutSize equals its length and the string is returned
            // unchanged; an empty string gives "".
            rtnStr = _Str.substring(0, cutSize);
        }
        return rtnStr;
    }

    public static int[] getDateData(Context _Context, String _Str) {

        // Expects the layout that getDateString produces: spaces are removed, then the text is
        // split on the localized year, month and day suffixes in turn. The month comes back
        // 1-based as written, while getDateString takes a 0-based month.
        String retStr = _Str.replaceAll(" ", "");
        String[] arrStrYear = retStr.split(_Context.getResources().getString(R.string.string_utils_year));
        String[] arrStrMonth = arrStrYear[1].split(_Context.getResources().getString(R.string.string_utils_momnth));
        String[] arrStrDay = arrStrMonth[1].split(_Context.getResources().getString(R.string.string_utils_day));

        int intStrYear = Integer.parseInt(arrStrYear[0]);
        int intStrMonth = Integer.parseInt(arrStrMonth[0]);
        int intStrDay = Integer.parseInt(arrStrDay[0]);

        int[] rtnData = {intStrYear, intStrMonth, intStrDay};

        return rtnData;
    }

    public static String getFileSizeUnitConvert(long _SizeUnit) {
        String returnStr = null;

        // Multiplying by 100 before the two divisions keeps two decimals in integer math. For
        // example, 1,572,864 bytes gives 157,286,400 / 1024 / 1024 = 150, so 1.50 and "1.50MB".
        // Above 1024 MB the result is shown in GB.
        long sizeUnit = _SizeUnit * 100 / 1024 / 1024;

        double targetUnit = sizeUnit / 100.0;

        if (targetUnit > 1024) {
            targetUnit = targetUnit / 1024;
            returnStr = String.format("%.2f", targetUnit) + "GB";
        } else {
            returnStr = String.format("%.2f", targetUnit) + "MB";
        }

        return returnStr;
    }

    public static String getFileSizeUnitConvert(String _SizeUnit) {
        String returnStr = null;

        long sizeUnit = Long.parseLong(_SizeUnit) * 100 / 1024 / 1024;

        double targetUnit = sizeUnit / 100.0;

        if (targetUnit > 1024) {
            targetUnit = targetUnit / 1024;
            returnStr = String.format("%.2f", targetUnit) + "GB";
        } else {
            returnStr = String.format("%.2f", targetUnit) + "MB";
        }

        return returnStr;
    }

    public static String getLocaleLanguage(Context _Context) {

        Locale locale;
        int SDK_INT = android.os.Build.VERSION.SDK_INT;

        Configuration configuration = _Context.getResources().getConfiguration();
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale.
        if (SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale.getLanguage();
    }

    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public static String moneyFormet(int price) {
        // Uses the default locale's number format, so grouping separators follow the device
        // locale.
        NumberFormat numberFormat = NumberFormat.getInstance();
        String strMoney = numberFormat.format(price);
        return strMoney;
    }

    public String getDateString(int year, int month, int dayOfMonth) {
        // month + 1 turns a 0-based month into the number shown.
        String strDate = String.format("%d" + context.getResources().getString(R.string.string_utils_year) + " %d" + context.getResources().getString(R.string.string_utils_momnth) + "%d" + context.getResources().getString(R.string.string_utils_day), year, month + 1, dayOfMonth);
        return strDate;
    }
}
