package dk.velberel.bnet.feed.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A conference time slot; ChildId is the child that booked it (0 when free).
 */
public class Timeslot implements Serializable {
    public Date SlotStart;
    public Date SlotEnd;
    public boolean Occupied;
    public int ChildId;
}
