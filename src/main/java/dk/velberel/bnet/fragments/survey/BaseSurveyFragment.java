/*
 * Base for survey question screens, holding the state they pass along: the question list, the
 * current question, the answer list, and the child and recipient ids. Subclasses implement
 * UpdateUserAnswers, and the answer list is read and replaced through the getter and setter.
 */
package dk.velberel.bnet.fragments.survey;

import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyUserAnswerModel;

import java.util.ArrayList;

abstract public class BaseSurveyFragment extends BaseFragment
{

    protected ArrayList<SurveyUserAnswerModel> mUserAnswers;

    protected SurveyQuestion mQuestion;

    protected ArrayList<SurveyQuestion> mQestions;


    protected int   mChildId;
    protected int[] mRecipientUserIds;


    public abstract void UpdateUserAnswers();

    public ArrayList<SurveyUserAnswerModel> getmUserAnswers()
    {
        return mUserAnswers;
    }

    public void setmUserAnswers(ArrayList<SurveyUserAnswerModel> mUserAnswers)
    {
        this.mUserAnswers = mUserAnswers;
    }
}
