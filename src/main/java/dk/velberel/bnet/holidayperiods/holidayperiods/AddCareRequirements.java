package dk.velberel.bnet.holidayperiods.holidayperiods;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.InstitutionOpeningHours;

import java.util.Date;

/**
 * The answer for one day of a holiday period as it is sent. Only a day that requires care sends
 * times, moved inside the institution's business hours when these are known.
 */
public class AddCareRequirements {
    @SerializedName("Date")
    public Date date;
    @SerializedName("HolidayType")
    public CareRequirements.PeriodType holidayType;
    public Date From;
    public Date To;

    public AddCareRequirements(CareRequirements care, InstitutionOpeningHours openingHours) {
        this.date = care.date;
        this.holidayType = care.holidayType;
        if (care.holidayType == CareRequirements.PeriodType.Require) {
            if (openingHours != null) {
                this.From = openingHours.getLegalHoursWithinBusinessHours(care.From, care.date);
                this.To = openingHours.getLegalHoursWithinBusinessHours(care.To, care.date);
            } else {
                this.From = care.From;
                this.To = care.To;
            }
        }
    }
}
