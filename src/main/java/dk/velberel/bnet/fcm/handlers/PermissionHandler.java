/*
 * Builds the notification for a permission-related cloud message, picking singular or plural
 * wording from the message's count. Tapping it opens BNetActivity with the message type attached
 * as an extra. The text, the app header and the launcher icon are handed to the inherited
 * BuildNotification.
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

public class PermissionHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service context) {
        Intent notificationIntent = new Intent(context, BNetActivity.class);
        notificationIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);
        // The millisecond clock, truncated to int, serves as the request code, so each
        // notification gets its own PendingIntent instead of reusing one with a matching intent;
        // two built in the same millisecond would share a code. FLAG_IMMUTABLE keeps the wrapped
        // intent from being changed, and Android 12 and later require a mutability flag here.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final String message;
        // Only a count of exactly 1 picks the singular text; 0, 2 or any other value uses the
        // plural one, so Count 3 gives the plural string. Both strings take the receiver name and
        // then the solution name as format arguments.
        if (cloudMessage.Count == 1) {
            message = String.format(context.getString(R.string.notification_handler_permission_for_child_single), cloudMessage.getRecieverName(), context.getString(R.string.solution_name));
        } else {
            message = String.format(context.getString(R.string.notification_handler_permission_for_child_plural), cloudMessage.getRecieverName(), context.getString(R.string.solution_name));
        }

        final Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);
        // The same header serves as the expanded title of the big-text style and as the collapsed
        // title passed to BuildNotification.
        final String header = String.format(context.getString(R.string.notification_handler_new_from_app), context.getString(R.string.solution_name));
        bigTextStyle.setBigContentTitle(header);

        final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        return this.BuildNotification(context, header, message, R.drawable.ic_app_notification, icon, intent, soundUri, bigTextStyle, true);
    }

}
