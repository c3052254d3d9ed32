/*
 * Holds one child's vacation period as a list of per-day entries plus the institutions that can be
 * chosen. Its first and last day are exposed so that lists of ListItem can be sorted by start
 * date.
 */
package dk.velberel.bnet.holidayperiods.vacationperiods;

import dk.velberel.bnet.models.ListItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VacationPeriod implements ListItem, Serializable {
    public List<VacationPeriodDayModel> Days;
    public int ChildId;
    public Date LastEditDate;
    public String VacationPeriodName;
    public int VacationPeriodId;
    public List<VacationPeriodInstitutionModel> Institutions;
    /**
     * @return Returns true if every day of the period has an institution assigned
     */
    public boolean IsComplete()
    {
        boolean flag = true;
        // Stops at the first day whose InstitutionId is 0; an empty Days list counts as complete,
        // and a null one throws NullPointerException.
        for(VacationPeriodDayModel day : Days)
            if(day.InstitutionId == 0) return false;

        return flag;
    }

    public VacationPeriodInstitutionModel getInstitutionById(int id){
        // Returns the first institution with a matching id, or null when none matches.
        for(VacationPeriodInstitutionModel Institution : Institutions)
            if(Institution.InstitutionId == id) return Institution;
        return null;
    }

    @Override
    public int compareTo(Object another) {
        // Returns 0 (equal) when Days is null, the other object is not a ListItem, or either start
        // date is null.
        if(Days!=null && another instanceof ListItem){
            Date mine = getFrom();
            Date theirs = ((ListItem) another).getFrom();
            if(mine!=null && theirs!=null) return mine.compareTo(theirs);
        }
        return 0;
    }

    @Override
    public ListItem.type getType() {
        return ListItem.type.VACATIONPERIOD;
    }

    @Override
    public int getId() {
        return VacationPeriodId;
    }

    @Override
    public Date getFrom() {
        if(Days!=null){
            // The first and last entries of Days are taken as start and end, so an empty list
            // throws IndexOutOfBoundsException.
            return Days.get(0).date;
        }
        return null;
    }

    @Override
    public Date getUntil() {
        if(Days!=null){
            return Days.get(Days.size()-1).date;
        }
        return null;
    }
}
