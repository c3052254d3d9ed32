package dk.velberel.bnet.holidayperiods.vacationperiods;

import java.util.List;

/**
 * The vacation periods of one child.
 */
public class VacationPeriodWrapper {
    public int ChildId;
    public List<VacationPeriod> VacationPeriods;
}
