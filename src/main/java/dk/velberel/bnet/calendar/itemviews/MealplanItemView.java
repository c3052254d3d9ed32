package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

/**
 * Meal plan row: the meal plan icon and label with the avatars of the children it is for. A tap loads the plan.
 */
public class MealplanItemView extends ItemViewWithIconTitle {
    public MealplanItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        setupView(R.drawable.calendar_icon_mealplan, ctx.getString(R.string.calendar_filter_mealplan), item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_mealplan);
    }
}
