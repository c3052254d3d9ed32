package dk.velberel.bnet.models.invoice;

import java.util.Date;

/**
 * One day of the basis for invoicing: the contracted check-in and check-out times, the actual
 * ones, the hours over contract and any absence. Times are "HH:mm" strings.
 */
public class InvoiceAttendanceTime {

    /**
     * Gson matches constant names exactly, so renaming one breaks parsing.
     */
    public enum AbsenceType {
        None,
        Illness,
        DayOff,
        Unknown
    }

    public Date CheckInDate;
    public String CheckInTime;
    public String CheckOutTime;
    public String ActualCheckInTime;
    public String ActualCheckOutTime;
    public boolean IsOverriden;
    public int OvertimeHours;
    public boolean ParentHasNotCheckedOut;
    public AbsenceType AbsenceType;
}
