/*
 * Builds the notification for an uploaded-photos cloud message, choosing its wording by whether
 * exactly one photo was counted. Tapping it opens LoginActivity with no extras, unlike the
 * handlers that open BNetActivity. The text, the app header and the launcher icon go to the
 * inherited BuildNotification.
 */
package dk.velberel.bnet.fcm.handlers;

import android.annotation.SuppressLint;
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

public class PhotosUploadedHandler extends AbstractHandler {

    @Override
    @SuppressLint("StringFormatMatches")
    public Notification getNotification(CloudMessage cloudMessage, Service context) {
        Intent notificationIntent = new Intent(context, LoginActivity.class);
        // Uses the same time-based request code and immutability flag as the other handlers, but
        // attaches no message-type extra.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final String message;
        // Count 1 selects the singular string and any other value the plural. In both, Count
        // itself is the first format argument and the receiver name the second, so Count 5 fills
        // the first placeholder with 5.
        if (cloudMessage.Count == 1) {
            message = String.format(context.getString(R.string.notification_handler_photos_uploaded_for_child_single), cloudMessage.Count, cloudMessage.getRecieverName());
        } else {
            message = String.format(context.getString(R.string.notification_handler_photos_uploaded_for_child_plural), cloudMessage.Count, cloudMessage.getRecieverName());
        }

        final Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);
        // This header is used both as the expanded big-text title and as the collapsed title in
        // the final call.
        final String header = String.format(context.getString(R.string.notification_handler_new_from_app), context.getString(R.string.solution_name));
        bigTextStyle.setBigContentTitle(header);

        final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        return this.BuildNotification(context, header, message, R.drawable.ic_app_notification, icon, intent, soundUri, bigTextStyle, true);
    }

}
