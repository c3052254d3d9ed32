package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A survey sent to parents (survey/{id}/surveyitem), with its questions.
 */
public class Survey implements Serializable {

    /**
     * Whether a parent answers once per child or once for all children. Gson matches constant
     * names exactly.
     */
    public enum SurveyAnswerGroupingType {
        OnePerChild,
        OnePerParent
    }

    public String Title;
    public String Description;
    public boolean AnswersAreAnonymous;
    public SurveyAnswerGroupingType AnswerGroupingType;
    public ArrayList<SurveyQuestion> Questions;
}
