package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a survey with its answer options. SortOrder is the question's index in the
 * survey as shown.
 */
public class SurveyQuestion implements Serializable {

    /**
     * How the question is answered. Gson matches constant names exactly.
     */
    public enum SurveyQuestionType {
        Text,
        SingleChoice,
        MultipleChoice,
        Rating
    }

    public String QuestionText;
    public SurveyQuestionType QuestionType;
    public int SortOrder;
    public boolean HasComment;
    public ArrayList<SurveyQuestionAnswer> Answers;
}
