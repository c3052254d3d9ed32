package dk.velberel.bnet.models.schedule;

import java.io.Serializable;
import java.util.Date;

/**
 * An absence of the child (illness or day off) that starts on StartDate.
 */
public class ScheduleAbsence implements Serializable {
    private Date StartDate;
    private AbsenceType AbsenceType;

    public Date getStartDate() {
        return StartDate;
    }

    public AbsenceType getAbsenceType() {
        return AbsenceType;
    }
}
