/*
 * When FCM issues a new token, starts PushRegistrationIntentService to subscribe the stored user's
 * push topic again. Users with id 0, the default when nothing is stored, are skipped.
 */
package com.melveria.bluecanvasuserapp2.controller.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.melveria.bluecanvasuserapp2.model.vo.UserInfoVo;

public class PushInstanceIDListenerService extends FirebaseMessagingService {


    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The topic is the stored user's push id; with none stored, the log-in registers it.
        UserInfoVo myUserInfo = new UserService().getMyUserInfo(getSharedPreferences("BlueCanvasUserInfo", MODE_PRIVATE));
        if (myUserInfo.getUserId() > 0) {
            Intent intent = new Intent(this, PushRegistrationIntentService.class);
            // The topic is the stored gcmRegId. getMyUserInfo returns "0" for it when the key is
            // absent.
            intent.putExtra("topicId", myUserInfo.getGcmRegId());
            startService(intent);
        }
    }
}
