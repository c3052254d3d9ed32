/*
 * Shows one mailbox as a paged, swipeable list. The view setup wires up pull-to-refresh, endless
 * scrolling, a search-field toggle and a compose button, and every load path runs through
 * fetchData and addItems. fetchData clears the adapter, resets paging to page 1 and bumps
 * requestGeneration, so the listener built in addItems drops answers to requests sent before the
 * reset. Results reach onRequestResponse, which appends them and stops the spinner, while onError
 * only stops the spinner. Mailbox id and slide type are set in newInstance and restored from the
 * arguments Bundle in onCreate.
 */
package dk.velberel.bnet.fragments.mail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.abstracts.EndlessRecyclerOnScrollListener;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.postutils.PostBoxAdapter;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.EmptyRecyclerView;
import dk.velberel.bnet.views.OnDetailsSwitch;

/**
 * Fragment-Class for the Mailbox. It handles the view for Inboxfolder, Sentfolder, Trashfolder and Archivefolder.
 * The mailboxId determines which mailbox should be displayed and the slide type how the items may be swiped.
 */
public class PostBoxFragment extends BaseFragment implements OnRequestListener<PostMessage[]> {

    private EmptyRecyclerView mRecyclerView;
    private PostBoxAdapter adapter;

    private LinearLayoutManager mLayoutManager;

    private VolleyFeedHandles vfh;

    private SwipeRefreshLayout swipeContainer;
    private FloatingActionButton fab;

    /**
     * Last page requested. It starts at 1, onLoadMore increments it and fetchData sets it back to
     * 1.
     */
    private int atPage = 1;

    private EndlessRecyclerOnScrollListener scrollListener;
    private ItemTouchHelper mItemTouchHelper;

    private EditText searchTextField;
    private ImageView searchIcon;
    private TextView headerText;

    /**
     * Selects the header text (1 sent, 2 inbox, 3 trash, 4 archive, any other value an empty
     * header) and is sent with every page request.
     */
    private int mMailboxId;

    /**
     * Read by addItems on each request to choose between the search-filtered call and the plain
     * mailbox call; only the search icon toggle changes it.
     */
    private boolean inSearchMode = false;
    /**
     * Counter bumped by every fetchData. Each addItems captures its current value, and a response
     * is forwarded only if the counter has not moved. Example: page 2 is requested at generation
     * 3, then a pull-to-refresh makes it 4, so the late page 2 result is ignored instead of being
     * appended to the fresh list.
     */
    private int requestGeneration = 0;
    private ImageView empty;
    private SlideType mSlideType;

    /**
     * Sets the fields directly through init and also stores them under the keys "slideType" and
     * "mailboxId", which onCreate reads back when the fragment is recreated; the keys in both
     * places must match.
     */
    public static PostBoxFragment newInstance(SlideType type, int mailboxId) {
        PostBoxFragment p = new PostBoxFragment();
        p.init(type, mailboxId);
        Bundle args = new Bundle();
        args.putSerializable("slideType", type);
        args.putInt("mailboxId", mailboxId);
        p.setArguments(args);
        return p;
    }

    /**
     * Initializes this Fragment object
     */
    public void init(SlideType slideType, int mailboxId) {
        mSlideType = slideType;
        mMailboxId = mailboxId;

    }

    public int getMailboxId() {
        return mMailboxId;
    }

    /**
     * RealView handling. Defines a layout/view for every aspect of the fragment. SwipeContainer for the clientpull behaviour.
     */
    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cast to RelativeLayout for the adapter below, so the layout's root element
        // must be a RelativeLayout.
        View rootView = inflater.inflate(R.layout.fragment_post_box, container, false);

        new VolleyFeedHandles(getActivity());

        swipeContainer = rootView.findViewById(R.id.postbox_swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.main);
        // Posted to the view's queue so the spinner is switched on after this method returns, not
        // while the view is still being built.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        // The host activity is cast to OnDetailsSwitch here and to BNetActivity by the fab, so it
        // must be both.
        adapter = new PostBoxAdapter(getActivity(), mSlideType, (OnDetailsSwitch) getActivity(), (RelativeLayout) rootView);
        mRecyclerView = rootView.findViewById(R.id.postbox_recyclerview);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        empty = rootView.findViewById(R.id.fragment_post_empty);


        // The swipe callback shares this adapter and slide type, so swipe gestures act on the same
        // items the list shows, as mSlideType allows.
        PostItemTouchHelperCallback callback = new PostItemTouchHelperCallback(adapter, mSlideType);

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        scrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onScrollChange(int dx, int dy) {
                //Nothing happens here
            }

