package dk.velberel.bnet.models;

/**
 * Which e-mail notifications the parent receives, and at which address
 * (users/{id}/mail/notification).
 */
public class EmailNotificationSetting {
    public String NotificationEmail;
    public boolean ReceiveNewsNotifications;
    public boolean ReceiveDairiesNotifications;
    public boolean ReceiveBulletinNotifications;
    public boolean ReceiveMediaNotifications;
}
