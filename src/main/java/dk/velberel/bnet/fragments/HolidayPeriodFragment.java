/*
 * Loads the holiday periods of every child in the profile into one list. For each child two
 * requests run: one for the institution's opening hours, which are stored in the app cache, and
 * one for the child's periods, which are added to the adapter. A shared count of outstanding
 * answers lets finishResponse redraw the list and stop the spinner only after the last answer of
 * the round. A tap opens the period screen with an editable flag worked out from the deadline. Any
 * return from that screen loads everything again.
 */
package dk.velberel.bnet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.HolidayPeriodActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriod;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.HistoryAdapter;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the holiday periods of all children, one request per child. Tapping a period opens its
 * care requirements, which can be answered until the period's deadline has passed.
 */
public class HolidayPeriodFragment extends BaseFragment implements HistoryAdapter.OnItemClick
{
	private EmptyRecyclerView history;
	private ImageView empty;
	private HistoryAdapter adapter;
	private SwipeRefreshLayout swipeContainer;
	private final List<ListItem> list = new ArrayList<>();
	/**
	 * Answers still outstanding in the current round.
	 */
	private int childCount;

	public static HolidayPeriodFragment newInstance()
	{
		return new HolidayPeriodFragment();
	}

	private void fetchData()
	{
		VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
		// The list is emptied first so that a refresh does not add the periods twice.
		adapter.clear();
		List<Child> children = Profile.getInstance().getChildList();
		// Two answers per child: its periods and its institution's opening hours, which the period's days read from the cache.
		childCount = children.size() * 2;
		// With no children, no request is sent; the spinner stops and the empty view shows at
		// once.
		if (childCount == 0)
		{
			swipeContainer.setRefreshing(false);
			history.setEmptyView(empty);
			return;
		}
		for (final Child child : children)
		{
			handles.getOpeningHours(child.InstitutionId, new OnRequestListener<InstitutionOpeningHours>()
			{
				@Override
				public void onRequestResponse(InstitutionOpeningHours response)
				{
					// Two children of the same institution store the same hours twice.
					AppCacheUtils.getInstance(getActivity()).putOpeningHours(child.InstitutionId, response);
					finishResponse();
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					// A failed hours request still counts down, so the round can end.
					finishResponse();
				}
			});
			handles.getHolidayPeriods(child.id, new OnRequestListener<HolidayPeriod[]>()
			{
				@Override
				public void onRequestResponse(HolidayPeriod[] response)
				{
					// A null answer adds nothing but still counts.
					if (response != null)
					{
						for (HolidayPeriod period : response)
						{
							// The period does not name its child, so the child it was fetched for is set.
							period.relavantFor = child.id;
							adapter.addItem(period);
						}
					}
					finishResponse();
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					// On a 401 the user is logged out, and this answer is not counted.
					if (statusCode == 401)
					{
						ViewUtils.logUserOut(getActivity());
						return;
					}
					finishResponse();
				}
			});
		}
	}

	private void finishResponse()
	{
		// Example: two children make 4 answers. The first three calls only count down; the fourth
		// reaches 0 and redraws.
		if (--childCount > 0)
		{
			return;
		}
		adapter.notifyDataSetChanged();
		swipeContainer.setRefreshing(false);
		if (adapter.getItemCount() == 0)
		{
			history.setEmptyView(empty);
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
				fetchData();
			}
		});
		swipeContainer.setColorSchemeResources(R.color.main);
		// Posted so that the spinner is switched on after the view is laid out.
		swipeContainer.post(new Runnable()
		{
			@Override
			public void run()
			{
				swipeContainer.setRefreshing(true);
			}
		});

		history = v.findViewById(R.id.dual_header_history_container);
		// The adapter gets the full child list of the profile.
		adapter = new HistoryAdapter(list, getContext(), (RelativeLayout) v, Profile.getInstance().childList);
		history.setHasFixedSize(true);
		history.setLayoutManager(new LinearLayoutManager(getActivity()));
		history.setAdapter(adapter);
		empty = v.findViewById(R.id.dual_header_empty);
		adapter.setOnItemClickedListener(this);

		topbar = v.findViewById(R.id.dual_header_top_bar);
		setupTopbar(getResources().getString(R.string.holiday_periods_toolbar_header), false, false);

		// Periods are created by the institution, so there is nothing to add here.
		FloatingActionButton fab = v.findViewById(R.id.fragment_illness_fab);
		fab.setVisibility(View.GONE);

		fetchData();
		return v;
	}

	/**
	 * The period can be answered up to and including its deadline day.
	 */
	@Override
	public void itemClicked(HistoryItemView holder, int position)
	{
		HolidayPeriod period = (HolidayPeriod) adapter.getItem(position);
		Calendar deadline = Calendar.getInstance();
		deadline.setTime(period.Deadline);
		// The deadline is moved to 23:59:59 of its day. With a deadline at 08:00, the period can
		// still be opened for editing at 22:00 that day, but not just after midnight.
		deadline.set(Calendar.HOUR_OF_DAY, 23);
		deadline.set(Calendar.MINUTE, 59);
		deadline.set(Calendar.SECOND, 59);
		boolean isEditable = !Calendar.getInstance().after(deadline);

		Intent intent = new Intent(getActivity(), HolidayPeriodActivity.class);
		intent.putExtra("item", period);
		intent.putExtra("isEditable", isEditable);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request and result codes are not checked; any return reloads the list.
		swipeContainer.setRefreshing(true);
		fetchData();
	}

	@Override
	public void normalResume()
	{
	}
}
