/*
 * Shows a paged, pull-to-refresh feed in a RecyclerView, with a meta header item first, and lets
 * the user switch between the parent's feed and each child's feed, search it, filter it and set a
 * child's profile picture. Feed pages are fetched through VolleyFeedHandles: page 0 comes from an
 * init request that also brings stickies, notifications, title states and future-registration
 * flags, and later pages are appended as the user scrolls. The locked flag and the queue of page
 * numbers make requests run one at a time: addItems locks, every response or error callback calls
 * handleLock, and handleLock unlocks and starts the next queued page. Switching user caches the
 * current list per user id and restores it or refetches page 0. onCreateView must run before
 * onResume, onPause or any refresh, because it creates the queue, adapter, swipe container and
 * scroll listener that those methods use.
 */
package dk.velberel.bnet.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.android.volley.NetworkResponse;
import com.velberel.nemborn_shared.components.imagepicker.ImagePicker;
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.abstracts.EndlessRecyclerOnScrollListener;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.area.checkin_report.ReportIntroFragment;
import dk.velberel.bnet.area.feed.interfaces.CheckinFeedViewInterface;
import dk.velberel.bnet.area.feed.models.ChildReportModel;
import dk.velberel.bnet.feed.FeedAdapter;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.CalendarItem;
import dk.velberel.bnet.feed.model.CheckInFeedItem;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.FeedItemType;
import dk.velberel.bnet.feed.model.FutureRegistrations;
import dk.velberel.bnet.feed.model.IFeedItem;
import dk.velberel.bnet.feed.model.InitFeedItem;
import dk.velberel.bnet.feed.model.MetaFeedItem;
import dk.velberel.bnet.feed.model.NotificationFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyUnreadMail;
import dk.velberel.bnet.feed.views.MetaFeedView;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.Converter;
import dk.velberel.bnet.utils.State.StateManager;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.OnDetailsSwitch;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment whose view is built once and reused; its state lives in instance fields, so the
 * static helpers further down only read or write fields of the fragment passed in.
 */
public class FeedFragment extends Fragment {

    /**
     * Set in onAttach by casting the host activity; filterSwitch uses it to report the newly
     * selected user id.
     */
    private OnFragmentInteractionListener mListener;        /// listener for when actions are done outside the view
    /**
     * onCreateView returns this view when it is already set, so views, queue and adapter are
     * created only once per fragment instance.
     */
    private View main;                                      /// handle to self view

    ///------------------------------------------------------
    /// Feed section
    private RecyclerView mRecyclerView;                     /// the recycler view itself / visual
    private LinearLayoutManager mLayoutManager;             /// layout manager for the recycler view
    protected FeedAdapter feedAdapter;                      /// Feed item adapter - defines what is displayed and how it looks
    protected SwipeRefreshLayout swipeContainer;            /// Pull-to-refresh component
    /**
     * Backing list handed to every FeedAdapter that setNewFeedAdapter builds, so a rebuilt adapter
     * gets the same list object.
     */
    private List<FeedItem> list = new ArrayList<>();
    /**
     * Zero-based page index; addItems turns it into a request offset of page times 10 with a count
     * of 10, so page 3 asks for items 30 to 39.
     */
    protected int atPage = 0;                               /// manager for paging

    /**
     * Keyed by the selected user id (0 for the parent feed); created lazily in saveListToCache and
     * read by checkAndInsertCached.
     */
    private HashMap<Integer, SwipeCache> cacheMap;          /// Cache of items in the entire feed
    protected EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Running sum of the vertical scroll deltas from the scroll listener; reset on the onResume
     * reload and on a user switch, and the go-to-top button shows only from 1000 upward.
     */
    private int totalScrolled;

    ///------------------------------------------------------
    /// Filter and selections
    public int selectedUserId = 0;                          /// id of currently selected user - 0 is the parent
    /**
     * Stays null unless the search text is longer than two characters.
     */
    private String searchString;                            /// string to search for
    /**
     * True while a feed request is in flight; addItems called while it is true only queues the
     * page.
     */
    protected boolean locked = false;                       /// is the fragment locked
    /**
     * Pages waiting for the lock, in arrival order; handleLock takes the first one.
     */
    protected ArrayList<Integer> queue;                     /// queue of components that wishes to add items
    /**
     * Kept false until page 0 has arrived, so onLoadMore does not advance atPage while the first
     * page is still loading.
     */
    protected boolean canLoadMore = false;                  /// Is there any more data to load
    /**
     * Must be set through setFirstStart before onCreateView runs; the overlay is then shown once
     * and the flag cleared.
     */
    private boolean firstStart = false;                     /// Is this the first time the fragment is displayed to the user
    protected Boolean showMetaFeedView = true;              /// Show meta feed view

