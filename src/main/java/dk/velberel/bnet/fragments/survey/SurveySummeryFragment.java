/*
 * Builds a read-only summary of a survey's questions with the user's chosen answers and comments,
 * and posts those answers to the server once the user confirms. newInstance and init store the
 * answers, questions, child id and recipient ids. getRealView inflates the layout and, when there
 * is more than one recipient, adds a toggleable view for each recipient child, then calls
 * initViewWithData. The toolbar's forward button opens a confirmation dialog; Yes runs
 * saveAnswers, whose success callback ends the survey by returning to a fresh feed.
 */
package dk.velberel.bnet.fragments.survey;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.components.CustomNavigationToolbar;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyQuestionAnswer;
import dk.velberel.bnet.models.SurveySummery;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.survey.SurveySummeryAdapter;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.views.ChildSelectView;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;

public class SurveySummeryFragment extends BaseSurveyFragment {
	private LinearLayout mChildSelectorContainer;

	/**
	 * Called from the success callback of the answer post in saveAnswers.
	 */
	public static void endSurvey(SurveySummeryFragment fragment) {
		fragment.finishAnsweringSurvey();
	}

	/**
	 * Called by the confirmation dialog's Yes button.
	 */
	public static void submitSurveyAnswers(SurveySummeryFragment fragment) {
		fragment.saveAnswers();
	}

	/**
	 * Makes the drawer button visible again and clears the back stack before switching, so the
	 * feed replaces the survey screens.
	 */
	private void finishAnsweringSurvey() {
		context.findViewById(R.id.drawerButton).setVisibility(View.VISIBLE);

		FeedFragment fFrag = FeedFragment.newInstance();

		((BNetActivity) getActivity()).clearBackStack();
		((BNetActivity) getActivity()).switchFragment(fFrag);
	}

