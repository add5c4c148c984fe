package com.melveria.bluecanvasuserapp2.model;

import java.util.Locale;

/**
 * @ Class name : Constant
 * @ Class info : App-wide constant values. The locale values are read once from the device's
 *                default Locale when the class is loaded.
 */
public class Constant {

    /**
     * Device language code (e.g. "ko", "en", "ja"); sent to the server as "locale".
     */
    public static String SYSTEM_LOCALE;

    /**
     * Device country code in lower case (e.g. "kr", "cn", "tw").
     */
    public static String SYSTEM_COUNTRY;

    /**
     * Upload size limit for the contents of one collection: 2 GB in bytes. Kept as a long
     * because the value does not fit in an int.
     */
    public static long maxUploadContentsSizeForByte = 2147483648L;

    static {
        Locale locale = Locale.getDefault();
        SYSTEM_LOCALE = locale.getLanguage();
        SYSTEM_COUNTRY = locale.getCountry().toLowerCase(Locale.ENGLISH);
    }
}
