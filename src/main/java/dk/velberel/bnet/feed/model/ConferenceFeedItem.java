/*
 * Holds a conference entry from the feed together with its timeslots. getLastTimeslot finds the
 * latest slot end. getMyTimeSlots keeps the occupied slots whose ChildId belongs to a child in the
 * child list of the Profile singleton.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConferenceFeedItem extends FeedItem implements IAttachmentFeedItem {
    public int Id;
    @SerializedName("Attachments")
    public FeedAttachment[] attachments;
    public boolean EnableComments;
    public Timeslot[] Timeslots;

    @Override
    public FeedAttachment[] getAttachments() {
        return attachments;
    }

    /**
     * Keeps the slot with the latest SlotEnd. Because before() is strict, a tie keeps the slot
     * seen first. An empty Timeslots array returns null, but a null array throws when the loop
     * starts.
     */
    public Date getLastTimeslot() {
        Timeslot latestTimeslot = null;
        for (Timeslot thisTimeslot : Timeslots) {
            if (latestTimeslot == null) {
                latestTimeslot = thisTimeslot;
                continue;
            }

            if (latestTimeslot.SlotEnd.before(thisTimeslot.SlotEnd)) {
                latestTimeslot = thisTimeslot;
            }
        }

        return latestTimeslot != null ? latestTimeslot.SlotEnd : null;
    }

    /**
     * Unoccupied slots are skipped before any child lookup. A slot is added once for each child
     * whose id equals its ChildId, so the result follows the order of Timeslots.
     */
    public List<Timeslot> getMyTimeSlots() {
        List<Timeslot> timeslots = new ArrayList<>();
        for (Timeslot timeslot : Timeslots) {
            if (!timeslot.Occupied) {
                continue;
            }

            List<Child> myChildren = Profile.getInstance().getChildList();
            for (Child child : myChildren) {
                if (child.id == timeslot.ChildId) {
                    timeslots.add(timeslot);
                }
            }
        }

        return timeslots;
    }
}
