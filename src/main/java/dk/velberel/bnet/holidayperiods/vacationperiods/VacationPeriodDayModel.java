package dk.velberel.bnet.holidayperiods.vacationperiods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One day of a vacation period and the institution that cares for the child that day (0 when
 * none is chosen yet).
 */
public class VacationPeriodDayModel implements Serializable {
    @SerializedName("Date")
    public Date date;
    public int InstitutionId;
}
