package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's notification builder under its shrunk name; hands each call
 * on to android.app.Notification.Builder.
 */
public class ba {
    private final Notification.Builder builder;

    public ba(Context context) {
        builder = new Notification.Builder(context);
    }

    /** Small icon. */
    public ba a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Title. */
    public ba a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Text. */
    public ba b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Ticker. */
    public ba c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** Cancelled when tapped. */
    public ba b() {
        builder.setAutoCancel(true);
        return this;
    }

    /** Shows its time. */
    public ba a() {
        builder.setShowWhen(true);
        return this;
    }

    public ba a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** The notification. */
    public Notification c() {
        return builder.build();
    }
}
