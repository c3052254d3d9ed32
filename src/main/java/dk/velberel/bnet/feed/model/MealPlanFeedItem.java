/*
 * Holds a weekly meal plan with one string per day and meal, plus HTML content and attachments.
 * The four getXString methods look up one meal by a day index where 0 is Monday. getTodaysTeaser
 * instead reads today from the device Calendar, which numbers days from Sunday. It then builds a
 * multi-line summary, labelling each meal with text from the app's string resources. A day outside
 * the expected range gives the empty string on both paths.
 */
package dk.velberel.bnet.feed.model;

import android.content.Context;
import android.text.TextUtils;

import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;

import java.util.Calendar;

public class MealPlanFeedItem extends FeedItem implements IAttachmentFeedItem {
    public String MondayBreakfast;
    public String MondayLunch;
    public String MondayAfternoon;
    public String MondayDinner;
    public String TuesdayBreakfast;
    public String TuesdayLunch;
    public String TuesdayAfternoon;
    public String TuesdayDinner;
    public String WednesdayBreakfast;
    public String WednesdayLunch;
    public String WednesdayAfternoon;
    public String WednesdayDinner;
    public String ThursdayBreakfast;
    public String ThursdayLunch;
    public String ThursdayAfternoon;
    public String ThursdayDinner;
    public String FridayBreakfast;
    public String FridayLunch;
    public String FridayAfternoon;
    public String FridayDinner;
    public String SaturdayBreakfast;
    public String SaturdayLunch;
    public String SaturdayAfternoon;
    public String SaturdayDinner;
    public String SundayBreakfast;
    public String SundayLunch;
    public String SundayAfternoon;
    public String SundayDinner;
    @SerializedName("ContentHtml")
    public String contentHtml;
    @SerializedName("Attachments")
    public FeedAttachment[] attachments;

    @Override
    public FeedAttachment[] getAttachments() {
        return attachments;
    }

    /**
     * Maps 0 to Monday through 6 to Sunday, and any other index, such as 7 or -1, returns "". A
     * valid index returns the field as it is, which is null when that meal was never set.
     */
    public String getBreakfastString(int day) {
        String result;
        switch (day) {
            default:
                result = "";
                break;
            case 0:
                result = MondayBreakfast;
                break;
            case 1:
                result = TuesdayBreakfast;
                break;
            case 2:
                result = WednesdayBreakfast;
                break;
            case 3:
                result = ThursdayBreakfast;
                break;
            case 4:
                result = FridayBreakfast;
                break;
            case 5:
                result = SaturdayBreakfast;
                break;
            case 6:
                result = SundayBreakfast;
                break;
        }
        return result;
    }

    /**
     * Uses the same day mapping as getBreakfastString. For example, day 2 returns WednesdayLunch,
     * and day 9 returns "".
     */
    public String getLunchString(int day) {
        String result;
        switch (day) {
            default:
                result = "";
                break;
            case 0:
                result = MondayLunch;
                break;
            case 1:
                result = TuesdayLunch;
                break;
            case 2:
                result = WednesdayLunch;
                break;
            case 3:
                result = ThursdayLunch;
                break;
            case 4:
                result = FridayLunch;
                break;
            case 5:
                result = SaturdayLunch;
                break;
            case 6:
                result = SundayLunch;
                break;
        }
        return result;
    }

    /**
     * Uses the same 0 = Monday to 6 = Sunday mapping, returning "" outside it and null for an
     * unset meal.
     */
    public String getAfternoonString(int day) {
        String result;
        switch (day) {
            default:
                result = "";
                break;
            case 0:
                result = MondayAfternoon;
                break;
            case 1:
                result = TuesdayAfternoon;
                break;
            case 2:
                result = WednesdayAfternoon;
                break;
            case 3:
                result = ThursdayAfternoon;
                break;
            case 4:
                result = FridayAfternoon;
                break;
            case 5:
                result = SaturdayAfternoon;
                break;
            case 6:
                result = SundayAfternoon;
                break;
        }
        return result;
    }

