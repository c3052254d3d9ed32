/*
 * Holds one activity entry from the feed. It adds times, a reply deadline, participant counts,
 * action buttons and replies to the shared FeedItem fields. @SerializedName maps the capitalized
 * JSON keys onto lower-case fields. Fields without the annotation, such as ActivityId,
 * EnableParticipantCount and EligibleParticipantIds, are matched by their own names. Attachments
 * reach generic callers through IAttachmentFeedItem.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ActivityFeedItem extends FeedItem implements IAttachmentFeedItem {

    public int ActivityId;

    @SerializedName("AnswerRequired")
    public boolean answerRequired;

    @SerializedName("EnableComments")
    public boolean enableComments;

    @SerializedName("EndTime")
    public Date endTime;

    @SerializedName("StartTime")
    public Date startTime;

    @SerializedName("Attachments")
    public FeedAttachment[] attachments;

    @SerializedName("ResponseDeadline")
    public Date responseDeadline;

    @SerializedName("ParticipantSpotsLeft")
    public int participantSpotsLeft;

    public boolean EnableParticipantCount;

    @SerializedName("MaxParticipantCount")
    public int maxParticipantCount;

    public int[] EligibleParticipantIds;

    @SerializedName("ActionButtons")
    public DynamicAction[] actions;

    @SerializedName("Replies")
    public Replies[] Replies = new Replies[0];

    @Override
    public FeedAttachment[] getAttachments() {
        return attachments;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public boolean isAnswerRequired() {
        return answerRequired;
    }

    public boolean isEnableComments() {
        return enableComments;
    }

    public void setAnswerRequired(boolean answerRequired) {
        this.answerRequired = answerRequired;
    }

    public void setEnableComments(boolean enableComments) {
        this.enableComments = enableComments;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
