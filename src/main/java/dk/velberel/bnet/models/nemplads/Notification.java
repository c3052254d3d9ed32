package dk.velberel.bnet.models.nemplads;

import java.io.Serializable;
import java.util.Date;

/**
 * A request to be told when an institution has a free place for the child from StartDate.
 */
public class Notification implements Serializable {
    private String InstitutionName;
    private int InstitutionObjectId;
    private Date StartDate;
    private int ChildObjectId;

    public Notification(String institutionName, int institutionObjectId, Date startDate, int childObjectId) {
        this.InstitutionName = institutionName;
        this.InstitutionObjectId = institutionObjectId;
        this.StartDate = startDate;
        this.ChildObjectId = childObjectId;
    }

    public String getInstitutionName() {
        return InstitutionName;
    }

    public Date getStartDate() {
        return StartDate;
    }
}
