package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;

/**
 * Pinned card at the top of the feed: the sticky's icon, its title and one or two detail lines.
 * A tap opens the screen the sticky names.
 */
public class StickyFeedView extends FeedView {
    private final Context mContext;
    private final NetworkImageView icon;
    private final TextView text;
    private final TextView details;
    private StickyFeedItem sfi;

    public StickyFeedView(View rootView, Context context) {
        super(rootView);
        this.mContext = context;
        this.icon = (NetworkImageView) rootView.findViewById(R.id.feed_row_sticky_icon);
        this.text = (TextView) rootView.findViewById(R.id.feed_row_sticky_text);
        this.details = (TextView) rootView.findViewById(R.id.feed_row_sticky_details);
        NBStyle.textView(text, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(details, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
    }

    /**
     * Only valid after init. Null when the sticky has no screen to open.
     */
    public Fragment getFragment(Context context) {
        return this.sfi.getFragment(context);
    }

    @Override
    public void init(FeedItem item) {
        this.sfi = (StickyFeedItem) item;

        text.setText(sfi.getStickyString(mContext));

        // The second detail line is optional and goes below the first.
        String first = sfi.getDetails(mContext);
        String second = sfi.getDetailsSecond(mContext);
        StringBuilder lines = new StringBuilder();
        if (first != null) {
            lines.append(first);
        }
        if (second != null && !second.isEmpty()) {
            if (lines.length() > 0) {
                lines.append('\n');
            }
            lines.append(second);
        }
        details.setText(lines.toString());
        details.setVisibility(lines.length() > 0 ? View.VISIBLE : View.GONE);

        sfi.loadImageResource(icon, mContext);
    }
}
