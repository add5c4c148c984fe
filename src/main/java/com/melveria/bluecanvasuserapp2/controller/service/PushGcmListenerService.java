/*
 * Turns each incoming FCM data message into a notification. The "link" value picks the target: an
 * empty one opens SplashActivity, any other opens a VIEW intent on that URI. "title" and "body"
 * fill the text, repeated as expanded big text. Every notification uses id 0, so a new one
 * replaces the last. Token refresh is inherited from PushInstanceIDListenerService.
 */
package com.melveria.bluecanvasuserapp2.controller.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.splash.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushGcmListenerService extends PushInstanceIDListenerService {


    private static final String TAG = "MyGcmListenerService";
    private static final String CHANNEL_ID = "push_notifications";

    public PushGcmListenerService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message){

        // The data map must carry "link", "title" and "body". A missing key gives null, and
        // toString() then throws NullPointerException.
        Log.i(TAG, "FCM Message Received From: " + message.getData().get("link").toString());

        Intent goActivity = null;

        if(("").equals(message.getData().get("link").toString())){
            goActivity = new Intent(this, SplashActivity.class);
        }else{
            goActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getData().get("link").toString()));
        }

        goActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent and replaces
        // it, so an older notification's tap target stops working.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0 // 전달될 값
                , goActivity // 다음 실행할 activity
                , PendingIntent.FLAG_CANCEL_CURRENT
        );

        Drawable dr = getResources().getDrawable(R.drawable.bluechip);
        // The cast needs the drawable to be a bitmap resource; a vector or other drawable throws
        // ClassCastException.
        Bitmap btmp = ((BitmapDrawable) dr).getBitmap();
        Uri sounduri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(message.getData().get("title").toString())
                .setContentText(message.getData().get("body").toString())
                .setSmallIcon(R.drawable.bluechip)
                .setLargeIcon(btmp)
                .setAutoCancel(true)
                .setSound(sounduri)
                .setContentIntent(contentIntent);

        // the style attaches itself to the builder
        new NotificationCompat.BigTextStyle(builder).bigText(message.getData().get("body").toString()).setBigContentTitle(message.getData().get("title").toString());

        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26 on. Creating an existing channel again does not reset it, so
        // calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationmanager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationmanager.notify(0, builder.build());
    }

    @Override
    public void onMessageSent(String s) {
        Log.i(TAG, "FCM onMessage Sent: " + s);
    }
}
