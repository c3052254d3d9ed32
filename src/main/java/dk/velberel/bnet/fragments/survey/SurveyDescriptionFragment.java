/*
 * Shows a survey's description page and starts the survey from it. newInstance calls init to set
 * the survey id, child id and recipient ids, which are kept across recreation through the saved
 * instance state. getRealView wires up the toolbar and then fetches the survey. While loading,
 * only a spinner and its text are visible; on success the description, title, anonymity notice and
 * answer-grouping text are filled in and the content is shown. Once the data has arrived, the
 * toolbar's forward button drops questions that have no answers and switches the host activity to
 * the first question page.
 */
package dk.velberel.bnet.fragments.survey;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.components.CustomNavigationToolbar;
import dk.velberel.bnet.feed.SurveyQuestionAdapter;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.Survey;
import dk.velberel.bnet.models.SurveyQuestion;
import dk.velberel.bnet.models.SurveyUserAnswerModel;

import java.util.ArrayList;

public class SurveyDescriptionFragment extends BaseFragment
{

    private CustomNavigationToolbar mCustomToolbar;
    private LinearLayout            mSurveyDescriptionContainer;
    private ProgressBar             mProgress;
    private TextView                mProgressText;

    private String mSurveyId;
    private int    mChildId;
    private int[]  mRecipientUserIds;
    private Survey mSurveyData;

    /**
     * Keeps only questions with at least one answer option and renumbers SortOrder 0, 1, 2 and so
     * on over the kept ones, changing the passed objects in place. For example, answer counts [2,
     * 0, 3] keep the first and third questions, with SortOrder 0 and 1.
     */
    private ArrayList<SurveyQuestion> FilterValidSurveyQuestions(ArrayList<SurveyQuestion> Questions)
    {
        int INDEX = 0;
        ArrayList<SurveyQuestion> result = new ArrayList<>();
        for (SurveyQuestion surveyQuestion : Questions)
        {
            if (surveyQuestion.Answers.size() != 0)
            {
                surveyQuestion.SortOrder = INDEX;
                result.add(surveyQuestion);
                INDEX++;
            }
        }
        return result;
    }

    /**
     * The survey id, child and recipients are kept in fields, set through init and saved with the
     * instance state, and not in the fragment's argument bundle.
     */
    public SurveyDescriptionFragment()
    {

    }

    /**
     * These static accessors let the anonymous request and toolbar listeners reach this fragment's
     * private members.
     */
    public static Survey getSurveyModel(SurveyDescriptionFragment surveyDescriptionFragment)
    {
        return surveyDescriptionFragment.mSurveyData;
    }

    public static void setSurveyData(SurveyDescriptionFragment surveyDescriptionFragment, Survey response)
    {
        surveyDescriptionFragment.mSurveyData = response;
    }

    public static void showSurveyData(SurveyDescriptionFragment surveyDescriptionFragment, Survey response, View surveyDescriptionFragmentView)
    {
        surveyDescriptionFragment.initViewWithData(response, surveyDescriptionFragmentView);
    }

    public static void beginSurvey(SurveyDescriptionFragment surveyDescriptionFragment, Survey mSurvey)
    {
        surveyDescriptionFragment.startSurvey(mSurvey);
    }

    public static void showSurveyContent(SurveyDescriptionFragment surveyDescriptionFragment)
    {
        surveyDescriptionFragment.toggleProgressBar("", false, true);
    }

