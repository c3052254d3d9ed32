/*
 * Self-service screen for one child: it loads enrollments, the municipality proposal and the
 * available actions, and sends cancellation, enrollment and resignation requests. getData starts
 * three requests together; each reply, success or failure, hands its data to SelfServiceView and
 * bumps a shared counter, and loading ends only when the third reply is in. User choices come back
 * through the SelfServiceListener callbacks: a resignation first asks for an end date in a date
 * picker, a cancellation asks for confirmation, and an accepted proposal is sent straight away.
 * When one of these requests is answered, an alert shows the outcome and the current fragment is
 * detached and reattached so its view is created again.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fragments.pickers.DatePickerFragment;
import dk.velberel.bnet.models.nemplads.Action;
import dk.velberel.bnet.models.nemplads.Answer;
import dk.velberel.bnet.models.nemplads.AnswerTypes;
import dk.velberel.bnet.models.nemplads.Enrollment;
import dk.velberel.bnet.models.nemplads.MunicipalityPropose;
import dk.velberel.bnet.models.nemplads.strategies.ResignationEndDateStrategy;
import dk.velberel.bnet.views.nemplads.SelfServiceView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SelfServiceFragment extends Fragment implements SelfServiceView.SelfServiceListener {
    /**
     * Static, so it is shared by every instance and outlives this one; each onActivityCreated
     * overwrites it, and the actions callback reads it when the actions arrive.
     */
    public static String childName;
    SelfServiceView selfServiceView;
    int childId;
    /**
     * Number of load replies received in the current getData round; loading ends when it reaches
     * 3.
     */
    int runningTasks;

    public SelfServiceFragment() {
        runningTasks = 0;
    }

    private void getActionTask(VolleyFeedHandles volleyFeedHandles) {
        volleyFeedHandles.nemplads_getActionsTask(childId, new OnRequestListener<Action[]>() {
            @Override
            public void onError(String message, int errorCode, byte[] response) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                updateViewLoading();
            }

            @Override
            public void onRequestResponse(Action[] actions){
                // Arrays.asList gives a fixed-size list backed by the array.
                List<Action> actionsList = Arrays.asList(actions);
                selfServiceView.setActions(childName, actionsList);
                updateViewLoading();
            }
        });
    }

    /**
     * The counter is reset before the three loads start. Each response, success or error,
     * increments it through updateViewLoading.
     */
    private void getData() {
        runningTasks = 0;
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        getEnrollmentsTask(volleyFeedHandles);
        getMunicipalityProposesTask(volleyFeedHandles);
        getActionTask(volleyFeedHandles);
    }

    private void getEnrollmentsTask(VolleyFeedHandles volleyFeedHandles) {
        volleyFeedHandles.nemplads_getEnrollmentsTask(childId, new OnRequestListener<Enrollment[]>() {
            @Override
            public void onError(String message, int errorCode, byte[] response) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                updateViewLoading();
            }

            @Override
            public void onRequestResponse(Enrollment[] enrollments){
                List<Enrollment> enrollmentList = Arrays.asList(enrollments);
                selfServiceView.setEnrollments(enrollmentList);
                updateViewLoading();
            }
        });
    }

    private void getMunicipalityProposesTask(VolleyFeedHandles volleyFeedHandles) {
        volleyFeedHandles.nemplads_getMunicipalityProposesTask(childId, new OnRequestListener<MunicipalityPropose>() {
            @Override
            public void onError(String message, int errorCode, byte[] response) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                updateViewLoading();
            }

            @Override
            public void onRequestResponse(MunicipalityPropose municipalityPropose) {
                selfServiceView.setProposal(municipalityPropose);
                updateViewLoading();
            }
        });
    }

    /**
     * Child, institution and date all come from the action itself. An error only ends the loading
     * state; any answer, accepted or not, leads to the alert and then the refresh.
     */
    private void performCancellationTask(Action action) {
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        volleyFeedHandles.nemplads_performCancellationTask(action.getChildObjectId(), action.getInstitutionObjectId(), action.getDate(), new OnRequestListener<Answer>() {
            @Override
            public void onError(String message, int errorCode, byte[] response) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                selfServiceView.setLoading(false);
            }

            @Override
            public void onRequestResponse(Answer answer) {
                // AnswerTypes.Yes picks the cancelled title; any other answer type gets the
                // not-completed one.
                String title = answer.getAnswerType() == AnswerTypes.Yes ? getString(R.string.nemplads_selfservice_registration_canceled)
                        : getString(R.string.nemplads_selfservice_registration_cancellation_not_completed);
                showAlert(answer, title);
                refresh();
            }
        });
    }

    private void performEnrollment(Action action) {
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        volleyFeedHandles.nemplads_performEnrollmentTask(action.getChildObjectId(), action.getInstitutionObjectId(), action.getDate(), action.getEndDate(), action.getDate(), new OnRequestListener<Answer>() {
            @Override
            public void onError(String message, int errorCode, byte[] response) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                selfServiceView.setLoading(false);
            }

            @Override
            public void onRequestResponse(Answer answer) {
                String title = answer.getAnswerType() == AnswerTypes.Yes ? getString(R.string.nemplads_selfservice_registration_registered) : getString(R.string.nemplads_selfservice_registration_not_completed);
                showAlert(answer, title);
                refresh();
            }
        });
    }

    private void performResignationTask(Action action) {
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        // Unlike the other two requests this sends the fragment's childId rather than the action's
        // child id; the end date is whatever the date picker callback or the proposal left on the
        // action.
        volleyFeedHandles.nemplads_performResignationTask(childId, action.getInstitutionObjectId(), action.getDate(), action.getEndDate(), new OnRequestListener<Answer>() {
            @Override
            public void onError(String message, int errorCode, byte[] response) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                selfServiceView.setLoading(false);
            }

            @Override
            public void onRequestResponse(Answer answer) {
                String title = answer.getAnswerType() == AnswerTypes.Yes
                        ? getString(R.string.nemplads_selfservice_resignation_registered)
                        : getString(R.string.nemplads_selfservice_resignation_not_completed);
                showAlert(answer, title);
                refresh();
            }
        });
    }

    private void refresh() {
        // The cast requires the host activity to be a BNetActivity.
        BNetActivity bNetActivity = (BNetActivity) getActivity();

        //Get Fragment instance
        Fragment currentFragment = bNetActivity.getCurrentFragment();

        //Refresh view på ny
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .detach(currentFragment)
                .attach(currentFragment)
                .commit();
    }

    private void showAlert(Answer answer, String title) {
        // On Yes the answer's description is shown, otherwise its error message.
        String msg = answer.getAnswerType() == AnswerTypes.Yes ? answer.getDescription() : answer.getErrorMessage();
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.generic_button_text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Only an accepted answer replaces the screen with a new
                        // SelfServiceFragment carrying the same arguments, so the same child id
                        // and name; a refused one just closes the dialog.
                        if (answer.getAnswerType() == AnswerTypes.Yes) {
                            Fragment fragment = new SelfServiceFragment();
                            fragment.setArguments(getArguments());
                            ((BNetActivity) getActivity()).switchFragment(fragment);
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * Each of the three load requests calls this once, on success or error. If getData gains or loses a
     * request, the 3 below must change to match.
     */
    private synchronized void updateViewLoading() {
        // synchronized keeps the read-increment-compare whole if replies are delivered on
        // different threads.
        runningTasks++;
        if (runningTasks == 3) {  // when they all have returned
            selfServiceView.setLoading(false);
        }
    }

    @Override
    public void onActionClicked(Action action) {
        // Only the two confirm types are handled here; any other action type is ignored.
        switch (action.getActionType()) {
            case ConfirmResignation:
                // The picker opens on the action's current end date, split into day, month and
                // year; Calendar.MONTH is zero-based, e.g. March gives 2, the same numbering
                // DatePickerDialog uses.
                Calendar calendar = Calendar.getInstance(Config.locale);
                calendar.setTime(action.getEndDate());
                Bundle bundle = new Bundle();
                bundle.putString("Message", action.getConfirmDescription());
                bundle.putString("ConfirmText", getString(R.string.registration_not_specified));
                bundle.putInt("Day", calendar.get(Calendar.DAY_OF_MONTH));
                bundle.putInt("Month", calendar.get(Calendar.MONTH));
                bundle.putInt("Year", calendar.get(Calendar.YEAR));

                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setArguments(bundle);
                // The callback keeps the action so the chosen date can be checked against it and
                // written back onto it before the resignation is sent.
                newFragment.setCallback(new ActionResignationCallback(action));

                newFragment.show(getFragmentManager(), "datePicker");
                break;
            case ConfirmCancellation:
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.nemplads_selfservice_registration_cancel_registration))
                        .setMessage(action.getConfirmDescription())
                        .setPositiveButton(getString(R.string.nemplads_selfservice_registration_cancel_registration), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The spinner is shown before sending; an error hides it again,
                                // while an answer leads to the refresh that rebuilds the screen.
                                selfServiceView.setLoading(true);
                                performCancellationTask(action);
                            }
                        }).setNegativeButton(getString(R.string.Aflys), null).create();
                dialog.show();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments carry "childId" and an optional "childName"; a missing name is replaced by a
        // fixed placeholder text.
        childId = getArguments().getInt("childId");
        childName = getArguments().getString("childName");
        if (childName == null) {
            childName = "intet navn";
        }
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root element must be a SelfServiceView for this cast to hold; loading stays
        // on until all three replies are in.
        selfServiceView = (SelfServiceView) inflater.inflate(R.layout.nemplads_selfservice_fragment, container, false);
        selfServiceView.setSelfServiceListener(this);
        selfServiceView.setLoading(true);
        return selfServiceView;
    }

    @Override
    public void onMunicipalityProposalAccepted(Action action) {
        // Accepting a proposal skips the date picker and the confirm dialog; a resignation uses
        // the end date already on the action, and other action types are ignored.
        switch (action.getActionType()) {
            case ConfirmRegistration:
                performEnrollment(action);
                break;
            case ConfirmResignation:
                performResignationTask(action);
                break;
        }
    }

    @Override
    public void onSearchClicked() {
        Bundle bundle = new Bundle();
        // Only the child id is passed on; the child name is not part of the search screen's
        // arguments.
        bundle.putInt("childId", childId);
        Fragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        ((BNetActivity) getActivity()).switchFragment(fragment);
    }

    /**
     * Inner, not static, so it can reach selfServiceView and performResignationTask of the
     * fragment that created it.
     */
    public class ActionResignationCallback implements DatePickerDialog.OnDateSetListener {
        private Action action;
        private ResignationEndDateStrategy endDateStrategy;

        public ActionResignationCallback(Action action) {
            this.action = action;
            // The strategy is fetched once, when the picker is set up, and used for both the check
            // and the error text.
            this.endDateStrategy = Config.getResignationEndDateStrategy();
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance(Config.locale);
            // The time is set to 23:59:59 so the end date covers the whole chosen day.
            calendar.set(year, month, day, 23, 59, 59);
            // The date must be strictly later than the earliest end date and pass the strategy;
            // e.g. with an earliest end date at midnight of a day, picking that same day passes,
            // since 23:59:59 is later.
            if (calendar.getTimeInMillis() > action.getEarliestEndDate().getTime() && endDateStrategy.isValidDate(calendar)) {
                selfServiceView.setLoading(true);
                action.setEndDate(calendar.getTime());
                performResignationTask(action);
            } else {
                // A rejected date sends nothing; the user only sees the strategy's description of
                // the rule.
                Toast.makeText(getActivity(), endDateStrategy.getEndDateRequirementDescription(getActivity()), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
