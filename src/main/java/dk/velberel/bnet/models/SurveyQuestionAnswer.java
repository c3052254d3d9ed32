package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * An answer option of a survey question. For rating questions AnswerText is the number of stars.
 */
public class SurveyQuestionAnswer implements Serializable {
    public Integer Id;
    public String AnswerText;
    public int SortOrder;
}
