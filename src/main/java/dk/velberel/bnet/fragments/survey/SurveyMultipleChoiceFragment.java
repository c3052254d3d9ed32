/*
 * Shows one multiple-choice survey question as a checkbox list with an optional comment field, and
 * keeps the ticked options in mCurrentQuestionUserAnswers while the user toggles them. getRealView
 * rebuilds that list from the shared answer list, initViewWithData turns it into checked rows, and
 * itemClicked adds or removes answer models as rows are toggled. On "next", UpdateUserAnswers
 * swaps this question's entries in the shared list for the current selection. init must run before
 * the view is built, and the shared list is handed on to the next fragment's adapter, so later
 * questions see the result.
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
import androidx.lifecycle.viewmodel.CreationExtras;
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

import org.jetbrains.annotations.NotNull;

public class SurveyMultipleChoiceFragment extends BaseSurveyFragment implements SurveyCheckboxAdapter.SurveyOnItemClick {
    private SurveyCheckboxAdapter adapter;
    /**
     * Holds the selected answers for this question only; after UpdateUserAnswers the same objects
     * are also in mUserAnswers.
     */
    private ArrayList<SurveyUserAnswerModel> mCurrentQuestionUserAnswers = new ArrayList<>();
    private EditText etCommentField;

    private void initViewWithData(View view) {
        CustomNavigationToolbar toolbar = view.findViewById(R.id.toolbar);
        final EmptyRecyclerView answerContainer = view.findViewById(R.id.multiple_choice_answer_container);
        final TextView questionTextView = view.findViewById(R.id.survey_multiple_choice_question_textview);
        etCommentField = view.findViewById(R.id.question_comment);

        // The comment is read from the first selected answer because UpdateUserAnswers writes the
        // same comment text to every selected answer.
        if (mCurrentQuestionUserAnswers.size() > 0) {
            if(mCurrentQuestionUserAnswers.get(0).Comment != null) {
                etCommentField.setText(mCurrentQuestionUserAnswers.get(0).Comment);
            }
        }

        LinearLayout llCommentHeader = view.findViewById(R.id.comment_header);
        questionTextView.setText(mQuestion.QuestionText);

        // The comment header and field are made visible only for questions that allow a comment.
        if(mQuestion.HasComment) {
            llCommentHeader.setVisibility(View.VISIBLE);
            etCommentField.setVisibility(View.VISIBLE);
        }

        ArrayList<SurveyCheckboxItem> items = new ArrayList<>();
        for (SurveyQuestionAnswer answer : mQuestion.Answers) {
            SurveyCheckboxItem item = new SurveyCheckboxItem(answer.Id, answer.AnswerText, false);
            // A row is ticked when any current answer has its answer id, e.g. stored answers for
            // ids 4 and 7 tick those two rows and leave the rest unticked.
            if (mCurrentQuestionUserAnswers.size() > 0) {
                for (SurveyUserAnswerModel currentUserAnswer : mCurrentQuestionUserAnswers) {
                    if (answer.Id == currentUserAnswer.AnswerId) {
                        item.checked = true;
                    }
                }
            }
            items.add(item);
        }

        adapter = new SurveyCheckboxAdapter(items, SurveyCheckboxAdapter.SurveyAdapterType.Multiple);
        answerContainer.setHasFixedSize(true);
        answerContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        answerContainer.setAdapter(adapter);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recycler_divider));
        answerContainer.addItemDecoration(dividerItemDecoration);

        // Row clicks come back through itemClicked, which keeps the checkbox state and
        // mCurrentQuestionUserAnswers in step.
        adapter.setOnItemClickedListener(this);
        toolbar.setForwardText(getContext().getResources().getString(R.string.survey_stickyfeed_next));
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
                BNetActivity.hideKeyboard((BNetActivity)getActivity());
                // At least one ticked option is needed to move on; a comment alone does not count.
                if (getCurrentQuestionUserAnswers(SurveyMultipleChoiceFragment.this) != null && getCurrentQuestionUserAnswers(SurveyMultipleChoiceFragment.this).size() > 0) {
                    UpdateUserAnswers();
                    // The next question is the item at SortOrder + 1, and the same shared lists
                    // are passed along.
                    SurveyQuestionAdapter adapter = new SurveyQuestionAdapter(getFragmentManager(), mQestions, mUserAnswers, mChildId, mRecipientUserIds);
                    ((BNetActivity)getActivity()).switchFragment(adapter.getItem(mQuestion.SortOrder + 1));
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.survey_stickyfeed_check_answers), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static SurveyMultipleChoiceFragment newInstance(ArrayList<SurveyUserAnswerModel> _mUserAnswers, ArrayList<SurveyQuestion> _mQestions, int _questionIndex, int _mChildId, int[] _mRecipientUserIds) {
        SurveyMultipleChoiceFragment _fragment = new SurveyMultipleChoiceFragment();
        _fragment.init(_mUserAnswers, _mQestions, _questionIndex, _mChildId, _mRecipientUserIds);
        return _fragment;
    }

    @Override
    public void UpdateUserAnswers() {
        // remove existing user answers for this question before adding the current ones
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

        // Every selected answer gets the same comment, and an empty field is stored as null rather
        // than as an empty string.
        if(mQuestion.HasComment) {
            for(SurveyUserAnswerModel userAnswer : mCurrentQuestionUserAnswers) {
                userAnswer.Comment = etCommentField.getText().toString().length() > 0 ? etCommentField.getText().toString() : null;
            }
        }

        // This adds back the current selection, which may include objects just removed above, so
        // the net effect is to replace this question's answers.
        mUserAnswers.addAll(mCurrentQuestionUserAnswers);
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_multiple_choice, container, false);
        // A fresh list is made each time the view is built, so selections are re-read from
        // mUserAnswers and are not doubled on a second build.
        mCurrentQuestionUserAnswers = new ArrayList<SurveyUserAnswerModel>();
        // Null entries are dropped so that item.AnswerId below can be read without a
        // NullPointerException.
        mUserAnswers.removeAll(Collections.singleton(null));
        for(SurveyUserAnswerModel item : mUserAnswers) {
            for (SurveyQuestionAnswer answer : mQuestion.Answers) {
                if(answer.Id == item.AnswerId) {
                    mCurrentQuestionUserAnswers.add(item);
                }
            }
        }
        initViewWithData(rootView);
        return rootView;
    }

    public void init(ArrayList<SurveyUserAnswerModel> _mUserAnswers, ArrayList<SurveyQuestion> _mQestions, int _questionIndex, int _mChildId, int[] _mRecipientUserIds) {
        mUserAnswers = _mUserAnswers;
        mQestions = _mQestions;
        mQuestion = _mQestions.get(_questionIndex);
        mChildId = _mChildId;
        mRecipientUserIds = _mRecipientUserIds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void itemClicked(SurveyMultipleOrSingleChoiceView view, int position) {
        SurveyCheckboxItem item = adapter.getItem(position);
        // The row model is flipped first, and the branch below then mirrors the new state in
        // mCurrentQuestionUserAnswers.
        item.checked = !item.checked;

        if (!item.checked) {
            // remove user answer for SurveyCheckboxItem
            SurveyUserAnswerModel userAnswerModelToRemove = null;
            // Only the first model with this answer id is removed, because the loop breaks on the
            // first match.
            for (SurveyUserAnswerModel userAnswer : mCurrentQuestionUserAnswers) {
                if (userAnswer.AnswerId == item.id) {
                    userAnswerModelToRemove = userAnswer;
                    break;
                }
            }

            if (userAnswerModelToRemove != null) {
                int index = mCurrentQuestionUserAnswers.indexOf(userAnswerModelToRemove);

                if (index != -1) {
                    mCurrentQuestionUserAnswers.remove(index);
                }
            }
        } else {
            // add new user answer for SurveyCheckboxItem
            SurveyUserAnswerModel userAnswerModelToAdd = new SurveyUserAnswerModel();
            // The new model has no Comment yet; UpdateUserAnswers fills it in when the user moves
            // on.
            userAnswerModelToAdd.AnswerId = item.id;
            userAnswerModelToAdd.ForUserId = mChildId;
            userAnswerModelToAdd.ByUserId = Profile.getInstance().id;
            mCurrentQuestionUserAnswers.add(userAnswerModelToAdd);
        }

        // Redraws all rows so the toggled checkbox shows its new state.
        adapter.notifyDataSetChanged();
    }

    public static ArrayList getCurrentQuestionUserAnswers(SurveyMultipleChoiceFragment fragment) {
        // Returns the live list, not a copy, so callers see later toggles.
        return fragment.mCurrentQuestionUserAnswers;
    }

    @Override
    public void normalResume() {

    }
}
