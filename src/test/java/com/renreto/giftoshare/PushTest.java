/*
 * Feeds messages and tokens into MyFirebaseMessagingService by direct calls and checks what
 * follows. That covers the posted notifications and the intents they open, images fetched through
 * MyWorker, overlay dialogs holding a WebView, and the token kept in the default preferences next
 * to the server's token set. Notifications are found by title through the shadow
 * NotificationManager.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.renreto.giftoshare.fcm.MyFirebaseMessagingService;
import com.renreto.giftoshare.fcm.MyWorker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PushTest extends AppTestBase {
    /**
     * Created anew for each test, as JUnit makes a new instance of the class for every test
     * method.
     */
    final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    static Map<String, String> data(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Takes keys and values in turn, so data("a", "1") maps a to 1; an odd count fails with
        // ArrayIndexOutOfBoundsException on the missing last value.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    static List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification with that title; each message is sent a moment apart, as their ids are times. */
    static Notification posted(String title) {
        for (Notification notification : posted()) {
            // Returns the first notification whose title extra matches, or null when none does.
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) return notification;
        }
        return null;
    }

    void receive(Map<String, String> data, RemoteMessage.Notification notification) {
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        service.onMessageReceived(new RemoteMessage("sender", data, notification));
    }

    static Intent opens(Notification notification) {
        // The intent saved in the notification's PendingIntent, which is what tapping it would
        // send.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static String token() {
        // The token last saved in the default preferences, or null if none is stored.
        return PreferenceManager.getDefaultSharedPreferences(app()).getString("token", null);
    }

    @Test
    public void dataAndNotificationMessagesPostNotifications() {
        receive(data("title", "New GIFs", "message", "Cats are in", "desc", "Ten new cats"), null);
        Notification plain = posted("New GIFs");
        assertEquals("Cats are in", plain.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ten new cats", plain.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opens(plain).getComponent().getClassName());

        RemoteMessage.Notification payload = new RemoteMessage.Notification("Sale", "Stickers", null, Uri.parse("http://apps.example/sale"), null);
        receive(data(), payload);
        Notification redirect = posted("Sale");
        // With a notification payload carrying a link, the notification opens that link as a view
        // intent rather than MainActivity.
        assertEquals(Intent.ACTION_VIEW, opens(redirect).getAction());
        assertEquals("http://apps.example/sale", opens(redirect).getDataString());
    }

    @Test
    public void imageMessagesGoThroughTheWorkerToBigPictureOrPlainNotifications() throws Exception {
        // WorkManager initialises itself through androidx.startup's InitializationProvider, so
        // this must be set up before a message hands work to MyWorker.
        Robolectric.setupContentProvider(InitializationProvider.class);
        receive(data("title", "Dog", "message", "Woof", "img", SearchActivity.GIF_BASE_URL + "dog_1.gif"), null);
        until(() -> posted("Dog") != null);
        assertEquals(Notification.BigPictureStyle.class.getName(), posted("Dog").extras.getString(Notification.EXTRA_TEMPLATE));

        receive(data("title", "Gone", "message", "Lost", "img", SearchActivity.GIF_BASE_URL + "gone.gif"), null);
        until(() -> posted("Gone") != null);
        // gone.gif yields no picture, so this notification uses big text instead.
        assertEquals(Notification.BigTextStyle.class.getName(), posted("Gone").extras.getString(Notification.EXTRA_TEMPLATE));
        // WorkManager tags each request with its worker's class name by default, which is how
        // these jobs are found; if none were recorded, the loop checks nothing.
        for (WorkInfo info : WorkManager.getInstance(app()).getWorkInfosByTag(MyWorker.class.getName()).get()) {
            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        }
    }

    @Test
    public void adsMessagesShowAWebDialogWhenOverlaysAreAllowed() {
        receive(data("ads", "<b>Try our stickers</b>"), null);
        ShadowLooper.idleMainLooper();
        // Idling the looper first lets any posted dialog appear, so an empty list means that
        // without overlay permission nothing was shown.
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        receive(data("ads", "<b>Try our stickers</b>"), null);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
        WebView html = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The HTML goes into the WebView as data, not as a URL.
        assertEquals("<b>Try our stickers</b>", shadowOf(html).getLastLoadDataWithBaseURL().data);

        receive(data("adsUrl", "http://apps.example/promo"), null);
        // The first dialog still counts among the shown dialogs, so a count of two means the
        // adsUrl dialog has appeared.
        until(() -> ShadowAlertDialog.getShownDialogs().size() == 2);
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://apps.example/promo", shadowOf((WebView) shadowOf(page).getView()).getLastLoadedUrl());
    }

    @Test
    public void tokenIsAddedThenUpdatedOnTheServer() {
        service.onNewToken("first");
        until(() -> "first".equals(token()));
        assertEquals(java.util.Collections.singleton("first"), server.tokens);

        Robolectric.buildActivity(Home2Activity.class).setup();
        // Setting up the home screen gets the current token stored; the server then holds it
        // alone, so "first" was replaced rather than kept beside it.
        String current = FirebaseMessaging.getInstance().token;
        until(() -> current.equals(token()));
        assertEquals(java.util.Collections.singleton(current), server.tokens);
    }

    @Test
    public void tokenIsStoredOnlyWhenTheServerTakesIt() throws Exception {
        // Pre-loading the server with "known" checks that a token the server already holds is
        // still stored locally.
        server.tokens.add("known");
        service.onNewToken("known");
        until(() -> "known".equals(token()));
        assertTrue(server.tokens.contains("known"));

        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
        server.stop();
        service.onNewToken("unsent");
        // A write that should not happen has no event to wait for, so the test lets one second of
        // wall time pass through until and then checks that nothing was saved.
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
        assertFalse("unsent".equals(token()));
    }
}