	private void initViewWithData(View view) {
		CustomNavigationToolbar toolbar = view.findViewById(R.id.toolbar);
		EmptyRecyclerView surveyAnswerList = view.findViewById(R.id.survey_summery_answer_container);
		surveyAnswerList.setNestedScrollingEnabled(false);

		// Builds one summary row per question, including questions with no matching user answer,
		// whose texts stay empty.
		ArrayList<SurveySummery> summeries = new ArrayList<>();
		for (SurveyQuestion q : mQestions) {
			// The second, third and fourth texts start empty because the length check below
			// depends on second starting empty.
			SurveySummery summery = new SurveySummery(q.QuestionText, "", "", "");
			for (SurveyQuestionAnswer answer : q.Answers) {

				for (SurveyUserAnswerModel a : mUserAnswers) {
					if (a.AnswerId == answer.Id) {
						// The first matching answer fills second. Each later match appends ",\n"
						// and its answer text; for example, options "Red" then "Blue" give
						// "Red,\nBlue".
						if (summery.second.length() > 0) {
							summery.setSecond(summery.second + ",\n" + answer.AnswerText);
						} else {
							// For Text questions the user's typed comment is shown in place of the
							// option text.
							if (q.QuestionType == SurveyQuestion.SurveyQuestionType.Text) {
								summery.setSecond(a.Comment);
							} else {
								summery.setSecond(answer.AnswerText);
							}

							// The comment label and comment come only from the first matching
							// answer.
							if (q.HasComment) {
								summery.setThird(getString(R.string.survey_stickyfeed_comment));
								summery.setFourth(a.Comment);
							}
						}
					}
				}
			}
			summeries.add(summery);
		}

		SurveySummeryAdapter adapter = new SurveySummeryAdapter(summeries);

		// Fixed size can be set because the adapter's list is built once, before the adapter is
		// attached.
		surveyAnswerList.setHasFixedSize(true);
		surveyAnswerList.setLayoutManager(new LinearLayoutManager(getActivity()));
		surveyAnswerList.setAdapter(adapter);

		DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(),
				DividerItemDecoration.VERTICAL);
		Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.recycler_divider);
		itemDecor.setDrawable(drawable);

		surveyAnswerList.addItemDecoration(itemDecor);

		toolbar.setForwardText(getContext().getResources().getString(R.string.survey_stickyfeed_submit));

		toolbar.setToolbarListener(new CustomNavigationToolbar.ToolbarListener() {
			@Override
			public void backClick() {
				getActivity().onBackPressed();
			}

			@Override
			public void forwardClick() {
				// Only the Yes button submits; No just dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(getResources().getString(R.string.survey_stickyfeed_submit));
				builder.setMessage(getResources().getString(R.string.survey_stickyfeed_warning));
				builder.setPositiveButton(getResources().getString(R.string.Ja), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						SurveySummeryFragment.submitSurveyAnswers(SurveySummeryFragment.this);
						arg0.dismiss();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.Nej), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
				builder.show();
			}
		});


	}

	public static SurveySummeryFragment newInstance(ArrayList<SurveyUserAnswerModel> answers,
	                                                ArrayList<SurveyQuestion> questions, int childId, int[] recipientUserIds) {
		SurveySummeryFragment f = new SurveySummeryFragment();
		// The view reads these fields, so they are set before the fragment is returned.
		f.init(answers, questions, childId, recipientUserIds);
		return f;
	}

	private void saveAnswers() {
		//Checking child selector setup:
		ArrayList<SurveyUserAnswerModel> listToSend = new ArrayList<>();
		// With more than one recipient, answers are collected only when the selector container
		// exists and holds more than one view.
		if (mRecipientUserIds.length > 1) {
			if (mChildSelectorContainer != null && mChildSelectorContainer.getChildCount() > 1) {
				for (int c = 0; c < mChildSelectorContainer.getChildCount(); c++) {
					if (mChildSelectorContainer.getChildAt(c) instanceof ChildSelectView) {
						ChildSelectView currentChildView = (ChildSelectView) mChildSelectorContainer.getChildAt(c);
						// A view counts only if it has a child and its switch is on; otherwise the
						// id is 0 and the view is skipped.
						int currentChildId = (currentChildView.getChild() != null && currentChildView.getSwitchState()) ? currentChildView.getChild().id : 0;
						if (currentChildId != 0) {
							// Sends one copy of every answer per selected child, so each copy can
							// carry its own ForUserId without changing mUserAnswers. For example,
							// 3 answers and 2 switched-on children give 6 models.
							for (SurveyUserAnswerModel temp : mUserAnswers) {
								SurveyUserAnswerModel tempModel = new SurveyUserAnswerModel();
								tempModel.Id = temp.Id;
								tempModel.ForUserId = currentChildId;
								tempModel.ByUserId = temp.ByUserId;
								tempModel.AnswerId = temp.AnswerId;
								tempModel.Comment = temp.Comment;
								listToSend.add(tempModel);
							}

						}
					}
				}
			}
		} else {
			// A single recipient gets the original answer objects, tagged in place. An empty
			// recipient array throws on index 0.
			for (SurveyUserAnswerModel temp : mUserAnswers) {
				temp.ForUserId = mRecipientUserIds[0];
				listToSend.add(temp);
			}
		}

		VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());
		vfh.postSurveyUserAnswerModels(listToSend, new OnRequestListener<String>() {
			@Override
			public void onRequestResponse(String response) {
				endSurvey(SurveySummeryFragment.this);
			}

			@Override
			public void onError(String serviceName, int errorCode, byte[] errorBody) {
				// On failure an error alert is shown, and the summary screen stays open.
				AlertManager.showErrorCode(SurveySummeryFragment.this.context, dk.velberel.bnet.utils.Alert.
						AlertManager.ErrorCode.SURVEY_SUBMIT_FAILED);
			}
		});
	}

	@Override
	public void normalResume() {

	}

	@Override
	public void UpdateUserAnswers() {

	}

	@Override
	public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_survey_summery, container, false);

		// Runs before initViewWithData, so mChildSelectorContainer is set only in the
		// multi-recipient case and stays null otherwise.
		boolean multiRecipient = mRecipientUserIds.length > 1;
		if (multiRecipient) {
			LinearLayout childSelectorTextContainer = v.findViewById(R.id.survey_child_selector_text_container);
			childSelectorTextContainer.setVisibility(View.VISIBLE);
			mChildSelectorContainer = v.findViewById(R.id.child_selector_container);
			mChildSelectorContainer.setVisibility(View.VISIBLE);
			for (int childId : mRecipientUserIds) {
				// Recipient ids not found in the profile get no selector view. The second argument
				// to init says whether this child matches mChildId.
				Child stdChild = Profile.getInstance().getChildById(childId);
				if (stdChild != null) {
					ChildSelectView childView = new ChildSelectView(getContext());
					childView.init(stdChild, mChildId == stdChild.id, false);
					mChildSelectorContainer.addView(childView);
				}
			}
		}

		initViewWithData(v);
		return v;
	}

	/**
	 * Stores the given lists and array as they are, without copying. It must run before the view
	 * is created, because getRealView reads mRecipientUserIds.
	 */
	public void init(ArrayList<SurveyUserAnswerModel> answers, ArrayList<SurveyQuestion> questions,
	                 int childId, int[] recipientUserIds) {
		mUserAnswers = answers;
		mQestions = questions;
		mChildId = childId;
		mRecipientUserIds = recipientUserIds;
	}
}
