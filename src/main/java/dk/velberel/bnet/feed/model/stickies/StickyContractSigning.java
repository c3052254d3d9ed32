/*
 * Feed sticky telling a parent that a contract is waiting to be signed for one child. Title and
 * details are fixed localized strings. getFragment checks the child's contract_signing access in
 * the shared Profile and, if granted, opens the contract form list for that child. Otherwise it
 * shows a no-access alert and returns null.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;

public class StickyContractSigning extends StickyFeedItem {

    @SerializedName("ChildDisplayName")
    public String childDisplayName;

    @Override
    public String getStickyString(Context context) {
        Child child = Profile.getInstance().getChildById(this.ChildId);
        // Falls back to the payload's ChildDisplayName when the child is not in the profile.
        String childName = child != null ? child.displayName : childDisplayName;
        String title = "";
        title = context.getString(R.string.feed_stickie_contract_needs_signing_title);
        return title;
    }

    @Override
    public String getDetails(Context context) {
        String message = context.getString(R.string.feed_stickie_contract_needs_signing_message);
        return message;
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView image, Context context) {
        image.setDefaultImageResId(R.drawable.nav_contract_signing);
    }

    @Override
    public Fragment getFragment(Context context) {
        // The child fetched in this branch is dereferenced without a null check, so the branch
        // needs the child to be present in the profile.
        if (Profile.getInstance().doesChildHasAccess(ChildId, ConfigUtils.CustomerFeatureType.contract_signing)) {
            Child child = Profile.getInstance().getChildById(this.ChildId);
            // Packs the child's id, display name, image URL and institution id into the generic
            // user model that the list fragment takes.
            UserObjectModel<Child> userModel = new UserObjectModel<Child>(child.id, child.displayName, child.profileImageUrl, child.InstitutionId);
            return ContractSigningFormListFragment.newInstance(userModel, context);
        }
        AlertManager.showNoAccessToThisFeature(context);
        return null;
    }

}