    private boolean searchActivated = false;                /// Is search activated
    /**
     * Null means no filter; onDone stores null rather than an empty list when nothing is ticked.
     */
    private ArrayList<FilterType> filterTypes;              /// Which feeds does the user want to se (null == everything)

    /**
     * Hidden by addItemsToAdapter as soon as any batch of items arrives.
     */
    private LinearLayout mOverlay;                          /// semitransparent layout whe fragment is first shown
    private Button gotoTopButton;                           /// Go to top button
    /**
     * Remembered between the camera button press and onActivityResult, because the picker result
     * does not carry the child.
     */
    private Child cameraClickOnChild;                       /// Temporary var fro choosen child

    public void init() {
    }

    ///**************************************************************************************///
    ///=*************************************** UTIL **************************************===///
    ///**************************************************************************************///



    /// Creator of the fragment
    public static FeedFragment newInstance() {
        // No argument bundle is set, so every field starts from its declared default.
        FeedFragment fragment = new FeedFragment();
        return fragment;
    }

    /// Allows for delayed events to be cancelled
    public void delayForCancel(int ms) {
        // Blocks the calling thread for the given milliseconds; callers on lifecycle or UI
        // callbacks stall the main thread for that long. An interrupt just prints the stack trace
        // and returns early.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    ///**************************************************************************************///
    ///=************************************* FEED POPULATE ******************************===///
    ///**************************************************************************************///

    /// Request the feed to be populated with new items
    public void addItems(final int page) {
        // Every request, queued or not, waits 50 ms first.
        delayForCancel(50);

        // Build filter
        String filterList = null;
        if (filterTypes != null) {
            ArrayList<String> filterTypeStrings = new ArrayList<>();
            for (FilterType type : filterTypes) {
                filterTypeStrings.add(type.name());
            }
            // An empty filter list leaves filterList null, which is the same as no filter.
            if (!filterTypeStrings.isEmpty()) {
                StringBuilder strList = new StringBuilder();
                Iterator it = filterTypeStrings.iterator();
                if (it.hasNext()) {
                    strList.append((String) it.next());
                    while (it.hasNext()) {
                        strList.append(", ").append((String) it.next());
                    }
                }
                filterList = strList.toString();
            }
        }

        final VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
        // Whichever branch runs, each callback calls handleLock on both success and error, which
        // is what releases the lock and drains the queue.
        if (!locked) {
            locked = true;
            // The parent and child branches make the same calls; the child branch adds
            // selectedUserId as a last argument and logs the user out on a 401 for later pages.
            if (selectedUserId == 0) {
                // Page 0 uses the init request for 10 items; its result goes through
                // applyInitFeedItem, which unlocks and sets canLoadMore.
                if (page == 0) {
                    handles.getInitFeedItems(Profile.getInstance().id, 10, searchString, filterList, new OnRequestListener<InitFeedItem>() {
                        @Override
                        public void onError(String error, int code, byte[] body) {
                            swipeContainer.setRefreshing(false);
                            handleLock();
                        }

                        @Override
                        public void onRequestResponse(InitFeedItem response) {
                            applyInitFeedItem(FeedFragment.this, response, page);
                        }
                    });
                } else {
                    // Later pages use offset page times 10 and count 10, e.g. page 2 asks for
                    // items 20 to 29.
                    handles.getFeedItems(Profile.getInstance().id, (page * 10), 10, searchString, filterList, new OnRequestListener<List<IFeedItem>>() {

                        @Override
                        public void onError(String error, int code, byte[] body) {
                            swipeContainer.setRefreshing(false);
                            handleLock();
                        }

                        @Override
                        public void onRequestResponse(List<IFeedItem> response) {
                            addItemsToAdapter(response);
                            handleLock();
                            if (page == 0) {
                                canLoadMore = true;
                            }
                        }
                    });
                }
            } else {
                if (page == 0) {
                    handles.getInitFeedItems(Profile.getInstance().id, 10, searchString, filterList, new OnRequestListener<InitFeedItem>() {
                        @Override
                        public void onError(String error, int code, byte[] body) {
                            swipeContainer.setRefreshing(false);
                            handleLock();
                        }

                        @Override
                        public void onRequestResponse(InitFeedItem response) {
                            applyInitFeedItem(FeedFragment.this, response, page);
                        }
                    }, selectedUserId);
                } else {
                    handles.getFeedItems(Profile.getInstance().id, (page * 10), 10, searchString, filterList, new OnRequestListener<List<IFeedItem>>() {
                        @Override
                        public void onError(String error, int code, byte[] body) {
                            // A 401 response logs the user out, and the spinner and lock are still
                            // released afterwards.
                            if (code == 401) {
                                ViewUtils.logUserOut(getActivity());
                            }
                            swipeContainer.setRefreshing(false);
                            handleLock();
                        }

                        @Override
                        public void onRequestResponse(List<IFeedItem> response) {
                            addItemsToAdapter(response);
                            handleLock();
                            if (page == 0) {
                                canLoadMore = true;
                            }
                        }
                    }, selectedUserId);
                }
            }
        } else {
            /// Mark as dirty - please run again
            queue.add(page);
        }
    }


    /// Insert a list of items to the adapter
    public void addItemsToAdapter(List<IFeedItem> response) {
        // The first-start overlay goes away with the first items to arrive.
        if (mOverlay != null) {
            mOverlay.setVisibility(View.GONE);
        }

        List<IFeedItem> pre = response;
        final List<IFeedItem> finalPre = pre;
        final List<FeedItem> adapter = new ArrayList<>();
        // Each item must be a FeedItem, since it is cast, and is stamped with the user id selected
        // at the time it arrives rather than when it was requested.
        for (IFeedItem fi : finalPre) {
            FeedItem tmp = (FeedItem) fi;
            tmp.preferedUserId = selectedUserId;
            adapter.add(tmp);
        }
        // Items are appended after whatever the adapter already holds, then the pull-to-refresh
        // spinner stops.
        feedAdapter.addItems(adapter);
        swipeContainer.setRefreshing(false);
    }

    /// Add the meta item to always be the first
    /// list in the feed stream
    public void addMetaItem() {
        if (showMetaFeedView) {
            MetaFeedItem mfi = new MetaFeedItem();
            mfi.setFeedItemType(FeedItemType.Meta);
            // Skips when position 0 already holds a Meta item, so calling this from both
            // onCreateView and onResume never adds a second header.
            if (feedAdapter.getItemCount() > 0 && feedAdapter.getItem(0).getFeedType() == FeedItemType.Meta) {
                /// Already set
            } else {
                // Header children are read from the Profile singleton at the moment the header is
                // built.
                mfi.children = Profile.getInstance().getChildList();

                ArrayList<CalendarItem> cis = new ArrayList<>();
                // Builds seven CalendarItems from today through six days ahead, each with its own
                // Calendar in Config.locale; i = 0 is today and i = 6 is six days later. Each one
                // gets a one-element events list with the same fixed string.
                for (int i = 0; i < 7; i++) {
                    Calendar cal = Calendar.getInstance(Config.locale);
                    cal.setTime(new Date());
                    cal.add(Calendar.DATE, i);
                    CalendarItem ci = new CalendarItem();
                    ci.date = cal.getTime();
                    ArrayList<String> events = new ArrayList<>();
                    events.add("bnetdebug");
                    ci.events = events;
                    cis.add(ci);
                }
                mfi.calendarItems = cis;

                feedAdapter.addItem(mfi);
            }

        }

    }

    /// Add the item that an init feed has been fetched from the server
    private synchronized void handleInitFeedItem(final InitFeedItem response, int page) {

        // Update title read & unread
        if (response != null) {
            // Title read and unread states are copied into the Profile singleton even when the
            // response has no feed items.
            Profile.getInstance().titleReadState = response.titleRead;
            Profile.getInstance().titleUnreadState = response.titleUnread;
        }

        // Without feed items only the lock is released below; with them, items go in first, then
        // server stickies, then notifications.
        if (response != null && response.FeedItems != null) {
            addItemsToAdapter(Arrays.asList(response.FeedItems));
            addStickies(response.StickyItems);
            addNotifications(response.NotificationItems);

            // A non-zero unread mail count becomes one extra sticky, wrapped in a single-element
            // array so it passes through the same addStickies path.
            if (response.UnreadMailCount != 0) {
                StickyUnreadMail sticUnreadMail = new StickyUnreadMail(response.UnreadMailCount);

                // Unread mail counter
                StickyFeedItem[] stickyItems = new StickyFeedItem[1];
                stickyItems[0] = sticUnreadMail;
                addStickies(stickyItems);
            }

            // Each flag is an OR over all registrations: with two children where only one has
            // future illness, hasFutureIllness ends up true. The three results are then stored in
            // AppCacheUtils.
            boolean hasFutureIllness = false;
            boolean hasFutureVacaction = false;
            boolean hasFutureDailyMessages = false;
            FutureRegistrations[] futureRegistrations = response.futureRegistrations;
            for (FutureRegistrations fr : futureRegistrations) {
                hasFutureIllness = (hasFutureIllness || fr.HasFutureIllness);
                hasFutureVacaction = (hasFutureVacaction || fr.HasFutureDayOff);
                hasFutureDailyMessages = (hasFutureDailyMessages || fr.HasFutureDailyMessages);
            }

            AppCacheUtils.getInstance(getActivity()).setIllnessAbsense(hasFutureIllness);
            AppCacheUtils.getInstance(getActivity()).setVacationAbsense(hasFutureVacaction);
            AppCacheUtils.getInstance(getActivity()).setFutureDailyMessages(hasFutureDailyMessages);
        }

        // Runs on every path, so the lock is released even when the response or its items are
        // null.
        handleLock();
        if (page == 0) {
            canLoadMore = true;
        }
    }

    /**
     * Static entry point that hands the response to the given fragment's handleInitFeedItem.
     */
    static public void applyInitFeedItem(FeedFragment self, final InitFeedItem response, int page) {
        self.handleInitFeedItem(response, page);
    }

    /// Unlocks the fragment and gets the next item to fetch
    public void handleLock() {
        // Only one queued page is started here; addItems locks again, so the rest run one by one
        // as later callbacks reach this method, in first-in first-out order.
        locked = false;

        if (queue.size() > 0) {
            int feedPage = queue.get(0);
            queue.remove(0);
            addItems(feedPage);
        }
    }

    ///**************************************************************************************///
    ///=*************************************** LIFECYCLE *********************************===///
    ///**************************************************************************************///

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement OnFragmentInteractionListener; any other host gets a
        // ClassCastException naming the activity.
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not left running; this needs the view from onCreateView.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The full reload runs only when the adapter holds exactly one item, such as just the meta
        // header.
        if (feedAdapter.getItemCount() == 1) {
            // Pending requests are cancelled and given 50 ms; the spinner start is posted to the
            // view so it runs after the current layout pass.
            VolleySingleton.getInstance().cancelPendingRequests();
            delayForCancel(50);
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });

