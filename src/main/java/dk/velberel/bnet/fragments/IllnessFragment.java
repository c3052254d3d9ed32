/*
 * Shows the illness reports of the children that Profile returns for the illness feature, asking
 * for each child's history in parallel. Answers pass through the fragment's own onRequestResponse
 * and onError, which count down in finishResponse. A round id drops answers from a round that a
 * newer fetch has replaced. Swipe deletions wait in the adapter's delete queue and are uploaded on
 * pause or before a pull to refresh. After each full round, the cache records whether any current
 * illness exists.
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

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.quickmenu.IllnessActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.Illness;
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

/**
 * Lists the current illness reports of the children with illness access, one request per child.
 * A report is edited by tapping it and deleted by swiping it; + reports a new illness.
 */
public class IllnessFragment extends BaseFragment implements OnRequestListener<Illness[]>, HistoryAdapter.OnItemClick
{
	private EmptyRecyclerView history;
	private ImageView empty;
	private HistoryAdapter adapter;
	private SwipeRefreshLayout swipeContainer;
	private final List<ListItem> list = new ArrayList<>();
	/**
	 * Computed once, when the fragment object is created; the fetch, the adapter and the + button
	 * all use it for the fragment's lifetime.
	 */
	private final List<Child> childrenWithAccess = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.ILLNESS);
	/**
	 * Responses still outstanding in the current round.
	 */
	private int childCount;
	/**
	 * Raised by one on each fetch that sends requests; each callback compares it with the id it
	 * was created with.
	 */
	private int loadId;

	public static IllnessFragment newInstance()
	{
		return new IllnessFragment();
	}

	private void fetchData()
	{
		VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
		// Emptied first so that a refresh does not add the reports twice.
		adapter.clear();
		childCount = childrenWithAccess.size();
		if (childCount == 0)
		{
			swipeContainer.setRefreshing(false);
			history.setEmptyView(empty);
			return;
		}
		// Example: a refresh during round 1 starts round 2. Late answers from round 1 carry id 1,
		// which no longer equals loadId 2, so they are dropped. They neither add items nor count
		// down round 2.
		final int id = ++loadId;
		for (Child child : childrenWithAccess)
		{
			volleyFeedHandles.getIllnessHistory(child.id, new OnRequestListener<Illness[]>()
			{
				@Override
				public void onRequestResponse(Illness[] response)
				{
					if (id == loadId) IllnessFragment.this.onRequestResponse(response);
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					if (id == loadId) IllnessFragment.this.onError(message, statusCode, errorBody);
				}
			});
		}
	}

	@Override
	public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_illness, container, false);

		swipeContainer = v.findViewById(R.id.dual_header_history_layout);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Queued deletions go out before the list is fetched again.
				adapter.uploadAndEmptyDeleteQueue();
				fetchData();
			}
		});
		swipeContainer.setColorSchemeResources(R.color.main);
		swipeContainer.post(new Runnable()
		{
			@Override
			public void run()
			{
				swipeContainer.setRefreshing(true);
			}
		});

		history = v.findViewById(R.id.dual_header_history_container);
		adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) v, childrenWithAccess);
		history.setHasFixedSize(true);
		history.setLayoutManager(new LinearLayoutManager(getActivity()));
		history.setAdapter(adapter);
		empty = v.findViewById(R.id.dual_header_empty);

		adapter.setOnItemClickedListener(this);
		// Connects swipe gestures on the list to the adapter.
		new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(history);

		topbar = v.findViewById(R.id.dual_header_top_bar);
		setupTopbar(getResources().getString(R.string.tabbar_item_sick), false, false);

		FloatingActionButton fab = v.findViewById(R.id.fragment_illness_fab);
		// The + button is hidden when no child has access.
		fab.setVisibility(childrenWithAccess.isEmpty() ? View.GONE : View.VISIBLE);
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// No item extra is passed here, unlike the edit path below; both paths use request
				// code 1.
				startActivityForResult(new Intent(getActivity(), IllnessActivity.class), 1);
			}
		});

		fetchData();
		return v;
	}

	@Override
	public void itemClicked(HistoryItemView holder, int position)
	{
		Illness illness = (Illness) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), IllnessActivity.class);
		intent.putExtra("item", illness);
		intent.putExtra("userid", illness.UserId);
		startActivityForResult(intent, 1);
	}

	/**
	 * Whatever the result, the list is fetched again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		swipeContainer.setRefreshing(true);
		fetchData();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (adapter != null)
		{
			// The adapter exists only once the view has been built, hence the null check.
			adapter.uploadAndEmptyDeleteQueue();
		}
	}

	/**
	 * Keeps the reports that last beyond yesterday; once every child has answered, the list is
	 * shown and the cache learns whether any illness is current.
	 */
	@Override
	public void onRequestResponse(Illness[] response)
	{
		// A report is kept only when its last absent day lies after the yesterday value from
		// ViewUtils; older reports are dropped.
		Calendar yesterday = ViewUtils.getYesterday();
		if (response != null)
		{
			for (Illness illness : response)
			{
				// Each report's last day is wrapped in a calendar of the app's configured locale
				// for the comparison.
				Calendar lastDay = Calendar.getInstance(Config.locale);
				lastDay.setTime(illness.LastAbsentDay);
				if (lastDay.after(yesterday))
				{
					adapter.addItem(illness);
				}
			}
		}
		finishResponse();
	}

	@Override
	public void onError(String message, int statusCode, byte[] errorBody)
	{
		// On a 401 the user is logged out, and the answer is not counted.
		if (statusCode == 401)
		{
			ViewUtils.logUserOut(getActivity());
			return;
		}
		finishResponse();
	}

	private void finishResponse()
	{
		// With three children, the third answer brings the count to 0 and shows the list.
		if (--childCount > 0)
		{
			return;
		}
		adapter.notifyDataSetChanged();
		swipeContainer.setRefreshing(false);
		// Stores true when at least one report was kept, and false when none was.
		AppCacheUtils.getInstance(getContext()).setIllnessAbsense(adapter.getItemCount() != 0);
		if (adapter.getItemCount() == 0)
		{
			history.setEmptyView(empty);
		}
	}

	@Override
	public void normalResume()
	{
	}
}
