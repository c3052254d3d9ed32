package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * The option a parent picked (ByUserId) for a child (ForUserId), with an optional comment. Id is
 * 0 until the server has stored it.
 */
public class SurveyUserAnswerModel implements Serializable {
    public int Id;
    public int AnswerId;
    public int ByUserId;
    public int ForUserId;
    public String Comment;
}
