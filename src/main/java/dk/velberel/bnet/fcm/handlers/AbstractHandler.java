package dk.velberel.bnet.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import dk.velberel.bnet.models.cloudmessaging.CloudMessage;

import kotlin.io.path.b_2;

/**
 * Base for the per-type notification builders. getNotification may return null, and callers then
 * post nothing.
 */
public abstract class AbstractHandler {

    public abstract Notification getNotification(CloudMessage message, Service service);

    /**
     * Both branches set the same fields, so any new setting has to go in both. Below API 26 the
     * plain builder is used, and from 26 the builder comes from b_2.c(service). An autoCancel of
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
            Notification.Builder notificationBuilder = b_2.c(service);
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
