package dk.velberel.bnet.area.attendance.old.models;

/**
 * The header row above the days of one week in the pickup list.
 */
public class PickupWeekHeader implements IPickupItem {
    private final String weekName;

    public PickupWeekHeader(String weekName) {
        this.weekName = weekName;
    }

    /**
     * The text of the header, e.g. "Week 12 (A)".
     */
    public String getWeekName() {
        return weekName;
    }

    @Override
    public type getType() {
        return type.HEADER;
    }

    /**
     * A header has no id.
     */
    @Override
    public int getId() {
        return 0;
    }

    /**
     * Headers keep the position they were added at.
     */
    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
