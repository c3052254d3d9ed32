/*
 * Lets the user create a notification for a child: pick a start date, load the day cares relevant
 * for that child and date, pick one, and send it. The start date defaults to the first of next
 * month, and each accepted date pick clears the chosen day care and reloads the list. The view
 * reports clicks through CreateNotificationListener, and the date and day-care dialogs call back
 * into this fragment. After recreation the date picker is wired to this fragment again, while the
 * day-care dialog is closed. On success a toast is shown and the screen is left.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fragments.pickers.DatePickerFragment;
import dk.velberel.bnet.models.nemplads.Answer;
import dk.velberel.bnet.models.nemplads.Institution;
import dk.velberel.bnet.models.nemplads.Notification;
import dk.velberel.bnet.views.nemplads.CreateNotificationView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CreateNotificationFragment extends Fragment implements CreateNotificationView.CreateNotificationListener, DatePickerDialog.OnDateSetListener, SelectDayCareDialogFragment.SelectDayCareListener{


    CreateNotificationView createView;
    /**
     * Read from the "childId" argument; it selects the child for the institution fetch and the new
     * notification.
     */
    int childId;

    Calendar selectedStartDate;
    List<Institution> currentInstitutions;
    /**
     * Null until a day care is picked, and set back to null on every accepted date change.
     */
    Institution selectedInstitution;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null){
            // The dialogs are looked up by the same tags they are shown with in
            // onSelectDateClicked and onSelectDayCareClicked.
            DatePickerFragment datePick = (DatePickerFragment) getFragmentManager().findFragmentByTag("datePicker");
            SelectDayCareDialogFragment select = (SelectDayCareDialogFragment) getFragmentManager().findFragmentByTag("dayCareSelect");

            if (datePick != null){
                datePick.setCallback(this);
            }
            if (select != null){
                // The day-care dialog is dismissed instead of being given its list and callback
                // again.
                select.dismiss();
            }

        }

        childId = getArguments().getInt("childId");

        //Set default date to first of next month
        Calendar standardCal = Calendar.getInstance(dk.velberel.bnet.api.Config.locale);
        // On 15 March the first add gives 16 March and the loop steps on to 1 April; on 31 January
        // the first add already gives 1 February; on 1 May the first add moves off day 1, so the
        // result is 1 June. The time of day stays the current time.
        standardCal.add(Calendar.DAY_OF_MONTH,1);
        while(standardCal.get(Calendar.DAY_OF_MONTH) != 1){
            standardCal.add(Calendar.DAY_OF_MONTH,1);
        }

        // No institutions are fetched for this default date; currentInstitutions is first set by a
        // fetch started from onDateSet.
        selectedStartDate = standardCal;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Fetches the day cares relevant to the child at the selected start date. currentInstitutions
     * is replaced on success and emptied on error.
     */
    private void updateInstitutions(){
        VolleyFeedHandles feed = new VolleyFeedHandles(getActivity());
        feed.nemplads_getRelevantInstitutions(childId, selectedStartDate.getTime(), new OnRequestListener<Institution[]>() {
            @Override
            public void onRequestResponse(Institution[] response) {
                // Called on both paths to end the loading state that onDateSet starts.
                createView.finishLoadingDayCares();

                // Arrays.asList wraps the array in a fixed-size list.
                currentInstitutions = Arrays.asList(response);


            }

            @Override
            public void onError(String error, int statusCode, byte[] errorBytes) {
                createView.finishLoadingDayCares();
                currentInstitutions = Arrays.asList(new Institution[0]);
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        createView = (CreateNotificationView) inflater.inflate(R.layout.nemplads_notification_create_fragment, container, false);
        createView.setNotificationListener(this);

        return createView;
    }

    @Override
    public void onSelectDateClicked() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("Day", selectedStartDate.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, the same as the month DatePickerDialog reports back to
        // onDateSet.
        args.putInt("Month", selectedStartDate.get(Calendar.MONTH));
        args.putInt("Year", selectedStartDate.get(Calendar.YEAR));


        datePickerFragment.setArguments(args);
        datePickerFragment.setCallback(this);
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calTemp = Calendar.getInstance(Config.locale);
        // End of the chosen day, so that today still counts as in the future: picking today at
        // 14:00 compares 23:59:59 today with now and is accepted, while picking yesterday is
        // rejected with the toast below.
        calTemp.set(year,month,dayOfMonth, 23, 59, 59);

        Calendar toDay = Calendar.getInstance(Config.locale);
        if (toDay.before(calTemp)) {
            selectedStartDate = calTemp;
            //Reset selection
            selectedInstitution = null;
            createView.setSelectedDayCare(null);

            createView.setSelectedDate(calTemp.getTime());
            createView.startLoadingDayCares();
            updateInstitutions();
        } else{
            //Chose date in the past
            Toast.makeText(getActivity(), getString(R.string.notification_create_chose_date_in_future), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onSelectDayCareClicked() {
        SelectDayCareDialogFragment selectDialog = new SelectDayCareDialogFragment();
        // Passes the list from the last fetch, which is null until a date has been accepted.
        selectDialog.setDayCares(currentInstitutions);
        selectDialog.setCallback(this);
        selectDialog.show(getFragmentManager(), "dayCareSelect");
    }

    @Override
    public void onDayCareSelected(Institution selectedInstitution) {
        this.selectedInstitution = selectedInstitution;
        createView.setSelectedDayCare(selectedInstitution);
    }

    @Override
    public void onCreateDayCareClicked() {
        VolleyFeedHandles feed = new VolleyFeedHandles(getActivity());
        // Requires a day care picked since the last date change, because onDateSet clears
        // selectedInstitution.
        Notification newNotification = new Notification(selectedInstitution.getName(),
                selectedInstitution.getObjectId(),
                selectedStartDate.getTime(),
                childId);
        // The same request method serves both create and delete; the path given last chooses the
        // endpoint.
        feed.nemplads_createDeleteNotification(newNotification, new OnRequestListener<Answer>() {
            @Override
            public void onRequestResponse(Answer response) {
                Toast.makeText(getActivity(), getString(R.string.notification_create_created), Toast.LENGTH_LONG).show();
                ((dk.velberel.bnet.activities.BNetActivity) getActivity()).removeLastFragment();
            }

            @Override
            public void onError(String error, int statusCode, byte[] errorBytes) {
                // The HTTP status code is appended straight after the error text.
                Toast.makeText(getActivity(), getString(R.string.notification_create_error) + statusCode, Toast.LENGTH_LONG).show();

            }
        }, "api/notification/createnotification");
    }

}
