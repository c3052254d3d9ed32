/*
 * Shows a refreshable list of vacation absences for every child on the current profile, keeping
 * only those whose last absent day falls after yesterday. fetchData clears the adapter, bumps
 * loadId and fires one request per child. Each callback is dropped unless its captured load id is
 * still current, and childCount counts down the outstanding replies so that the list, the cache
 * flag, the empty view and the spinner are settled once the last child answers. An error counts as
 * an empty reply. Tapping an item or the button opens VacationActivity, and returning from it
 * reloads the list.
 */
package dk.velberel.bnet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.quickmenu.VacationActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.sharedmenu.SimpleItemTouchHelperCallback;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VacationFragment extends BaseFragment implements OnRequestListener<Vacation[]>, HistoryAdapter.OnItemClick {

    private EmptyRecyclerView history;
    private LinearLayoutManager mLayoutManager;
    private HistoryAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Number of replies still awaited in the current load; onRequestResponse counts it down and
     * resets it to the child count when it reaches zero.
     */
    private int childCount;
    private ImageView empty;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Backing list shared with the adapter, so adapter.clear and addItem work on this list.
     */
    private List<ListItem> list = new ArrayList<>();
    /**
     * Generation counter for fetchData: each callback captures the value current when its request
     * was sent and is ignored once a newer load has started, so a slow reply from an earlier
     * refresh neither adds items nor disturbs childCount.
     */
    private int loadId;

    private void fetchData() {
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        adapter.clear();

        List<Child> childList = Profile.getInstance().getChildList();
        final int id = ++loadId;
        // Reset on every load, because a refresh started mid-load would otherwise inherit a partly
        // spent countdown; e.g. with three children and one reply already in, childCount would be
        // 2 instead of 3 and the load would finish one reply early.
        childCount = childList.size();
        for (Child ch : childList) {
            volleyFeedHandles.getVacationHistory(ch.id, new OnRequestListener<Vacation[]>() {
                @Override
                public void onRequestResponse(Vacation[] response) {
                    if (id == loadId) VacationFragment.this.onRequestResponse(response);
                }

                @Override
                public void onError(String error, int i, byte[] response) {
                    if (id == loadId) VacationFragment.this.onError(error, i, response);
                }
            });
        }
        // With no children no request is sent, so no reply would ever stop the spinner; the empty
        // view and the refresh state are set here instead, posted to the view's message queue.
        if (childList.isEmpty()) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    history.setEmptyView(empty);
                    swipeContainer.setRefreshing(false);
                }
            });
        }
    }

    public static VacationFragment newInstance() {
        VacationFragment f = new VacationFragment();
        f.init();
        return f;
    }

    private void init() {
    }

    public void normalResume() {
    }

    /**
     * Shows the spinner and reloads; the spinner is stopped in onRequestResponse once every child
     * has answered.
     */
    private void refresh() {
        swipeContainer.setRefreshing(true);
        fetchData();
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Inflates the layout, wires the list, the swipe gestures, the top bar and the add button,
     * then starts the first load.
     */
    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vacation, container, false);

        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Queued deletions are sent before the reload, because fetchData clears the
                // adapter right away.
                adapter.uploadAndEmptyDeleteQueue();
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
        // The inflated root is cast to RelativeLayout for the adapter, so the layout's root must
        // be a RelativeLayout or this throws.
        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) v, Profile.getInstance().childList);

        history.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        history.setLayoutManager(mLayoutManager);
        history.setAdapter(adapter);

        empty = v.findViewById(R.id.dual_header_empty);

        adapter.setOnItemClickedListener(this);
        // Swipe and drag gestures on rows are handled by SimpleItemTouchHelperCallback acting on
        // the adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(history);

        // setup top bar
        topbar = (MenuTopbar) v.findViewById(R.id.dual_header_top_bar);
        String text = getResources().getString(R.string.Fri__ferie);
        setupTopbar(text, false, false);

        FloatingActionButton fab_illness = (FloatingActionButton) v.findViewById(R.id.fragment_vacation_fab);

        fab_illness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), VacationActivity.class);
                // Request code 1 is not checked on return; onActivityResult reloads for any code.
                startActivityForResult(i, 1);
            }
        });

        childCount = Profile.getInstance().getChildList().size();

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fetchData();
        return v;
    }

    /**
     * Opens the tapped vacation for editing only when its child has access to the vacation
     * feature; otherwise a no-access alert is shown and nothing opens.
     */
    @Override
    public void itemClicked(HistoryItemView item, int position) {
        Vacation i = (Vacation) adapter.getItem(position);
        if (Profile.getInstance().doesChildHasAccess(i.UserId, ConfigUtils.CustomerFeatureType.VACATION)) {
            Intent in = new Intent(getActivity(), VacationActivity.class);
            in.putExtra("item", (Vacation) adapter.getItem(position));
            in.putExtra("userid", i.UserId);
            startActivityForResult(in, 1);
        } else {AlertManager.showNoAccessToThisFeature(context);}
    }

    /**
     * Reloads after any return from VacationActivity, whatever the request or result code, so a
     * cancelled edit also triggers a full refetch.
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
        fetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Queued deletions are flushed only while a profile is loaded (id not 0); the null check
        // covers a pause before getRealView has created the adapter.
        if (Profile.getInstance().id != 0) {
            if (adapter != null)
                adapter.uploadAndEmptyDeleteQueue();
        }
    }

    /**
     * Handles one child's reply: it filters and appends that child's vacations, and the last reply
     * of a load finishes the refresh.
     */
    @Override
    public void onRequestResponse(Vacation[] response) {
        Calendar yesterday = ViewUtils.getYesterday();
        for (Vacation item : response) {
            Calendar lastAbsentDate = Calendar.getInstance(Config.locale);
            lastAbsentDate.setTime(item.LastAbsentDay);
            // Keeps only entries whose last absent day is strictly after the calendar returned by
            // getYesterday, so absences that ended earlier are hidden.
            if (lastAbsentDate.after(yesterday)) {
                adapter.addItem(item);
            }
        }

        // one response arrives per child; finish once all have answered
        if (--childCount == 0) {
            adapter.notifyDataSetChanged();
            // Restored so that the next reply counts down from the full child count again.
            childCount = Profile.getInstance().getChildList().size();
            AppCacheUtils appCacheUtils = AppCacheUtils.getInstance(getContext());
            // Records in the app cache whether at least one current vacation is listed.
            appCacheUtils.setVacationAbsense(adapter.getItemCount() == 0 ? false : true);
            if (adapter.getItemCount() == 0)
                history.setEmptyView(empty);
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * A failed child request is treated as an empty reply, so the countdown still reaches zero and
     * the spinner stops.
     */
    @Override
    public void onError(String error, int i, byte[] response) {
        onRequestResponse(new Vacation[0]);
    }
}
