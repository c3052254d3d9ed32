package dk.velberel.bnet.holidayperiods.holidayperiods;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.ListItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A holiday period of the institution, in which the parent tells by Deadline which days the child
 * needs care. relavantFor is the child the period was loaded for; the app sets it.
 */
public class HolidayPeriod implements ListItem, Serializable {
    public int Id;
    public String Name;
    public Date HolidayStart;
    public Date HolidayEnd;
    public Date Deadline;
    public boolean IsComplete;
    @SerializedName("CareRequirements")
    public List<CareRequirements> careRequirements;

    public int relavantFor;

    /**
     * Orders by start, earliest first.
     */
    @Override
    public int compareTo(Object another) {
        return HolidayStart.compareTo(((ListItem) another).getFrom());
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public type getType() {
        return type.HOLIDAYPERIOD;
    }

    @Override
    public Date getFrom() {
        return HolidayStart;
    }

    @Override
    public Date getUntil() {
        return HolidayEnd;
    }
}
