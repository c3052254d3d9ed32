/*
 * Shows one free-text survey question, restores any text typed earlier from the shared answer
 * list, and on "next" writes the text back into that list before switching to the following
 * question's fragment. newInstance or init must run before the view is built, because getRealView
 * and initViewWithData read mQuestion, mQestions and mUserAnswers. The answer list is held by
 * reference and also passed to the next fragment's adapter, so changes made here are seen by later
 * questions. A free-text answer is stored as one answer model tied to the question's first answer
 * id, with the text in Comment.
 */
package dk.velberel.bnet.fragments.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.viewmodel.CreationExtras;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.components.CustomNavigationToolbar;
import dk.velberel.bnet.feed.SurveyQuestionAdapter;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyQuestionAnswer;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class SurveyFreeTextFragment extends BaseSurveyFragment {
    /**
     * Holds the answer model found for this question in getRealView, or the one just written by
     * UpdateUserAnswers; it stays null while the question is unanswered.
     */
    private SurveyUserAnswerModel mCurrentQuestionUserAnswer;
    private EditText etCommentField;

    private void initViewWithData(View view) {
        CustomNavigationToolbar toolbar = view.findViewById(R.id.toolbar);
        final TextView questionTextView = view.findViewById(R.id.survey_free_text_question_textview);
        etCommentField = view.findViewById(R.id.free_text_answer);
        // Restores an earlier answer so that going back and forward keeps the typed text; with no
        // earlier answer the field keeps its layout default.
        if (null != mCurrentQuestionUserAnswer && null != mCurrentQuestionUserAnswer.Comment) {
            etCommentField.setText(mCurrentQuestionUserAnswer.Comment);
        }

        questionTextView.setText(mQuestion.QuestionText);
        toolbar.setForwardText(getContext().getResources().getString(R.string.survey_stickyfeed_next));
        // The header arguments are the one-based position and the total count, e.g. SortOrder 2 in
        // a list of 5 questions gives 3 and 5.
        String toolbarHeaderText = String.format(getContext().getResources().getString(R.string.survey_stickyfeed_x_of_y), (mQuestion.SortOrder + 1), mQestions.size());
        toolbar.setHeaderText(toolbarHeaderText);
        toolbar.setToolbarListener(new CustomNavigationToolbar.ToolbarListener() {
            @Override
            public void backClick() {
                BNetActivity.hideKeyboard((BNetActivity)getActivity());
                getActivity().onBackPressed();
            }

            @Override
            public void forwardClick() {
                // Empty text blocks navigation and shows a toast; any non-empty text, even only
                // spaces, is accepted.
                if (etCommentField.getText().length() > 0) {
                    UpdateUserAnswers();

                    BNetActivity.hideKeyboard((BNetActivity)getActivity());
                    // The adapter is built on the same shared lists, and the item at SortOrder + 1
                    // is used as the next question, so SortOrder is treated as the zero-based
                    // position in mQestions.
                    SurveyQuestionAdapter adapter = new SurveyQuestionAdapter(getFragmentManager(), mQestions, mUserAnswers, mChildId, mRecipientUserIds);
                    ((BNetActivity)getActivity()).switchFragment(adapter.getItem(mQuestion.SortOrder + 1));
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.survey_stickyfeed_check_answers), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static SurveyFreeTextFragment newInstance(ArrayList<SurveyUserAnswerModel> _mUserAnswers, ArrayList<SurveyQuestion> _mQestions, int _questionIndex, int _mChildId, int[] _mRecipientUserIds) {
        SurveyFreeTextFragment _fragment = new SurveyFreeTextFragment();
        _fragment.init(_mUserAnswers, _mQestions, _questionIndex, _mChildId, _mRecipientUserIds);
        return _fragment;
    }

    @Override
    public void UpdateUserAnswers(){
        // remove existing user answers for this question before adding the new one
        ArrayList<SurveyUserAnswerModel> _itemsToDelete = new ArrayList<SurveyUserAnswerModel>();
        // The loop runs over a copy so that removing from mUserAnswers inside it does not throw
        // ConcurrentModificationException.
        _itemsToDelete.addAll(mUserAnswers);

        for (SurveyQuestionAnswer answer : mQuestion.Answers) {
            for (SurveyUserAnswerModel item : _itemsToDelete) {
                if (answer.Id == item.AnswerId) {
                    mUserAnswers.remove(item);
                }
            }
        }

        SurveyUserAnswerModel item = new SurveyUserAnswerModel();
        // The question must have at least one answer entry; an empty Answers list throws here.
        item.AnswerId = mQuestion.Answers.get(0).Id;
        item.ForUserId = mChildId;
        item.ByUserId = Profile.getInstance().id;
        item.Comment = etCommentField.getText().toString();
        mCurrentQuestionUserAnswer = item;
        mUserAnswers.add(item);
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_free_text, container, false);
        // Null entries are dropped so that item.AnswerId below can be read without a
        // NullPointerException.
        mUserAnswers.removeAll(Collections.singleton(null));
        for(SurveyUserAnswerModel item : mUserAnswers) {
            for (SurveyQuestionAnswer answer : mQuestion.Answers) {
                if(answer.Id.equals(item.AnswerId)) {
                    // There is no break, so if several stored answers match, the last one in list
                    // order wins.
                    mCurrentQuestionUserAnswer = item;
                }
            }
        }
        initViewWithData(rootView);
        return rootView;
    }

    public void init(ArrayList<SurveyUserAnswerModel> _mUserAnswers, ArrayList<SurveyQuestion> _mQestions, int _questionIndex, int _mChildId, int[] _mRecipientUserIds) {
        // The list is stored by reference, not copied, so UpdateUserAnswers changes the caller's
        // list.
        mUserAnswers = _mUserAnswers;
        mQestions = _mQestions;
        mQuestion = _mQestions.get(_questionIndex);
        mChildId = _mChildId;
        mRecipientUserIds = _mRecipientUserIds;
    }

    @Override
    public void normalResume() {
    }
}
