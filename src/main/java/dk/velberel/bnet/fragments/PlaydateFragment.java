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
import dk.velberel.bnet.activities.quickmenu.PlaydateActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.PlaydateAnswer;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.models.PlaydateInvitationCreate;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback;
import dk.velberel.bnet.sharedmenu.CommentActivity;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists playdate invitations for every child of the profile. Swiping an item either cancels the
 * invitation, when that child hosts it, or asks for a comment and sends an answer.
 */
public class PlaydateFragment extends BaseFragment implements HistoryAdapter.OnItemClick, HistoryAdapter.SwipeListener {


    /**
     * Backing list handed to the adapter; fetchData fills it through adapter.clear and
     * adapter.addItems rather than directly.
     */
    private List<ListItem> list = new ArrayList<ListItem>();
    private HistoryAdapter adapter;

    private ItemTouchHelper mItemTouchHelper;
    private EmptyRecyclerView history;
    private ImageView empty;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Number of per-child responses still awaited in fetchData. It must equal the number of
     * requests sent before a fetch starts, and is reset after the last response.
     */
    private int childCount;
    /**
     * When set, fetchData shows only this invitation instead of loading every child's list, and a
     * successful answer closes the screen with a back press.
     */
    public PlaydateInvitation playdateItem;
    /**
     * Sends the invitation back as a create payload with Canceled set. The list is refetched on
     * success and on error alike, so it shows the server's state either way.
     */
    private void cancelInvitation(PlaydateInvitation playdateInvitation){

        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        PlaydateInvitationCreate playdateInvitationCreate = PlaydateInvitationCreate.getCreateFromInvitation(playdateInvitation);
        playdateInvitationCreate.Canceled = true;
        volleyFeedHandles.postPlaydateInvitation(playdateInvitationCreate, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String object) {
                refetchData();
            }

            @Override
            public void onError(String type, int errCode, byte[] errMessage) {
                refetchData();
            }
        });

    }

    public void itemClicked(HistoryItemView item, int position) {

    }

    @Override
    public void normalResume() {
    }

    /**
     * Request code 230 marks this swipe as a decline: onActivityResult turns it into a
     * NotAttending answer.
     */
    @Override
    public void onItemDelete(ListItem item, int position) {

        PlaydateInvitation playdateInvitation = (PlaydateInvitation) item;
        // relavantFor is the child id the invitation was loaded for. When that child is the host,
        // the swipe cancels the whole invitation and no comment screen is opened.
        if(playdateInvitation.relavantFor == playdateInvitation.HostChildId.Id){
            cancelInvitation(playdateInvitation);
        }else {
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtra("playdate", playdateInvitation);
            startActivityForResult(intent, 230);
        }
    }

    /**
     * Request code 231 marks this swipe as an accept: onActivityResult turns it into an Attending
     * answer.
     */
    @Override
    public void onItemArchive(ListItem item, int position) {
        PlaydateInvitation playdateInvitation = (PlaydateInvitation) item;
        if(playdateInvitation.relavantFor == playdateInvitation.HostChildId.Id){
            cancelInvitation(playdateInvitation);
        }else {
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtra("playdate", playdateInvitation);
            startActivityForResult(intent, 231);
        }
    }

    public void init() {

    }

    private void fetchData() {

        if (this.playdateItem == null) {
            startSpinner();
            final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
            adapter.clear();

            // One request per child. Responses may arrive in any order, so items are appended in
            // arrival order, not grouped by child.
            for (final Child child : Profile.getInstance().getChildList()) {
                volleyFeedHandles.getPlaydates(child.id, new OnRequestListener<PlaydateInvitation[]>() {
                    @Override
                    public void onRequestResponse(PlaydateInvitation[] object) {
                        for (PlaydateInvitation playdateInvitation : object) {
                            // Tag each invitation with the child it was fetched for; host
                            // detection and getPlaydateAnswer rely on this.
                            playdateInvitation.relavantFor = child.id;
                        }
                        adapter.addItems(object);
                        childCount--;
                        // Only the last response refreshes the list, stops the spinner and resets
                        // the counter. For example, with 3 children the counter goes 3, 2, 1, 0.
                        if (childCount == 0) {
                            adapter.notifyDataSetChanged();
                            childCount = Profile.getInstance().getChildList().size();

                            // The cached flag is true exactly when at least one item was loaded.
                            AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() == 0 ? false : true);
                            if (adapter.getItemCount() == 0) {
                                history.setEmptyView(empty);
                            }
                            stopSpinner();
                        }
                    }

                    @Override
                    public void onError(String type, int errCode, byte[] errMessage) {
                        onRequestResponse(new PlaydateInvitation[0]);
                    }
                });
            }
        } else {
            adapter.clear();
            playdateItem.relavantFor = playdateItem.relavantFor;
            PlaydateInvitation[] pdArr = new PlaydateInvitation[1];
            pdArr[0] = playdateItem;

            adapter.addItems(pdArr);
            childCount--;
            if (childCount == 0) {
                adapter.notifyDataSetChanged();
                childCount = Profile.getInstance().getChildList().size();

                AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() == 0 ? false : true);
                if (adapter.getItemCount() == 0) {
                    history.setEmptyView(empty);
                }
                stopSpinner();
            }

            stopSpinner();
        }


    }

    private void refetchData(){

        fetchData();
    }

    /**
     * Builds the answer for the child in relavantFor. It reuses the Id of that child's existing
     * answer, so the PUT updates it; it stays 0 when the child has not answered yet.
     */
    private PlaydateAnswer getPlaydateAnswer(PlaydateInvitation playdateInvitation,String comment, PlaydateAnswer.AnswerType part) {
        PlaydateAnswer playdateAnswer = new PlaydateAnswer();
        int id = 0;
        for (PlaydateAnswer answer : playdateInvitation.Answers) {
            if (answer.InviteeId == playdateInvitation.relavantFor) {
                id = answer.Id;
                break;
            }

        }
        playdateAnswer.InviteeId = playdateInvitation.relavantFor;
        playdateAnswer.InviteeParentId = Profile.getInstance().id;
        playdateAnswer.Answer = part;
        playdateAnswer.Comment = comment;
        playdateAnswer.Id = id;
        return playdateAnswer;
    }

    private void refresh() {
        startSpinner();
        fetchData();
    }

    /**
     * Posted to the view's queue so the change runs on the UI thread, which also allows calls from
     * request callbacks.
     */
    private void startSpinner() {
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    private void stopSpinner() {
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });
    }

    public static PlaydateFragment newInstance() {

        PlaydateFragment fragment = new PlaydateFragment();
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

        swipeContainer.post(new Runnable() {
            @Override
            public void run() {

            }
        });


        history = (EmptyRecyclerView) view.findViewById(R.id.dual_header_history_container);

        adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) view, Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.PLAYDATE));

        history.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());

        history.setLayoutManager(mLayoutManager);
        history.setAdapter(adapter);
        empty = (ImageView) view.findViewById(R.id.dual_header_empty);
        adapter.setOnItemClickedListener(this);

        PostItemTouchHelperCallback callback = new PostItemTouchHelperCallback(adapter, SlideType.RESTORE);

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(history);
        adapter.setSwipeListener(this);

        topbar = (MenuTopbar) view.findViewById(R.id.dual_header_top_bar);

        String headerText = getResources().getString(R.string.Legeaftaler);
        setupTopbar(headerText, false, false);

        // Must be set before fetchData, which counts it down once per response.
        childCount = Profile.getInstance().getChildList().size();
        final FloatingActionButton add = (FloatingActionButton) view.findViewById(R.id.fragment_illness_fab);
        add.setIcon(R.drawable.nav_playdate);

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PlaydateActivity.class);
                // Request code 1 matches no branch in onActivityResult, so returning from
                // PlaydateActivity always reloads the list.
                startActivityForResult(intent, 1);
            }
        });

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fetchData();

        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        startSpinner();


        // resultCode 1 is how the comment screen confirms. The invitation and comment come back in
        // the result intent, and the answer type is chosen by the request code.
        if (requestCode == 230 && resultCode == 1) {
            PlaydateInvitation playdateInvitation = (PlaydateInvitation) data.getSerializableExtra("playdate");
            final PlaydateAnswer playdateAnswer = getPlaydateAnswer(playdateInvitation, data.getStringExtra("comment"), PlaydateAnswer.AnswerType.NotAttending);

            VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
            volleyFeedHandles.putPlaydate(playdateAnswer, playdateAnswer.InviteeId, playdateInvitation.Id, new OnRequestListener<JSONObject>() {
                @Override
                public void onRequestResponse(JSONObject response) {
                    if (playdateItem != null) {
                        getActivity().onBackPressed();
                    } else {
                        refetchData();
                    }
                }
                @Override
                public void onError(String error, int responseCode, byte[] data) {
                    refetchData();
                }
            });

        } else if (requestCode == 231 && resultCode == 1) {
            PlaydateInvitation playdateInvitation = (PlaydateInvitation) data.getSerializableExtra("playdate");
            final PlaydateAnswer playdateAnswer = getPlaydateAnswer(playdateInvitation, data.getStringExtra("comment"), PlaydateAnswer.AnswerType.Attending);

            VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
            volleyFeedHandles.putPlaydate(playdateAnswer, playdateAnswer.InviteeId, playdateInvitation.Id, new OnRequestListener<JSONObject>() {
                @Override
                public void onRequestResponse(JSONObject response) {
                    if (playdateItem != null) {
                        getActivity().onBackPressed();
                    } else {
                        refetchData();
                    }
                }

                @Override
                public void onError(String error, int responseCode, byte[] data) {
                    refetchData();
                }
            });

        }else{

            startSpinner();
            fetchData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onPause() {
        super.onPause();

        // The adapter's pending deletions are uploaded only for a profile with a nonzero id, and
        // only after the view has created the adapter.
        if (Profile.getInstance().id != 0) {
            if (adapter != null) {
                adapter.uploadAndEmptyDeleteQueue();
            }
        }
    }

    }
