/*
 * Fragment that lists a child's recurring pickup week plans, lets the user reorder them by
 * dragging and saves the new order. normalResume calls requestSchedule, which has
 * AttendanceManager cache the schedule for the child and then passes it to refresh. The first
 * refresh with a schedule creates the adapter, the drag helper and the bus list. The top bar's
 * accept button sends the week Ids through updateWeekOrder, and the floating button and item
 * clicks open PickupCreateRollingActivity with the bus list and child id. The child has to be set
 * through newInstance or setChild before any request or click, since each of them reads its id.
 */
package dk.velberel.bnet.area.attendance.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.attendance.manager.AttendanceManager;
import dk.velberel.bnet.area.attendance.manager.OnFinishCaching;
import dk.velberel.bnet.area.attendance.old.models.PickupRollingTouchHelperCallback;
import dk.velberel.bnet.area.attendance.old.models.ScheduleWeekItem;
import dk.velberel.bnet.area.attendance.old.other.PickupCreateRollingActivity;
import dk.velberel.bnet.area.attendance.old.other.PickupRollingAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PickupBus;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.schedule.ScheduleRecurringAttendance;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PickupRollingFragment extends BaseFragment implements ChildConsumer {

    /**
     * Stays null until the first refresh with a non-null schedule, which is why several methods
     * check it first.
     */
    private PickupRollingAdapter adapter;
    private EmptyRecyclerView recyclerView;
    private TextView empty;
    private Child currentSelectedChild;
    private RelativeLayout undoContainer;
    private ItemTouchHelper mItemTouchHelper;
    private MenuTopbar topbar;
    /**
     * Taken from the latest schedule and passed on to the create activity. It is null until a
     * schedule arrives.
     */
    private PickupBus[] pickupBuses;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Needs the adapter to exist already, and runs once, when refresh creates it.
     */
    private void initItemHelpers() {
        PickupRollingTouchHelperCallback callback =
                new PickupRollingTouchHelperCallback(adapter);
        // Assigned before the adapter is attached to the list, so the drag listener in refresh
        // always finds a helper.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The child is stored on the new instance so later requests and clicks can read its id.
     */
    public static PickupRollingFragment newInstance(Child currentSelectedChild) {
        PickupRollingFragment fragment = new PickupRollingFragment();
        fragment.setChild(currentSelectedChild);
        return fragment;
    }

    private void setEmptyView() {
        recyclerView.setEmptyView(empty);
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty extras instead of extras taken from the fragment's arguments.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_pickup_rolling, container, false);
        topbar = v.findViewById(R.id.relativeLayout3);
        String title = getString(R.string.tabbar_item_attendance);
        topbar.setTitle(title);
        topbar.registerRightButton(() -> updateWeekOrder(), MenuTopbar.MenuButtonType.ACCEPT);
        swipeContainer = v.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(() -> {
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.main);

        // Posted so the spinner starts after layout. It keeps spinning until refresh or
        // cachingFailed stops it.
        swipeContainer.post(() -> swipeContainer.setRefreshing(true));

        recyclerView = v.findViewById(R.id.dual_header_history_container);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The root view is cast, so the layout's root must be a RelativeLayout. The adapter
        // receives it as the container for its undo view.
        undoContainer = (RelativeLayout) v;

        empty = v.findViewById(R.id.fragment_pickup_rolling_empty);
        NBStyle.textView(empty, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);

        FloatingActionButton fab = v.findViewById(R.id.fragment_pickup_rolling_fab);
        fab.setTitle(getString(R.string.pickup_rolling_week_new_plan));
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PickupCreateRollingActivity.class);
                i.putExtra("pickupBuses", pickupBuses);
                i.putExtra("childId", currentSelectedChild.id);
                // The child id is read at click time, so the click fails if no child has been set.
                startActivityForResult(i, 400);
            }
        });
        return v;
    }

    @Override
    public void normalResume() {
        // Reloads on every resume, so plans saved in the create activity show up on return.
        requestSchedule();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        int actualId = Profile.getInstance().id;
        // hasChanged runs on the adapter only when a profile id is set (non-zero) and a schedule
        // has created the adapter.
        if (Profile.getInstance().id != 0) {
            if (adapter != null) {
                adapter.hasChanged();
            }
        }
    }

    /**
     * A null schedule leaves the list as it is but still stops the spinner.
     */
    public void refresh(Schedule schedule) {
        if (schedule != null) {
            pickupBuses = schedule.BusList;
            if (adapter != null) {
                // Clearing first stops weeks from being added twice when addAll runs below on a
                // repeat load.
                adapter.clear();
                adapter.setSchedule(schedule);
            } else {
                adapter = new PickupRollingAdapter(getContext(), schedule, new OnStartDragListener() {
                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                        mItemTouchHelper.startDrag(viewHolder);
                    }
                }, undoContainer);
                // Clicks go to itemClicked, which looks up the week by position in the adapter.
                adapter.setItemClickedListener(PickupRollingFragment.this::itemClicked);
                initItemHelpers();
                recyclerView.setAdapter(adapter);
            }
            adapter.setCurrentChild(currentSelectedChild);
            ScheduleRecurringAttendance at = schedule.RecurringAttendance;
            // A missing RecurringAttendance or Weeks array leaves the list empty, so the empty
            // view is shown.
            if (at != null) {
                ScheduleWeeks[] weeks = at.Weeks;
                if (weeks != null) {
                    adapter.addAll(weeks);
                }
            }
        }
        // The empty view is attached only once an adapter exists, so a null schedule on the first
        // load shows neither list nor empty text.
        if (adapter != null && adapter.getItemCount() == 0) {
            setEmptyView();
        }
        swipeContainer.setRefreshing(false);
    }

    public void requestSchedule() {
        // Once caching succeeds, the schedule is read back from the same singleton.
        AttendanceManager.Companion.getInstance().setSelectedChild(getContext(), currentSelectedChild, new OnFinishCaching() {
            @Override
            public void cachingSuccessful() {
                refresh(AttendanceManager.Companion.getInstance().getSchedule());
            }

            @Override
            public void cachingFailed() {
                swipeContainer.setRefreshing(false);
                // The fragment may have left the screen before the request failed.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setChild(@NotNull Child child) {
        currentSelectedChild = child;
    }

    private void itemClicked(int position, ScheduleWeekItem item) {
        Intent intent = new Intent(PickupRollingFragment.this.getActivity(), PickupCreateRollingActivity.class);
        intent.putExtra("childId", currentSelectedChild.id);
        intent.putExtra("pickupBuses", pickupBuses);
        ScheduleWeeks scheduleWeeks = adapter.get(position);
        intent.putExtra("item", scheduleWeeks);
        startActivity(intent);
    }

    /**
     * Sorts the adapter's weeks by their natural order and sends their Ids in that order. Sorting
     * acts in place on the list getAll returns. Does nothing if no schedule has loaded yet,
     * because the adapter is still null.
     */
    public void updateWeekOrder() {
        if (adapter == null) {
            return;
        }
        VolleyFeedHandles handles = new VolleyFeedHandles(getContext());
        ArrayList<Integer> ids = new ArrayList<>();
        List<ScheduleWeeks> all = adapter.getAll();
        Collections.sort(all);
        // The Ids follow the sorted order. For example, if sorting puts the week with Id 5 ahead
        // of Id 2, the Ids sent are [5, 2].
        for (int i = 0; i < all.size(); i++) {
            ScheduleWeeks scheduleWeeks = all.get(i);
            ids.add(scheduleWeeks.Id);
        }
        // Both outcomes hide the progress indicator and the accept button and then leave the
        // screen with a back press. An error also shows a toast.
        OnRequestListener<JSONObject> onRequestListener = new OnRequestListener<JSONObject>() {
            @Override
            public void onError(String message, int statusCode, byte[] networkResponse) {
                topbar.setProgressVisible(false);
                topbar.setRightVisibility(false);
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }

            @Override
            public void onRequestResponse(JSONObject jsonObject) {
                topbar.setProgressVisible(false);
                topbar.setRightVisibility(false);
                getActivity().onBackPressed();
            }
        };
        handles.putWeekOrder(currentSelectedChild.id, ids, onRequestListener);
        // The changed flag is cleared as soon as the request is sent, before any reply arrives.
        adapter.setChanged(false);
    }


    /**
     * Lets the adapter ask the fragment to start a drag. The fragment hands the request to its
     * ItemTouchHelper.
     */
    public interface OnStartDragListener {

        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Bound to the fragment's itemClicked, which uses the position to open that week in the create
     * activity.
     */
    public interface OnItemClickedListener {
        void itemClicked(int position, ScheduleWeekItem item);
    }
}
