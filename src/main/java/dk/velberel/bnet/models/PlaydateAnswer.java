package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * An invited child's reply to a playdate. Id is 0 for a first reply.
 */
public class PlaydateAnswer implements Serializable {

    /**
     * Gson matches constant names exactly, so renaming one breaks parsing.
     */
    public enum AnswerType {
        Attending,
        NotAttending
    }

    public int Id;
    public int InviteeId;
    public int InviteeParentId;
    public AnswerType Answer;
    public String Comment;
}
