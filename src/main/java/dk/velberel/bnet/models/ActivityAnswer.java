/*
 * Holds the reply values behind plain getters and setters, which store what they are given without
 * checks.
 */
package dk.velberel.bnet.models;

/**
 * One participant's reply to an activity invitation (PUT activities/{id}/answers).
 */
public class ActivityAnswer {
    /**
     * Starts at 0 until setUserId runs.
     */
    private int UserId;
    /**
     * False until set, so a new answer reports not attending.
     */
    private boolean Attending;
    /**
     * Starts at 0. A negative value is stored as given.
     */
    private int AdditionalAttendees;
    private String Comment;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public boolean isAttending() {
        return Attending;
    }

    public void setAttending(boolean attending) {
        Attending = attending;
    }

    public int getAdditionalAttendees() {
        return AdditionalAttendees;
    }

    public void setAdditionalAttendees(int additionalAttendees) {
        AdditionalAttendees = additionalAttendees;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}
