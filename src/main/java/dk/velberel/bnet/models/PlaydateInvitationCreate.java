package dk.velberel.bnet.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Body of a new, changed or cancelled playdate (users/{hostChildId}/playdate). Invitees are child
 * ids.
 */
public class PlaydateInvitationCreate {
    public int HostParentId;
    public int HostChildId;
    public Date DateFrom;
    public Date DateTo;
    public String Description;
    public List<Integer> Invitees;
    public boolean Canceled;

    /**
     * The create body that repeats an existing invitation, e.g. to cancel it.
     */
    public static PlaydateInvitationCreate getCreateFromInvitation(PlaydateInvitation invitation) {
        PlaydateInvitationCreate create = new PlaydateInvitationCreate();
        create.HostParentId = invitation.HostParentId != null ? invitation.HostParentId.Id : 0;
        create.HostChildId = invitation.HostChildId != null ? invitation.HostChildId.Id : 0;
        create.DateFrom = invitation.DateFrom;
        create.DateTo = invitation.DateTo;
        create.Description = invitation.Description;
        create.Canceled = invitation.Canceled;
        create.Invitees = new ArrayList<>();
        if (invitation.Invitees != null) {
            for (PlaydatePerson invitee : invitation.Invitees) {
                create.Invitees.add(invitee.Id);
            }
        }
        return create;
    }
}
