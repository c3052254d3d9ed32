/*
 * Feed sticky about a child's voucher that will expire, expires today or has expired. Both text
 * lines branch on the sign of the day count from the payload: zero means today, a positive count
 * means days left, and a negative one means days past. The title shows the absolute day count, and
 * the formatted expiration date appears only when days remain. getFragment opens the child's
 * voucher list when the child has the VOUCHER feature; otherwise it shows an alert and returns
 * null.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.voucher.VoucherListFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Date;

public class StickyVoucher extends StickyFeedItem {

    @SerializedName("ExpirationDate")
    public Date expirationDate;
    /**
     * A signed day count: its sign alone picks the wording, and expirationDate is shown only when
     * the count is positive.
     */
    @SerializedName("ExpireInDays")
    public int expireInDays;

    @Override
    public String getStickyString(Context context) {
        // A child missing from the profile gives an empty name.
        Child child = Profile.getInstance().getChildById(this.ChildId);
        String childName = child != null ? child.displayName : "";

        // The count as a string, kept signed here; the minus sign is removed only in the past
        // case.
        String inDays = this.expireInDays + "";
        String title;
        if (this.expireInDays == 0) {
            title = context.getString(R.string.feed_stickie_voucher_expire_today_title, childName);
        } else {
            // For expireInDays 3 the will-expire title gets "3"; for -4 the did-expire title gets
            // "4" once the minus sign is removed.
            title = this.expireInDays > 0 ? context.getString(R.string.feed_stickie_voucher_will_expire_title, childName, inDays) : context.getString(R.string.feed_stickie_voucher_did_expire_title, childName, inDays.replace("-", ""));
        }
        return title;
    }

    @Override
    public String getDetails(Context context) {
        // Formats the expiration date through the feed_sticky_survey_details_secondary template;
        // the result is used only when days remain.
        String from = LocalizedDate.longDate(expirationDate);
        from = String.format(context.getString(R.string.feed_sticky_survey_details_secondary), from);
        String message = "";

        // Zero and negative counts use fixed messages without a date.
        if (expireInDays == 0) {
            message = context.getString(R.string.feed_stickie_voucher_expire_today_message);
        } else {
            message = this.expireInDays > 0 ? context.getString(R.string.feed_stickie_voucher_will_expire_message, from) : context.getString(R.string.feed_stickie_voucher_did_expire_message);
        }
        return message;
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.nav_voucher);
    }

    @Override
    public Fragment getFragment(Context context) {
        // The child fetched in this branch is dereferenced without a check, so the branch needs
        // the child to be present in the profile.
        if (Profile.getInstance().doesChildHasAccess(this.ChildId, ConfigUtils.CustomerFeatureType.VOUCHER)) {
            Child child = Profile.getInstance().getChildById(this.ChildId);
            UserObjectModel<Child> userModel = new UserObjectModel<Child>(child.id, child.displayName, child.profileImageUrl, child.InstitutionId);
            return VoucherListFragment.newInstance(userModel, context);
        }
        AlertManager.showNoAccessToThisFeature(context);
        return null;
    }

}
