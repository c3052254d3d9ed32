/*
 * Supplies the grid of calendar filter entries: a fixed list of eight item types, plus Playdate
 * when the app config's item ids include the playdate navigation entry, and MealPlan when any
 * child on the current profile has the meal-plan feature. For each position, getView inflates a
 * fresh item view and maps the type to an icon and a title through two switch methods. It dims the
 * icon when the calendar day manager reports that type's filter as activated. The list is built
 * once in the constructor, so the optional entries reflect config and profile at construction time
 * only.
 */
package dk.velberel.bnet.calendar.filter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.AppConfig;
import dk.velberel.bnet.calendar.models.CalendarItemType;
import dk.velberel.bnet.calendar.util.CalendarDayManager;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.shared_parameters.SharedParameters;
import dk.velberel.bnet.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterItemAdaptor extends BaseAdapter {

    private Context mContext;
    /**
     * This holds the types in display order. getItem and getView index into it by position, so its
     * size, from eight to ten, is the grid's count.
     */
    private List<CalendarItemType> arrFilterElementes = new ArrayList<>();
    public GridView grid;

    public FilterItemAdaptor(Context c) {
        mContext = c;

        arrFilterElementes.addAll(Arrays.asList(
                CalendarItemType.Activity,
                CalendarItemType.CheckinStatus,
                CalendarItemType.DailyMessage,
                CalendarItemType.Diary,
                CalendarItemType.Invitation,
                CalendarItemType.ParentDialog,
                CalendarItemType.SleepRegistration,
                CalendarItemType.HealthStatus
        ));

        // Optional types are appended after the fixed eight, so Playdate, when present, always
        // comes before MealPlan at the end.
        if (AppConfig.hasItem(R.id.nav_playdate, SharedParameters.Companion.getItemIds())) {
            arrFilterElementes.add(CalendarItemType.Playdate);
        }

        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MEALPLAN)) {
            arrFilterElementes.add(CalendarItemType.MealPlan);
        }
    }

    public int getCount() {
        return arrFilterElementes.size();
    }

    public Object getItem(int position) {
        return arrFilterElementes.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0, so items cannot be told apart by id.
        return 0;
    }

    // inflate a new item view for each filter type referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarItemType type = arrFilterElementes.get(position);

        // convertView is ignored and a new view is inflated on every call with no parent, so no
        // parent layout params are applied at inflate time.
        View grid = LayoutInflater.from(mContext).inflate(R.layout.calendar_filter_item, null);
        ImageView imageView = (ImageView)grid.findViewById(R.id.calendar_filter_item_icon);
        TextView textView = (TextView) grid.findViewById(R.id.calendar_filter_item_title);

        NBStyle.textView(textView, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background);
        ImageView icon;
        // Activated types are drawn in greyscale (saturation 0) at 30 percent opacity. Otherwise
        // any color filter is cleared and alpha is set back to 1.
        if(CalendarDayManager.instance(mContext).isFilterTypeActivated(type)){
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            icon = (ImageView)grid.findViewById(R.id.calendar_filter_item_icon);
            icon.setColorFilter(filter);
            icon.setAlpha(0.3f);
        }else{
            icon = (ImageView)grid.findViewById(R.id.calendar_filter_item_icon);
            icon.setColorFilter(null);
            icon.setAlpha(1f);
        }


        // Both lookups return 0 for a type with no case in their switch, but every type the
        // constructor can add has a case in each.
        int res = getIconForType(type);
        int tit = getTitleForType(type);

        icon.setImageResource(res);
        textView.setText(tit);

        // The tag holds the title's string resource id as an int, not the title text.
        grid.setTag(tit);//Sætter et tag op - så man ligger noget data ind i view'et.

        return grid;
    }


    private int getIconForType(CalendarItemType type){
        switch (type){

            case Invitation:
                return R.drawable.calendar_filter_icon_invitation;

            case CheckinStatus:
                return R.drawable.calendar_filter_icon_checkin;

            case ParentDialog:
                // ParentDialog reuses the invitation icon, so the two entries differ only by
                // title.
                return R.drawable.calendar_filter_icon_invitation;

            case Activity:
                return R.drawable.calendar_filter_icon_activity;

            case SleepRegistration:
                return R.drawable.calendar_filter_icon_sleep;

            case Playdate:
                return R.drawable.nav_playdate;

            case DailyMessage:
                return R.drawable.calendar_filter_icon_dailymessage;

            case MealPlan:
                return R.drawable.calendar_icon_mealplan;

            case Diary:
                return R.drawable.calendar_diary_icon;

            case HealthStatus:
                return R.drawable.calendar_filter_icon_health;
        }

        // This is reached only for a type with no case above. 0 is never a valid Android resource
        // id.
        return 0;
    }

    private int getTitleForType(CalendarItemType type){
        switch (type){

            case Invitation:
                return R.string.calendar_filter_invitation;

            case CheckinStatus:
                return R.string.calendar_filter_checkin;

            case ParentDialog:
                return R.string.calendar_filter_parentdialog;

            case Activity:
                return R.string.calendar_filter_activity;

            case SleepRegistration:
                return R.string.calendar_filter_sleep;

            case Playdate:
                return R.string.calendar_filter_playdate;

            case DailyMessage:
                return R.string.calendar_filter_dailyMessage;

            case MealPlan:
                return R.string.calendar_filter_mealplan;

            case Diary:
                return R.string.calendar_filter_diary;

            case HealthStatus:
                return R.string.calendar_filter_health;

        }

        // This is the same fallback as getIconForType: 0 for a type without a title case.
        return 0;
    }

}
