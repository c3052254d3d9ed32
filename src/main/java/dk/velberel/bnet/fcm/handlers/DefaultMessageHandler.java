/*
 * Shows a push message's own notification payload when the app cannot or will not build its own
 * text. The RemoteMessage and Service are captured in the constructor and read by the no-argument
 * getNotification. The inherited two-argument form returns null.
 */
package dk.velberel.bnet.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;

public class DefaultMessageHandler extends AbstractHandler {

    private RemoteMessage message;

    private Service service;

    public DefaultMessageHandler(RemoteMessage _message, Service _service) {
        this.message = _message;
        this.service = _service;
    }

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        return null;
    }

    public Notification getNotification() {
        Intent intent = new Intent(this.service, BNetActivity.class);

        int notificationId = (int) System.currentTimeMillis();
        // Tapping opens BNetActivity with no extras, so the activity receives no followUpClass.
        PendingIntent contentIntent = PendingIntent.getActivity(service, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Data-only messages carry no notification payload to show
        if (message.getNotification() == null) {
            return null;
        }

        // Title or body may be null when the payload leaves them out; they are passed to the
        // builder as they are.
        String title = message.getNotification().getTitle();
        String subTitle = message.getNotification().getBody();

        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.bigText(subTitle);
        bigStyle.setBigContentTitle(title);

        // No large icon is given, unlike the typed handlers, which decode the launcher or inbox
        // image.
        return BuildNotification(this.service, title, subTitle, R.drawable.ic_app_notification, null, contentIntent, soundUri, bigStyle, true);


    }
}
