package dk.velberel.bnet.area.attendance.old.models;

/**
 * The opening and closing time of an institution on one day. Either side may be null when the
 * schedule does not give it.
 */
public class BusinessHours {
    private TimeStamp open;
    private TimeStamp close;

    public TimeStamp getOpen() {
        return open;
    }

    public void setOpen(TimeStamp open) {
        this.open = open;
    }

    public TimeStamp getClose() {
        return close;
    }

    public void setClose(TimeStamp close) {
        this.close = close;
    }
}
