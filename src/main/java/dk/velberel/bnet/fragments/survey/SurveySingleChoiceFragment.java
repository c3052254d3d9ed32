/*
 * Shows one survey question as a list of options in which only one can be checked, plus an
 * optional comment field. The chosen option is kept as an answer in a survey answer list shared
 * with the other question screens. newInstance binds the shared lists and the current question
 * through init. getRealView finds any earlier answer for this question, and initViewWithData
 * builds the option rows with that answer pre-checked. Each row click, delivered to itemClicked,
 * builds a new answer object. The forward button writes that object into the shared list with
 * UpdateUserAnswers and then opens the next question's screen.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.components.CustomNavigationToolbar;
import dk.velberel.bnet.feed.SurveyQuestionAdapter;
import dk.velberel.bnet.models.SurveyCheckboxItem;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyQuestionAnswer;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.survey.SurveyCheckboxAdapter;
import dk.velberel.bnet.survey.SurveyMultipleOrSingleChoiceView;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class SurveySingleChoiceFragment extends BaseSurveyFragment implements SurveyCheckboxAdapter.SurveyOnItemClick {

    private EditText etCommentField;
    private SurveyCheckboxAdapter adapter;
    private SurveyUserAnswerModel mCurrentQuestionUserAnswer;
    /**
     * Adapter position of the checked row, or -1 when none; itemClicked reads it to uncheck the
     * previous row.
     */
    private int preSelectedIndex = -1;

    private void initViewWithData(View view) {
        CustomNavigationToolbar customNavigationToolbar = view.findViewById(R.id.toolbar);
        EmptyRecyclerView answersContainer = view.findViewById(R.id.single_choice_answer_container);
        TextView questionTextView = view.findViewById(R.id.survey_single_choice_question_textview);
        // Must be assigned before the click handler and UpdateUserAnswers read the comment text.
        etCommentField = view.findViewById(R.id.question_comment);

        if (mCurrentQuestionUserAnswer != null) {
            if (mCurrentQuestionUserAnswer.Comment != null)
                //restore previous comment
                etCommentField.setText(mCurrentQuestionUserAnswer.Comment);
        }

        LinearLayout layout_comment = view.findViewById(R.id.comment_header);
        //Init title for question

        questionTextView.setText(mQuestion.QuestionText);

        if (mQuestion.HasComment) {
            layout_comment.setVisibility(View.VISIBLE);
            etCommentField.setVisibility(View.VISIBLE);
        }

        ArrayList<SurveyCheckboxItem> itemsList = new ArrayList<>();

        for (SurveyQuestionAnswer answer : mQuestion.Answers) {
            SurveyCheckboxItem temp = new SurveyCheckboxItem(answer.Id, answer.AnswerText, false);


            // Only the option matching the stored answer starts checked; its SortOrder is kept as
            // the pre-selected row, so it is later used as the row's adapter position.
            if (mCurrentQuestionUserAnswer != null) {
                if (answer.Id == mCurrentQuestionUserAnswer.AnswerId) {
                    temp.checked = true;
                    preSelectedIndex = answer.SortOrder;
                }
            }


            itemsList.add(temp);
        }


        adapter = new SurveyCheckboxAdapter(itemsList, SurveyCheckboxAdapter.SurveyAdapterType.Single);


        // Tells the list its own size does not depend on the adapter's contents, so item changes
        // need no re-measure.
        answersContainer.setHasFixedSize(true);
        answersContainer.setLayoutManager(new LinearLayoutManager(getActivity()));

        answersContainer.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recycler_divider));
        answersContainer.addItemDecoration(divider);


        // Row clicks come back to itemClicked on this fragment.
        adapter.setOnItemClickedListener(this);


        //---Toolbar---start---
        //Forward
        customNavigationToolbar.setForwardText(getContext().getResources().getString(R.string.survey_stickyfeed_next));

        //Header
        customNavigationToolbar.setHeaderText(String.format(getContext().getResources().getString(R.string.survey_stickyfeed_x_of_y), mQuestion.SortOrder + 1, mQestions.size()));

        customNavigationToolbar.setToolbarListener(new CustomNavigationToolbar.ToolbarListener() {
            @Override
            public void backClick() {
                BNetActivity.hideKeyboard((BNetActivity) getActivity());
                getActivity().onBackPressed();
            }

            @Override
            public void forwardClick() {
                BNetActivity.hideKeyboard((BNetActivity) getActivity());

                // A row click only sets mCurrentQuestionUserAnswer, so UpdateUserAnswers has to
                // run here to put it into mUserAnswers before the next screen is built from that
                // list. Without a chosen row, a toast asks the user to check the answers.
                if (mCurrentQuestionUserAnswer != null) {
                    //Store the current answer
                    UpdateUserAnswers();

                    // The next screen is item SortOrder + 1, e.g. a question with SortOrder 2
                    // opens item 3.
                    SurveyQuestionAdapter s = new SurveyQuestionAdapter(getFragmentManager(), mQestions, mUserAnswers, mChildId, mRecipientUserIds);
                    ((BNetActivity) getActivity()).switchFragment(s.getItem(mQuestion.SortOrder + 1));
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.survey_stickyfeed_check_answers), Toast.LENGTH_LONG).show();
                }

            }
        });
        //---Toolbar---end---


    }

    public static SurveySingleChoiceFragment newInstance(ArrayList<SurveyUserAnswerModel> userAnswersList, ArrayList<SurveyQuestion> questions, int mQuestionIndex, int mChildId, int[] recipientUserIds) {
        SurveySingleChoiceFragment f = new SurveySingleChoiceFragment();
        f.init(userAnswersList, questions, mQuestionIndex, mChildId, recipientUserIds);
        return f;
    }

    //duplicated in SurveyRatingFragment
    @Override
    public void UpdateUserAnswers() {
        //Remove all previous answers to this question from the list
        ArrayList<SurveyUserAnswerModel> answersToRemove = new ArrayList<>();
        // Works on a copy so removing from mUserAnswers does not disturb the loop; every entry
        // pointing at one of this question's options is removed before the current answer is
        // added.
        answersToRemove.addAll(mUserAnswers);

        for (SurveyQuestionAnswer aw : mQuestion.Answers) {
            for (SurveyUserAnswerModel uw : answersToRemove) {
                if (aw.Id == uw.AnswerId) {
                    mUserAnswers.remove(uw);
                }
            }
        }

        // Expects mCurrentQuestionUserAnswer to be set; forwardClick calls this only after
        // checking it. An empty comment field is stored as null.
        if (mQuestion.HasComment) {
            mCurrentQuestionUserAnswer.Comment = etCommentField.getText().toString().length() > 0 ? etCommentField.getText().toString() : null;
        }

        //add the new
        mUserAnswers.add(mCurrentQuestionUserAnswer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_survey_single_choice, container, false);


        // Null entries are stripped so the lookup below can read AnswerId on each item.
        mUserAnswers.removeAll(Collections.singleton(null));

        //check if there is an existing answer for this question in the answers list
        for (SurveyUserAnswerModel uw : mUserAnswers) {
            for (SurveyQuestionAnswer aw : mQuestion.Answers) {
                // If the list holds several answers for this question, the last match becomes the
                // current one.
                if (aw.Id == uw.AnswerId) {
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

    @Override
    public void itemClicked(SurveyMultipleOrSingleChoiceView view, int index) {
        // Checks the clicked row and unchecks the previous one unless it is the same row; e.g.
        // with row 1 checked, clicking row 3 checks 3, unchecks 1 and records 3.
        SurveyCheckboxItem obj = adapter.getItem(index);
        obj.setChecked(true);
        if (preSelectedIndex > -1 && preSelectedIndex != index) {
            adapter.getItem(preSelectedIndex).setChecked(false);
        }
        preSelectedIndex = index;

        if (obj.checked) {
            // Each click replaces the current answer with a new object, which is not in
            // mUserAnswers until UpdateUserAnswers runs. The comment captured here is read from
            // the field again at that point.
            SurveyUserAnswerModel auw = new SurveyUserAnswerModel();
            auw.AnswerId = obj.id;
            auw.ForUserId = mChildId;
            auw.ByUserId = Profile.getInstance().id;
            if (mQuestion.HasComment) {
                auw.Comment = etCommentField.getText().toString().length() > 0 ? etCommentField.getText().toString() : null;
            }
            mCurrentQuestionUserAnswer = auw;
        } else {
            mCurrentQuestionUserAnswer = null;
        }

        // Redraws all rows so both the newly checked row and the unchecked one show their state.
        adapter.notifyDataSetChanged();
    }
}
