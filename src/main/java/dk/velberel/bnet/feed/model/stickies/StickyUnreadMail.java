/*
 * Feed sticky showing how many mails are unread. It can be built from the payload or directly from
 * a count. It shows a fixed title and a singular or plural count line, and it opens the post box.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.mail.PostBoxFragment;
import dk.velberel.bnet.utils.SlideType;

public class StickyUnreadMail extends StickyFeedItem {

    public int Count;

    public StickyUnreadMail() {
        super();
        stickyType = StickyType.UnreadMail;
    }

    /**
     * Lets code build the sticky from a known unread count rather than from a feed payload.
     */
    public StickyUnreadMail(int unreadItems) {
        super();
        stickyType = StickyType.UnreadMail;
        Count = unreadItems;
    }

    @Override
    public String getStickyString(Context context) {
        String title = context.getString(R.string.feed_sticky_unread_mail_text);
        return title;
    }

    @Override
    public String getDetails(Context context) {
        // Only exactly 1 picks the singular template; 0 and every other count use the plural one,
        // e.g. Count 3 formats the plural string with 3.
        String details = (Count == 1 ? context.getString(R.string.feed_sticky_unread_mail_details_single) : context.getString(R.string.feed_sticky_unread_mail_details_multiple));
        details = String.format(details, Count);
        return details;
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.nav_inbox);
    }

    @Override
    public Fragment getFragment(Context context) {
        // Opens the post box with the archive slide type and 2 as the second argument, whatever
        // the count.
        return PostBoxFragment.newInstance(SlideType.ARCHIVE, 2);
    }

}
