/*
 * A list entry recording whether consent was given for a child in a relay, with fields named as
 * the JSON keys above. Entries sort by the name of their child, which is looked up in the shared
 * Profile.
 */
package dk.velberel.bnet.models;

import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.models.profile.Profile;

import java.util.Date;

/**
 * {
 "ConsentGiven": true,
 "ChildId": 1234,
 "RelayId": 1234,
 "RelayName": "Example Group"
 }
 */
public class RelayLog implements ListItem {
    public int ChildId;
    public boolean ConsentGiven;
    public int RelayId;
    public String RelayName;

    @Override
    public int compareTo(Object o) {

        // Both ChildIds must belong to children of the shared Profile. The other object must be a
        // RelayLog, or the cast throws ClassCastException.
        Child child1 = Profile.getInstance().getChildById(this.ChildId);
        Child child2 = Profile.getInstance().getChildById(((RelayLog) o).ChildId);

        return child1.name.compareTo(child2.name);
    }

    @Override
    public int getId() {
        return RelayId;
    }

    @Override
    public type getType() {
        return type.RELAYLOG;
    }

    @Override
    public Date getFrom() {
        // A relay log has no time range, so getFrom and getUntil both return null.
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }
}
