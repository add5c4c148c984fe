/*
 * Subscribes this device to the FCM topic named by the "topicId" extra. The work runs on the
 * IntentService worker thread.
 */
package com.melveria.bluecanvasuserapp2.controller.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessaging;

public class PushRegistrationIntentService extends IntentService {

    String topicId;
    private static final String TAG = "RegistrationIntentService";

    public PushRegistrationIntentService(){
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try{

            // A null intent throws NullPointerException, caught below. A missing extra turns into
            // the topic "/topics/null".
            topicId = intent.getStringExtra("topicId");

            // Returns a Task without waiting for it, so a subscription that fails later never
            // reaches this catch.
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/"+topicId);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
