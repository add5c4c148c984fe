package com.melveria.bluecanvasuserapp2.controller.common;

import android.app.Application;

/**
 * Application subclass with no state of its own; onCreate only defers to the platform.
 */
public class BaseApplication extends Application {

    public BaseApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
