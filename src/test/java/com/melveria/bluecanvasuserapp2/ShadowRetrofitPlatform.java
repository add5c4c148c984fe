package com.melveria.bluecanvasuserapp2;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Retrofit chooses its Android platform by the VM's name ("Dalvik"), so under Robolectric it takes the
 * plain Java one, which runs a call's callback on OkHttp's thread. On a phone the callback runs on the
 * main thread; this host-side shadow gives Retrofit that Android callback executor.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
