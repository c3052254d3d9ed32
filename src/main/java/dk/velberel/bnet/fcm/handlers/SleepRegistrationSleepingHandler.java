/*
 * Builds the notification saying a child was put to sleep, giving the sleep event's start time in
 * short localized form. Only the start time is needed; without it the text stays empty. The result
 * comes from the inherited BuildNotification with the app header and the sleeping-status icon, and
 * tapping it opens BNetActivity with the "followUpClass" extra.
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
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

public class SleepRegistrationSleepingHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service context) {
        Intent notificationIntent = new Intent(context, BNetActivity.class);
        notificationIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);
        // The truncated-clock request code keeps each PendingIntent distinct. FLAG_IMMUTABLE fixes
        // the intent carrying the message type.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The text stays empty when no start time arrives, but the notification is still built.
        String message = "";
        // Unlike the awake handler, this one neither checks nor uses the end time, so a message
        // with only a start time is enough.
        if (cloudMessage.getEventTimeStart() != null) {
            final String time = LocalizedDate.shortTime(cloudMessage.getEventTimeStart());
            // The format takes the receiver name and then the formatted time the child was put to
            // sleep.
            message = String.format(context.getString(R.string.notification_handler_sleep_registration_sleeping_child_put_to_sleep_time), cloudMessage.getRecieverName(), time);
        }

        final Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);
        final String header = String.format(context.getString(R.string.notification_handler_new_from_app), context.getString(R.string.solution_name));
        bigTextStyle.setBigContentTitle(header);

        final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.status_sleeping);

        return this.BuildNotification(context, header, message, R.drawable.ic_app_notification, icon, intent, soundUri, bigTextStyle, true);
    }

}
