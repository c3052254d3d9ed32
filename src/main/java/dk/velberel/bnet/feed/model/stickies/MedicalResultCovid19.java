/*
 * Feed sticky reminding the user about a COVID-19 test for one child, built from the due time in
 * the payload. Its texts take the child's name from the shared Profile and format the due time.
 * getFragment opens the child's medical results only when the child has that feature; otherwise it
 * shows a no-access alert and returns null.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.models.Child;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.Date;

public class MedicalResultCovid19 extends StickyFeedItem {

    @SerializedName("CovidTestDueTime")
    public Date testDueTime;

    @Override
    public String getStickyString(Context context) {
        // The result of getChildById is dereferenced directly, so the child must be in the profile
        // when the title is built.
        return context.getString(R.string.feed_stickie_medical_result_covid19_title, Profile.getInstance().getChildById(ChildId).displayName);
    }

    @Override
    public String getDetails(Context context) {
        // Formats the due time with the pattern d MMM HH:mm, e.g. 5 Mar 14:30, and inserts it into
        // the localized message.
        String localizeDate = DateUtil.datePickerDateString(testDueTime, "d MMM HH:mm", false);
        return String.format(context.getString(R.string.feed_stickie_medical_result_covid19_message), localizeDate);
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.menu_medical_results);
    }

    @Override
    public Fragment getFragment(Context context) {
        if (Profile.getInstance().doesChildHasAccess(this.ChildId, ConfigUtils.CustomerFeatureType.MEDICAL_RESULT)) {
            Child child = Profile.getInstance().getChildById(this.ChildId);
            MedicalResultListFragment fragment = MedicalResultListFragment.newInstance(context);
            fragment.setChild(child);
            return fragment;
        }
        // After the alert, callers receive null and get no fragment to show.
        AlertManager.showNoAccessToThisFeature(context);
        return null;
    }
}
