/*
 * Builds the notification for a News message. The body tells the receiver there is news in the
 * app, with singular or plural wording decided by Count. A tap opens BNetActivity with the message
 * type as followUpClass, and the shared BuildNotification does the final assembly.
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

public class NewsHandler extends AbstractHandler {
    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, BNetActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        PendingIntent contentIntent = null;

        int notificationId = (int) System.currentTimeMillis();

        // Taking the request code from the clock keeps this PendingIntent distinct from earlier
        // ones; since extras do not count in PendingIntent matching, a fixed code would reuse the
        // first followUpClass.
        contentIntent = PendingIntent.getActivity(service, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String subTitle = "";
        // Count 1 chooses the single form; a Count of 4, or of 0, chooses the plural form.
        if (message.Count == 1) {

            subTitle = String.format(
                    service.getString(R.string.notification_handler_news_for_child_single),
                    message.getRecieverName(),
                    service.getString(R.string.solution_name)
            );
        } else {
            subTitle = String.format(
                    service.getString(R.string.notification_handler_news_for_child_plural),
                    message.getRecieverName(),
                    service.getString(R.string.solution_name)
            );
        }
        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.bigText(subTitle);

        String title = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));
        bigStyle.setBigContentTitle(title);

        Bitmap lgIcon = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);
        return BuildNotification(service, title, subTitle, R.drawable.ic_app_notification, lgIcon, contentIntent, soundUri, bigStyle, true);
    }
}
