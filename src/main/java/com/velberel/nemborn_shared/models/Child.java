/*
 * Holds a serializable child record whose annotated fields Gson maps, with helpers that derive a
 * display name, first name, initials, status and feature flags. Beacon lookup goes through the
 * institution's Beacons list. Status is built lazily from the raw state string, and setStatus
 * pushes each change to the listeners registered through addChildStatusChangeListener.
 */
package com.velberel.nemborn_shared.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Child implements Serializable {

    public int InstitutionId;
    @SerializedName("Institution")
    public Institution institution;
    public ChildType Type;

    @SerializedName("Id")
    public int id;
    @SerializedName("Name")
    public String name;
    @SerializedName("IsArchived")
    public boolean isArchived;
    @SerializedName("ProfileImageUrl")
    public String profileImageUrl;
    @SerializedName("Age")
    public int age;
    @SerializedName("State")
    public String state;
    @SerializedName("DisplayName")
    public String displayName;
    @SerializedName("Gender")
    public String gender;
    @SerializedName("AppConfigurationSettings")
    private Map<String, String> appConfigurationSettings;

    private Status status;
    /**
     * Created on first registration; transient, so a deserialized Child starts with no listeners
     * until they are added again.
     */
    private transient List<ChildStatusChangeListener> listeners;

    public void addChildStatusChangeListener(ChildStatusChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Returns the first beacon whose Uuid equals uuid, or null when there is no institution, no
     * beacon list or no match.
     */
    public BeaconModel getBeaconFromUuid(UUID uuid) {
        if (institution != null) {
            List<BeaconModel> checkinBeaconRegions = institution.checkinBeaconRegions;
            if (checkinBeaconRegions != null) {
                for (BeaconModel model : checkinBeaconRegions) {
                    if (model.Uuid.equals(uuid)) {
                        return model;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    public String getDisplayName() {
        // Prefers displayName, falls back to name, and returns an empty string when both are null
        // or empty.
        String returnString = "";
        if (!(displayName == null || displayName.isEmpty()))
            returnString = this.displayName;
        else if (!(name == null || name.isEmpty()))
            returnString = this.name;
        return returnString;
    }

    public String getFirstName() {
        String firstName = "";
        // Takes the text before the first space, e.g. "Anna Lee" gives "Anna"; a null or empty
        // name gives "".
        if (name != null && name.length() != 0)
            firstName = name.split(" ")[0];
        return firstName;
    }

    /**
     * Gets initials.
     *
     * @return the initials
     */
    public String getInitials() {
        String initials = "";
        if (name == null)
            return initials;
        // Trims the stored name in place, so calling this also changes the name field.
        name = name.trim();
        if (name.equals(""))
            return initials;

        // Uses only the first and last words, upper-cased: "anna marie lee" gives "AL", while a
        // single word "anna" gives "A".
        String[] split = name.toUpperCase().split(" ");
        if (split.length > 0) {
            if (split.length == 1) {
                initials = split[0].substring(0, 1);
            } else {
                String firstName = split[0];
                String lastName = split[split.length - 1];
                String firstInitial = firstName.substring(0, 1);
                String lastInitial = lastName.substring(0, 1);
                initials = firstInitial + lastInitial;
            }
        }
        return initials;
    }

    public String getProfileImageUrl() {
        return this.profileImageUrl;
    }

    /**
     * Built from state on the first call and then cached, so later changes to state are not
     * reflected until setStatus replaces it.
     */
    public Status getStatus() {
        if (status == null) {
            Status s = new Status();
            s.statusValue = this.state;
            status = s;
        }
        return status;
    }

    /**
     * True only when the setting for key is present, non-empty and parses as true ignoring case;
     * e.g. "True" gives true, while "yes" or a missing key gives false.
     */
    public boolean hasFeature(String key) {
        Boolean result = false;
        if (appConfigurationSettings != null) {
            String value = appConfigurationSettings.get(key);

            if (!TextUtils.isEmpty(value)) {
                result = Boolean.parseBoolean(value);
            }

        }
        return result;
    }

    /**
     * Stores the new status, then notifies every registered listener in the order added; nothing
     * is notified when none were registered.
     */
    public void setStatus(Status status) {
        this.status = status;
        if (this.listeners != null) {

            for (ChildStatusChangeListener listener : listeners) {
                listener.onStatusChanged(this, status);
            }
        }
    }

    public interface ChildStatusChangeListener {
        void onStatusChanged(Child child, Status status);
    }

    public enum ChildType {Child, Youth}
}
