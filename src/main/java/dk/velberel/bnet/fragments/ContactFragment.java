/*
 * Lists the institution contacts for the chosen child below two fixed rows, with pull-to-refresh
 * and text filtering. The first fixed row is a filter field, and the second is a text row that
 * opens the contact-permission settings. A load clears the adapter, adds the fixed rows again and
 * requests contacts for currentChild, which setChild has to supply before the view is built. On
 * the first filter the whole dataset is copied into oldItems, and after that only the Contact rows
 * are swapped for the matches; an empty filter puts the copy back. Each reload drops the copy and
 * the filter state, and pausing sends the adapter's delete queue for upload.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.fragments.settings.ContactPermissionsPreferenceFragment;
import dk.velberel.bnet.models.Contact;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.ContactItem;
import dk.velberel.bnet.sharedmenu.FilterDataItem;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.sharedmenu.TextItem;
import dk.velberel.bnet.sharedmenu.TextItemView;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gets its child through the consumer interface, and row clicks and swipe callbacks from the
 * adapter.
 */
public class ContactFragment extends BaseFragment implements HistoryAdapter.OnItemClick, HistoryAdapter.SwipeListener, ChildConsumer {

    private HistoryAdapter adapter;
    private List<ListItem> list = new ArrayList<>();
    private SwipeRefreshLayout swipeContainer;
    private EmptyRecyclerView history;
    private Child currentChild;
    private ImageView empty;
    private FilterDataItem filterItem;
    private String infoString;
    private String noParentsWishToShareString;
    /**
     * True while the Contact rows show a filtered subset.
     */
    private boolean hasFiltered = false;
    /**
     * The full dataset as it was before the first filter, or null when no copy has been taken
     * since the last load.
     */
    private List<?> oldItems;

    public ContactFragment() {
    }

    /**
     * The old end is read before adding so the insert notice starts at the first new row; with 2
     * fixed rows and 3 matches it reports 3 rows inserted at position 2.
     */
    private void addContactItems(ArrayList<ListItem> items)
    {
        int originalEndPosition = adapter.getItemCount();
        adapter.addItems(items);
        adapter.notifyItemRangeInserted(originalEndPosition, items.size());
    }

