/*
 * Receives Firebase Cloud Messaging messages and turns them into notifications or an ad dialog.
 * onMessageReceived copies any notification payload fields into the data map and then dispatches
 * on its keys. An "img" entry goes to a WorkManager job (MyWorker) that downloads the picture;
 * "ads" or "adsUrl" opens a WebView dialog over other apps; anything else becomes a text
 * notification. The static helpers build and post the notifications and are shared with MyWorker,
 * which calls showDataNotification on success and handleDataMessage as its fallback. Refreshed
 * tokens are passed to AppUtils.registerToken.
 */
package com.renreto.giftoshare.fcm;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renreto.giftoshare.MainActivity;
import com.renreto.giftoshare.R;

import java.util.Map;

import unnamed.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Entry point used by handleDataMessage and its Glide callbacks; postNotification does the
     * actual posting.
     */
    public static void showNotification(Context context, Intent intent, Bitmap bitmap, String desc, String msg, String title) {
        postNotification(context, intent, bitmap, desc, msg, title);
    }

    public static int getNotificationIcon() {
        // From Lollipop on, the status bar draws small icons as white silhouettes, so a dedicated
        // icon is used there and the launcher icon only on older versions.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.not_icon : R.mipmap.ic_launcher;
    }

    /**
     * Posts one notification that opens intent when tapped. With a bitmap, the expanded view is a
     * big picture whose summary is desc, or msg when desc is null. Without one, it is big text
     * with the same fallback plus the title. On Android 8 and later the app_name channel is
     * created first; creating a channel that already exists only updates its name.
     */
    public static void postNotification(Context context, Intent intent, Bitmap bitmap, String desc, String msg, String title) {
        // The notification id comes from the clock in milliseconds, truncated to an int, so each
        // message gets a new id and does not replace the previous notification.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Style style;
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.bigPicture(bitmap);
            bigPicStyle.setSummaryText(desc != null ? desc : msg);
            style = bigPicStyle;
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(desc != null ? desc : msg);
            bigTextStyle.setBigContentTitle(title);
            style = bigTextStyle;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(getNotificationIcon());
        builder.setTicker(desc != null ? desc : msg);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setWhen(0);
        builder.setStyle(style);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationBuildOREOBuildID = context.getResources()
                    .getString(R.string.app_name);
            builder.setChannelId(context.getResources()
                    .getString(R.string.app_name));
            NotificationChannel notificationChannel = new NotificationChannel(notificationBuildOREOBuildID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        // Auto-cancel removes the notification when it is tapped. The sound and vibration defaults
        // are added to the built notification, but on Android 8 and later the channel's settings
        // govern these instead.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        notificationManager.notify(requestID, notification);
    }

    /**
     * Posts a big-picture notification for an image that MyWorker has already downloaded. The tap
     * intent carries the whole data map as JSON in the "data" extra; it opens "redirect" as a view
     * URI when that key is present and otherwise brings MainActivity forward. Any exception is
     * logged and swallowed, so a failure here means no notification and does not reach MyWorker's
     * fallback.
     */
    public static void showDataNotification(Context context, Bitmap bitmap, Map<String,String> dataMap){
        try {
            Intent intent=new Intent();
            intent.putExtra("data",new Gson().toJson(dataMap));
            if(dataMap.containsKey("redirect")){
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(dataMap.get("redirect")));
            }else {
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            int requestID = (int) System.currentTimeMillis();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                    context.getResources()
                            .getString(R.string.default_notification_channel_id));
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.bigPicture(bitmap);
            String title = dataMap.get("title");
            String msg = dataMap.get("message");
            // The summary uses "desc" when that key exists, otherwise the message.
            if(dataMap.containsKey("desc")){
                bigPicStyle.setSummaryText(dataMap.get("desc"));
            }else {
                bigPicStyle.setSummaryText(msg);
            }
            builder.setStyle(bigPicStyle);
            builder.setContentTitle(title);
            builder.setContentText(msg);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(getNotificationIcon());
            builder.setTicker(msg);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(defaultSoundUri);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setWhen(0);
            builder.setStyle(bigPicStyle);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setChannelId replaces the channel passed to the builder with the app_name one;
                // the channel created next is registered under default_notification_channel_id.
                builder.setChannelId(context.getResources()
                        .getString(R.string.app_name));
                NotificationChannel notificationChannel =
                        new NotificationChannel(context.getResources()
                                .getString(R.string.default_notification_channel_id),
                                context.getString(R.string.app_name),
                                NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = builder.build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
            notificationManager.notify(requestID, notification);
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "Data notification failed", e);
        }
    }

    /**
     * Builds a tap intent the same way showDataNotification does, but without the "data" extra,
     * and posts through showNotification. When "img" is present, Glide fetches the bitmap
     * asynchronously and either callback posts the notification: with the picture on success, as
     * text on failure. desc is null when absent, so the text falls back to the message.
     */
    public static void handleDataMessage(Context context, Map<String, String> data) {
        String msg = data.get("message");
        String title = data.get("title");
        String desc = data.containsKey("desc") ? data.get("desc") : null;
        Intent intent = new Intent();
        if (data.containsKey("redirect")) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data.get("redirect")));
        } else {
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        if (data.containsKey("img")) {
            Glide.with(context).asBitmap().load(data.get("img")).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    MyFirebaseMessagingService.showNotification(context, intent, null, desc, msg, title);
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    MyFirebaseMessagingService.showNotification(context, intent, resource, desc, msg, title);
                    return true;
                }
            }).submit();
        } else {
            MyFirebaseMessagingService.showNotification(context, intent, null, desc, msg, title);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Notification messages reach this method only while the app is in the foreground; in the
        // background the system displays them itself.
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Notification fields are written into the map returned by getData so later code reads
            // a single map. For example, a message with a body and an image URL ends up with
            // "message" and "img" set and goes to the image job.
            data.put("title", notification.getTitle());
            data.put("message", notification.getBody());
            if (notification.getImageUrl() != null) {
                data.put("img", notification.getImageUrl().toString());
            }
            if (notification.getLink() != null) {
                data.put("redirect", notification.getLink().toString());
            }
            if (notification.getClickAction() != null) {
                data.put("action", notification.getClickAction());
            }
        }

        // Check if message contains a data payload.
        if (data.size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + data);
            // Keys are checked in a fixed order, so a message carrying both "img" and "ads" gets
            // only the image notification.
            if (data.containsKey("img")) {
                enqueueImageWork(data);
            } else if (data.containsKey("ads")) {
                // "ads" holds HTML markup to render, while "adsUrl" holds a page address to load.
                showAdsDialog(data.get("ads"), true);
            } else if (data.containsKey("adsUrl")) {
                showAdsDialog(data.get("adsUrl"), false);
            } else {
                handleDataMessage(this,data);
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(final String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token");
        // Called when FCM issues a new registration token; only the event is logged, not the
        // token.
        AppUtils.registerToken(this, token);
    }

    /**
     * Copies every data entry into WorkManager input Data and queues a single MyWorker run, so
     * downloading and posting happen there rather than in this callback.
     */
    public final void enqueueImageWork(Map<String, String> data) {
        Data.Builder inputData = new Data.Builder();
        for (Map.Entry<String, String> item : data.entrySet()) {
            inputData.putString(item.getKey(), item.getValue());
        }
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MyWorker.class).setInputData(inputData.build()).build();
        WorkManager.getInstance(this).beginWith(workRequest).enqueue();
    }

    /**
     * Shows ad content in a WebView dialog drawn over other apps. The work is posted to the main
     * looper because views have to be created on the main thread, and this is called from the
     * messaging callback's thread.
     */
    public final void showAdsDialog(final String adsCodeStr, final boolean isHTML) {
        System.out.println("showing ads : " + adsCodeStr);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                //Creating the HTML webview and loading with URL
                final WebView webView = new WebView(MyFirebaseMessagingService.this);
                final AlertDialog dialog = new AlertDialog.Builder(MyFirebaseMessagingService.this)
                        .setView(webView).create();
                WebSettings settings = webView.getSettings();
                // JavaScript is enabled, and the page is laid out at its own wide viewport and
                // then zoomed out to fit the dialog width.
                settings.setJavaScriptEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setUserAgentString(
                        "Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Log.i("MyFirebaseMsgService", "Finished loading URL: " + url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        Log.e("MyFirebaseMsgService", "Error: " + description);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i("MyFirebaseMsgService", "Processing webview url click...");
                        if (url.contains("details?id=")) {
                            String path = url.substring(url.indexOf("details?id="));
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://" + path));
                                // NEW_TASK is needed because the activity is started from a
                                // Service context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/" + path));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                // When isHTML is true, adsCodeStr is rendered as markup with no base URL; when
                // false, it is loaded as an address.
                if (!isHTML) {
                    webView.loadUrl(adsCodeStr);
                } else {
                    webView.loadDataWithBaseURL(null, adsCodeStr, "text/html", "utf-8", null);
                }
                webView.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // Apps may show a window over others only with the overlay permission, and from
                // Android 8 only as an application overlay.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MyFirebaseMessagingService.this)) {
                    // The window type is set before show because a dialog from a Service has no
                    // activity window to attach to; without the overlay permission on Android 6
                    // and later, the dialog is never shown.
                    dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
            }
        });
    }
}
