/*
 * Shows the questionnaires for every child the profile grants the permission feature, gathered by
 * one request per child into a single swipe-to-refresh list. Each fetch clears the adapter, sends
 * the requests and counts responses down, so the list is redrawn and the spinner stopped only when
 * the last child has answered. A generation counter drops responses from a fetch that a newer one
 * replaced. Tapping an item opens it in another activity, any result from that activity triggers a
 * full refetch, and pausing uploads the adapter's delete queue.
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
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.quickmenu.QuestionaireActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class QuestionaireFragment extends BaseFragment implements HistoryAdapter.OnItemClick {
    /**
     * Read once in the constructor; its size sets how many requests each fetch sends and how many
     * responses it waits for.
     */
    private List<Child> childrenWithAccess;

    private List<ListItem> list = new ArrayList<ListItem>();
    private HistoryAdapter adapter;

    private ItemTouchHelper mItemTouchHelper;
    private EmptyRecyclerView history;
    private ImageView empty;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Responses still awaited by the current fetch; it reaches zero only once every child has
     * answered.
     */
    private int childCount;
    /**
     * Incremented on every fetchData call, so responses from an earlier fetch are ignored.
     */
    private int fetchGeneration;

    public QuestionaireFragment(){
        childrenWithAccess = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.PERMISSION);
    }

    public void init() {

    }

    /**
     * Example: with three children childCount starts at 3, and after the third response it hits 0,
     * which redraws the list once, stores whether anything was found, and stops the spinner.
     */
    private void fetchData() {

        final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        adapter.clear();
        // If a refresh starts while a fetch is running, the first fetch has generation 1 and the
        // new one 2, so late answers to fetch 1 return early instead of adding stale items or
        // decrementing fetch 2's count.
        final int generation = ++fetchGeneration;
        // Reset here because an abandoned earlier fetch may have left the count part way down.
        childCount = childrenWithAccess.size();

        
        // With no children with access, no request is sent, so the list is finished here.
        if (childrenWithAccess.isEmpty()) {
            adapter.notifyDataSetChanged();
            history.setEmptyView(empty);
            // Posted rather than called directly, so it runs after the setRefreshing(true) that
            // getRealView posts before calling this method, and the spinner ends up off.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                }
            });
            return;
        }
        for (final Child child : childrenWithAccess) {
            volleyFeedHandles.getQuestionnaire(child.id, new OnRequestListener<Questionnaire[]>() {
                @Override

                public void onRequestResponse(Questionnaire[] object) {
                    if (generation != fetchGeneration) {
                        return;
                    }

                    for (Questionnaire questionnaire : object) {
                        // Tags each questionnaire with the child it was fetched for, since the
                        // response itself is per child.
                        questionnaire.setUserId(child.id);
                        adapter.addItem(questionnaire);
                    }

                    childCount--;
                    if (childCount == 0) {
                        adapter.notifyDataSetChanged();
                        childCount = childrenWithAccess.size();

                        // The flag is true when at least one questionnaire was collected across
                        // all children.
                        AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() == 0 ? false : true);
                        if (adapter.getItemCount() == 0) {
                            history.setEmptyView(empty);
                        }
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onError(String type, int errCode, byte[] errMessage) {
                    // An error counts as an empty answer, so the countdown still reaches zero and
                    // the spinner stops even if some requests fail.
                    onRequestResponse(new Questionnaire[0]);
                }
            });

        }
    }

    private void refresh() {

        swipeContainer.setRefreshing(true);
        fetchData();
    }

    /**
     * init has an empty body, so this is the same as the constructor.
     */
    public static QuestionaireFragment newInstance() {

        QuestionaireFragment fragment = new QuestionaireFragment();
        fragment.init();
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_illness, container, false);


        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.dual_header_history_layout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.main);

        // Queued on the view, so the spinner turns on only after this method returns and the view
        // is in place.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);

            }
        });


        history = (EmptyRecyclerView) view.findViewById(R.id.dual_header_history_container);

        // The adapter is built over the fragment's list and also receives the children with
        // access.
        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) view, childrenWithAccess);

        history.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());

        history.setLayoutManager(mLayoutManager);
        history.setAdapter(adapter);

        empty = (ImageView) view.findViewById(R.id.dual_header_empty);
        adapter.setOnItemClickedListener(this);

        // Swipes on rows are handled by the shared callback in its RESTORE mode.
        PostItemTouchHelperCallback callback = new PostItemTouchHelperCallback(adapter, SlideType.RESTORE);

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(history);

        topbar = (MenuTopbar) view.findViewById(R.id.dual_header_top_bar);

        String headerText = getResources().getString(R.string.Tilladelser);
        setupTopbar(headerText, false, false);

        childCount = childrenWithAccess.size();

        final FloatingActionButton add = (FloatingActionButton) view.findViewById(R.id.fragment_illness_fab);
        add.setVisibility(View.GONE);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Must come after the adapter, list view, empty image and swipe container are assigned,
        // because fetchData uses all four.
        fetchData();
        return view;
    }

    @Override
    public void itemClicked(HistoryItemView item, int position) {

        Intent intent = new Intent(getActivity(), QuestionaireActivity.class);
        // The cast holds because fetchData adds only Questionnaire objects to the adapter.
        Questionnaire questionnaire = (Questionnaire) adapter.getItem(position);
        intent.putExtra("item", questionnaire);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request and result codes are ignored, so any return from the opened activity reloads
        // every child's questionnaires.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);

            }
        });
        fetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onPause() {
        super.onPause();

        // Only when the profile id is non-zero; the null check covers a pause before getRealView
        // has created the adapter.
        if (Profile.getInstance().id != 0) {
            if (adapter != null) {
                adapter.uploadAndEmptyDeleteQueue();
            }
        }
    }

    @Override
    public void normalResume() {
    }

}