    /**
     * Uses the same 0 = Monday to 6 = Sunday mapping, returning "" outside it and null for an
     * unset meal.
     */
    public String getDinnerString(int day) {
        String result;
        switch (day) {
            default:
                result = "";
                break;
            case 0:
                result = MondayDinner;
                break;
            case 1:
                result = TuesdayDinner;
                break;
            case 2:
                result = WednesdayDinner;
                break;
            case 3:
                result = ThursdayDinner;
                break;
            case 4:
                result = FridayDinner;
                break;
            case 5:
                result = SaturdayDinner;
                break;
            case 6:
                result = SundayDinner;
                break;
        }
        return result;
    }

    /**
     * Returns one line for each non-empty meal of today, in the order breakfast, lunch, afternoon,
     * dinner. Each line is a newline, the label, a space and the meal text. Even the first line
     * starts with a newline, and a day with no meals gives "".
     */
    public String getTodaysTeaser(Context context) {
        String breakfastTitle = context.getString(R.string.feed_item_meal_plan_breakfast);
        String afternoonTitle = context.getString(R.string.feed_item_meal_plan_afternoon);
        String dinnerTitle = context.getString(R.string.feed_item_meal_plan_dinner);
        String lunchTitle = context.getString(R.string.feed_item_meal_plan_lunch);

        // Calendar.getInstance uses the device's default time zone, so "today" is the device's
        // current date.
        Calendar calendar = Calendar.getInstance();

        String breakfast;
        String lunch;
        String afternoon;
        String dinner;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, unlike the Monday-based 0 to 6
        // index of the getters above. For example, a Wednesday gives 4 and selects the Wednesday
        // fields. The default branch keeps all four locals definitely assigned for the compiler.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            default:
                breakfast = "";
                lunch = "";
                afternoon = "";
                dinner = "";
                break;
            case 2:
                breakfast = MondayBreakfast;
                lunch = MondayLunch;
                afternoon = MondayAfternoon;
                dinner = MondayDinner;
                break;
            case 3:
                breakfast = TuesdayBreakfast;
                lunch = TuesdayLunch;
                afternoon = TuesdayAfternoon;
                dinner = TuesdayDinner;
                break;
            case 4:
                breakfast = WednesdayBreakfast;
                lunch = WednesdayLunch;
                afternoon = WednesdayAfternoon;
                dinner = WednesdayDinner;
                break;
            case 5:
                breakfast = ThursdayBreakfast;
                lunch = ThursdayLunch;
                afternoon = ThursdayAfternoon;
                dinner = ThursdayDinner;
                break;
            case 6:
                breakfast = FridayBreakfast;
                lunch = FridayLunch;
                afternoon = FridayAfternoon;
                dinner = FridayDinner;
                break;
            case 7:
                breakfast = SaturdayBreakfast;
                lunch = SaturdayLunch;
                afternoon = SaturdayAfternoon;
                dinner = SaturdayDinner;
                break;
            case 1:
                breakfast = SundayBreakfast;
                lunch = SundayLunch;
                afternoon = SundayAfternoon;
                dinner = SundayDinner;
                break;
        }

        StringBuilder result = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike. Without this check, StringBuilder would
        // print an unset meal as the text "null".
        if (!TextUtils.isEmpty(breakfast)) {
            result.append("\n").append(breakfastTitle).append(" ").append(breakfast);
        }
        if (!TextUtils.isEmpty(lunch)) {
            result.append("\n").append(lunchTitle).append(" ").append(lunch);
        }
        if (!TextUtils.isEmpty(afternoon)) {
            result.append("\n").append(afternoonTitle).append(" ").append(afternoon);
        }
        if (!TextUtils.isEmpty(dinner)) {
            result.append("\n").append(dinnerTitle).append(" ").append(dinner);
        }

        return result.toString();
    }

}
