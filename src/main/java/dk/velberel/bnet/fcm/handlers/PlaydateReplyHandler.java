/*
 * Builds the notification for a reply to a playdate invitation, with text that names the message's
 * receiver. Tapping it opens BNetActivity carrying the message type as the "followUpClass" extra.
 * The result comes from the inherited BuildNotification.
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

public class PlaydateReplyHandler extends AbstractHandler {
    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service context) {
        Intent notificationIntent = new Intent(context, BNetActivity.class);
        notificationIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);
        // The millisecond clock, truncated to int, keeps this PendingIntent apart from those of
        // earlier notifications. FLAG_IMMUTABLE fixes its intent.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The only format argument is the receiver name; the count and the sender are not used.
        final String message = String.format(context.getString(R.string.notification_handler_playdate_reply_text), cloudMessage.getRecieverName());

        final Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);

        // The expanded title and the collapsed title passed below come from the same string
        // resource.
        bigTextStyle.setBigContentTitle(context.getString(R.string.notification_handler_playdate_reply_header));
        // The playdate drawable is the large icon, matching the invitation handler.
        final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.nav_playdate);

        return this.BuildNotification(context, context.getString(R.string.notification_handler_playdate_reply_header),
                message, R.drawable.ic_app_notification, icon, intent, soundUri, bigTextStyle, true);
    }
}
