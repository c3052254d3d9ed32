/*
 * Shows one survey question as a star rating bar with an optional comment field. The chosen star
 * is recorded as an answer in a survey answer list that the other question screens share.
 * newInstance calls init to bind the shared answer list, the question list and the current
 * question before any view is built. getRealView then looks up an earlier answer to this question,
 * and initViewWithData fills the views from it. Picking stars swaps this question's entry in the
 * shared list, and the forward button copies the comment into that entry and opens the next
 * question's screen.
 */
package dk.velberel.bnet.fragments.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.components.CustomNavigationToolbar;
import dk.velberel.bnet.external.simpleratingbar.SimpleRatingBar;
import dk.velberel.bnet.feed.SurveyQuestionAdapter;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyQuestionAnswer;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;
import java.util.Collections;

public class SurveyRatingFragment extends BaseSurveyFragment {
    private EditText etCommentField;
    /**
     * Answer for the shown question; it is the same object held in mUserAnswers, so edits to it,
     * such as the comment, reach the shared list without re-adding it.
     */
    private SurveyUserAnswerModel mCurrentQuestionUserAnswer;

    /**
     * The header format gets SortOrder + 1 and the question count, so the first of five questions
     * (SortOrder 0) passes 1 and 5.
     */
    private void initCustomToolbar(CustomNavigationToolbar toolbar) {
        //Forward
        toolbar.setForwardText(getContext().getResources().getString(R.string.survey_stickyfeed_next));

        //Header
        toolbar.setHeaderText(String.format(getContext().getResources().getString(R.string.survey_stickyfeed_x_of_y), mQuestion.SortOrder + 1, mQestions.size()));


        toolbar.setToolbarListener(new CustomNavigationToolbar.ToolbarListener() {
            @Override
            public void backClick() {
                BNetActivity.hideKeyboard((BNetActivity) getActivity());
                getActivity().onBackPressed();
            }

            @Override
            public void forwardClick() {
                BNetActivity.hideKeyboard((BNetActivity) getActivity());

                // Forward needs a chosen star; otherwise a toast asks the user to check the
                // answers and the screen stays. The comment is written straight into the answer
                // object already in mUserAnswers, and an empty field stores null rather than an
                // empty string.
                if (mCurrentQuestionUserAnswer != null) {
                    if (mQuestion.HasComment) {
                        mCurrentQuestionUserAnswer.Comment = etCommentField.getText().toString().length() > 0 ? etCommentField.getText().toString() : null;
                    }

                    // A fresh adapter over the same shared lists builds the next screen, picked by
                    // SortOrder + 1, so the screen order follows SortOrder rather than the
                    // position in mQestions.
                    SurveyQuestionAdapter s = new SurveyQuestionAdapter(getFragmentManager(), mQestions, mUserAnswers, mChildId, mRecipientUserIds);
                    ((BNetActivity) getActivity()).switchFragment(s.getItem(mQuestion.SortOrder + 1));
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.survey_stickyfeed_check_answers), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void initSimpleRatingsBar(SimpleRatingBar ratingsBar, LinearLayout layout_comment) {
        // One star per answer option, with the option list read in order, so star n maps to
        // Answers.get(n - 1).
        ratingsBar.setNumberOfStars(mQuestion.Answers.size());

        if (mCurrentQuestionUserAnswer != null) {
            //pre select star:
            for (SurveyQuestionAnswer answer : mQuestion.Answers) {
                // Restores the earlier choice by parsing the matching option's AnswerText as the
                // star count, e.g. text "4" fills four stars; parseInt throws if that text is not
                // an integer.
                if (answer.Id.equals(mCurrentQuestionUserAnswer.AnswerId)) {
                    ratingsBar.setRating(Integer.parseInt(answer.AnswerText));
                }
            }
        }

        //Init comment view
        if (mQuestion.HasComment) {
            layout_comment.setVisibility(View.VISIBLE);
            etCommentField.setVisibility(View.VISIBLE);
        }

        ratingsBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Only user changes are stored, so the setRating call during restore does not
                // create a new answer. A rating of 0 is ignored, which leaves any earlier answer
                // in place.
                if (fromUser) {
                    if (rating > 0) {
                        SurveyUserAnswerModel auw = new SurveyUserAnswerModel();
                        // The rating is shifted to a zero-based option index and truncated, so 3
                        // stars select Answers.get(2).
                        auw.AnswerId = mQuestion.Answers.get((int) (rating - 1)).Id;
                        auw.ForUserId = mChildId;
                        auw.ByUserId = Profile.getInstance().id;

                        //clear old answer
                        if (mCurrentQuestionUserAnswer != null) {
                            // Drops the previous answer object before adding the new one, keeping
                            // one entry for this question in the shared list.
                            mUserAnswers.remove(mCurrentQuestionUserAnswer);
                        }

                        mCurrentQuestionUserAnswer = auw;

                        mUserAnswers.add(mCurrentQuestionUserAnswer);
                    }
                }
            }
        });
    }

    private void initViewWithData(View view) {

        CustomNavigationToolbar customNavigationToolbar = view.findViewById(R.id.toolbar);
        SimpleRatingBar simpleRatingBar = view.findViewById(R.id.survey_ratingBar);
        TextView questionTextView = view.findViewById(R.id.survey_rating_question_textview);
        // etCommentField must be assigned here, before initSimpleRatingsBar and the toolbar
        // listener read it.
        etCommentField = view.findViewById(R.id.question_comment);

        if (mCurrentQuestionUserAnswer != null) {
            if (mCurrentQuestionUserAnswer.Comment != null)
                //restore previous comment
                etCommentField.setText(mCurrentQuestionUserAnswer.Comment);
        }

        LinearLayout layout_comment = view.findViewById(R.id.comment_header);


        //Init title
        questionTextView.setText(mQuestion.QuestionText);

        //Init simple ratings bar
        initSimpleRatingsBar(simpleRatingBar, layout_comment);

        //Init toolbar
        initCustomToolbar(customNavigationToolbar);
    }


    public static SurveyRatingFragment newInstance(ArrayList<SurveyUserAnswerModel> userAnswersList, ArrayList<SurveyQuestion> questions, int mQuestionIndex, int mChildId, int[] recipientUserIds) {
        SurveyRatingFragment f = new SurveyRatingFragment();
        f.init(userAnswersList, questions, mQuestionIndex, mChildId, recipientUserIds);
        return f;
    }

    @Override
    public void UpdateUserAnswers() {
        //Remove all previous answers to this question from the list
        ArrayList<SurveyUserAnswerModel> answersToRemove = new ArrayList<>();
        // Iterates over a copy so entries can be removed from mUserAnswers without disturbing the
        // loop; every entry whose AnswerId matches one of this question's options is dropped.
        answersToRemove.addAll(mUserAnswers);

        for (SurveyQuestionAnswer aw : mQuestion.Answers) {
            for (SurveyUserAnswerModel uw : answersToRemove) {
                if (aw.Id == uw.AnswerId) {
                    mUserAnswers.remove(uw);
                }
            }
        }


        // Re-adds the current answer after the purge, with its comment refreshed; when no star was
        // chosen, this question is left with no entry.
        if (mCurrentQuestionUserAnswer != null) {
            if (mQuestion.HasComment) {
                mCurrentQuestionUserAnswer.Comment = etCommentField.getText().toString().length() > 0 ? etCommentField.getText().toString() : null;
            }
            //add the new
            mUserAnswers.add(mCurrentQuestionUserAnswer);
        }
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_survey_rating, container, false);
        // Null entries are stripped first so the lookup below can read AnswerId on each item.
        mUserAnswers.removeAll(Collections.singleton(null));

        //check if there is an existing answer for this question in the answers list
        for (SurveyUserAnswerModel uw : mUserAnswers) {
            // An answer belongs to this question when its AnswerId matches one of the options; if
            // several match, the last one in the list wins.
            for (SurveyQuestionAnswer aw : mQuestion.Answers) {
                if (aw.Id.equals(uw.AnswerId)) {
                    mCurrentQuestionUserAnswer = uw;
                }
            }
        }

        initViewWithData(view);
        return view;
    }


    public void init(ArrayList<SurveyUserAnswerModel> userAnswersList, ArrayList<SurveyQuestion> questions, int mQuestionIndex, int mChildId, int[] recipientUserIds) {
        this.mUserAnswers = userAnswersList;
        this.mQestions = questions;
        // mQuestionIndex must be a valid position in questions, or get throws.
        this.mQuestion = questions.get(mQuestionIndex);
        this.mChildId = mChildId;
        this.mRecipientUserIds = recipientUserIds;
    }

    @Override
    public void normalResume() {

    }
}
