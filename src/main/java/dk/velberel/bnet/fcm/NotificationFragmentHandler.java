package dk.velberel.bnet.fcm;

import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.contactbook.fragments.ContactBookChildListFragment;
import dk.velberel.bnet.fragments.BulletinFragment;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.fragments.HolidayPeriodFragment;
import dk.velberel.bnet.fragments.PlaydateFragment;
import dk.velberel.bnet.fragments.QuestionaireFragment;
import dk.velberel.bnet.models.cloudmessaging.CloudMessageType;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ConfigUtils;

import java.util.List;

/**
 * Picks the screen a tapped push notification opens, from the message type the handler put in
 * the "followUpClass" extra. Types without a screen of their own open the feed.
 */
public class NotificationFragmentHandler {

    public Fragment getFragmentFromType(CloudMessageType type) {
        switch (type) {
            case Bulletin: {
                // The bulletin board belongs to one child: the first child with the feature.
                List<Child> children = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.BULLITIN);
                if (children.isEmpty()) {
                    return FeedFragment.newInstance();
                }
                BulletinFragment fragment = BulletinFragment.newInstance();
                fragment.setChild(children.get(0));
                return fragment;
            }
            case ContactBook:
                return ContactBookChildListFragment.newInstance();
            case HolidayPeriod:
                return HolidayPeriodFragment.newInstance();
            case Permission:
                return QuestionaireFragment.newInstance();
            case PlaydateInvitation:
            case PlaydateReply:
                return PlaydateFragment.newInstance();
            default:
                return FeedFragment.newInstance();
        }
    }
}
