/*
 * Builds notifications for the three bus check-in message types, which the messaging service
 * routes to this one handler. The type picks the text template, which is filled with the
 * receiver's name and the message's ExtraInformation. Tapping opens BNetActivity with the type
 * passed on as followUpClass, and BuildNotification puts the parts together.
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
import dk.velberel.bnet.models.cloudmessaging.CloudMessageType;

public class CheckInStatusHanlder extends AbstractHandler {


    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, BNetActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        PendingIntent contentIntent = null;
        int notificationId = (int) System.currentTimeMillis();

        // A clock-based request code keeps this PendingIntent apart from ones made for earlier
        // messages, whose followUpClass may differ; PendingIntent matching ignores extras.
        contentIntent = PendingIntent.getActivity(service, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Stays null if the type matches none of the three branches below, but the service sends
        // only BusCheckin, BusCheckout and BusRegretCheckIn to this handler.
        String subTitle = null;

        // Every branch passes the same two arguments in the same order, receiver name then
        // ExtraInformation, so each of the three templates must expect them in that order.
        if (message.CloudMessageType == CloudMessageType.BusCheckin) {
            subTitle = String.format(
                    service.getString(R.string.notification_handler_checkin_in_on_bus),
                    message.getRecieverName(),
                    message.ExtraInformation
            );
        } else if (message.CloudMessageType == CloudMessageType.BusCheckout) {
            subTitle = String.format(
                    service.getString(R.string.notification_handler_checkin_out_of_bus),
                    message.getRecieverName(),
                    message.ExtraInformation
            );
        } else if (message.CloudMessageType == CloudMessageType.BusRegretCheckIn) {
            subTitle = String.format(
                    service.getString(R.string.notification_handler_checkin_back_on_bus),
                    message.getRecieverName(),
                    message.ExtraInformation
            );
        }

        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.bigText(subTitle);

        String title = String.format(service.getString(R.string.notification_handler_new_from_app),
                service.getString(R.string.solution_name)
        );

        bigStyle.setBigContentTitle(title);

        Bitmap lgIcon = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);

        return BuildNotification(service, title, subTitle, R.drawable.ic_app_notification, lgIcon, contentIntent, soundUri, bigStyle, true);
    }

}
