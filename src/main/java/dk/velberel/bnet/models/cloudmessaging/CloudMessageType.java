package dk.velberel.bnet.models.cloudmessaging;

/**
 * What a push message is about; it picks the handler that shows the notification and the screen
 * it opens. Gson matches constant names exactly, so renaming one breaks parsing.
 */
public enum CloudMessageType {
    Activity,
    Bulletin,
    BusCheckin,
    BusCheckout,
    BusRegretCheckIn,
    ContactBook,
    Diary,
    HolidayPeriod,
    Invitation,
    NewNemPost,
    News,
    Permission,
    PhotosUploaded,
    PlaydateInvitation,
    PlaydateReply,
    SleepRegistrationAwake,
    SleepRegistrationSleeping
}
