/*
 * Feed sticky warning that a child's index card lacks information. The title uses the child's name
 * as shaped by StringUtil.getPlurilizedName for the device language. The details list one
 * localized line for each omission in the payload, and tapping opens the index card form for that
 * child by id.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.components.form.GenericFormFragment;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.other.StringUtil;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.indexcard.IndexcardFormFragment;
import dk.velberel.bnet.models.profile.Profile;

public class StickyIncompleteIndexCard extends StickyFeedItem {

    /**
     * Filled from the Omissions array; getDetails iterates it directly, so the payload must
     * include it. An empty array gives an empty string.
     */
    public OmissionType[] Omissions;

    @Override
    public String getStickyString(Context context) {
        // Takes the language code of the configuration's primary locale, e.g. da or en, to choose
        // the form of the name.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // A child missing from the profile gives an empty name (getPlurilizedName needs a
        // non-empty one).
        Child child = Profile.getInstance().getChildById(this.ChildId);
        String childName = child != null ? StringUtil.getPlurilizedName(child.getDisplayName(), language) : "";
        return String.format(context.getString(R.string.feed_sticky_incomplete_index_card_text), childName);
    }

    @Override
    public String getDetails(Context context) {
        StringBuilder missingStringBuilder = new StringBuilder();
        // Joins one line per omission; for Authority and DoctorInfo the result is two localized
        // lines separated by a single newline.
        for (int i = 0; i < Omissions.length; i++) {
            missingStringBuilder.append(getOmissionString(Omissions[i], context));

            // The separator goes only between entries, so a single omission gives one line with no
            // trailing newline.
            if (i != Omissions.length - 1) {
                missingStringBuilder.append("\n");
            }
        }

        return missingStringBuilder.toString();
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    private String getOmissionString(OmissionType omissionType, Context context) {
        switch (omissionType) {
        case Authority:
            return context.getString(R.string.indexcard_incomplete_missing_authority);
        case PhotoAuthority:
            return context.getString(R.string.indexcard_incomplete_missing_photo_authority);
        case DoctorInfo:
            return context.getString(R.string.indexcard_incomplete_missing_doctor_info);
        }

        // All three current constants return earlier. A constant added without a case here would
        // make getDetails append the text null.
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.triangle);
    }

    @Override
    public Fragment getFragment(Context context) {
        Child child = Profile.getInstance().getChildById(this.ChildId);
        GenericFormFragment indexcardFormFragment = new IndexcardFormFragment();
        // Passes the child id as a string (42 becomes "42"); the child must be in the profile,
        // since it is dereferenced here.
        indexcardFormFragment = IndexcardFormFragment.newInstance(child.id + "");
        return indexcardFormFragment;
    }

    public enum OmissionType {
        Authority,
        PhotoAuthority,
        DoctorInfo
    }
}
