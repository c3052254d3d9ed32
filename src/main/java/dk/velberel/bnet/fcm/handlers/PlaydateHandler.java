/*
 * Builds a playdate invitation notification by decoding the receiver and sender from JSON strings
 * in the cloud message and naming both in the text. Tapping it opens BNetActivity with the message
 * type as the "followUpClass" extra. The invitation header, the text and a playdate icon are
 * passed to the inherited BuildNotification.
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

import com.google.gson.Gson;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;
import dk.velberel.bnet.models.cloudmessaging.CloudMessagePerson;

public class PlaydateHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service context) {
        Intent notificationIntent = new Intent(context, BNetActivity.class);
        notificationIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);
        // The truncated-clock request code gives each invitation its own PendingIntent.
        // FLAG_IMMUTABLE fixes the intent that carries the extra.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Gson gson = new Gson();
        // CloudMessageReceiver and CloudMessageSender hold JSON that Gson maps onto
        // CloudMessagePerson. Name is read right after on both results, so each string must decode
        // to an object.
        CloudMessagePerson receiver = gson.fromJson(cloudMessage.CloudMessageReceiver, CloudMessagePerson.class);

        gson = new Gson();
        CloudMessagePerson sender = gson.fromJson(cloudMessage.CloudMessageSender, CloudMessagePerson.class);

        // The format takes the receiver's name first and the sender's name second.
        final String message = String.format(context.getString(R.string.notification_handler_playdate_invitation_text), receiver.Name, sender.Name);

        final Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);

        // Here the invitation header resource, rather than the app header, is the title both in
        // the expanded style and in BuildNotification.
        bigTextStyle.setBigContentTitle(context.getString(R.string.notification_handler_playdate_invitation_header));
        // The large icon is the playdate navigation drawable, not the launcher icon.
        final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.nav_playdate);

        return this.BuildNotification(context, context.getString(R.string.notification_handler_playdate_invitation_header),
                message, R.drawable.ic_app_notification, icon, intent, soundUri, bigTextStyle, true);
    }
}