            @Override
            public void onLoadMore(int current_page) {
                // current_page is ignored and the fragment's own counter is used instead.
                // Incrementing first means the first load-more after fetchData asks for page 2.
                atPage++;
                addItems(atPage);
            }
        };

        mRecyclerView.setOnScrollListener(scrollListener);

        headerText = rootView.findViewById(R.id.postbox_header_text);
        headerText.setText(getHeaderText());

        searchTextField = rootView.findViewById(R.id.postbox_header_edittext);
        searchTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads and hides the keyboard; returning
                // false for other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh();
                    ViewUtils.setKeyboardVisible(false, getActivity(), searchTextField);
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchIcon = rootView.findViewById(R.id.postbox_header_search);

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search field's visibility is the toggle state: GONE means the user is
                // entering search mode, anything else means leaving it.
                if (searchTextField.getVisibility() == View.GONE) {
                    headerText.setVisibility(View.GONE);
                    searchTextField.setVisibility(View.VISIBLE);
                    searchTextField.requestFocus();
                    searchIcon.setImageResource(R.drawable.clear);
                    inSearchMode = true;
                    ViewUtils.setKeyboardVisible(true, getActivity(), searchTextField);
                } else {
                    headerText.setVisibility(View.VISIBLE);
                    searchTextField.setText("");
                    searchTextField.setVisibility(View.GONE);
                    searchIcon.setImageResource(R.drawable.loop);
                    inSearchMode = false;

                    //This makes sure refresh uses the inSearchMode variable and not the searchString-filled addItems() from the lastsearch.
                    refresh();
                    ViewUtils.setKeyboardVisible(false, getActivity(), searchTextField);

                }
            }
        });
        fab = rootView.findViewById(R.id.fragment_post_box_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostComposerFragment pcf = PostComposerFragment.newInstance(null, PostComposerFragment.messageType.NEW);
                ((BNetActivity) getActivity()).switchFragment(pcf);
            }
        });
        return rootView;
    }

    /**
     * Sets swipeRefreshing to true and refetches the data afterwards
     */
    @Override
    public void normalResume() {
        // Shows the spinner, then reloads the mailbox from page 1 through fetchData.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fetchData();
    }

    /**
     * Returns a headertext depending on the mailbox
     *
     * @return a headertext depending on the mailbox
     */
    private String getHeaderText() {
        switch (mMailboxId) {
            case 1:
                return getString(R.string.drawer_nav_mail_group_item_sent);
            case 2:
                return getString(R.string.drawer_nav_mail_group_item_inbox);
            case 3:
                return getString(R.string.drawer_nav_mail_group_item_trashbin);
            case 4:
                return getString(R.string.drawer_nav_mail_group_item_archive);
            default:
                return "";
        }

    }

    /**
     * The order matters: clear the list, reset both page counters and bump the generation before
     * addItems, so the new page 1 request carries the new generation and older answers are
     * dropped.
     */
    private void fetchData() {
        //Clear all cells that are current
        adapter.clear();
        //Reset the pages that were read by the scrollListener
        atPage = 1;
        requestGeneration++;
        // Keeps the scroll listener's own page tracking in step with atPage.
        scrollListener.resetCurrentPage();
        addItems(atPage);
    }

    /**
     * Requests a page of the mailbox. This reads the boolean inSearchMode: in search mode the request
     * is filtered by the text of the search field, otherwise the plain mailbox page is requested.
     * The result is delivered to this fragment.
     *
     * @param refresh the page to load
     */
    private void addItems(int refresh) {
        // The request handle is created on the first request and reused for every later page.
        if (vfh == null)
            vfh = new VolleyFeedHandles(getActivity());
        // Copied into a final local so each listener remembers the generation it was sent under.
        final int generation = requestGeneration;
        OnRequestListener<PostMessage[]> listener = new OnRequestListener<PostMessage[]>() {
            @Override
            public void onRequestResponse(PostMessage[] result) {
                if (generation == requestGeneration)
                    PostBoxFragment.this.onRequestResponse(result);
            }

            @Override
            public void onError(String result, int statuscode, byte[] data) {
                if (generation == requestGeneration)
                    PostBoxFragment.this.onError(result, statuscode, data);
            }
        };
        if (!inSearchMode)
            vfh.getPostForMailbox(mMailboxId, refresh, listener);
        else {
            // The text is read when each page is requested, so later pages of a search use
            // whatever the field holds at that moment.
            String searchQuery = searchTextField.getText().toString();
            vfh.getPostForMailboxWithSearchTerm(mMailboxId, refresh, searchQuery, listener);
        }


    }

    private void refresh() {
        // Shared by pull-to-refresh, the search action and leaving search mode: it shows the
        // spinner directly, then reloads from page 1.
        swipeContainer.setRefreshing(true);

        fetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments are null when the fragment was not made by newInstance; the fields then
        // keep their defaults.
        if (args != null)
            init((SlideType) args.getSerializable("slideType"), args.getInt("mailboxId"));
    }

    @Override
    public void onRequestResponse(PostMessage[] result) {
        // Appends the page. After fetchData the first page becomes the whole list. The empty view
        // is set only when the adapter still has no items, as with an empty mailbox on page 1.
        adapter.addAll(result);
        if (adapter.getItemCount() == 0) {
            mRecyclerView.setEmptyView(empty);
        }

        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onError(String result, int statuscode, byte[] data) {
        // Only stops the spinner; items already shown stay in the list.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The queue is handed to the adapter only when a profile id is set and the view has been
        // built; adapter stays null if getRealView never ran.
        if (Profile.getInstance().id != 0)
            if (adapter != null)
                adapter.uploadAndEmptyDeleteQueue();
    }
}
