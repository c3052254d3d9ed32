/*
 * Base holder for rows with a drawable icon, a title and recipient avatars but no times. The
 * constructor finds the views and styles the title once. Subclasses call setupView from init,
 * which sets the icon from a resource id, sets the title and rebuilds the avatar strip. The
 * context is kept as ctx and the views are protected so subclasses can reach them, for example to
 * color the divider.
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
import dk.velberel.bnet.utils.ViewUtils;

import java.util.List;

public abstract class ItemViewWithIconTitle extends BaseItemView{
    protected final Context ctx;
    protected ImageView imgIcon;
    protected TextView txtTitle;
    protected LinearLayout divider;
    protected LinearLayout pictureHolder;

    public ItemViewWithIconTitle(View itemView, Context context) {
        super(itemView, context);
        ctx = context;
        initFields(itemView);
    }

    private void addPictures(List<CalendarRecipient> recipients) {
        // The avatar side length is 25 dp converted to pixels for this context.
        int size = ViewUtils.dpToPx(25, ctx);
        //Remove previously added images
        pictureHolder.removeAllViews();
        for (CalendarRecipient recipient : recipients) {
            // Only an explicit true in HideFromOverview leaves a recipient out; null counts as
            // shown.
            if (recipient.HideFromOverview == null || !recipient.HideFromOverview) {
                RoundedNetworkImageView networkImageView = new RoundedNetworkImageView(ctx);
                networkImageView.setImageUrl(recipient.ProfileImageUrl, VolleySingleton.getInstance().getImageLoader());
                networkImageView.setLayoutParams(new LinearLayout.LayoutParams(size, size, 1));
                pictureHolder.addView(networkImageView);
            }
        }
    }

    private void initFields(View itemView) {
        // Reads calendar_item_row_icon as a plain ImageView, the same id the icon-date-icon base
        // reads as a NetworkImageView.
        imgIcon = (ImageView) itemView.findViewById(R.id.calendar_item_row_icon);
        txtTitle = (TextView) itemView.findViewById(R.id.calendar_item_text);
        divider = (LinearLayout) itemView.findViewById(R.id.calendar_item_divider);
        pictureHolder = (LinearLayout) itemView.findViewById(R.id.calendar_item_pictureholder);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal,  NBStyle.Color.text_on_light_background);
    }

    /**
     * resource is a drawable id; AbsenceItemView passes 0 when the absence type matches neither of
     * its branches.
     */
    public void setupView(int resource, String string, List<CalendarRecipient> recipients) {
        imgIcon.setImageResource(resource);
        txtTitle.setText(string);
        // Called last, so the title and icon are set before the avatars are rebuilt.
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
