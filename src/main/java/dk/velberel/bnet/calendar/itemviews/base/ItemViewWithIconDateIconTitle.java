/*
 * Base holder for rows that can show a main media icon in place of the times, plus a title icon,
 * title text and recipient avatars. When main media is given, setupView shows the icon and makes
 * the times INVISIBLE, which keeps their space. Otherwise it hides the icon and shows HH:mm times
 * with placeholders. The title icon is shown only when title media is given, and the text is set
 * only when it is non-null. Only divider is visible to subclasses.
 */
package dk.velberel.bnet.calendar.itemviews.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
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

public abstract class ItemViewWithIconDateIconTitle extends BaseItemView {
    /**
     * Used for color resources, avatar views and resolving GenericText into a string.
     */
    private final Context mContext;

    private NetworkImageView mainIcon;
    private LinearLayout pictureHolder;
    private TextView startTime;
    private TextView endTime;
    private TextView txtTitle;
    private NetworkImageView titleIcon;
    protected LinearLayout divider;

    public ItemViewWithIconDateIconTitle(View itemView, Context context) {
        super(itemView, context);
        mContext = context;
        initFields(itemView);
    }

    private void addPictures(List<CalendarRecipient> recipients) {
        // The avatar side is 25 dp converted to pixels; the strip is cleared before rebuilding so
        // recycled rows don't accumulate images.
        int size = ViewUtils.dpToPx(25, mContext);
        //Remove previously added images
        pictureHolder.removeAllViews();
        for (CalendarRecipient recipient : recipients) {
            // Recipients are skipped only when HideFromOverview is explicitly true.
            if (recipient.HideFromOverview == null || !recipient.HideFromOverview) {
                RoundedNetworkImageView networkImageView = new RoundedNetworkImageView(mContext);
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
        // Cast to NetworkImageView so GenericMedia.presentMedia can draw into it.
        titleIcon = (NetworkImageView) itemView.findViewById(R.id.calendar_item_row_icon); // Set to gone if empty
        mainIcon = (NetworkImageView)itemView.findViewById(R.id.calendar_item_row_main_icon);

        // Both icon views get a white background once, at construction.
        titleIcon.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        mainIcon.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        NBStyle.textView(startTime, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(endTime, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    public void setupView(Date estimatedStartTime, Date estimatedArrivalTime, GenericText text, GenericMedia mainPicture, GenericMedia titlePicture) {
        // With main media, the times become INVISIBLE rather than GONE, so the row layout keeps
        // their space.
        if(mainPicture!=null){
            mainIcon.setVisibility(View.VISIBLE);
            mainPicture.presentMedia(mainIcon);
            endTime.setVisibility(View.INVISIBLE);
            startTime.setVisibility(View.INVISIBLE);
        }else{
            // Without main media the icon is GONE, and the times are made visible again in case
            // the recycled holder last had them hidden.
            mainIcon.setVisibility(View.GONE);
            endTime.setVisibility(View.VISIBLE);
            startTime.setVisibility(View.VISIBLE);

            // Uses the two-argument DateUtil overload; the result is only checked for emptiness,
            // so it must not be null.
            String estimatedStartString = DateUtil.datePickerDateString(estimatedStartTime, "HH:mm");
            String estimatedArrivalString = DateUtil.datePickerDateString(estimatedArrivalTime, "HH:mm");

            if (!estimatedArrivalString.isEmpty()) {
                endTime.setText(estimatedArrivalString);
            }else{
                endTime.setText("- -:- -");
            }
            if (!estimatedStartString.isEmpty()) {
                startTime.setText(estimatedStartString);
            }else{
                startTime.setText("- -:- -");
            }
        }

        // A missing title icon becomes GONE, collapsing its space beside the title.
        if(titlePicture!=null) {
            titleIcon.setVisibility(View.VISIBLE);
            titlePicture.presentMedia(titleIcon);
        }else{
            titleIcon.setVisibility(View.GONE);
        }

        if(text!=null){
            // GenericText resolves its string through the context.
            txtTitle.setText(text.getText(mContext));
        }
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
