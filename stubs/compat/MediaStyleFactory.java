package compat;

import android.app.Notification;

/** Stand-in for a compat style factory: a decorated custom view style. */
public final class MediaStyleFactory {
    public static Notification.Style create() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
