/*
 * Base holder for rows that show start and end times, a title and a strip of recipient avatars.
 * The constructor finds and styles the views once. Subclasses call setupView from init, which
 * formats both dates as HH:mm, shows a placeholder for missing values, sets the title and rebuilds
 * the avatars. The views are protected so subclasses can color the divider afterwards.
 */
package dk.velberel.bnet.calendar.itemviews.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.calendar.models.CalendarRecipient;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.Date;
import java.util.List;

public abstract class ItemViewWithDateTitle extends BaseItemView {
    protected final Context mContext;

    protected LinearLayout pictureHolder;
    protected TextView startTime;
    protected TextView endTime;
    protected TextView txtTitle;
    protected LinearLayout divider;

    public ItemViewWithDateTitle(View itemView, Context context) {
        super(itemView, context);
        mContext = context;
        initFields(itemView);
    }

    private void addPictures(List<CalendarRecipient> recipients) {
        // The avatar side length is 25 dp converted to pixels for this context.
        int size = ViewUtils.dpToPx(25, mContext);
        //Remove previously added images
        pictureHolder.removeAllViews();
        // Only recipients whose HideFromOverview is explicitly true are skipped; both null and
        // false get an avatar.
        for (CalendarRecipient recipient : recipients) {
            if (recipient.HideFromOverview == null || !recipient.HideFromOverview) {
                RoundedNetworkImageView networkImageView = new RoundedNetworkImageView(mContext);
                // Images load through the shared Volley image loader, and each avatar gets layout
                // weight 1.
                networkImageView.setImageUrl(recipient.ProfileImageUrl, VolleySingleton.getInstance().getImageLoader());
                networkImageView.setLayoutParams(new LinearLayout.LayoutParams(size, size, 1));
                pictureHolder.addView(networkImageView);
            }
        }
    }

    private void initFields(View itemView) {
        startTime = (TextView) itemView.findViewById(R.id.calendar_item_start);
        endTime = (TextView) itemView.findViewById(R.id.calendar_item_end);
        txtTitle = (TextView) itemView.findViewById(R.id.calendar_item_text);
        divider = (LinearLayout) itemView.findViewById(R.id.calendar_item_divider);
        pictureHolder = (LinearLayout) itemView.findViewById(R.id.calendar_item_pictureholder);

        NBStyle.textView(startTime, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(endTime, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    public void setupView(Date estimatedStartTime, Date estimatedArrivalTime, String textToSet, List<CalendarRecipient> recipients) {
        // The third argument false is passed to DateUtil, and a null or empty result is handled
        // below.
        String estimatedStartString = DateUtil.datePickerDateString(estimatedStartTime, "HH:mm", false);
        String estimatedArrivalString = DateUtil.datePickerDateString(estimatedArrivalTime, "HH:mm", false);

        // A null or empty end string shows the "- -:- -" placeholder instead of a time.
        if (estimatedArrivalString != null && !estimatedArrivalString.isEmpty()) {
            endTime.setText(estimatedArrivalString);
        }else{
            endTime.setText("- -:- -");
        }
        if (estimatedStartString != null && !estimatedStartString.isEmpty()) {
            startTime.setText(estimatedStartString);
        }else{
            startTime.setText("- -:- -");
        }

        txtTitle.setText(textToSet);
        // Runs last on every bind, replacing the avatars left from the previous item in this
        // recycled holder.
        addPictures(recipients);
    }

    public abstract void init(BaseCalendarItem item);
    /**
     * By default rows are not swipeable and select and clear do nothing.
     */
    public boolean isSwipeable() {
        return false;
    }
    @Override
    public void onItemSelected() {}
    @Override
    public void onItemClear() {}
}
