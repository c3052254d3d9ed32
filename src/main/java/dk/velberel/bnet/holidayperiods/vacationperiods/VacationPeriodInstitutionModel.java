package dk.velberel.bnet.holidayperiods.vacationperiods;

import java.io.Serializable;

/**
 * An institution that is open during a vacation period.
 */
public class VacationPeriodInstitutionModel implements Serializable {
    public int InstitutionId;
    public String Name;
}
