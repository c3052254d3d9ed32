package dk.velberel.bnet.models;

import java.util.Date;

/**
 * One child's booking of a conference time slot (PUT conferences/{id}/answers). A slot is named
 * by its start time.
 */
public class ConferenceAnswer {
    private int ChildId;
    private boolean CancelBooking;
    private Date TimeslotStart;

    public int getChildId() {
        return ChildId;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }

    public boolean isCancelBooking() {
        return CancelBooking;
    }

    public void setCancelBooking(boolean cancelBooking) {
        CancelBooking = cancelBooking;
    }

    public Date getTimeslotStart() {
        return TimeslotStart;
    }

    public void setTimeslotStart(Date timeslotStart) {
        TimeslotStart = timeslotStart;
    }
}
