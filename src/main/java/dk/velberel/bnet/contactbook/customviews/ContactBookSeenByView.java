/*
 * Builds a read-by strip: a label, up to imageCapacity round portraits with initials, and a "+N"
 * count for the remaining viewers. init adds every view to the layout's container, so a second
 * call on the same view appends a second strip after the first. Only the context constructor
 * exists, so the view is built in code.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;
import dk.velberel.bnet.utils.GeneralUtils;

import java.util.List;

public class ContactBookSeenByView extends LinearLayout
{
    private RoundedNetworkImageView mSeenByPortrait;
    private TextView mExtraViewersTextView;
    private LinearLayout mSeenByContainer;

    public ContactBookSeenByView (Context context)
    {
        super(context);

        int layout = R.layout.list_item_contactbook_seen_by;
        inflate(context, layout, this);
    }

    /**
     * Null until init has looked up the container.
     */
    public LinearLayout getSeenByLayoutContainer()
    {
        return mSeenByContainer;
    }

    public void init(List<ViewsOfLatestComment> seenBy, int imageCapacity)
    {
        mSeenByContainer = (LinearLayout) findViewById(R.id.contactbook_seen_layout);

        // With 7 viewers and capacity 5, extras is 2 and max is 5, so five portraits show and "+2"
        // follows. With 3 viewers, extras is -2, max is 3 and no count appears. When the numbers
        // are equal, extras is 0 and no count appears either.
        int extras = seenBy.size() - imageCapacity;
        int max = (extras < 0) ? seenBy.size() : imageCapacity;

        // The cast applies after multiplying, so density 2.75 gives 11 px.
        int smallMargin = (int) (getContext().getResources().getDisplayMetrics().density * 4);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, 0, smallMargin, 0);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(textLayoutParams);
        textView.setText(getContext().getResources().getText(R.string.contact_book_read_by));
        NBStyle.textView(textView, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
        // The label is added before the loop, so it always comes first, even when the list is
        // empty.
        mSeenByContainer.addView(textView);

        for (int i = 0; i < max; i++)
        {
            // The field is overwritten on each pass and ends up holding only the last portrait.
            mSeenByPortrait = new RoundedNetworkImageView(getContext());
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSeenByPortrait.setLayoutParams(params);
            // The params object is the one already set on the view, so these later edits still
            // apply. Size and margins are raw pixels, not density-scaled like smallMargin.
            params.width = 80;
            params.height = 80;
            params.setMargins(4, 0, 3, 0);

            // Initials are always set, and a portrait is also given to the view when the viewer
            // has one.
            mSeenByPortrait.setInitials(GeneralUtils.getInitials(seenBy.get(i).getUserName()));

            if (seenBy.get(i).portrait != null)
               seenBy.get(i).portrait.presentMedia(mSeenByPortrait);

            mSeenByContainer.addView(mSeenByPortrait);
        }

        if (extras > 0)
        {
            mExtraViewersTextView = new TextView(getContext());
            // This works out to the same 4 dp as smallMargin, placed on the left of the count.
            int bigMargin = (int) (getContext().getResources().getDisplayMetrics().density * 4);
            LinearLayout.LayoutParams viewerCountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewerCountParams.setMargins(bigMargin, 0, 0, 0);
            mExtraViewersTextView.setLayoutParams(viewerCountParams);
            mExtraViewersTextView.setText("+" + extras);
            mSeenByContainer.addView(mExtraViewersTextView);
        }
    }
}