            // Clears all items, then resets the page counter, the scroll sum and the endless
            // scroll listener so paging starts again at 0.
            feedAdapter.refreshStatus();
            feedAdapter.clear();
            atPage = 0;
            totalScrolled = 0;
            scrollListener.resetCurrentPage();

            // Put inn the meta feed item (sticky)
            addMetaItem();

            // The lock is cleared after cancelling so the new page 0 request is not queued;
            // check-in items are added before the feed so they sit just below the header.
            locked = false;
            addCheckInItems();
            addItems(atPage);

            // Hosts that are BNetActivity get removeFab(false); other hosts are left alone.
            if (getActivity() instanceof BNetActivity) {
                ((BNetActivity) getActivity()).removeFab(false);
            }
        }

        // A translation setting change redraws every item once, and the flag is reset so it does
        // not repeat.
        if (StateManager.getTranslationDetailStateChanged()) {
            feedAdapter.notifyDataSetChanged();
            StateManager.setTranslationDetailStateChanged(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (main != null) {
            return main;
        }
        main = inflater.inflate(R.layout.fragment_feed, container, false);
        // The queue and adapter are created before anything below uses them; setNewFeedAdapter
        // casts the activity to OnDetailsSwitch, so the host must implement it.
        queue = new ArrayList<>();
        setNewFeedAdapter();

        /// Set pull to refresh
        swipeContainer = (SwipeRefreshLayout) main.findViewById(R.id.swipeContainer);
        // Pulling down runs refreshFeed.
        swipeContainer.setOnRefreshListener(() -> refreshFeed());
        swipeContainer.setColorSchemeResources(R.color.main);

        // Add first item to feed
        addMetaItem();

        // Setup recycler view
        mRecyclerView = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView its size may change with the adapter content.
        mRecyclerView.setHasFixedSize(false);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(feedAdapter);

        /// For "go to top" - is applied in endless scroll listener
        gotoTopButton = (Button)main.findViewById(R.id.feed_goto_top_button);
        NBStyle.button(gotoTopButton, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link, NBStyle.Color.go_to_top_button_background);
        gotoTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the header item with animation.
                getRecyclerView(FeedFragment.this).smoothScrollToPosition(0);
            }
        });

        scrollListener = new EndlessRecyclerOnScrollListener( mLayoutManager ) {
            // The button's top margin moves between -70 dp (off the top edge) and 0 dp, converted
            // to pixels for this screen, and starts fully off.
            private int min = Converter.dpToPx(FeedFragment.this.getContext(), -70);
            private int max = Converter.dpToPx(FeedFragment.this.getContext(), 0);
            private int current = min;

            @Override
            public void onLoadMore(int current_page) {
                // Ignores the page number the listener passes and advances atPage instead, only
                // once page 0 has set canLoadMore.
                if (canLoadMore) {
                    atPage++;
                    addItems(atPage);
                }
            }

            @Override
            public void onScrollChange(int scrollX, int scrollY) {
                totalScrolled += scrollY;

                /// Move the Go To Top Button
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)gotoTopButton.getLayoutParams();
                // The margin moves opposite to the scroll and is clamped: if min is -210 px,
                // scrolling up by 50 px from -210 gives -160, and scrolling down by 50 px from
                // there gives -210 again.
                current = current - scrollY;
                if ( current > max )
                    current = max;
                else if ( current < min )
                    current = min;


                // Below 1000 px of total scroll the button is hidden and pinned at min, so it
                // slides in fresh once the threshold is passed.
                if ( totalScrolled < 1000 ) {
                    current = min;
                    gotoTopButton.setVisibility(View.GONE);
                } else {
                    gotoTopButton.setVisibility(View.VISIBLE);
                }

                p.topMargin = current;
                gotoTopButton.setLayoutParams(p);
            }
        };
        mRecyclerView.setOnScrollListener(scrollListener);

        mOverlay = (LinearLayout) main.findViewById(R.id.feedfragment_overlay);
        // The overlay shows only on the view built after setFirstStart(true), and only once.
        if (firstStart) {
            mOverlay.setVisibility(View.VISIBLE);
            firstStart = false;
        }

        return main;
    }

    /// Pull to refresh
    private void refreshFeed() {
        // Cancels pending requests, shows the spinner and waits 100 ms before resetting state.
        VolleySingleton.getInstance().cancelPendingRequests();

        swipeContainer.setRefreshing(true);
        delayForCancel(100);

        // Unlocks and drops queued pages, keeps sticky elements, restarts paging at 0, and blocks
        // scroll paging until the new page 0 arrives; the current searchString and filterTypes go
        // into that request.
        locked = false;
        queue.clear();
        feedAdapter.refreshStatus();
        feedAdapter.removeAllButStickyElements();
        atPage = 0;
        scrollListener.resetCurrentPage();
        canLoadMore = false;
        addItems(atPage);
    }

    /// Refresh Me and build feed recycler view
    static public void triggerMeReload(FeedFragment fragment) {
        fragment.refreshMeAndReloadFeed();
    }
    /**
     * On success the Profile singleton is replaced, a new adapter is built over the same backing
     * list and attached; errors are ignored and the old profile and adapter stay.
     */
    private void refreshMeAndReloadFeed() {
        new VolleyFeedHandles(getContext()).getMe(new OnRequestListener<Profile>() {
            @Override
            public void onError(String error, int code, byte[] body) {
            }

            @Override
            public void onRequestResponse(Profile response) {
                Profile.setSelf(response);
                reloadFeedAdapter(FeedFragment.this);
                getRecyclerView(FeedFragment.this).setAdapter(feedAdapter);
            }
        });
    }

    /// Feed caching operations
    static public void storeListToCache(FeedFragment fragment, int userId) { fragment.saveListToCache(userId); }
    /**
     * Stores atPage and every item but the first (the header) under the given id, replacing any
     * earlier entry for that id.
     */
    private void saveListToCache(int childId) {
        SwipeCache cache = new SwipeCache();
        cache.setPage(atPage);
        cache.setItems(feedAdapter.getAllButFirstElement());
        if ( cacheMap == null ) {
            cacheMap = new HashMap<>();
        }
        cacheMap.put(childId, cache);
    }
    static public boolean tryInsertCached(FeedFragment fragment, int userId) { return fragment.checkAndInsertCached(userId); }
    /**
     * Returns false when there is no map, no entry for the id, or an empty cached list; otherwise
     * it appends the cached items and restores atPage, leaving canLoadMore as it was.
     */
    private boolean checkAndInsertCached(int childId) {
        if ( cacheMap == null )
            return false;

        if ( ! cacheMap.containsKey(childId) )
            return false;

        SwipeCache cache = cacheMap.get(childId);
        if ( cache.getItems().size() == 0 )
            return false;

        feedAdapter.addItems(cache.getItems());
        atPage = cache.getPage();
        return true;
    }
    /**
     * Holds the item list and page number for one user; setItems keeps the list object it is
     * given.
     */
    public class SwipeCache {
        private List<FeedItem> items = new ArrayList<>();
        private int page;

        public void setItems(List<FeedItem> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public List<FeedItem> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }
    }

    /// add / remove / update feed items based on profile check in/out statuses
    private void addCheckInItems() {
        // Only children with an institution that ApplicationContext reports the device to be in
        // get a check-in item, and only if geofencing or beacon status is on.
        for(Child c : Profile.getInstance().getChildList()) {
            if((c.institution != null) && ApplicationContext.getInstance().isInInstitution(c.institution.InstitutionId)) {
                boolean geofence = ApplicationContext.getChildGeofencingStatus(c.id);
                boolean beacon = ApplicationContext.getChildBeaconStatus(c.id);
                insertCheckInItem(c, geofence, beacon);
            }
        }
    }
    /**
     * Inserting and then removing per child leaves a child's item present only when geofence or
     * beacon is on and the parent feed or that child is selected; with child 5 selected, child 7's
     * item is removed even when its beacon is on.
     */
    public void updateCheckInItemVisibility(List<Child> children) {
        for(Child c : children) {
            boolean geofence = ApplicationContext.getChildGeofencingStatus(c.id);
            boolean beacon = ApplicationContext.getChildBeaconStatus(c.id);
            insertCheckInItem(c, geofence, beacon);
            removeCheckInItem(c, geofence, beacon);
        }
    }
    public void insertCheckInItem(Child child, Boolean geofencing, Boolean beacon) {
        // Adds at most one item per child id, at index 1 so it sits just below the meta header.
        if (!feedAdapter.isCheckInItemInList(child.id)) {
            if(geofencing || beacon) {
                if (selectedUserId == 0 || (child.id == selectedUserId)) {
                    CheckInFeedItem fecItem = new CheckInFeedItem(child.id);
                    feedAdapter.addItem(fecItem, 1);
                }
            }
        }
    }
    public void removeCheckInItem(Child child, Boolean geofencing, Boolean beacon) {
        if (feedAdapter.isCheckInItemInList(child.id)){
            // An item goes when both statuses are off, or when a different child than this one is
            // selected.
            if (!geofencing && !beacon) {
                feedAdapter.removeCheckInItem(child.id);
            } else if ((selectedUserId != 0) && (selectedUserId != child.id )) {
                feedAdapter.removeCheckInItem(child.id);
            }
        }
    }


    ///**************************************************************************************///
    ///=*************************************** NOTIFICATION ******************************===///
    ///**************************************************************************************///


    /// Add notifications to the feed
    private void addNotifications(NotificationFeedItem[] notificationFeedItems) {
        // A null array from the server is ignored.
        if (null != notificationFeedItems) {
            feedAdapter.addNotifications(notificationFeedItems);
        }
    }

    /// add sticky feed items form backend
    private void addStickies(StickyFeedItem[] stickyFeedItems) {
        if (null != stickyFeedItems) {
            feedAdapter.addStickies(stickyFeedItems);
        }
    }

    ///**************************************************************************************///
    ///=**************************************** SEARCH **********************************===///
    ///**************************************************************************************///

    /// Rebuild the feed adapter
    static public void reloadFeedAdapter(FeedFragment fragment) {
        fragment.setNewFeedAdapter();
    }

    /// Build the feed adapter with its filter, check in and search callbacks
    private void setNewFeedAdapter(){
        // Builds the adapter over the backing list with filter, details, check-in report and
        // search callbacks; the activity must implement OnDetailsSwitch.
        feedAdapter = new FeedAdapter(list, this.getContext(), new MetaFeedView.onFilterSwitch() {
            @Override
            public void cameraButtonPressed(Child child) {
                // The child is remembered first, because onActivityResult needs it when the picked
                // image comes back.
                setCameraClickOnChild(FeedFragment.this, child);
                startProfilePictureCapture(FeedFragment.this, child);
            }

            @Override
            public void filterSwitch(Child child, int oldId, int newId) {
                // The order matters: the old list is cached under oldId before the adapter is
                // cleared, then the new user id is set, check-in items are updated, and only then
                // is the cache for newId tried.
                if (feedAdapter.getItemCount() >= 1) {
                    VolleySingleton.getInstance().cancelPendingRequests();

                    /// Delay request for cancellation to process
                    delayForCancel(50);
                    // A cancelled request never reports back, so its lock is released here.
                    locked = false;

                    /// Hide the spinner
                    swipeContainer.setRefreshing(false);

                    /// Set the selected user
                    storeListToCache(FeedFragment.this, oldId);
                    feedAdapter.removeAllButStickyElements();
                    // A null child selects the parent feed, id 0.
                    selectedUserId = (child == null ? 0 : child.id );

                    setTotalScrolled(FeedFragment.this, 0);

                    // Signal user change to activity
                    getFragmentListener(FeedFragment.this).childSwitch(selectedUserId);
                    List<Child> children = Profile.getInstance().getChildList();
                    updateCheckInItemVisibility(children);

                    /// Attempt to insert from pre loaded cache
                    if ( ! tryInsertCached(FeedFragment.this, newId) ) {
                        /// Reset the paging
                        atPage = 0;
                        scrollListener.resetCurrentPage();
                        canLoadMore = false;

                        /// Begin fetch
                        swipeContainer.setRefreshing(true);
                        locked = false;
                        addItems(atPage);
                    }

                }

            }
        }, (OnDetailsSwitch) getActivity(), new CheckinFeedViewInterface() {

            // Only a BNetActivity host opens the report intro fragment and removes its floating
            // action button; other hosts do nothing.
            @Override
            public void checkinReportAvaliable(@NonNull ChildReportModel childReportModel) {
                // Switch to report intro fragment
                Activity hostActivity= getActivity();
                if (hostActivity instanceof BNetActivity) {
                    ReportIntroFragment reportIntroFragment = ReportIntroFragment.Companion.newInstance(childReportModel);
                    BNetActivity bNetActivity = (BNetActivity)hostActivity;
                    bNetActivity.switchFragment(reportIntroFragment);
                    bNetActivity.removeFab(true);
                }

            }
        }, getActivity(), new MetaFeedView.OnSearchTextChanged() {
            @Override
            public void onSearchTextChanged(String newSearchString) {
                // Three or more characters start a search on every change, e.g. "abc"; two or
                // fewer clear the search string and refetch only on the change from an active
                // search to an inactive one.
                if ( newSearchString.length() > 2 ) {
                    setSearchActivated(FeedFragment.this, true);
                    setSearchString(FeedFragment.this, newSearchString);
                    triggerSearch(FeedFragment.this);
                } else {
                    setSearchString(FeedFragment.this, null);
                    if (isSearchActivated(FeedFragment.this)) {
                        setSearchActivated(FeedFragment.this, false);
                        triggerSearch(FeedFragment.this);
                    }
                }
            }

            @Override
            public void onFilterButton() {
                // Opens the filter picker dialog.
                showFilterOptions(FeedFragment.this);
            }
        });

    }

    /// Run search on feed
    static public void triggerSearch(FeedFragment fragment) {
        fragment.searchFeed();
    }
    /**
     * Keeps sticky elements and refetches page 0 with the current searchString through
     * refreshFeed.
     */
    private void searchFeed() {
        feedAdapter.removeAllButStickyElements();
        refreshFeed();
    }


    ///**************************************************************************************///
    ///=********************************** PROFILE PICTURE*********************************===///
    ///**************************************************************************************///

    static public void setCameraClickOnChild(FeedFragment fragment, Child child) {
        fragment.cameraClickOnChild = child;
    }

    /// Trigger a profile picture capture event
    static public void startProfilePictureCapture(FeedFragment fragment,  Child child) {
        fragment.beginCreateProfilePicture(child);
    }
    /**
     * Starts the image picker with a square crop, compression and a 500 by 500 result limit; the
     * result arrives in onActivityResult with the picker's request code.
     */
    private void beginCreateProfilePicture(Child child) {
        ImagePicker.Companion.with(this)
                .cropSquare()
                .compress(1024)
                .maxResultSize(500, 500)
                .start();
    }

    /// Got a profile picture from camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker's request code with RESULT_OK and a remembered child; the
        // returned Uri's path is decoded to a Bitmap.
        if ( requestCode == ImagePicker.REQUEST_CODE ) {
            if ( resultCode == Activity.RESULT_OK ) {
                if ( cameraClickOnChild != null ) {
                    Uri fileUri = data.getData();
                    onProfileImageCaptured(BitmapFactory.decodeFile(fileUri.getPath()));
                }
            }
        }
    }

    /// Save and write new picture for current child
    private void onProfileImageCaptured(Bitmap bmp) {
        // The bitmap is written as PNG, where the quality value has no effect, and the bytes are
        // uploaded for the remembered child.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] chars = stream.toByteArray();
        new VolleyFeedHandles(getContext()).putPicture(cameraClickOnChild.id, chars, new OnRequestListener<NetworkResponse>() {
            @Override
            public void onError(String error, int code, byte[] body) {
                // Nothing, but silent
            }

            @Override
            public void onRequestResponse(NetworkResponse response) {
                // A successful upload reloads the profile and rebuilds the adapter so the new
                // picture appears; errors are ignored.
                triggerMeReload(FeedFragment.this);
            }
        });
    }


    ///**************************************************************************************///
    ///=********************************** FILTERING ***************************************===///
    ///**************************************************************************************///

    public enum FilterType {
        /**
         * The constant names are sent as the filter text in addItems, so renaming a constant
         * changes the request.
         */
        activities, news, posts, diaries, unread;

        /**
         * Maps each constant to its localised label; the fallback string is reached only by a
         * constant without a case.
         */
        public String getTranslation(Context context) {
            switch (this) {
                case activities:
                    return TranslationManager.Companion.getLokalisedString("feed_filter_activities", context);
                case news:
                    return TranslationManager.Companion.getLokalisedString("feed_filter_news", context);
                case posts:
                    return TranslationManager.Companion.getLokalisedString("feed_filter_posts", context);
                case diaries:
                    return TranslationManager.Companion.getLokalisedString("feed_filter_diaries", context);
                case unread:
                    return TranslationManager.Companion.getLokalisedString("feed_filter_unread", context);
            }
            return "no translation";
        }
    }

    static public void showFilterOptions(FeedFragment fragment) {
        fragment.presentFilterOptions();
    }
    /**
     * Builds one choice per FilterType, ticked when it is in the current filter, with the enum
     * constant carried as the choice's additional object.
     */
    private void presentFilterOptions() {
        ArrayList<FormPickerStringDialog.Choice> choices = new ArrayList<>();
        for (FilterType type : FilterType.values()) {
            String title = type.getTranslation(getContext());
            Boolean selectedChoice = false;
            if (filterTypes != null) {
                selectedChoice = filterTypes.contains(type);
            }
            FormPickerStringDialog.Choice choice = new FormPickerStringDialog.Choice(title, selectedChoice, null, null, type);
            choices.add(choice);
        }
        FormPickerStringDialog.Model model = new FormPickerStringDialog.Model(false, choices, "null");
        FormPickerStringDialog dialog = new FormPickerStringDialog(getContext(), model, new FormPickerStringDialog.OnStringPickerEvent() {
            @Override
            public void onChange(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment fragment) {
            }

            @Override
            public void onCancel(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment fragment) {
                // Cancel
                fragment.dismiss();
            }

            @Override
            public void onDone(@NonNull List<FormPickerStringDialog.Choice> choices, @NonNull FormPickerStringDialog.Model model, @NonNull FormPickerStringDialog dialog) {
                // Collects the ticked types; the list stays null when none are ticked, so a
                // cleared filter means no filter.
                ArrayList<FilterType> selectedFilterList = null;
                for (FormPickerStringDialog.Choice choice : dialog.getSelectedChoices()) {
                    if (choice.getSelected()) {
                        FilterType selectedType = (FilterType) choice.getAdditionalObject();
                        if (selectedFilterList == null) {
                            selectedFilterList = new ArrayList<>();
                        }
                        selectedFilterList.add(selectedType);
                    }
                }
                setFilterTypes(FeedFragment.this, selectedFilterList);
                // The adapter counter shows how many filters are active as text, e.g. "2" for two
                // types, or null when there is none; the feed is then refetched from page 0.
                feedAdapter.setFeedCounter(getFilterTypes(FeedFragment.this) != null ? "" + getFilterTypes(FeedFragment.this).size() : null);
                triggerFeedRefresh(FeedFragment.this);
                dialog.dismiss();
            }
        });
        // Shown through the activity's support fragment manager under a fixed tag.
        dialog.show(getActivity().getSupportFragmentManager(), "feed_filter_type_picker");
    }

    /// trigger the feed to refresh
    static public void triggerFeedRefresh(FeedFragment fragment) {
        fragment.refreshFeed();
    }

    ///**************************************************************************************///
    ///=***************************************** GETTERS 1 ******************************===///
    ///**************************************************************************************///



    /// getter for interface
    static public OnFragmentInteractionListener getFragmentListener(FeedFragment fragment) {
        // Static accessors like this one read the private field of the fragment passed in and do
        // no checks.
        return fragment.mListener;
    }
    /// getter for recyclerView
    static public RecyclerView getRecyclerView(FeedFragment fragment) {
        return fragment.mRecyclerView;
    }
    static public ArrayList getFilterTypes(FeedFragment fragment) {
        return fragment.filterTypes;
    }
    static public boolean isSearchActivated(FeedFragment fragment) {
        return fragment.searchActivated;
    }
    static public int getTotalScrolled(FeedFragment fragment) {
        return fragment.totalScrolled;
    }

    ///**************************************************************************************///
    ///=***************************************** INTERFACES *****************************===///
    ///**************************************************************************************///

    /// Upper handler interface
    public interface OnFragmentInteractionListener {
        /**
         * Gets the newly selected user id, 0 for the parent feed, after the adapter has been
         * cleared for the switch.
         */
        void childSwitch(int userId);
    }


    ///**************************************************************************************///
    ///=**************************************** FEED UPDATE *****************************===///
    ///**************************************************************************************///

    public void updateActivity(ActivityFeedItem activityFeedItem){
        // Hands the updated item to the adapter, which decides how to apply it.
        feedAdapter.updateActivityFeedItem(activityFeedItem);
    }
    public void updateConference(ConferenceFeedItem conferenceFeedItem ) {
        feedAdapter.updateConferenceFeedItem(conferenceFeedItem);
    }

    /**
     * Only has effect when called before onCreateView builds the view for the first time.
     */
    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    /**
     * Does not refetch; the dialog's onDone calls triggerFeedRefresh after it.
     */
    static public void setFilterTypes(FeedFragment fragment, ArrayList<FilterType> filterTypes) {
        fragment.filterTypes = filterTypes;
    }

    static public void setSearchActivated(FeedFragment fragment, boolean searchActivated) {
        fragment.searchActivated = searchActivated;
    }

    static public void setSearchString(FeedFragment fragment, String searchString) {
        fragment.searchString = searchString;
    }

    /**
     * Setting it below 1000 hides the go-to-top button on the next scroll event.
     */
    static public void setTotalScrolled(FeedFragment fragment, int totalScrolled) {
        fragment.totalScrolled = totalScrolled;
    }

    /**
     * Returns null until onCreateView has run.
     */
    static public Button getGotoTopButton(FeedFragment fragment) {
        return fragment.gotoTopButton;
    }
}
