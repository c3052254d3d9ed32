/*
 * Feed sticky inviting a parent to answer a survey before a closing date. The title is the
 * inherited title field as deserialized, the first detail names the child and the second shows the
 * closing date. Tapping opens the survey description with the survey id, the child id and the
 * item's recipient user ids.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.survey.SurveyDescriptionFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Date;

public class StickySurvey extends StickyFeedItem {
    @SerializedName("DateTo")
    public Date dateTo;

    @SerializedName("Id")
    public String Id;

    public StickySurvey() {
        super();
        // Gson uses this no-argument constructor, so the Survey type is preset and changes only if
        // the payload carries a StickyType.
        stickyType = StickyType.Survey;
    }

    @Override
    public String getStickyString(Context context) {
        // The title is returned as given, so any '%' in it is shown literally.
        return title;
    }

    @Override
    public String getDetails(Context context) {
        // A child missing from the profile gives no detail line.
        Child child = Profile.getInstance().getChildById(this.ChildId);
        return child != null ? child.getDisplayName() : null;
    }

    @Override
    public String getDetailsSecond(Context context) {
        // Renders the closing date as a long localized date and inserts it into the
        // secondary-details template.
        String from = LocalizedDate.longDate(dateTo);
        return String.format(context.getString(R.string.feed_sticky_survey_details_secondary), from);
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.survey);
    }

    @Override
    public Fragment getFragment(Context context) {
        // recipientUserIds is inherited and passed along with the survey and child ids.
        SurveyDescriptionFragment surveySummaryFragment = SurveyDescriptionFragment.newInstance(this.Id, this.ChildId, this.recipientUserIds);
        return surveySummaryFragment;
    }
}
