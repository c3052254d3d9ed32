/*
 * Holds one questionnaire as a list entry. Public fields carry its id, title, HTML content,
 * question, answer and a comment flag, and the ListItem methods report its id, a fixed
 * questionnaire type and no start or end date. Instances sort by title.
 */
package dk.velberel.bnet.models.questionaire;

import com.velberel.nemborn_shared.models.feed.BaseAttachment;

import dk.velberel.bnet.models.ListItem;

import java.io.Serializable;
import java.util.Date;

public class Questionnaire implements ListItem, Serializable {
    public int Id;
    public String Title;
    public String ContentHtml;
    public QuestionnaireAnswer Answer;
    public String Question;
    public boolean UserComment;

    private BaseAttachment[] Attachments;
    private int userId;

    @Override
    public int compareTo(Object another) {
        // Orders by Title with String.compareTo, which is case-sensitive. The argument must be a
        // Questionnaire, or the cast throws, and both titles must be non-null.
        return this.Title.compareTo(((Questionnaire) another).Title);
    }

    public BaseAttachment[] getAttachments() { return Attachments;
    }

    @Override
    public Date getFrom() {
        return null;
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public type getType() {
        return type.QUESTIONAIRE;
    }

    @Override
    public Date getUntil() {
        return null;
    }

    public int getUserId() {
        return userId;
    }

    public void setAttachments(BaseAttachment[] attachments) {
        Attachments = attachments;
    }

    public void setUserId(int userId) { this.userId = userId; }
}
