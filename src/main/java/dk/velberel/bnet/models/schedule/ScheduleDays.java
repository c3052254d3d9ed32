package dk.velberel.bnet.models.schedule;

import android.content.Context;

import dk.velberel.bnet.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * How a child goes home on one weekday. Arrives and Departs are "HH:mm:ss" times, DayOfWeek is
 * "0" (Monday) to "6" (Sunday), and ProxyId names the pickup person, bus or activity that Type
 * calls for. ContractValues holds the contracted day that this day overrides.
 */
public class ScheduleDays implements Serializable {

    /**
     * Gson matches constant names exactly, so renaming one breaks parsing.
     */
    public enum PickupType {
        None,
        Pickup,
        Bus,
        AfternoonActivity,
        CanLeaveBy,
        MustLeaveBy
    }

    public PickupType Type;
    public String DayOfWeek;
    public String Arrives;
    public String Departs;
    public int ProxyId;
    public String Alternate;
    public String Comment;
    public int InstitutionId;
    public ScheduleDays ContractValues;

    /**
     * Today at the given "HH:mm" or "HH:mm:ss" time, or null when time is null or empty.
     */
    public Date getTime(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The text for this day's type, a format string that takes the time (%s). Empty for None or
     * no type.
     */
    public String getTypeString(Context context) {
        if (Type == null) {
            return "";
        }
        switch (Type) {
            case Pickup:
                return context.getString(R.string.Attendance_PickupPerson);
            case Bus:
                return context.getString(R.string.Attendance_PickupBus);
            case AfternoonActivity:
                return context.getString(R.string.Attendance_AfternoonActivity);
            case CanLeaveBy:
                return context.getString(R.string.Attendance_CanLeaveBy);
            case MustLeaveBy:
                return context.getString(R.string.Attendance_MustLeaveBy);
            default:
                return "";
        }
    }
}