    private void fetchData() {
        VolleyFeedHandles feeds = new VolleyFeedHandles(getActivity());
        adapter.clear();
        // The reloaded rows replace any snapshot taken by an earlier filter.
        oldItems = null;
        hasFiltered = false;
        // The filter row and its listener are created once and reused by later loads, so the
        // listener is attached only once.
        if(filterItem == null)
        {
            filterItem = new FilterDataItem();
            setupFilterListener();
        }
        // The fixed rows come first: position 0 holds the filter and position 1 the info text that
        // opens the settings.
        adapter.addItem(filterItem);
        adapter.addItem(new TextItem(infoString));
        feeds.getInstitutionContacts(this.currentChild.InstitutionId, this.currentChild.id, new OnRequestListener<Contact[]>() {
            @Override
            public void onRequestResponse(Contact[] response)
            {
                adapter.addItems(response);

                AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() != 0);

                // Fewer than three rows means no contact came back alongside the two fixed rows;
                // an empty response leaves the count at 2, so the empty image and the no-parents
                // text are shown.
                if(adapter.getItemCount() < 3)
                {
                    history.setEmptyView(empty);
                    adapter.addItem(new TextItem(noParentsWishToShareString));
                }

                swipeContainer.setRefreshing(false);
                // The filter row is enabled once the contacts are in place.
                filterItem.setEnabled(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message, int statusCode, byte[] errorResponse) {
                // On failure the two fixed rows stay, the spinner stops and, while the screen is shown, a toast.
                swipeContainer.setRefreshing(false);

                if (isAdded()) Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        fragment.init();

        return fragment;
    }

    public void init() { }

    private void refresh() {
        swipeContainer.setRefreshing(true);
        fetchData();
    }

    private void removeAllContactItems()
    {
        // Walks backwards so a removal doesn't shift the indices still to be visited; with
        // Contacts at 2 and 4, index 4 is removed first and index 2 stays valid.
        for(int i = adapter.getDataset().size() - 1; i >= 0; i--)
        {
            if(adapter.getDataset().get(i) instanceof Contact)
            {
                adapter.getDataset().remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    private void setupFilterListener()
    {
        filterItem.setFilterListener(new FilterDataItem.FilterListener() {
            @Override
            public void filter(String filter) {

                if(filter == null || filter.equals(""))
                {
                    // An empty filter restores the list only when a copy exists; otherwise the
                    // rows are left as they are.
                    if(oldItems != null)
                    {
                        adapter.clear();
                        adapter.addItems(getOldItems(ContactFragment.this));
                        adapter.notifyDataSetChanged();
                        hasFiltered = false;
                    }
                    return;
                }
                else
                {
                    // The copy is taken only on the first filter, so changing the text later still
                    // searches every contact rather than the rows already filtered.
                    if(!hasFiltered)
                    {
                        oldItems = new ArrayList(adapter.getDataset());
                    }
                }

                // Matches come from the copy, not the adapter; for contacts A, B and C where only
                // B contains the text, the rows become the fixed rows plus B.
                ArrayList filteredList = new ArrayList();

                for(int i = 0; i < oldItems.size(); i++)
                {
                    if(oldItems.get(i) instanceof Contact && ((Contact) oldItems.get(i)).containsString(filter))
                    {
                        filteredList.add(oldItems.get(i));
                    }
                }


                // Non-contact rows keep their places, and the matching contacts are appended after
                // them.
                removeAllContactItems();
                addContactItems(filteredList);

                hasFiltered = true;
            }
        });
    }

    @Override
    public void normalResume() {  }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_illness, container, false);

        swipeContainer = view.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshFragment(ContactFragment.this);
            }
        });

        swipeContainer.setColorSchemeResources(R.color.main);
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getSwipeContainer(ContactFragment.this).setRefreshing(true);
            }
        });

        infoString = getString(R.string.contacts_edit_your_contact_info);
        noParentsWishToShareString = getString(R.string.contacts_no_parents_wish_to_share_contact_info);

        history = view.findViewById(R.id.dual_header_history_container);

        // The adapter is given the children the profile may access for the child-contact feature.
        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout)view, Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.CHILD_CONTACT));
        history.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        history.setLayoutManager(layoutManager);
        history.setAdapter(adapter);

        empty = view.findViewById(R.id.dual_header_empty);

        adapter.setOnItemClickedListener(this);
        PostItemTouchHelperCallback callback = new PostItemTouchHelperCallback(adapter, SlideType.NONE);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(history);

        adapter.setSwipeListener(this);

        topbar = view.findViewById(R.id.dual_header_top_bar);
        setupTopbar(getResources().getString(R.string.contacts_toolbar_header), false, false);

        FloatingActionButton fb = view.findViewById(R.id.fragment_illness_fab);
        // The floating button in the shared layout is hidden on this screen.
        fb.setVisibility(View.GONE);

        // Waits 50 ms on the UI thread before the first load; fetchData needs the adapter,
        // history, empty and the strings set above.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fetchData();

        return view;
    }

    @Override
    public void itemClicked(HistoryItemView itemView, int position)
    {
        // Contact rows expand or collapse in place; text rows open the settings screen at the
        // contact-permissions page through the preference activity's show-fragment extra.
        if(itemView instanceof ContactItem)
        {
            ContactItem contactItem = (ContactItem)itemView;
            contactItem.toggleFolding();
        }
        else if(itemView instanceof TextItemView)
        {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra(":android:show_fragment",
                    ContactPermissionsPreferenceFragment.class.getName());
            startActivityForResult(intent, BNetActivity.SETTINGS_REQUEST_CODE);
        }
    }

    @Override
    public void onItemDelete(ListItem item, int position)
    {

    }

    @Override
    public void onItemArchive(ListItem item, int position)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Skipped before the view is built, while the adapter is still null, and when the profile
        // id is 0.
        if (Profile.getInstance().id != 0 && this.adapter != null)
        {
            this.adapter.uploadAndEmptyDeleteQueue();
        }
    }

    @Override
    public void setChild(@NonNull Child child) {
        // Must be called before getRealView, because fetchData reads this child's institution and
        // id.
        this.currentChild = child;
    }

    /**
     * These static accessors let the anonymous listeners, and any code holding a fragment, read
     * and change its private state and call its row helpers.
     */
    public static void refreshFragment(ContactFragment fragment)
    {
        fragment.refresh();
    }
    public static HistoryAdapter getAdapter(ContactFragment fragment) {
        return fragment.adapter;
    }
    public static ImageView getEmpty(ContactFragment fragment) {
        return fragment.empty;
    }
    public static String getNoParentsWishToShareString(ContactFragment fragment) { return fragment.noParentsWishToShareString; }
    public static SwipeRefreshLayout getSwipeContainer(ContactFragment fragment) {
        return fragment.swipeContainer;
    }
    public static FilterDataItem getFilterItem(ContactFragment fragment) {
        return fragment.filterItem;
    }
    public static void setHasFiltered(ContactFragment fragment, boolean newHasFiltered) { fragment.hasFiltered = newHasFiltered; }
    public static boolean getHasFiltered(ContactFragment fragment) {
        return fragment.hasFiltered;
    }
    public static List getOldItems(ContactFragment fragment) { return fragment.oldItems; }
    public static void setOldItems(ContactFragment fragment, ArrayList items) { fragment.oldItems = items; }
    public static EmptyRecyclerView getHistory(ContactFragment fragment) { return fragment.history; }
    public static void clearContactItems(ContactFragment fragment) { fragment.removeAllContactItems(); }
    public static void appendContactItems(ContactFragment fragment, ArrayList items) { fragment.addContactItems(items); }
}
