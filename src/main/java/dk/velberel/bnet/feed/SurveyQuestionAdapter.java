/*
 * Feeds a view pager with one page per survey question, followed by a single summary page.
 * getCount reports the question count plus one. getItem maps a position to a page: a position
 * inside the list builds the page kind that matches that question's type, and the position past
 * the last question builds the summary. Every page factory gets the same question list, answers
 * list, child id and recipient ids that the adapter was built with.
 */
package dk.velberel.bnet.feed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import dk.velberel.bnet.fragments.survey.SurveyFreeTextFragment;
import dk.velberel.bnet.fragments.survey.SurveyMultipleChoiceFragment;
import dk.velberel.bnet.fragments.survey.SurveyRatingFragment;
import dk.velberel.bnet.fragments.survey.SurveySingleChoiceFragment;
import dk.velberel.bnet.fragments.survey.SurveySummeryFragment;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyUserAnswerModel;

import java.util.ArrayList;

/**
 * The pages of a survey: one per question, by the question's type, and the summary after the
 * last question. Every page shares the same answers list.
 */
public class SurveyQuestionAdapter extends FragmentStatePagerAdapter
{
	private final ArrayList<SurveyQuestion> mQuestions;
	private final ArrayList<SurveyUserAnswerModel> mUserAnswers;
	private final int mChildId;
	private final int[] mRecipientUserIds;

	public SurveyQuestionAdapter(FragmentManager fragmentManager, ArrayList<SurveyQuestion> questions, ArrayList<SurveyUserAnswerModel> userAnswers, int childId, int[] recipientUserIds)
	{
		// Only the page on screen is resumed; the pages beside it stop at started, so their resume
		// work runs only once they are shown.
		super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mQuestions = questions;
		mUserAnswers = userAnswers;
		mChildId = childId;
		mRecipientUserIds = recipientUserIds;
	}

	@Override
	public Fragment getItem(int position)
	{
		// With three questions, positions 0 to 2 are questions and position 3 is the summary.
		if (position >= mQuestions.size())
		{
			return SurveySummeryFragment.newInstance(mUserAnswers, mQuestions, mChildId, mRecipientUserIds);
		}
		switch (mQuestions.get(position).QuestionType)
		{
			case Text:
				return SurveyFreeTextFragment.newInstance(mUserAnswers, mQuestions, position, mChildId, mRecipientUserIds);
			case Rating:
				return SurveyRatingFragment.newInstance(mUserAnswers, mQuestions, position, mChildId, mRecipientUserIds);
			case MultipleChoice:
				return SurveyMultipleChoiceFragment.newInstance(mUserAnswers, mQuestions, position, mChildId, mRecipientUserIds);
			// Any other question type gets the single-choice page.
			default:
				return SurveySingleChoiceFragment.newInstance(mUserAnswers, mQuestions, position, mChildId, mRecipientUserIds);
		}
	}

	/**
	 * The questions and the summary.
	 */
	@Override
	public int getCount()
	{
		// Zero questions still give one page, the summary.
		return mQuestions.size() + 1;
	}
}
