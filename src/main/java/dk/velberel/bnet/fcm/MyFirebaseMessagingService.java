/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications.
 * onMessageReceived converts the message's data map to JSON and parses it into a CloudMessage.
 * getHandler then picks an AbstractHandler subclass by CloudMessageType, and that handler builds
 * the Notification. getNotificationManager makes sure the shared channel exists before the
 * notification is posted. When parsing fails, the type is missing or the notification preference
 * is off, the message's own notification payload is shown through DefaultMessageHandler instead.
 * onNewToken sends a refreshed registration token to the server for the loaded profile.
 */
package dk.velberel.bnet.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fcm.handlers.AbstractHandler;
import dk.velberel.bnet.fcm.handlers.ActivityHandler;
import dk.velberel.bnet.fcm.handlers.BulletinHandler;
import dk.velberel.bnet.fcm.handlers.CheckInStatusHanlder;
import dk.velberel.bnet.fcm.handlers.ContactBookHandler;
import dk.velberel.bnet.fcm.handlers.DefaultMessageHandler;
import dk.velberel.bnet.fcm.handlers.DiaryHandler;
import dk.velberel.bnet.fcm.handlers.HolidayPeriodHandler;
import dk.velberel.bnet.fcm.handlers.InvitationHandler;
import dk.velberel.bnet.fcm.handlers.NewNemPostHandler;
import dk.velberel.bnet.fcm.handlers.NewsHandler;
import dk.velberel.bnet.fcm.handlers.PermissionHandler;
import dk.velberel.bnet.fcm.handlers.PhotosUploadedHandler;
import dk.velberel.bnet.fcm.handlers.PlaydateHandler;
import dk.velberel.bnet.fcm.handlers.PlaydateReplyHandler;
import dk.velberel.bnet.fcm.handlers.SleepRegistrationAwakeHandler;
import dk.velberel.bnet.fcm.handlers.SleepRegistrationSleepingHandler;
import dk.velberel.bnet.models.cloudmessaging.CloudMessage;
import dk.velberel.bnet.models.profile.Profile;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Returns a new handler on every call, so no handler keeps state between messages. The three
     * bus types share one handler, which picks its text from the type. Any type without a case
     * gets a DefaultMessageHandler bound to the raw RemoteMessage; its two-argument
     * getNotification returns null, so such messages post nothing on the main path of
     * onMessageReceived.
     */
    private AbstractHandler getHandler(CloudMessage message, RemoteMessage remoteMessage) {
        switch (message.CloudMessageType) {
            case PlaydateInvitation:
                return new PlaydateHandler();
            case PlaydateReply:
                return new PlaydateReplyHandler();
            case SleepRegistrationSleeping:
                return new SleepRegistrationSleepingHandler();
            case SleepRegistrationAwake:
                return new SleepRegistrationAwakeHandler();

            case Diary:
                return new DiaryHandler();

            case News:
                return new NewsHandler();

            case Bulletin:
                return new BulletinHandler();

            case Activity:
                return new ActivityHandler();
            case Invitation:
                return new InvitationHandler();

            case HolidayPeriod:
                return new HolidayPeriodHandler();

            case NewNemPost:
                return new NewNemPostHandler();
            case PhotosUploaded:
                return new PhotosUploadedHandler();
            case ContactBook:
                return new ContactBookHandler();

            case BusCheckin:
            case BusCheckout:
            case BusRegretCheckIn:
                return new CheckInStatusHanlder();
            case Permission:
                return new PermissionHandler();
            default:
                return new DefaultMessageHandler(remoteMessage, this);
        }

    }

    /**
     * Channels exist only from API 26, and there a notification built for CHANNEL_ID is not shown
     * unless a channel with that ID has been created, so this runs before every notify. Creating a
     * channel whose ID already exists does not add a second one and keeps the user's settings for
     * it.
     */
    private NotificationManager getNotificationManager() {
        NotificationManager mnManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE
        );

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(AbstractHandler.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.enableVibration(true);

            if (mnManager != null) {
                mnManager.createNotificationChannel(channel);
            }

        }
        return mnManager;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        CloudMessage cloudMessage = null;

        try {
            // getData() is a string-to-string map. Writing it out as JSON lets Gson fill the
            // CloudMessage fields whose names match its keys. Any failure here is only logged and
            // leaves cloudMessage null, which sends the message to the else branch.
            cloudMessage = new Gson().fromJson(new GsonBuilder().create().toJson(message.getData()), CloudMessage.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // All three conditions must hold for the typed path. When the user has switched
        // pref_notification off (it defaults to on), the else branch still shows any notification
        // payload the message carries.
        if (cloudMessage != null && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_notification", true) && cloudMessage.CloudMessageType != null) {

            // The cast keeps only the low 32 bits of the millisecond clock, so messages a
            // millisecond apart get different IDs and do not replace each other; for example
            // 4294967301 ms becomes 5.
            int notificationId = (int) System.currentTimeMillis();
            if (this.getHandler(cloudMessage, message) != null) {
                NotificationManager mnManager = this.getNotificationManager();
                Notification notification = this.getHandler(cloudMessage, message).getNotification(cloudMessage, this);

                if (notification != null) {
                    mnManager.notify(notificationId, notification);
                }
            }
        } else {
            // if the bnet notification fails for some reason we need to display the default content.
            int notificationId = (int) System.currentTimeMillis();
            Notification notification = new DefaultMessageHandler(message, this).getNotification();

            if (notification != null) {
                NotificationManager mnManager = this.getNotificationManager();
                mnManager.notify(notificationId, notification);
            }
        }

    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        if (token != null) {
            // The token is uploaded only once a profile is loaded, meaning its id is non-zero. The
            // listener ignores both the response and the error, so a failed upload is not retried
            // from here.
            if (Profile.getInstance().id != 0) {
                new VolleyFeedHandles(this).postNotificationToken(token, Profile.getInstance().id, new OnRequestListener<String>() {
                    @Override
                    public void onRequestResponse(String response) {

                    }

                    @Override
                    public void onError(String message, int statusCode, byte[] networkResponse) {

                    }
                });
            }
        }
    }
}
