/*
 * Binds a calendar row that shows start and end times, an icon, a title and a strip of recipient
 * profile pictures. The constructor looks up and styles the child views once. Subclasses implement
 * init, and setupView then fills the views with formatted times, the title text and one round
 * network image per visible recipient. Swiping is turned off and the selection callbacks do
 * nothing.
 */
package dk.velberel.bnet.calendar.itemviews.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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

public abstract class ItemViewwithDateIconTitle extends BaseItemView {
    /**
     * Kept for building recipient images and for the dp-to-pixel conversion in addPictures.
     */
    protected final Context mContext;
	protected LinearLayout divider;
    protected TextView startTime, endTime;
    protected TextView txtTitle;
    protected ImageView imgIcon;
    protected LinearLayout pictureHolder;

    public ItemViewwithDateIconTitle(View itemView, Context context) {
        super(itemView, context);
        mContext = context;

        initFields(itemView);
    }

    /**
     * Runs once per holder from the constructor, so the view lookups and text styling are not
     * repeated on each rebind. Both times use the small text size and the title uses the normal
     * size.
     */
    private void initFields(View v){
        startTime = (TextView) v.findViewById(R.id.calendar_item_start);
        endTime = (TextView) v.findViewById(R.id.calendar_item_end);
        txtTitle = (TextView) v.findViewById(R.id.calendar_item_text);
	    divider = v.findViewById(R.id.calendar_item_divider);
        pictureHolder = (LinearLayout) v.findViewById(R.id.calendar_item_pictureholder);
        imgIcon = (ImageView) v.findViewById(R.id.calendar_item_row_icon);
        NBStyle.textView(startTime, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(endTime, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_on_light_background);
	    NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);

    }

    /**
     * The endTime parameter shadows the field, which is why the field is reached through
     * this.endTime. Each date is formatted as 24-hour HH:mm. A null or empty result shows the
     * placeholder instead, so a reused row never keeps the previous item's time.
     */
    public void setupView(int icon, Date startDate, Date endTime, String description, List<CalendarRecipient> recipients) {
        imgIcon.setImageResource(icon);

        String startDateAsString = DateUtil.datePickerDateString(startDate, "HH:mm", false);
        String endDateAsString = DateUtil.datePickerDateString(endTime, "HH:mm", false);

        if(endDateAsString != null && !endDateAsString.isEmpty()) {
            this.endTime.setText(endDateAsString);
        } else {
            this.endTime.setText("- -:- -");
        }

        if (startDateAsString != null && !startDateAsString.isEmpty()) {
            startTime.setText(startDateAsString);
        } else {
            startTime.setText("- -:- -");
        }

        txtTitle.setText(description);
        addPictures(recipients);
    }

    /**
     * Clears the holder first because the row view is reused; without that, pictures from earlier
     * bindings would pile up. Each picture is a 25dp square with weight 1, so they share the
     * holder's width equally. recipients must not be null, or the loop throws.
     */
    private void addPictures(List<CalendarRecipient> recipients) {
        int imageSize = ViewUtils.dpToPx(25, mContext);
        pictureHolder.removeAllViews();

        for (CalendarRecipient thisObj : recipients) {
            // HideFromOverview is a Boolean, so null counts as not hidden and the recipient is
            // shown.
            if (thisObj.HideFromOverview == null || !thisObj.HideFromOverview) {
                RoundedNetworkImageView recImage = new RoundedNetworkImageView(mContext);
                recImage.setImageUrl(thisObj.ProfileImageUrl, VolleySingleton.getInstance().getImageLoader());
	            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize, 1);
                recImage.setLayoutParams(lp);
                pictureHolder.addView(recImage);
            }
        }
    }

    /**
     * The adapter calls this on every bind with the item at that position.
     */
    @Override
    public abstract void init(BaseCalendarItem item);

    /**
     * Rows of this kind opt out of swipe handling.
     */
    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

}
