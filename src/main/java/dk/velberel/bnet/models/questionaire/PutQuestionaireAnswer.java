package dk.velberel.bnet.models.questionaire;

/**
 * Body of an answer to a consent questionnaire for a child: yes or no, and text the comment.
 */
public class PutQuestionaireAnswer {
    public boolean Answer;
    public String text;
    public int ChildId;
}
