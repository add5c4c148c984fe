package com.melveria.bluecanvasuserapp2.controller.common;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * Application subclass with no state of its own; onCreate starts the Facebook SDK that the log-in
 * and the Facebook photo import use.
 */
public class BaseApplication extends Application {

    public BaseApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
