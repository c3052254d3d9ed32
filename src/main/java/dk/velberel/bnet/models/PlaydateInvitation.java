package dk.velberel.bnet.models;

import dk.velberel.bnet.feed.model.FeedItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A playdate a child hosts or is invited to. relavantFor, publishDate and recipientUserIds are
 * set by the app: relavantFor is the child the invitation was loaded for. It is shown as a feed item
 * in the calendar's details.
 */
public class PlaydateInvitation extends FeedItem implements ListItem, Serializable {
    public int Id;
    public PlaydatePerson HostChildId;
    public PlaydatePerson HostParentId;
    public List<PlaydatePerson> Invitees;
    public List<PlaydateAnswer> Answers;
    public String Description;
    public Date DateFrom;
    public Date DateTo;
    public boolean Canceled;

    public int relavantFor;
    public int[] recipientUserIds;

    /**
     * Orders by start time, earliest first.
     */
    @Override
    public int compareTo(Object another) {
        return DateFrom.compareTo(((ListItem) another).getFrom());
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public type getType() {
        return type.PLAYDATE;
    }

    @Override
    public Date getFrom() {
        return DateFrom;
    }

    @Override
    public Date getUntil() {
        return DateTo;
    }
}
