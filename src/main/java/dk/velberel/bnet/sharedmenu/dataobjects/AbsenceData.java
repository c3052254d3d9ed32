package dk.velberel.bnet.sharedmenu.dataobjects;

import java.util.Date;

/**
 * Body of an absence registered for a child. Type is "Illness" or "DayOff"; Cause is the
 * illness's cause.
 */
public class AbsenceData {
    public int UserId;
    public String Type;
    public Date FirstAbsentDay;
    public Date LastAbsentDay;
    public String Comment;
    public String Cause;
}
