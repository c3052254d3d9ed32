/*
 * Shows the signed-in profile's child reports in a pull-to-refresh list and downloads and opens a
 * report's file when its row is tapped. Building the view finds the widgets, wires the refresh
 * gesture and spinner, attaches the adapter and only then starts a load, because the load clears
 * the adapter. Each load empties the adapter and asks the feed handles for reports, and the
 * response or error callback on this fragment fills the list and stops the spinner. The base
 * download path is built in onCreate from the profile id, and a tap appends the report's Id to it.
 */
package dk.velberel.bnet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.childreport.ChildReport;
import dk.velberel.bnet.childreport.ChildReportAdapter;
import dk.velberel.bnet.childreport.ChildReportView;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the listener for the report request and as the adapter's click listener, so both
 * callbacks land on this instance.
 */
public class ChildReportFragment extends BaseFragment implements OnRequestListener<ChildReport[]>, ChildReportAdapter.OnItemClick {

    private List<ChildReport> list = new ArrayList<>();
    private SwipeRefreshLayout swipeContainer;
    private EmptyRecyclerView history;
    /**
     * Ends in a slash so a report Id can be appended directly; set in onCreate.
     */
    private String baseUrl;

    private ChildReportAdapter adapter;
    private FileAttachmentDownloadManager attachmentManager;
    private ImageView emptyItemsImage;

    /**
     * Root view from getRealView, kept so initViews can look up the widgets.
     */
    private View view;

    public ChildReportFragment() {
    }

    /**
     * Pauses the calling thread for 50 ms, then clears the adapter so the response replaces the
     * list rather than adding to it, then requests reports for the current profile id; results
     * come back through onRequestResponse or onError.
     */
    private void fetchData() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        VolleyFeedHandles feeds = new VolleyFeedHandles(getActivity());
        adapter.clear();
        feeds.getChildReports(Profile.getInstance().id, ChildReportFragment.this);
    }

    private void initViews()
    {
        swipeContainer = view.findViewById(R.id.dual_header_history_layout);
        history = view.findViewById(R.id.dual_header_history_container);
        emptyItemsImage = view.findViewById(R.id.dual_header_empty);
        // topbar is inherited and must be set here before setupViews calls setupTopbar.
        topbar = view.findViewById(R.id.dual_header_top_bar);
    }

    public static ChildReportFragment newInstance() {
        ChildReportFragment fragment = new ChildReportFragment();
        fragment.init();

        return fragment;
    }

    private void init() { }

    /**
     * Turns the spinner on itself, so callers other than the swipe gesture also show progress.
     */
    private void refresh()
    {
        swipeContainer.setRefreshing(true);
        fetchData();
    }

    @Override
    public void normalResume() { }

    private void setupAdapter()
    {
        adapter = new ChildReportAdapter(list, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        history.setHasFixedSize(true);
        history.setLayoutManager(layoutManager);
        history.setAdapter(adapter);
        adapter.setOnItemClickedListener(this);
    }

    /**
     * For profile id 42 and report Id 7 the URL ends in /users/42/childreport/7, which the
     * download manager fetches and then opens.
     */
    private void setupDownload(ChildReport attachment)
    {
        String val = baseUrl + attachment.Id;

        attachmentManager.downloadFileAndLaunch(attachment, val);
    }

    private void setupViews()
    {
        // A pull turns the spinner on, waits 50 ms on the UI thread and reloads through refresh,
        // and fetchData then waits another 50 ms.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getSwipeContainer(ChildReportFragment.this).setRefreshing(true);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                refreshFragment(ChildReportFragment.this);
            }
        });

        swipeContainer.setColorSchemeResources(R.color.main);
        // Posted so it runs once the view is attached, so the first load shows the spinner.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getSwipeContainer(ChildReportFragment.this).setRefreshing(true);
            }
        });

        setupTopbar(getResources().getString(R.string.child_report_toolbar_header), false, false);
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_contacts, container, false);

        // Order matters: widgets first, then listeners that need swipeContainer and topbar, then
        // the adapter, because fetchData clears it.
        initViews();
        setupViews();
        setupAdapter();

        //fetches the child reports
        fetchData();

        return view;
    }

    @Override
    public void itemClicked(ChildReportView view, int position)
    {
        int itemId = ((BaseAttachment)adapter.getItem(position)).Id;
        setupDownload(adapter.getItem(position));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getSwipeContainer(ChildReportFragment.this).setRefreshing(true);
            }
        });
        fetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        baseUrl = String.format("%s/users/%d/childreport", "https://webapi.childcare.example", Integer.valueOf(Profile.getInstance().id)) + "/";
        attachmentManager = new FileAttachmentDownloadManager(getActivity());
    }

    @Override
    public void onError(String message, int statusCode, byte[] errorResponse)
    {
        // Status 401 logs the user out. Any error stops the spinner.
        if(statusCode == 401)
        {
            ViewUtils.logUserOut(getActivity());
        }
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public synchronized void onRequestResponse(ChildReport[] response)
    {
        // fetchData has already cleared the adapter, so these items make up the whole list.
        adapter.addItems(response);

        // The empty image is attached only when the response held no reports.
        if(adapter.getItemCount() == 0)
        {
            history.setEmptyView(emptyItemsImage);
        }

        swipeContainer.setRefreshing(false);
    }

    /**
     * These static helpers let the anonymous listeners reach this fragment's spinner and refresh
     * logic.
     */
    public static SwipeRefreshLayout getSwipeContainer(ChildReportFragment fragment) {
        return fragment.swipeContainer;
    }

    public static void refreshFragment(ChildReportFragment fragment) {
        fragment.refresh();
    }

}
