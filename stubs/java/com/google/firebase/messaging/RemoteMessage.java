// Stand-in for Firebase Cloud Messaging's message: a data map and an optional notification payload.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public final String from;
    public final Map<String, String> data;
    public final Notification notification;

    /**
     * Firebase builds messages itself or through RemoteMessage.Builder, so this public
     * constructor, which copies the data map, exists only in the stub.
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = new HashMap<>(data);
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        public final String title;
        public final String body;
        public final Uri imageUrl;
        public final Uri link;
        public final String clickAction;

        public Notification(String title, String body, Uri imageUrl, Uri link, String clickAction) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
            this.link = link;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }

        public Uri getLink() {
            return link;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
