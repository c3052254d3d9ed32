package dk.velberel.bnet.models.questionaire;

import java.io.Serializable;

/**
 * The parent's stored answer to a consent questionnaire: 1 is yes, 0 is no, with a comment.
 */
public class QuestionnaireAnswer implements Serializable {
    public int Answer;
    public String Comment;
}
