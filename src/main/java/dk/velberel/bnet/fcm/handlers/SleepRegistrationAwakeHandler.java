/*
 * Builds the notification saying a child has woken, giving the sleep event's end time in short
 * localized form. The text is filled only when the message carries both a start and an end time;
 * otherwise the notification is still built, with empty text under the app header. Tapping it
 * opens BNetActivity with the message type as the "followUpClass" extra.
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

public class SleepRegistrationAwakeHandler extends AbstractHandler {

    private String pad(long sec) {
        if (sec < 10) {
            return String.valueOf("0" + sec);
        } else {
            return String.valueOf("" + sec);
        }
    }

    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service context) {
        Intent notificationIntent = new Intent(context, BNetActivity.class);
        notificationIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);
        // The truncated-clock request code gives each wake notice its own PendingIntent.
        // FLAG_IMMUTABLE fixes the wrapped intent.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Starting with an empty string lets a message without times still produce a notification,
        // just with no text.
        String message = "";

        // Both times must be present even though only the end time is formatted. A message with an
        // end time but no start time keeps the empty text.
        if (cloudMessage.getEventTimeStart() != null && cloudMessage.getEventTimeEnd() != null) {
            final String time = LocalizedDate.shortTime(cloudMessage.getEventTimeEnd());

            // The format takes the receiver name first and the formatted wake time second.
            message = String.format(context.getString(R.string.notification_handler_sleep_registration_awake_child_slept_time), cloudMessage.getRecieverName(), time);
        }

        final Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);
        final String header = String.format(context.getString(R.string.notification_handler_new_from_app), context.getString(R.string.solution_name));
        bigTextStyle.setBigContentTitle(header);

        // The sleeping-status drawable is the large icon, shared with the put-to-sleep handler.
        final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.status_sleeping);

        return this.BuildNotification(context, header, message, R.drawable.ic_app_notification, icon, intent, soundUri, bigTextStyle, true);
    }

}
