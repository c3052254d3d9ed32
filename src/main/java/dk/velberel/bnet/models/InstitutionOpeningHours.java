package dk.velberel.bnet.models;

import android.text.TextUtils;

import dk.velberel.bnet.area.attendance.old.models.BusinessHours;
import dk.velberel.bnet.area.attendance.old.models.PickupOpeningDays;
import dk.velberel.bnet.area.attendance.old.models.TimeStamp;

import java.util.Calendar;
import java.util.Date;

/**
 * An institution's opening hours (institutions/{id}/openinghours). OpeningDays runs Monday
 * (index 0) to Sunday (index 6), with "HH:mm" opening and closing times.
 */
public class InstitutionOpeningHours {
    public PickupOpeningDays[] OpeningDays;

    /**
     * The business hours of one weekday, numbered as Calendar.DAY_OF_WEEK (1 is Sunday), or null
     * when the institution gives none for that day.
     */
    public BusinessHours getBusinessHours(int dayOfWeek) {
        if (OpeningDays == null || dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            return null;
        }
        // Calendar counts Sunday as 1 and Saturday as 7; OpeningDays starts with Monday.
        int index = (dayOfWeek + 5) % 7;
        if (index >= OpeningDays.length || OpeningDays[index] == null) {
            return null;
        }
        PickupOpeningDays openingDay = OpeningDays[index];
        BusinessHours businessHours = new BusinessHours();
        businessHours.setOpen(toTimeStamp(openingDay.getOpens()));
        businessHours.setClose(toTimeStamp(openingDay.getCloses()));
        return businessHours;
    }

    /**
     * The time of day of time, placed on day and moved inside that day's business hours: a time
     * before opening becomes the opening time, one after closing the closing time. Null when time
     * is null; without business hours for the day the time is only moved to the day.
     */
    public Date getLegalHoursWithinBusinessHours(Date time, Date day) {
        if (time == null) {
            return null;
        }
        Calendar source = Calendar.getInstance();
        source.setTime(time);
        Calendar result = Calendar.getInstance();
        result.setTime(day != null ? day : time);
        result.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);

        BusinessHours hours = getBusinessHours(result.get(Calendar.DAY_OF_WEEK));
        if (hours != null) {
            int minutes = result.get(Calendar.HOUR_OF_DAY) * 60 + result.get(Calendar.MINUTE);
            TimeStamp open = hours.getOpen();
            TimeStamp close = hours.getClose();
            if (open != null && minutes < open.getHour() * 60 + open.getMinute()) {
                result.set(Calendar.HOUR_OF_DAY, open.getHour());
                result.set(Calendar.MINUTE, open.getMinute());
            } else if (close != null && minutes > close.getHour() * 60 + close.getMinute()) {
                result.set(Calendar.HOUR_OF_DAY, close.getHour());
                result.set(Calendar.MINUTE, close.getMinute());
            }
        }
        return result.getTime();
    }

    /**
     * "H:mm" or "HH:mm:ss" to a TimeStamp; null when the text is empty.
     */
    private static TimeStamp toTimeStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String[] separated = time.split(":");
        TimeStamp timeStamp = new TimeStamp();
        timeStamp.setHour(Integer.parseInt(separated[0].trim()));
        timeStamp.setMinute(separated.length > 1 ? Integer.parseInt(separated[1].trim()) : 0);
        return timeStamp;
    }
}
