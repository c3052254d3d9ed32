/*
 * Shows a pull-to-refresh list of relay logs gathered by sending one request per child in the
 * profile and merging every reply into a shared HistoryAdapter. getRealView builds the list, swipe
 * handling and top bar, then calls fetchData, which clears the adapter and starts the requests.
 * onRequestResponse counts replies down in childCount; when the last one arrives it refreshes the
 * list, caches whether any items exist, shows the empty view if there are none, and stops the
 * spinner. On pause, the adapter's delete queue is uploaded.
 */
package dk.velberel.bnet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;
import com.getbase.floatingactionbutton.FloatingActionButton;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.quickmenu.IllnessActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.RelayLog;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class RelaylogFragment extends BaseFragment implements OnRequestListener<RelayLog[]>, HistoryAdapter.OnItemClick, HistoryAdapter.SwipeListener {
    private HistoryAdapter adapter;
    private EmptyRecyclerView history;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Replies still expected for the current fetch; for example, with 3 children it goes 3, 2, 1,
     * 0 and is then reset to the child list size.
     */
    private int childCount;
    private List<ListItem> list = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    private ImageView empty;


    public RelaylogFragment() {

    }

    private void fetchData() {
        VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
        // Cleared before the requests start so results from an earlier fetch are not shown twice.
        adapter.clear();
        for (Child c : Profile.getInstance().getChildList()) {
            handles.getRelaylogs(c.id, this);
        }
    }

    public static RelaylogFragment newInstance() {
        RelaylogFragment fragment = new RelaylogFragment();
        fragment.init();
        return fragment;
    }

    public void init() {

    }

    private void refresh() {
        swipeContainer.setRefreshing(true);
        this.fetchData();
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_illness, container, false);

        swipeContainer = view.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(() -> {
            refresh();
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.main);
        // Posted so the spinner is turned on once the layout is attached, and stays on while the
        // first fetch runs.
        swipeContainer.post(() -> swipeContainer.setRefreshing(true));

        history = view.findViewById(R.id.dual_header_history_container);
        // The cast needs the root of the inflated layout to be a RelativeLayout.
        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) view, Profile.getInstance().childList);

        history.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        history.setLayoutManager(mLayoutManager);
        history.setAdapter(adapter);
        empty = view.findViewById(R.id.dual_header_empty);

        adapter.setOnItemClickedListener(this);
        // Swipes go through the callback with the RESTORE slide type, and the adapter reports them
        // to onItemDelete and onItemArchive below, which do nothing here.
        ItemTouchHelper.Callback callback = new PostItemTouchHelperCallback(adapter, SlideType.RESTORE);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(history);
        adapter.setSwipeListener(this);

        topbar = view.findViewById(R.id.dual_header_top_bar);
        setupTopbar(getResources().getString(R.string.transition), false, false);

        // Seeded before fetchData so onRequestResponse knows how many replies to wait for.
        childCount = Profile.getInstance().getChildList().size();

        FloatingActionButton fab = view.findViewById(R.id.fragment_illness_fab);
        fab.setVisibility(View.GONE);
        // The button is hidden, but a click would open IllnessActivity, and onActivityResult then
        // reloads the list.
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IllnessActivity.class);
            startActivityForResult(intent, 1);
        });

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        fetchData();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request or result code, relying on childCount having been reset when the
        // previous fetch completed.
        swipeContainer.post(() -> swipeContainer.setRefreshing(true));
        fetchData();
    }

    @Override
    public void itemClicked(HistoryItemView item, int position) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String response, int code, byte[] data) {
        // A failed request counts as an empty reply, so the countdown still reaches zero and the
        // spinner stops.
        onRequestResponse(new RelayLog[0]);
    }

    @Override
    public void normalResume() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // An id of 0 is taken as no profile, and then nothing is uploaded.
        if (Profile.getInstance().id != 0) {
            if (adapter != null) {
                adapter.uploadAndEmptyDeleteQueue();
            }
        }
    }

    @Override
    public synchronized void onRequestResponse(RelayLog[] data) {
        adapter.addItems(data);
        if (--childCount == 0) {
            adapter.notifyDataSetChanged();
            childCount = Profile.getInstance().getChildList().size();
            // Caches true when at least one item was received across all children.
            AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() != 0);
            if (adapter.getItemCount() == 0) {
                history.setEmptyView(empty);
            }
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onItemDelete(ListItem item, int position) {

    }

    @Override
    public void onItemArchive(ListItem item, int position) {

    }
}
