package dk.velberel.bnet.feed.model.overview;

import dk.velberel.bnet.feed.model.OverviewSubType;

/**
 * A check-in event in the day overview: where it happened (Location), the trip the child is on
 * (TripName) and the bus (BusName) for bus events.
 */
public class NemTjekIndEntry extends OverviewSubType {

    /**
     * Gson matches constant names exactly.
     */
    public enum EventType {
        CheckedIn,
        CheckedOut,
        Returning,
        BusCheckIn,
        BusCheckOut,
        HealthStatus
    }

    public EventType Event;
    public String Location;
    public String TripName;
    public String BusName;
}
