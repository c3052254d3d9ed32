package dk.velberel.bnet.models.nemplads;

import java.io.Serializable;
import java.util.Date;

/**
 * A step the parent can take for a child's place: confirm a registration, resign it (from Date
 * to EndDate, not before EarliestEndDate) or cancel it.
 */
public class Action implements Serializable {
    private ActionTypes ActionType;
    private String Title;
    private String Description;
    private String ConfirmDescription;
    private int ChildObjectId;
    private int InstitutionObjectId;
    private Date Date;
    private Date EndDate;
    private Date EarliestEndDate;

    public ActionTypes getActionType() {
        return ActionType;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getConfirmDescription() {
        return ConfirmDescription;
    }

    public int getChildObjectId() {
        return ChildObjectId;
    }

    public int getInstitutionObjectId() {
        return InstitutionObjectId;
    }

    public java.util.Date getDate() {
        return Date;
    }

    public java.util.Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(java.util.Date endDate) {
        EndDate = endDate;
    }

    public java.util.Date getEarliestEndDate() {
        return EarliestEndDate;
    }
}
