package com.melveria.bluecanvasuserapp2.controller.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages. Google's FCM server and Play services are not rebuilt: an event reaches the app the
 * way the SDK hands it on, as an intent to the service that the manifest gives the MESSAGING_EVENT action.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's content providers as Android does at process start (FirebaseInitProvider
     *  starts FirebaseApp), then builds the service that the SDK resolves for its events. */
    @SuppressWarnings("unchecked")
    private FirebaseMessagingService messagingService() throws Exception {
        // A new process holds none of the SDK's statics that an earlier test's application left.
        FirebaseApp.clearInstancesForTest();
        Field topics = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference");
        topics.setAccessible(true);
        topics.set(null, null);
        PackageManager pm = app.getPackageManager();
        for (ProviderInfo p : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
        }
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = pm.resolveService(event, 0).serviceInfo.name;
        return (FirebaseMessagingService) Robolectric.buildService((Class<Service>) Class.forName(name)).create().get();
    }

    /** A data message as Play services delivers it; returns the notification shown. */
    private Notification receive(FirebaseMessagingService service, String title, String body, String link) {
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("title", title).putExtra("body", body).putExtra("link", link));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** Taps the notification; returns the screen it opens. */
    private Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aDataMessageShowsANotificationWhoseTapOpensTheLinkOrTheStartScreen() throws Exception {
        FirebaseMessagingService service = messagingService();
        Notification n = receive(service, "New in the shop", "Spring collection is out.", "http://www.store.example/product/list");
        assertEquals("New in the shop", shadowOf(n).getContentTitle());
        assertEquals("Spring collection is out.", shadowOf(n).getContentText());
        Intent opened = tap(n);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://www.store.example/product/list"), opened.getData());

        Intent start = tap(receive(service, "Hello", "Your frame is online.", ""));
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        Screens.open(SplashActivity.class, start);
    }

    /** The next service started, checked to be the topic registration for the given push id. */
    private Intent registration(String topicId) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(topicId, started.getStringExtra("topicId"));
        return started;
    }

    @Test
    public void theLogInAndANewTokenSubscribeToTheSignedInUsersPushId() throws Exception {
        FirebaseMessagingService service = messagingService();
        shadowOf(app).clearStartedServices(); // the Facebook SDK's own, from the application's start
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText("sora@mail.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("shop!frames1");
        login.onBtnLogin(null);
        Screens.await(login::isFinishing);
        registration("push-40");

        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
        Robolectric.buildService(PushRegistrationIntentService.class, registration("push-40")).create().startCommand(0, 1);
        // The SDK keeps the subscription in its queue until Google's server (not here) confirms it.
        SharedPreferences sdk = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        Screens.await(() -> sdk.getString("topic_operation_queue", "").startsWith("S!/topics/push-40"));
    }
}
