/*
 * Renders a child health status entry as a row with a state icon, start and end times, a
 * description and recipient avatars. init gets the icon from the status type and quality and
 * builds the text in getStringFromStatus before calling the base setupView. getStringFromStatus
 * looks up the child in the Profile singleton and formats a localized sentence for each status
 * type. For meals it relies on getMealTimeString to translate the meal name.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewwithDateIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.bnet.models.profile.Profile;

public class HealthStatusItemView extends ItemViewwithDateIconTitle {

    public HealthStatusItemView(final View itemView, final Context context) {
        super(itemView, context);
    }

    /**
     * Maps lunch, breakfast, dinner and snack, ignoring case, to localized names, so "LUNCH" gives
     * the lunch string; any other value is returned unchanged. A null argument throws, because
     * equalsIgnoreCase is called on it.
     */
    private String getMealTimeString(String mealTimeString) {
        if (mealTimeString.equalsIgnoreCase("lunch")) {
            mealTimeString = mContext.getString(R.string.healthcare_meal_lunch);
        } else if (mealTimeString.equalsIgnoreCase("breakfast")) {
            mealTimeString = mContext.getString(R.string.healthcare_meal_breakfast);
        } else if (mealTimeString.equalsIgnoreCase("dinner")) {
            mealTimeString = mContext.getString(R.string.healthcare_meal_dinner);
        } else if (mealTimeString.equalsIgnoreCase("snack")) {
            mealTimeString = mContext.getString(R.string.healthcare_meal_snack);
        }
        return mealTimeString;
    }

    private String getStringFromStatus(HealthStatusCalendarItem statusItem){
        String statusString = "";
        // The child's display name is used by the Temperature, DiaperChange and MealTime
        // sentences.
        Child child = Profile.getInstance().getChildById(statusItem.ChildId);

        switch(statusItem.getHealthStatusType()){
            case Temperature:
                // Arguments are child name, the measured value from SpecificInformation, then the
                // time of the status.
                statusString = String.format(mContext.getString(R.string.healthcare_temperature_labeltext),child.getDisplayName(), statusItem.SpecificInformation, statusItem.getTimeOfStatus());
                break;
            case NapTime:
                // Nap time shows SpecificInformation as is, with no child name or time added.
                statusString = statusItem.SpecificInformation;
                break;
            case DiaperChange:
                String diaperSpecificInformation= statusItem.SpecificInformation;
                String diaterlabelText = mContext.getString(R.string.healthcare_diaper_labeltext);
                // Each replace swaps an English key anywhere in the text, so "Urine,Stool" becomes
                // both localized words with the comma kept; none of the keys is contained in
                // another.
                diaperSpecificInformation = diaperSpecificInformation.replace("Urine",mContext.getResources().getString(R.string.healthcare_urine));
                diaperSpecificInformation = diaperSpecificInformation.replace("Stool",mContext.getResources().getString(R.string.healthcare_stool));
                diaperSpecificInformation = diaperSpecificInformation.replace("Diarrhea",mContext.getResources().getString(R.string.healthcare_diarrhea));
                diaperSpecificInformation = diaperSpecificInformation.replace("DryDiaper",mContext.getResources().getString(R.string.healthcare_drydiaper));
                diaperSpecificInformation = diaperSpecificInformation.replace("Toilet",mContext.getResources().getString(R.string.healthcare_toilet));
                // The argument order differs from Temperature: name, then time, then the
                // translated diaper details.
                statusString = String.format(diaterlabelText, child.getDisplayName(), statusItem.getTimeOfStatus(), diaperSpecificInformation);
                break;
            case MealTime:
                // Get mealtime string
                String mealTimeString = getMealTimeString(statusItem.SpecificInformation);
                statusString = String.format(mContext.getString(R.string.child_ate_food_at_time), child.getDisplayName(), mealTimeString, statusItem.getTimeOfStatus());
                break;
            case GeneralComment:
                final String general = statusItem.Comment;
                // A null comment gives an empty description rather than null.
                if(general==null){
                    statusString = "";
                }else {
                    statusString = general;
                }
                break;
            default:
                // Types without a case here get an empty description.
                statusString = "";
                break;
        }
        return statusString;
    }

    @Override
    public void init(BaseCalendarItem item) {
        HealthStatusCalendarItem statusItem = (HealthStatusCalendarItem) item;

        String stringDescription;
        // The status type's getStateIcon chooses the drawable from the item's QualityType.
        int iconResource = statusItem.getHealthStatusType().getStateIcon(statusItem.QualityType);

        // With a specific status comes a string
        stringDescription = getStringFromStatus(statusItem);

        // Set and get calendar item view status information
        setupView(iconResource, statusItem.startDate, statusItem.endDate, stringDescription, statusItem.recipients);
        // Health rows share the activity divider color.
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
