/*
 * Holds the signed-in user's profile as parsed by Gson under the annotated JSON keys, and shares
 * it app-wide through one static instance. getInstance creates an empty instance on first use, and
 * setSelf replaces it. Most queries walk childList to find children, institutions, beacons or
 * feature access. Several of them first turn a null list into an empty one. Feature flags on the
 * customer come from the string map appConfigurationSettings, while flags on each child are
 * checked through Child.hasFeature.
 */
package dk.velberel.bnet.models.profile;

import android.text.TextUtils;

import com.velberel.nemborn_shared.models.BeaconModel;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.Institution;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import dk.velberel.bnet.models.nemplads.NemPladsChild;
import dk.velberel.bnet.utils.ConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Profile implements Serializable {
    public String Username;
    public GenericText titleReadState;
    public GenericText titleUnreadState;
    @SerializedName("AppConfigurationSettings")
    public Map<String, String> appConfigurationSettings;
    @SerializedName("Id")
    public int id;
    @SerializedName("Name")
    public String name;
    @SerializedName("DisplayName")
    public String displayName;
    @SerializedName("ProfileImageUrl")
    public String profileImageUrl;
    @SerializedName("Children")
    public List<Child> childList;
    @SerializedName("BadgeCounts")
    public ParentBadgeCountModel badgeCounts;
    @SerializedName("MessengerThreads")
    public List<ContactBookChildItem> messengerThreads;
    @SerializedName("ConditionsOfUseText")
    public String termsOfServiceText;
    @SerializedName("ConditionsOfUseId")
    public String termsOfServiceId;
    @SerializedName("ConditionsOfUseAcceptedStatus")
    public boolean conditionsOfUseAcceptedStatus;
    @SerializedName("ChildrenNemPlads")
    public List<NemPladsChild> nemPladsChildList;
    /**
     * The shared instance. If none has been set, getInstance returns a new Profile whose fields
     * all hold their defaults.
     */
    private static Profile self;
    public boolean hasShownLocationSetupDialog = false;

    public static Profile getInstance() {
        if (self == null) {
            self = new Profile();
        }
        return self;
    }

    public static void setSelf(Profile profile) {
        self = profile;
    }

    /**
     * A missing map, a missing key or an empty value gives false. Boolean.parseBoolean gives true
     * only for "true" in any case, so "1" or "yes" give false.
     */
    public boolean customerFeature(ConfigUtils.CustomerFeatureType featureType) {
        Boolean result = false;
        if (this.appConfigurationSettings != null) {
            final String featureEnabled = this.appConfigurationSettings.get(featureType.getConfigKey());
            if (!TextUtils.isEmpty(featureEnabled)) {
                result = Boolean.parseBoolean(featureEnabled);
            }
        }
        return result;
    }

    /**
     * Checks every child without stopping at the first match. Unlike getAllChildrenWithAccess,
     * this needs childList to be non-null.
     */
    public boolean doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType featureType) {
        Boolean anyService = false;
        for (Child child : this.childList) {
            if (child.hasFeature(featureType.getConfigKey())) {
                anyService = true;
            }
        }
        return anyService;
    }

    public boolean doesChildHasAccess(int childId, ConfigUtils.CustomerFeatureType featureType) {
        // Looks the child up through the static instance rather than this one, so childId must
        // belong to a child of the shared profile.
        Child child = self.getChildById(childId);
        return child.hasFeature(featureType.getConfigKey());
    }

    /**
     * Each child needs a non-null institution with a beacon list. Children at the same institution
     * add its beacons once each: two children sharing an institution with 3 beacons give 6
     * entries.
     */
    public List<BeaconModel> getAllBeacons() {
        final ArrayList<BeaconModel> allBeacons = new ArrayList<>();
        for (Child child : this.childList) {
            allBeacons.addAll(child.institution.checkinBeaconRegions);
        }
        return allBeacons;
    }

    public List<Child> getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType featureType) {
        final ArrayList<Child> children = new ArrayList<>();
        if (this.childList != null) {
            for (Child child: this.childList) {
                if (child.hasFeature(featureType.getConfigKey())) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    /**
     * First collects the distinct child InstitutionIds in first-seen order, so ids 5, 3, 5 give
     * [5, 3]. Then it resolves each id through getInstitution and drops ids with no match, such as
     * 0. Finally it sorts by name, so every name must be non-null.
     */
    public List<Institution> getAllUniqueSitesSorted() {
        final ArrayList<Integer> uniqueInstitutionIds = new ArrayList<>();
        for (Child child : this.childList) {
            if (!uniqueInstitutionIds.contains(child.InstitutionId)) {
                uniqueInstitutionIds.add(child.InstitutionId);
            }
        }
        final ArrayList<Institution> institutions = new ArrayList<>();
        for (Integer id : uniqueInstitutionIds) {
            final Institution institution = getInstitution(id);
            if (institution != null) {
                institutions.add(institution);
            }
        }
        Collections.sort(institutions, new Comparator<Institution>() {
            @Override
            public int compare(Institution institution, Institution institution2) {
                return institution.getName().compareTo(institution2.getName());
            }
        });
        return institutions;
    }

    public ParentBadgeCountModel getBadgeCounts() {
        return this.badgeCounts;
    }

    public void setBadgeCounts(ParentBadgeCountModel badgeCounts) {
        this.badgeCounts = badgeCounts;
    }

    /**
     * Returns a new list, so callers can add or remove entries without changing the profile's
     * list. The children themselves are shared.
     */
    public ArrayList<Child> getChildArrayList() {
        if (this.childList == null) {
            this.childList = new ArrayList();
        }
        return new ArrayList<Child>(this.childList);
    }

    /**
     * Synchronized on this profile. Returns null when no child has the id.
     */
    public synchronized Child getChildById(int childId) {
        for (Child child : getChildList()) {
            if (child.id == childId) return child;
        }
        return null;
    }

    /**
     * A null list is replaced with an empty one and that list is returned. With skipArchived, the
     * result is a new filtered list. Without it, the live list is returned, so changes to it
     * change the profile.
     */
    public List<Child> getChildList(boolean skipArchived) {
        if (this.childList == null) {
            this.childList = new ArrayList();
            return this.childList;
        } else if (skipArchived) {
            List<Child> activeChildList = new ArrayList<>();
            for (Child child : this.childList) {
                if (!child.isArchived) {
                    activeChildList.add(child);
                }
            }
            return activeChildList;
        }
        return this.childList;
    }

    public List<Child> getChildList() {
        if (this.childList == null) {
            this.childList = new ArrayList();
        }
        return this.childList;
    }

    /**
     * The result follows the order of childList, not of ids, and adds each child only once. For
     * example, ids {7, 7, 3} with children [3, 7] give [3, 7]. A null array gives an empty list.
     */
    public List<Child> getChildListById(int[] ids) {
        List<Child> rightChilds = new ArrayList();
        if (ids != null) {
            for (Child child : getChildList()) {
                for (int id : ids) {
                    if (id == child.id) {
                        if (!rightChilds.contains(child)) {
                            rightChilds.add(child);
                        }
                    }
                }
            }
        }
        return rightChilds;
    }

    /**
     * Falls back from displayName to name, and then to "" when both are null or empty.
     */
    public String getDisplayName() {
        if (this.displayName == null || this.displayName.isEmpty()) {
            if (this.name == null || this.name.isEmpty()) {
                return "";
            }
            return this.name;
        }
        return this.displayName;
    }

    /**
     * Takes the first letter of the first and last words, uppercased: "ab cd ef" gives "AE", and a
     * single word "ab" gives "A". Trimming first keeps the end words from being empty.
     */
    public String getInitials() {
        if (this.name == null || this.name.trim().isEmpty()) {
            return "";
        }
        final String[] split = this.name.trim().toUpperCase().split(" ");
        final int length = split.length;
        if (length <= 0) {
            return "";
        }
        if (length == 1) {
            return split[0].substring(0, 1);
        }
        return split[0].substring(0, 1) + split[split.length - 1].substring(0, 1);
    }

    /**
     * Returns the institution of the first child whose institution id matches. Id 0 never matches.
     * Because id is unboxed for the comparison, it must not be null once a child with a non-zero
     * institution id is reached.
     */
    public Institution getInstitution(Integer id) {
        if (this.childList != null) {
            for (Child child : this.childList) {
                if (child.institution != null && child.institution.InstitutionId != 0 && child.institution.InstitutionId == id) {
                    return child.institution;
                }
            }
        }
        return null;
    }

    /**
     * Each thread's threadId must be non-null. Returns the first match, or null when none matches
     * or no threads are set.
     */
    public ContactBookChildItem getMessengerThred(String threadId) {
        if (this.messengerThreads != null) {
            for (ContactBookChildItem thread : this.messengerThreads) {
                if (thread.threadId.equals(threadId)) {
                    return thread;
                }
            }
        }
        return null;
    }

    /**
     * Leaves out the two title texts, messengerThreads and hasShownLocationSetupDialog.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", childList=" + childList +
                ", termsOfServiceText='" + termsOfServiceText + '\'' +
                ", termsOfServiceId='" + termsOfServiceId + '\'' +
                ", conditionsOfUseAcceptedStatus=" + conditionsOfUseAcceptedStatus +
                ", Username='" + Username + '\'' +
                ", nemPladsChildList=" + nemPladsChildList +
                ", appConfigurationSettings=" + appConfigurationSettings +
                ", badgeCounts=" + badgeCounts +
                '}';
    }
}
