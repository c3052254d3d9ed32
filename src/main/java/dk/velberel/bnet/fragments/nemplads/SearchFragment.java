/*
 * Collects a start date and a search mode, then opens the next search screen with the child id and
 * date as arguments. The date starts as the first day of next month and is replaced through a
 * DatePickerFragment whose callback is onDateSet. onDateSet accepts only a date whose end of day
 * is still ahead. The favorsInstitution flag, changed through the view's listener, picks
 * SelectInstitutionFragment or SearchResultFragment in onSearchClicked. On recreation
 * onActivityCreated reconnects a restored date picker to this instance and dismisses any open day
 * care dialog.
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

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.fragments.pickers.DatePickerFragment;
import dk.velberel.bnet.views.nemplads.SearchView;

import java.util.Calendar;
import java.util.Date;

/**
 * Lets the user pick a start date and whether to search by institution,
 * then opens SelectInstitutionFragment or SearchResultFragment accordingly
 */
public class SearchFragment extends Fragment implements SearchView.SearchListener, DatePickerDialog.OnDateSetListener {

    private int childId;
    private SearchView searchView;
    private Date selectedStartDate;
    /**
     * Defaults to searching by institution; read by onCreateView to set the switch and by
     * onSearchClicked to pick the next screen.
     */
    private boolean favorsInstitution = true;

    /**
     * Helper method returning the first day of the coming month
     */
    private Date firstDateInComingMonth() {
        Date today = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // The month is added before the day is set. From the 31st, adding a month is clamped to
        // the last day of a shorter next month, and setting day 1 then still lands in that month.
        // The time of day stays that of now.
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        return cal.getTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored picker still points at the old fragment, so this instance becomes its
        // callback again. A restored day care dialog is dismissed instead of being rewired.
        if(savedInstanceState!= null) {
            DatePickerFragment datePicker = (DatePickerFragment) getFragmentManager().findFragmentByTag("datePicker");
            SelectDayCareDialogFragment dayCareSelect = (SelectDayCareDialogFragment) getFragmentManager().findFragmentByTag("dayCareSelect");
            if (datePicker != null) {
                datePicker.setCallback(this);
            }
            if (dayCareSelect != null) {
                dayCareSelect.dismiss();
            }
        }

        // Keeps a date chosen earlier if the fragment instance survived. Otherwise it falls back
        // to next month's first day.
        if (this.selectedStartDate == null) {
            this.selectedStartDate = firstDateInComingMonth();
        }
        this.childId = getArguments().getInt("childId");
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the view keeps the shown date and switch state when the fragment's view is
        // recreated.
        if (searchView != null) {
            return searchView;
        }

        searchView = (SearchView)inflater.inflate(
                R.layout.nemplads_search_fragment, container,
                false);

        searchView.setSearchListener(this);
        searchView.setFavorsInstitution(favorsInstitution);
        if (this.selectedStartDate == null) {
            searchView.setSelectedDate(firstDateInComingMonth());
        } else {
            searchView.setSelectedDate(this.selectedStartDate);
        }
        return searchView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSelectDateClicked() {
        Bundle bundle = new Bundle();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedStartDate);

        bundle.putInt("Day", calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar months are zero-based, matching the month value DatePicker hands back to
        // onDateSet.
        bundle.putInt("Month", calendar.get(Calendar.MONTH));
        bundle.putInt("Year", calendar.get(Calendar.YEAR));

        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(bundle);
        datePicker.setCallback(this);
        datePicker.show(getFragmentManager(), "datePicker");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFavorsInstitutionChanged(boolean favorsInstitution) {
        this.favorsInstitution = favorsInstitution;
        if (favorsInstitution) {
            searchView.setSearchButtonTitle(getString(R.string.nemplads_choose_institution));
        } else {
            // The button title reflects the mode. In institution mode it reads as choosing an
            // institution; otherwise it reads as a plain search.
            searchView.setSearchButtonTitle(getString(R.string.Søg));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSearchClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("childId", this.childId);
        // Sent as epoch milliseconds, the same form InstitutionOfferDetailFragment reads back
        // under the "startDate" key.
        bundle.putLong("startDate", this.selectedStartDate.getTime());

        if (favorsInstitution) {
            SelectInstitutionFragment fragment = new SelectInstitutionFragment();
            fragment.setArguments(bundle);
            ((BNetActivity)getActivity()).switchFragment(fragment);
        } else {
            SearchResultFragment fragment = new SearchResultFragment();
            fragment.setArguments(bundle);
            ((BNetActivity)getActivity()).switchFragment(fragment);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar startDate = Calendar.getInstance(Config.locale);
        // The picked day is set to 23:59:59, so choosing today passes the check below until that
        // second. For example, picking today at 14:00 compares now against tonight's 23:59:59 and
        // is accepted, while picking yesterday is rejected.
        startDate.set(year, month, day, 23,59,59);
        // Validate that the date has not passed today
        if (Calendar.getInstance(Config.locale).before(startDate)) {
            this.selectedStartDate = startDate.getTime();
            searchView.setSelectedDate(startDate.getTime());
        } else {
            // A rejected date leaves both the stored date and the view unchanged.
            Toast.makeText(getActivity(), this.getString(R.string.nemplads_selfservice_choose_date_in_future), Toast.LENGTH_SHORT).show();
        }
    }
}
