package com.melveria.bluecanvasuserapp2.controller.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

public class PushInstanceIDListenerService extends FirebaseMessagingService {


    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Intent intent = new Intent(this, PushRegistrationIntentService.class);
        startService(intent);
    }
}
