/*
 * Builds a weekly meal plan text from the item and shows it through the shared header view. The
 * seven days are scanned in order, and each day with any meal becomes a block of lines stored in
 * the item's additionalContent. The teaser is replaced by today's teaser from the item. Only then
 * is the header initialised, so it renders these rewritten fields.
 */
package dk.velberel.bnet.feed.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.HeaderContentView;

import java.util.Calendar;

public class MealPlanFeedView extends FeedView {
    private final Context mContext;
    private final HeaderContentView hcv;
    private final CollageView cv;
    private final LinearLayout meals;
    private final Activity activity;

    public MealPlanFeedView(View itemView, Context context,Activity activity) {
        super(itemView);
        this.hcv =  (HeaderContentView) itemView.findViewById(R.id.feed_row_mealplan_contentheader);
        this.cv = itemView.findViewById(R.id.feed_row_mealplan_collage);
        this.meals = (LinearLayout) itemView.findViewById(R.id.feed_row_mealplan_meals);
        this.mContext = context;
        this.activity=activity;
    }

    public void init(FeedItem feedItem) {
        MealPlanFeedItem mpfi = (MealPlanFeedItem) feedItem;
        cv.initCollage(feedItem.mediaItems);

        // Cleared on each bind but not refilled here; the meal text reaches the screen through the
        // header instead.
        meals.removeAllViews();
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_WEEK);

        String text = "";

        // Index i is used both for the meal getters and as the position in the days string array,
        // so that array must hold at least seven entries.
        for (int i = 0; i < 7; i++) {
            String deal1 = mpfi.getLunchString(i);
            String deal2 = mpfi.getAfternoonString(i);
            String deal3 = mpfi.getBreakfastString(i);
            String deal4 = mpfi.getDinnerString(i);

            String deal1Name = mContext.getString(R.string.feed_item_meal_plan_lunch);
            String deal2Name = mContext.getString(R.string.feed_item_meal_plan_afternoon);
            String deal3Name = mContext.getString(R.string.feed_item_meal_plan_breakfast);
            String deal4Name = mContext.getString(R.string.feed_item_meal_plan_dinner);

            if (!TextUtils.isEmpty(deal1) || !TextUtils.isEmpty(deal2) || !TextUtils.isEmpty(deal3) || !TextUtils.isEmpty(deal4)) {

                String dayName = mContext.getResources().getStringArray(R.array.days)[i];

                // Within a day the order is breakfast, lunch, afternoon, dinner, whatever order
                // the getters ran in. For example, a day with only lunch "Soup" adds a newline and
                // the day name, then a newline, the lunch label, a space and Soup, then a trailing
                // newline.
                text = text + "\n" + dayName;
                if (!TextUtils.isEmpty(deal3)) {
                    text = text + "\n" + deal3Name + " " + deal3;
                }
                if (!TextUtils.isEmpty(deal1)) {
                    text = text + "\n" + deal1Name + " " + deal1;
                }
                if (!TextUtils.isEmpty(deal2)) {
                    text = text + "\n" + deal2Name + " " + deal2;

                }
                if (!TextUtils.isEmpty(deal4)) {
                    text = text + "\n" + deal4Name + " " + deal4 + "\n";
                }else {
                    text = text + "\n";
                }

            }
        }
        feedItem.additionalContent = "\n" + text;
        feedItem.teaser = mpfi.getTodaysTeaser(mContext);

        hcv.init(feedItem, true);
        setImageAttachment(feedItem,mContext,activity);
        setIsReadText(feedItem, mContext);
    }
}
