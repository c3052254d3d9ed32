/*
 * Shows a refreshable list of vacation periods fetched with a single request for the profile id.
 * Each wrapper's periods are flattened into the adapter and stamped with the wrapper's child id.
 * loadId discards replies from superseded loads, and both success and error stop the spinner, with
 * errors also shown as a toast. Tapping a period opens VacationPeriodActivity only while today is
 * on or before the period's last edit date, and returning from it reloads the list. The add button
 * is hidden, and the archive and delete swipe callbacks do nothing.
 */
package dk.velberel.bnet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.VacationPeriodActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriod;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriodWrapper;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VacationPeriodFragment extends BaseFragment implements HistoryAdapter.OnItemClick, HistoryAdapter.SwipeListener {

    private EmptyRecyclerView history;
    private LinearLayoutManager mLayoutManager;
    private HistoryAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private int childCount;
    private ImageView empty;
    private ItemTouchHelper mItemTouchHelper;

    private List<ListItem> list = new ArrayList<>();
    /**
     * Generation counter: each response callback returns early unless its captured id is still the
     * latest, so a late reply from an earlier load cannot append to the freshly cleared adapter.
     */
    private int loadId;
    private void fetchHolidayData()
    {
        VolleyFeedHandles vh = new VolleyFeedHandles(getActivity());
        // The list is emptied before the request is sent, so it stays empty until a reply arrives.
        adapter.clear();
        final int id = ++loadId;

        vh.getVacationPeriods(Profile.getInstance().id, new OnRequestListener<VacationPeriodWrapper[]>() {
            @Override
            public void onRequestResponse(VacationPeriodWrapper[] response) {
                if (id != loadId) return;
                for(VacationPeriodWrapper periodWrapper : response) {
                    for (VacationPeriod item : periodWrapper.VacationPeriods) {
                        // Copies the wrapper's child id onto each period so that every item keeps
                        // its owner once the groups are flattened into one list.
                        item.ChildId = periodWrapper.ChildId;
                        adapter.addItem(item);
                    }
                }

                adapter.notifyDataSetChanged();
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(String error, int i, byte[] response) {
                if (id != loadId) return;
                // On failure the adapter is still notified and the spinner stopped, so the cleared
                // list shows as empty rather than stale.
                adapter.notifyDataSetChanged();
                swipeContainer.setRefreshing(false);
                // The reply can arrive after the fragment has detached, so the toast is shown only
                // while an activity is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static VacationPeriodFragment newInstance() {
        VacationPeriodFragment f = new VacationPeriodFragment();
        f.init();
        return f;
    }

    public void init() {
    }

    public void normalResume() {
    }

    private void refresh() {
        swipeContainer.setRefreshing(true);
        fetchHolidayData();
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the illness layout and its view ids; the root must be a RelativeLayout for the
        // adapter cast below.
        View v = inflater.inflate(R.layout.fragment_illness, container, false);

        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refresh();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.main);
        swipeContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeContainer.setRefreshing(true);

                        }
                    }
        );


        history = (EmptyRecyclerView) v.findViewById(R.id.dual_header_history_container);
        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) v, Profile.getInstance().childList);

        history.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        history.setLayoutManager(mLayoutManager);
        history.setAdapter(adapter);

        empty = v.findViewById(R.id.dual_header_empty);

        adapter.setOnItemClickedListener(this);
        // Row swipes go through PostItemTouchHelperCallback in RESTORE mode, and the resulting
        // archive or delete events are reported to this fragment through the swipe listener.
        ItemTouchHelper.Callback callback = new PostItemTouchHelperCallback(adapter, SlideType.RESTORE);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(history);
        adapter.setSwipeListener(this);

        topbar = (MenuTopbar) v.findViewById(R.id.dual_header_top_bar);
        String text = getResources().getString(R.string.VacationPeriods);
        setupTopbar(text, false, false);

        childCount = Profile.getInstance().getChildList().size();

        FloatingActionButton fab_illness = (FloatingActionButton) v.findViewById(R.id.fragment_illness_fab);

        // The add button is hidden, so periods cannot be created from this screen.
        fab_illness.setVisibility(View.GONE);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fetchHolidayData();
        return v;
    }

    @Override
    public void itemClicked(HistoryItemView item, int position) {
        Calendar calendarCurrent = Calendar.getInstance();
        Calendar calendarHolidayPeriod = Calendar.getInstance();
        calendarHolidayPeriod.setTime(((VacationPeriod) adapter.getItem(position)).LastEditDate);
        // editable only up to and including the last edit date
        int currentYear = calendarCurrent.get(Calendar.YEAR);
        int holidayYear = calendarHolidayPeriod.get(Calendar.YEAR);
        // Compares the year first, then the day of the year, ignoring the time of day. If the
        // current year is before the period's year, the period opens. In the same year, today
        // being day 150 against a last edit day of 150 opens it, while day 151 does not, and no
        // message is shown then.
        if (currentYear < holidayYear
                || (currentYear == holidayYear
                    && calendarCurrent.get(Calendar.DAY_OF_YEAR) <= calendarHolidayPeriod.get(Calendar.DAY_OF_YEAR))) {
            Intent i = new Intent(getActivity(), VacationPeriodActivity.class);
            i.putExtra("item", (VacationPeriod) adapter.getItem(position));
            startActivityForResult(i, 1);
        }
    }

    /**
     * Reloads after any return from VacationPeriodActivity, regardless of the request or result
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        swipeContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeContainer.setRefreshing(true);

                        }
                    }
        );
        fetchHolidayData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Queued deletions are flushed only while a profile is loaded (id not 0); the null check
        // covers a pause before getRealView has run.
        if (Profile.getInstance().id != 0) {
            if (adapter != null)
                adapter.uploadAndEmptyDeleteQueue();
        }
    }

    /**
     * Required by HistoryAdapter.SwipeListener; archiving by swipe triggers no action here.
     */
    @Override
    public void onItemArchive(ListItem item, int position) {

    }

    /**
     * Required by HistoryAdapter.SwipeListener; deleting by swipe triggers no action here.
     */
    @Override
    public void onItemDelete(final ListItem item, final int position) {

    }
}
