package dk.velberel.bnet.calendar.interfaces;

import java.util.Date;
import java.util.List;

/**
 * Told by the date pager when the user picks a date and when it has laid out its dates.
 */
public interface DateSelectedListener {
    void dateSelected(Date date);

    void datesLoaded(List<Date> dates);
}
