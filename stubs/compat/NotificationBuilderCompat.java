package compat;

import android.app.Notification;

/** Stand-in for a compat notification builder around the platform builder. */
public class NotificationBuilderCompat {
    public final Notification.Builder platformBuilder;

    public NotificationBuilderCompat(Notification.Builder platformBuilder) {
        this.platformBuilder = platformBuilder;
    }
}
