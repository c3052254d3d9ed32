/*
 * Wraps the raw status string that Gson reads under the key Status. It converts that string to and
 * from the StatusType enum, and maps each type to a drawable resource for its icon.
 */
package com.velberel.nemborn_shared.models;

import com.velberel.nemborn_shared.R;
import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("Status")
    public String statusValue;

    /**
     * Gets icon.
     *
     * @param statusType the status type
     * @return the icon
     */
    public int getIcon(StatusType statusType) {
        // Every current StatusType has a case below, so the 0 default is not returned for any of
        // them.
        int result = 0;
        switch (statusType) {
            case Unknown:
                result = R.drawable.status_absent_border;
                break;
            case CheckedIn:
                result = R.drawable.status_checkedin_border;
                break;
            case CheckedOut:
                result = R.drawable.status_checkedout_border;
                break;
            case CheckedOutTrip:
                result = R.drawable.status_returning_border;
                break;
            case Sleeping:
                result = R.drawable.status_sleeping_border;
                break;
            case Vacationing:
                result = R.drawable.status_vacation_border;
                break;
            case Sick:
                result = R.drawable.sickness_icon_border;
                break;
        }
        return result;
    }
    /**
     * Getter for property 'status Type'.
     *
     * @return Value for property 'status'.
     */
    public StatusType getStatusType() {

        // Matches the enum constant names exactly and case-sensitively; any other string, e.g.
        // "checkedin", falls to the default and maps to Unknown.
        switch (this.statusValue) {
            case "CheckedIn":
                return StatusType.CheckedIn;
            case "Sleeping":
                return StatusType.Sleeping;
            case "CheckedOutTrip":
                return StatusType.CheckedOutTrip;
            case "Vacationing":
                return StatusType.Vacationing;
            case "Sick":
                return StatusType.Sick;
            case "CheckedOut":
                return StatusType.CheckedOut;
            default:
                return StatusType.Unknown;
        }

    }
    /**
     * Sets status.
     *
     * @param statusType the status
     */
    public void setStatus(StatusType statusType) {
        // Stores the enum constant's name, which getStatusType maps back to the same type, so
        // setting and reading round-trip; Unknown is stored as "Unknown" and comes back through
        // the default branch.
        this.statusValue = statusType.toString();
    }

    /**
     * The enum Status.
     */
    public enum StatusType {
        /**
         * The Unknown.
         */
        Unknown,
        /**
         * The Checkedin.
         */
        CheckedIn,
        /**
         * The Checkedout.
         */
        CheckedOut,
        /**
         * The Returning.
         */
        CheckedOutTrip,
        /**
         * The Sleeping.
         */
        Sleeping,
        /**
         * The Vacation.
         */
        Vacationing,
        /**
         * The Sick.
         */
        Sick
    }
}
