/*
 * Shows a swipe-refreshable list of daily messages gathered from every child the profile may send
 * check-in messages for, and opens an editor for new or tapped messages. Each load sends one
 * request per child. Every answer goes through onRequestResponse, which filters and adds items and
 * counts down childCount, so only the last answer of a round stops the spinner and updates the
 * cache flag and the empty view. The loadId counter ties answers to their round, and each pull,
 * start or return from the editor begins a new round through fetchData.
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
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.quickmenu.DailyMessageActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import com.getbase.floatingactionbutton.FloatingActionButton;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.sharedmenu.SimpleItemTouchHelperCallback;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DailyMessageFragment extends BaseFragment implements OnRequestListener<DailyMessage[]>, HistoryAdapter.OnItemClick {

  private EmptyRecyclerView history;
  private ImageView empty;
  private HistoryAdapter adapter;
  private List<ListItem> list = new ArrayList<>();
  private SwipeRefreshLayout swipeContainer;

  private List<Child> childrenWithAccess;
  private ItemTouchHelper mItemTouchHelper;
  private LinearLayoutManager mLayoutManager;
  /**
   * Answers still awaited in the current round; set to the number of children when a round starts
   * and reset to it once it reaches zero.
   */
  private int childCount;
  /** Raised by every fetchData, so answers to an earlier round are ignored. */
  private int loadId;

  public static DailyMessageFragment newInstance() {
    DailyMessageFragment illnessFragment = new DailyMessageFragment();
    illnessFragment.init();
    return illnessFragment;
  }

  /**
   * The children are read only here, at construction, so the set of children queried comes from
   * the profile as it was when the fragment was created.
   */
  public DailyMessageFragment() {
    childrenWithAccess = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.CHECKIN_MESSAGE);
  }

  /**
   * Starts a new load round. The adapter is emptied first so the earlier round's items do not mix
   * with new ones. Each callback captures the round id, so a late answer from a superseded round
   * is dropped: if a pull starts round 3 while round 2 is in flight, round 2's answers see 2 != 3
   * and are ignored.
   */
  private void fetchData() {
    VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
    adapter.clear();
    final int id = ++loadId;
    childCount = childrenWithAccess.size();
    for (Child child: childrenWithAccess) {
      volleyFeedHandles.getDailyMessages(child.id, new OnRequestListener<DailyMessage[]>() {
        @Override public void onRequestResponse(DailyMessage[] response) {
          if (id == loadId) DailyMessageFragment.this.onRequestResponse(response);
        }

        @Override public void onError(String error, int statusCode, byte[] body) {
          if (id == loadId) DailyMessageFragment.this.onError(error, statusCode, body);
        }
      });
    }
    // With no children, no callback ever fires, so the spinner is stopped and the empty view is
    // shown here instead of in onRequestResponse.
    if (childrenWithAccess.isEmpty()) {
      swipeContainer.post(new Runnable() {
        @Override public void run() {
          swipeContainer.setRefreshing(false);
        }
      });
      this.history.setEmptyView(this.empty);
    }
  }

  private void refresh() {
    swipeContainer.setRefreshing(true);
    fetchData();
  }

  /**
   * Keeps, in their order, only messages whose Message text is non-null and non-empty; for the
   * texts "hi", null and "" only the first survives.
   */
  private List<DailyMessage> removeEmptyDailyMessages(DailyMessage[] messages) {
    List<DailyMessage> tmpDMs = new ArrayList<>();
    for (DailyMessage dm : messages) {
      if (dm.Message != null && !dm.Message.equals("")) {
        tmpDMs.add(dm);
      }
    }
    return tmpDMs;
  }

  @NotNull
  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_illness, container, false);

    swipeContainer = view.findViewById(R.id.dual_header_history_layout);
    // A pull first uploads the adapter's queued deletions and then starts a new round, so the
    // deletions are sent before the list is rebuilt.
    swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        swipeContainer.setRefreshing(true);
        adapter.uploadAndEmptyDeleteQueue();
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        refresh();
      }
    });
    swipeContainer.setColorSchemeResources(R.color.main);
    // Posted so the spinner turns on once the view is attached; the first round started below
    // turns it off when it completes.
    swipeContainer.post(new Runnable() {
      @Override public void run() {
        swipeContainer.setRefreshing(true);
      }
    });

    this.history = view.findViewById(R.id.dual_header_history_container);
    // The adapter shares this fragment's list and children; its swipe gestures come from the
    // ItemTouchHelper attached below.
    adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) view, childrenWithAccess);
    this.history.setHasFixedSize(true);
    mLayoutManager = new LinearLayoutManager(this.getActivity());
    this.history.setLayoutManager(mLayoutManager);
    this.history.setAdapter(adapter);
    this.empty = view.findViewById(R.id.dual_header_empty);
    adapter.setOnItemClickedListener(DailyMessageFragment.this);

    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
    mItemTouchHelper = new ItemTouchHelper(callback);
    mItemTouchHelper.attachToRecyclerView(this.history);

    this.topbar = view.findViewById(R.id.dual_header_top_bar);
    setupTopbar(getResources().getString(R.string.dailymessage_toolbar_header), false, false);

    this.childCount = this.childrenWithAccess.size();

    FloatingActionButton illnessButton = view.findViewById(R.id.fragment_illness_fab);
    illnessButton.setIcon(R.drawable.nav_besked);
    illnessButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(DailyMessageFragment.this.getActivity(), DailyMessageActivity.class);
        // Request code 111; onActivityResult reloads on any return, whatever the request or result
        // code.
        startActivityForResult(i, 111);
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

  @Override
  public void itemClicked(HistoryItemView itemView, int position) {
    Intent i = new Intent(getActivity(), DailyMessageActivity.class);
    // Treats the adapter item as a DailyMessage; the editor receives the message and its UserId.
    DailyMessage dailyMessage = (DailyMessage) adapter.getItem(position);
    i.putExtra("item", dailyMessage);
    i.putExtra("userid", dailyMessage.UserId);
    startActivityForResult(i, 111);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
  public void onError(String error, int statusCode, byte[] networkResponse) {
    // A 401 logs the user out. All other errors count as an empty answer for that child.
    if (statusCode == 401) {
      ViewUtils.logUserOut(getActivity());
    } else {
      onRequestResponse(new DailyMessage[0]);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // adapter stays null until getRealView runs, and the queue is only uploaded while the profile
    // id is non-zero, so pausing before the view exists, or with a zero id, does nothing.
    if (Profile.getInstance().id != 0 && adapter != null) {
      adapter.uploadAndEmptyDeleteQueue();
    }
  }

  /**
   * synchronized keeps childCount and the adapter consistent across overlapping calls. Only
   * messages with text and a date after ViewUtils.getYesterday are added. With three children, the
   * first two answers only add items. The third brings childCount to zero and finishes the round:
   * it redraws the list, resets childCount for the next round, stops the spinner, tells
   * AppCacheUtils whether any message remains, and shows the empty view when none does.
   */
  @Override
  public synchronized void onRequestResponse(DailyMessage[] result) {
    Calendar yesterday = ViewUtils.getYesterday();
    for (DailyMessage date : removeEmptyDailyMessages(result)) {
      Calendar itemTime = Calendar.getInstance(Config.locale);
      itemTime.setTime(date.Date);
      if (itemTime.after(yesterday)) {
        adapter.addItem(date);
      }
    }

    this.childCount--;
    if (this.childCount == 0) {
      adapter.notifyDataSetChanged();
      this.childCount = childrenWithAccess.size();
      swipeContainer.setRefreshing(false);
      boolean val = adapter.getItemCount() != 0;
      AppCacheUtils.getInstance(getContext()).setFutureDailyMessages(val);

      if (adapter.getItemCount() == 0) {
        this.history.setEmptyView(this.empty);
      }
    }
  }

  @Override
  public void normalResume() {
    // Not in use
  }

  private void init() {
  }
}
