package dk.velberel.bnet.holidayperiods.holidayperiods;

import java.util.Calendar;

/**
 * The header above one week of a holiday period's care list. Its selected index is the choice
 * applied to the whole week: 0 vacation, 1 care, -1 none.
 */
public class CareRequirementsHeader implements ICareRequirementsItem {
    private final Calendar calendar;
    private int selectedIndex = -1;

    public CareRequirementsHeader(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The week's number as text.
     */
    public String getWeekNumber() {
        return String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
    }

    @Override
    public type getType() {
        return type.HEADER;
    }
}