    /**
     * Gets data for the client, from the server, to be displayed
     * This method also invokes the method to toggle the ProgressBar on/off depending on the state of the initialization
     *
     * @param surveyDescriptionFragmentView the layout from the fragment where this method is called in
     */
    private void getSurveyData(View surveyDescriptionFragmentView)
    {
        // Hides the toolbar and content while the loading text and spinner are shown. The views
        // must already have been found in getRealView.
        toggleProgressBar(getResources().getString(R.string.survey_description_fetching_data), true, false);

        VolleyFeedHandles dbOverviewHandler = new VolleyFeedHandles(getActivity());
        dbOverviewHandler.getSurvey(mSurveyId, new OnRequestListener<Survey>()
        {
            @Override
            public void onRequestResponse(final Survey response)
            {
                // The survey is stored before it is shown, so forwardClick can start it from then
                // on.
                setSurveyData(SurveyDescriptionFragment.this, response);
                showSurveyData(SurveyDescriptionFragment.this, response, surveyDescriptionFragmentView);
                showSurveyContent(SurveyDescriptionFragment.this);
            }

            // On failure the loader is hidden, the toolbar is shown so the user can go back, and
            // a general error toast is shown.
            @Override
            public void onError(String errorMessage, int errorCode, byte[] rawData)
            {
                // An error that arrives after detaching would fail on getActivity and the views,
                // so it is dropped.
                if (!isAdded())
                {
                    return;
                }
                toggleProgressBar("", false, false);
                mCustomToolbar.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void initViewWithData(Survey data, View surveyDescriptionFragmentView)
    {
        TextView mSurveyDescription = surveyDescriptionFragmentView.findViewById(R.id.survey_description_textview);
        // The description arrives as HTML and is rendered as styled text rather than raw tags.
        mSurveyDescription.setText(Html.fromHtml(data.Description));
        TextView mSurveySession = surveyDescriptionFragmentView.findViewById(R.id.survey_title_textview);

        // The anonymous notice is only ever made visible here; otherwise it keeps the layout's
        // default visibility.
        if (data.AnswersAreAnonymous)
        {
            LinearLayout mSurveysAnonymous = surveyDescriptionFragmentView.findViewById(R.id.survey_anonymous_textview_container);
            mSurveysAnonymous.setVisibility(View.VISIBLE);
        }

        TextView mSurveyType = surveyDescriptionFragmentView.findViewById(R.id.survey_type_description_textview);
        // Only the two known grouping types set a text. Any other value keeps the layout's text.
        if (data.AnswerGroupingType == Survey.SurveyAnswerGroupingType.OnePerChild)
        {
            mSurveyType.setText(getResources().getString(R.string.survey_stickyfeed_one_per_child));
        } else if (data.AnswerGroupingType == Survey.SurveyAnswerGroupingType.OnePerParent)
        {
            try
            {
                mSurveyType.setText(getResources().getString(R.string.survey_stickyfeed_one_per_parent));
            } catch (Exception e)
            {
            }
        }
        NBStyle.textView(mSurveyType, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);

        mSurveySession.setText(data.Title);
    }


    /**
     * init runs right after construction, so the ids are set before onCreate and before the fetch
     * in getRealView.
     */
    public static SurveyDescriptionFragment newInstance(String surveyId, int childId, int[] recipientUserIds)
    {
        SurveyDescriptionFragment surveyDescriptionFragment = new SurveyDescriptionFragment();
        surveyDescriptionFragment.init(surveyId, childId, recipientUserIds);
        return surveyDescriptionFragment;
    }

    private void startSurvey(Survey mSurvey)
    {
        // If nothing is left after filtering, no question can be answered, so an error toast is
        // shown instead.
        ArrayList<SurveyQuestion> mQuestions = FilterValidSurveyQuestions(mSurvey.Questions);
        if (mQuestions.size() != 0)
        {
            // A fresh answer list goes to the adapter together with the child and recipient ids.
            // The first page is shown through the host, which the cast requires to be a
            // BNetActivity.
            ArrayList<SurveyUserAnswerModel> userAnswers = new ArrayList<>();
            SurveyQuestionAdapter mQuestionAdapter = new SurveyQuestionAdapter(getFragmentManager(), mQuestions, userAnswers, mChildId, mRecipientUserIds);
            BNetActivity mActivity = (BNetActivity) getActivity();
            mActivity.switchFragment(mQuestionAdapter.getItem(0));
        } else
        {
            Toast.makeText(getActivity(), getActivity().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View surveyDescriptionFragmentView = inflater.inflate(R.layout.fragment_survey_description, container, false);

        // The views are looked up before getSurveyData runs, because its toggleProgressBar call
        // uses them immediately.
        mCustomToolbar = surveyDescriptionFragmentView.findViewById(R.id.toolbar);
        mSurveyDescriptionContainer = surveyDescriptionFragmentView.findViewById(R.id.survey_description_container);
        mProgress = surveyDescriptionFragmentView.findViewById(R.id.survey_description_loader_progress);
        mProgressText = surveyDescriptionFragmentView.findViewById(R.id.survey_description_loader_progress_text);


        mCustomToolbar.setForwardText(getResources().getString(R.string.survey_stickyfeed_start));

        mCustomToolbar.setToolbarListener(new CustomNavigationToolbar.ToolbarListener()
        {
            @Override
            public void backClick()
            {
                // Shows the drawer button that onCreate hid, then leaves the screen.
                getActivity().findViewById(R.id.drawerButton).setVisibility(View.VISIBLE);
                getActivity().onBackPressed();
            }

            @Override
            public void forwardClick()
            {
                // Ignores the tap until the fetch has stored the survey, so the survey is never
                // started without data.
                if (getSurveyModel(SurveyDescriptionFragment.this) == null)
                {
                    return;
                }
                beginSurvey(SurveyDescriptionFragment.this, getSurveyModel(SurveyDescriptionFragment.this));
            }
        });

        getSurveyData(surveyDescriptionFragmentView);

        NBStyle.textView(mProgressText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);

        return surveyDescriptionFragmentView;
    }

    /**
     * Sets only the ids and does not touch any views. The values set here are written out in
     * onSaveInstanceState.
     */
    public void init(String mSurveyId, int mChildId, int[] recipientUserIds)
    {
        this.mSurveyId = mSurveyId;
        this.mChildId = mChildId;
        this.mRecipientUserIds = recipientUserIds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On recreation the fields are restored from the keys written in onSaveInstanceState, so
        // the two sets of keys must match. A new fragment keeps the values set by init.
        if (savedInstanceState != null)
        {
            mSurveyId = savedInstanceState.getString("surveyId");
            mChildId = savedInstanceState.getInt("childId");
            mRecipientUserIds = savedInstanceState.getIntArray("recipientUserIds");
        }
        // Hides the drawer button while this page is shown, using the context field inherited from
        // BaseFragment. backClick shows it again.
        context.findViewById(R.id.drawerButton).setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("surveyId", mSurveyId);
        outState.putInt("childId", mChildId);
        outState.putIntArray("recipientUserIds", mRecipientUserIds);
    }

    @Override
    public void normalResume()
    {
        //nothing to do in resume method
    }


    /**
     * showView controls the toolbar and the content together; showLoader controls the spinner and
     * its text together. The calls used are (text, true, false) while loading, ("", false, true)
     * on success and ("", false, false) on error.
     */
    private void toggleProgressBar(String text, boolean showLoader, boolean showView){

        mCustomToolbar.setVisibility(showView ? View.VISIBLE : View.GONE);
        mSurveyDescriptionContainer.setVisibility(showView ? View.VISIBLE : View.GONE);

        mProgressText.setText(text);

        mProgress.setVisibility(showLoader ? View.VISIBLE : View.GONE);
        mProgressText.setVisibility(!showLoader ? View.GONE : View.VISIBLE);
    }
}
