/*
 * Builds the notification for new NemPost mail. The body names the sender and the number of items
 * from Count, the title comes from two string resources, and the large icon is the inbox drawable.
 * Unlike the other typed handlers, a tap opens LoginActivity and passes no followUpClass extra.
 */
package dk.velberel.bnet.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.LoginActivity;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;

public class NewNemPostHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage message, Service service) {

        Intent intent = new Intent(service, LoginActivity.class);
        PendingIntent contentIntent = null;


        int notificationId = (int) System.currentTimeMillis();

        // A time-based request code gives each mail notification a PendingIntent of its own.
        contentIntent = PendingIntent.getActivity(service, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Arguments go in as sender name then Count, so the template must take a string followed
        // by an integer.
        String subTitle = String.format(
                service.getString(R.string.notification_handler_nempost_mail_received_from_sender),
                message.getSenderName(),
                message.Count
        );


        String title = String.format(
                service.getString(R.string.notification_handler_nempost_new_nempost),
                service.getString(R.string.notification_handler_nempost_mail)
        );

        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.bigText(subTitle);
        bigStyle.setBigContentTitle(title);

        Bitmap lgIcon = BitmapFactory.decodeResource(service.getResources(), R.drawable.nav_inbox);

        return BuildNotification(service, title, subTitle, R.drawable.ic_app_notification, lgIcon, contentIntent, soundUri, bigStyle, true);
    }
}
