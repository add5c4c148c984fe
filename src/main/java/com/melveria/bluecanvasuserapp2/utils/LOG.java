/*
 * Level-filtered wrapper around android.util.Log. DEBUG_ENABLED starts false, so nothing is
 * printed until setDebug(true). The level set through setLevel drops calls below it for d, e, v
 * and the Throwable overloads of i and w.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.util.Log;

public class LOG {
    public static final int ALL = 1;

    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int ASSERT = 7;

    private static boolean DEBUG_ENABLED = false;

    /**
     * ALL (1) lets every method through. For example, setLevel(INFO) makes d and v return early,
     * while e, i and w still log.
     */
    private static int level = ALL;

    public static void d(String tag, String message) {
        if (level > DEBUG) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (level > DEBUG) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.d(tag, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        if (level > ERROR) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (level > ERROR) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.e(tag, message, throwable);
        }
    }

    /**
     * This overload ignores level: its check runs after logging and has an empty body, so only
     * DEBUG_ENABLED decides.
     */
    public static void i(String tag, String message) {
        if (DEBUG_ENABLED) {
            android.util.Log.i(tag, message);
        }
        if (level > INFO) {

        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (level > INFO) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.i(tag, message, throwable);
        }
    }

    public static void setDebug(boolean debugEnabled) {
        DEBUG_ENABLED = debugEnabled;
    }

    public static void setLevel(int level) {
        LOG.level = level;
    }

    public static void v(String tag, String message) {
        if (level > VERBOSE) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.v(tag, message);
        }
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (level > VERBOSE) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.v(tag, message, throwable);
        }
    }

    /**
     * As with the two-argument i, only DEBUG_ENABLED gates this overload, whatever the level.
     */
    public static void w(String tag, String message) {
        if (DEBUG_ENABLED) {
            android.util.Log.w(tag, message);
        }
        if (level > WARN) {

        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (level > WARN) {
            return;
        }
        if (DEBUG_ENABLED) {
            android.util.Log.w(tag, message, throwable);
        }
    }
}
