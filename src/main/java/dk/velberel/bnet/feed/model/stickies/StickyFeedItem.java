/*
 * Abstract base for feed stickies: each subclass supplies its title, two detail lines, an icon and
 * the fragment opened on tap. This class reports the Sticky feed type and holds the sticky type
 * and child id from the payload.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.FeedItemType;

public abstract class StickyFeedItem extends FeedItem {

    @SerializedName("StickyType")
    public StickyType stickyType;

    /**
     * Has no SerializedName, so Gson fills it from a JSON key named exactly ChildId; subclasses
     * use it to look the child up in the profile.
     */
    public int ChildId;

    public abstract String getStickyString(Context context);

    public abstract String getDetails(Context context);

    public abstract String getDetailsSecond(Context context);

    public abstract void loadImageResource(NetworkImageView image, Context context);

    public abstract Fragment getFragment(Context context);

    @Override
    public FeedItemType getFeedType() {
        return FeedItemType.Sticky;
    }

    /**
     * Gson maps these by constant name, so StickyType values in the payload must match them
     * exactly.
     */
    public enum StickyType{
        IncompleteIndexCard,
        CareRequirementRsvp,
        UnreadMail,
        Survey,
        ContactBook,
        VoucherExpiration,
        ContractToSign,
        CovidTestReminder,
        GenericFormSticky
    }
}
