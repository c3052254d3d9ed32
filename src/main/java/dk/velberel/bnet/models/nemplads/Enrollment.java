package dk.velberel.bnet.models.nemplads;

import java.util.Date;

/**
 * A child's place at an institution from StartDate to EndDate. DateEndConfirmed tells whether the
 * end date is a registered resignation or only expected.
 */
public class Enrollment {
    private String InstitutionName;
    private Date StartDate;
    private Date EndDate;
    private boolean DateEndConfirmed;

    public String getInstitutionName() {
        return InstitutionName;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public boolean isDateEndConfirmed() {
        return DateEndConfirmed;
    }
}
