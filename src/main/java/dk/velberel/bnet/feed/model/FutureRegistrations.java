package dk.velberel.bnet.feed.model;

/**
 * Whether a child has illness, days off or daily messages registered ahead.
 */
public class FutureRegistrations {
    public boolean HasFutureIllness;
    public boolean HasFutureDayOff;
    public boolean HasFutureDailyMessages;
}
