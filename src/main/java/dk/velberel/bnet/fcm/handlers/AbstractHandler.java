package dk.velberel.bnet.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import dk.velberel.bnet.models.cloudmessaging.CloudMessage;


/**
 * Base for the per-type notification builders. getNotification may return null, and callers then
 * post nothing.
 */
public abstract class AbstractHandler {

    /** The one notification channel: created by BNetActivity and MyFirebaseMessagingService, used by every builder. */
    public static final String CHANNEL_ID = "bnet_notifications";

    public abstract Notification getNotification(CloudMessage message, Service service);

    /**
     * Both branches set the same fields, so any new setting has to go in both. Below API 26 the
     * plain builder is used, and from 26 the builder is made for CHANNEL_ID. An autoCancel of
     * true dismisses the notification when it is tapped.
     */
    public Notification BuildNotification(Service service, String title, String subTitle, int icon, Bitmap lgIcon, PendingIntent intent, Uri uri, Notification.BigTextStyle style, boolean autoCancel)
    {
        Notification notification;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            notification = new Notification.Builder(service)
                    .setContentTitle(title)
                    .setContentText(subTitle)
                    .setSmallIcon(icon)
                    .setLargeIcon(lgIcon)
                    .setContentIntent(intent)
                    .setSound(uri)
                    .setStyle(style)
                    .setAutoCancel(autoCancel).build();
        }
        else
        {
            Notification.Builder notificationBuilder = new Notification.Builder(service, CHANNEL_ID);
            notification = notificationBuilder.setContentTitle(title)
                    .setContentText(subTitle)
                    .setSmallIcon(icon)
                    .setLargeIcon(lgIcon)
                    .setContentIntent(intent)
                    .setSound(uri)
                    .setStyle(style)
                    .setAutoCancel(autoCancel).build();
        }
        return notification;
    }
}
