/*
 * Feed sticky asking a parent to answer care requirements for a holiday period. The title combines
 * the child's name with the period name. The details show the period's deadline, and tapping opens
 * the holiday period screen, which receives no child or period from this item.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.models.Child;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.HolidayPeriodFragment;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriod;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

public class StickyCareRequirementRsvp extends StickyFeedItem {

    @SerializedName("HolidayPeriod")
    public HolidayPeriod holidayPeriod;

    @Override
    public String getStickyString(Context context) {
        Child child = Profile.getInstance().getChildById(this.ChildId);

        String holidayPeriodName = "";
        // A missing period, or a period without a name, gives an empty name in the title rather
        // than the text null.
        if (holidayPeriod != null && holidayPeriod.Name != null) {
            holidayPeriodName = holidayPeriod.Name;
        }

        String text = "";
        // Without the child in the profile the whole title is empty, not just the name.
        if (child != null) {
            text = String.format(context.getString(R.string.feed_sticky_care_requirement_rsvp_text), child.getDisplayName(), holidayPeriodName);
        }

        return text;
    }

    @Override
    public String getDetails(Context context) {
        // Requires holidayPeriod to be set: the title tolerates its absence, but this line
        // dereferences it directly.
        String from = LocalizedDate.longDate(holidayPeriod.Deadline);
        return String.format(context.getString(R.string.feed_sticky_care_requirement_rsvp_details), from);
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.triangle);
    }

    @Override
    public Fragment getFragment(Context context) {
        HolidayPeriodFragment gotoFragment = HolidayPeriodFragment.newInstance();
        return gotoFragment;
    }
}
