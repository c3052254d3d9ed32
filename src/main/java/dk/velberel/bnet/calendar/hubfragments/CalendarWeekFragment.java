/*
 * Shows one week at a time: a paging row of day views on top and a list of that week's calendar
 * items grouped by date below. arrDatesVisible holds the week's dates. It is refilled when a page
 * is selected, when the pager adapter reports loaded dates, or by filterChanged from the shared
 * selected date. handleDateSelect then builds the list from the CalendarDayManager cache, or
 * requests the date range. The manager's ready callback runs handleDateSelect again to build the
 * list. Tapping an item either opens a details fragment or first fetches the full playdate or
 * conference.
 */
package dk.velberel.bnet.calendar.hubfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.ConferenceActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.calendar.CalendarDayView;
import dk.velberel.bnet.calendar.CalendarDetailsFragment;
import dk.velberel.bnet.calendar.CalendarHubActivity;
import dk.velberel.bnet.calendar.interfaces.CalendarHubFragment;
import dk.velberel.bnet.calendar.interfaces.DateSelectedListener;
import dk.velberel.bnet.calendar.itemviews.base.BaseItemView;
import dk.velberel.bnet.calendar.models.CalendarDayManagerListener;
import dk.velberel.bnet.calendar.models.CalendarItemType;
import dk.velberel.bnet.calendar.models.CalendarWeekManagerListener;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.SectionCalendarItem;
import dk.velberel.bnet.calendar.util.CalendarDayAdapter;
import dk.velberel.bnet.calendar.util.CalendarDayManager;
import dk.velberel.bnet.calendar.util.DatePagerAdapter;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.fragments.PlaydateFragment;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CalendarWeekFragment extends BaseFragment implements
		CalendarDayAdapter.OnItemClick, CalendarDayManagerListener,
		CalendarWeekManagerListener, CalendarHubFragment {

	private View view;
	/**
	 * Kept in day order: the first entry is used for the week label and as the range start, and
	 * the last entry as the range end.
	 */
	private List<Date> arrDatesVisible = new ArrayList<>();
	/**
	 * Handed to the adapter once at construction. Later updates go through the adapter's clear and
	 * addItems.
	 */
	private List<BaseCalendarItem> arrBaseCalendarItems = new ArrayList<>();

	private CalendarDayAdapter adapterCalendarDayItems;
	private EmptyRecyclerView recycleViewCalendarItems;
	private TextView txtDatePickerText;
	private ViewPager datePicker;

	private DatePagerAdapter adaptorDatePicker;
	private LinearLayoutManager mLayoutManager;

	private TextView filter;
	private TextView btnWeek;
	private TextView btnMonth;

	private TextView btnDay;
	private CalendarHubActivity ctx;

    private void addDataFromFetch() {

        // Example: Monday has two filtered items, Tuesday none and Wednesday one. The list then
        // holds header, two items, header, one item: five rows in all, with no header for Tuesday.
        ArrayList<BaseCalendarItem> list = new ArrayList<>();

        // One section header per visible date that has items
        for (Date d : arrDatesVisible) {
            List<BaseCalendarItem> itm = CalendarDayManager.instance(ctx).getItemsForDateWithFilter(d);
            if (itm.size() > 0) {
                SectionCalendarItem sect = new SectionCalendarItem();
                sect.dateForHeader = d;
                sect.itemType = CalendarItemType.SectionHeader;
                list.add(sect);
                list.addAll(itm);
            }
        }
        // Before getRealView creates the adapter, the built list is dropped.
        if(adapterCalendarDayItems != null)
        {
            adapterCalendarDayItems.clear();
            adapterCalendarDayItems.addItems(list);
            adapterCalendarDayItems.notifyDataSetChanged();
        }

    }

	public CalendarWeekFragment() {

	}

	@Override
	public void normalResume() {

	}

	private void handleDateSelect() {

		// With no visible dates nothing happens. When the range is cached the list is rebuilt at
		// once. Otherwise the range is requested, and the ready callback calls this method again.
		if (arrDatesVisible.size() > 0) {
			Boolean hasInterval = CalendarDayManager.instance(ctx)
					.hasDateIntervalBeenCached(arrDatesVisible.get(0),
							arrDatesVisible.get(arrDatesVisible.size() - 1));

			if (hasInterval) {
                addDataFromFetch();
			} else {
				CalendarDayManager.instance(ctx).requestDayInterval(
						arrDatesVisible.get(0),
						arrDatesVisible.get(arrDatesVisible.size() - 1), this);
			}
		}
	}

	public static CalendarWeekFragment newInstance(CalendarHubActivity ctx) {
		CalendarWeekFragment f = new CalendarWeekFragment();
		f.ctx = ctx;
		f.init();
		return f;
	}

	@Override
	public View getRealView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once, so the pager position and listeners survive when the hub
		// asks for the view again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_calendar_week, container,
					false);

			recycleViewCalendarItems = (EmptyRecyclerView) view
					.findViewById(R.id.fragment_calendar_items_list_view);
			txtDatePickerText = (TextView) view
					.findViewById(R.id.fragment_calendar_datepicker_txtDate);
			NBStyle.textView(txtDatePickerText,
					NBStyle.Weight.light, NBStyle.Size.text_block,
					NBStyle.Color.text_on_light_background);

			// Created before the recycler is configured so that setAdapter and the click listener
			// can use it straight away.
			adapterCalendarDayItems = new CalendarDayAdapter(arrBaseCalendarItems,
					getContext());

			recycleViewCalendarItems.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			recycleViewCalendarItems.setLayoutManager(mLayoutManager);
			recycleViewCalendarItems.setAdapter(adapterCalendarDayItems);
			adapterCalendarDayItems.setOnItemClickedListener(this);

			datePicker = (ViewPager) view
					.findViewById(R.id.fragment_calendar_week_view_pager);
			datePicker
					.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
							// Reads the dates back from the CalendarDayView children of the
							// selected page. If the pager adapter has no view for the position,
							// the list stays empty and nothing is requested. Otherwise the whole
							// range is requested without a cache check, and the list is rebuilt in
							// the ready callback.
							arrDatesVisible.clear();
							ViewGroup viewg = adaptorDatePicker
									.getItemFromPosition(position);
							if (viewg != null) {
								for (int i = 0; i < viewg.getChildCount(); i++) {
									CalendarDayView calendarDateItem = (CalendarDayView) viewg
											.getChildAt(i);
									Date dt = calendarDateItem.getDate();
									arrDatesVisible.add(dt);
								}
								updateWeekLabel(arrDatesVisible.get(0));
								CalendarDayManager.instance(ctx)
										.requestDayInterval(
												arrDatesVisible.get(0),
                                                arrDatesVisible.get(arrDatesVisible.size() - 1),
												CalendarWeekFragment.this);
							}

						}

					});

			adaptorDatePicker = new DatePagerAdapter(getActivity(),
					new DateSelectedListener() {

						@Override
						public void datesLoaded(List<Date> dates) {
							// Replaces the visible dates with the loaded ones.
							arrDatesVisible.clear();
							// Builds the list straight from the cache with no request, so dates
							// not cached yet show no items until a later rebuild.
							arrDatesVisible.addAll(dates);
                            addDataFromFetch();
						}

						@Override
						public void dateSelected(Date date) {

						}
					});
			adaptorDatePicker.isDateSelectionAvaliable = false;
			datePicker.setAdapter(adaptorDatePicker);

			// Start in the middle so the pager can be swiped both ways
			int middle = Integer.MAX_VALUE / 2;
			// Integer.MAX_VALUE / 2 is 1073741823, which leaves about a billion pages on each side
			// of the start page.
			datePicker.setCurrentItem(middle, false);

			// ViewPager raises limits below 1 to its default of 1, so neighbouring pages are still
			// kept.
			datePicker.setOffscreenPageLimit(0);
			adapterCalendarDayItems.clear();
			// The list stays empty until dates arrive, and the label starts from the shared
			// selected date.
			updateWeekLabel(CalendarDayManager.instance(ctx).getSelectedDate());
		}
		return view;
	}

	@Override
	public void requestedCalendarContentReady() {
		// Only this callback does anything. A failed request leaves the list as it was, and the
		// week callback is ignored.
		handleDateSelect();
	}

	@Override
	public void requestedCalendarWeekContentReady() {

	}

	@Override
	public void requestedCalendarContentFailed() {

	}

	private void updateWeekLabel(Date dateForWeek) {
		// Needs both ctx and txtDatePickerText, so it may run only after getRealView. Example:
		// week number 12 gives the hub's week string, a space, then the number.
		String display = DateUtil.weekNumber(dateForWeek);
		String lbl = ctx.getString(R.string.calendar_hub_week) + " " + display;
		txtDatePickerText.setText(lbl);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills ctx when the system creates the fragment without newInstance.
		if (ctx == null) {
			ctx = (CalendarHubActivity) getActivity();
		}
	}

	@Override
	public void activatedFromHub() {

		filterChanged();
	}

	public void init() {

		// Gives the fragment a new, empty list of dates; the item list is left unchanged.
		arrDatesVisible = new ArrayList<>();
	}

	@Override
	public void filterChanged() {
		// Dates are rebuilt only once the pager and its adapter exist. handleDateSelect still runs
		// in every case, using whatever dates are already held.
		if (datePicker != null) {
			if (adaptorDatePicker != null) {
				arrDatesVisible.clear();

				// Collect the seven days of the selected week, starting on Monday
				Calendar cal = Calendar.getInstance(Config.locale);
				cal.setTime(CalendarDayManager.instance(ctx).getSelectedDate());
				cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

				for (int i = 0; i < 7; i++) {
					Calendar c = Calendar.getInstance();
					c.setTime(cal.getTime());
					c.add(Calendar.DATE, i);
					Date dt = c.getTime();
					arrDatesVisible.add(dt);
				}
				// Setting the same adapter again makes the pager discard and rebuild its pages.
				datePicker.setAdapter(adaptorDatePicker);
				updateWeekLabel(CalendarDayManager.instance(ctx)
						.getSelectedDate());

			}

		}
        handleDateSelect();
	}

	/**
	 * Most item types replace the whole activity layout with the details fragment and add it to
	 * the back stack. Playdate and ParentDialog fetch their full item first, and a request error
	 * is shown as a short message.
	 */
	@Override
	public void itemClicked(final BaseItemView iv, int position) {
		// The item comes from the adapter by position. Only the branches that show df use the item
		// stored in bci.
		CalendarDetailsFragment df = new CalendarDetailsFragment();
		final BaseCalendarItem item = adapterCalendarDayItems.getItem(position);
		df.bci = item;
		switch (adapterCalendarDayItems.getItem(position).itemType) {
		case Activity:
			// The tag lets activity details be found again through the fragment manager.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.activity_entire_layout, df,
							"ActivityCalendarDetailsFragment")
					.addToBackStack(null).commit();
			break;
		case Invitation:
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_entire_layout, df)
					.addToBackStack(null).commit();
			break;
		case Diary:
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_entire_layout, df)
					.addToBackStack(null).commit();
			break;
		case MealPlan:
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_entire_layout, df)
					.addToBackStack(null).commit();
			break;
		case Playdate:
			new VolleyFeedHandles(getActivity()).getPlaydate(item.Id,
					new OnRequestListener<PlaydateInvitation>() {
						@Override
						public void onRequestResponse(
								final PlaydateInvitation response) {
							// The fetched playdate gets the list item's start date and recipient
							// ids. relavantFor takes the first id, so the item must carry at least
							// one recipient.
							response.publishDate = item.startDate;
							response.recipientUserIds = item.getRecipientIds();
							response.relavantFor = item.getRecipientIds()[0];
							PlaydateFragment pdf = PlaydateFragment
									.newInstance();
							pdf.playdateItem = response;

							// The response can arrive after the fragment has left its activity;
							// navigation is then skipped.
							if (getActivity() == null) {
								return;
							}
							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.activity_entire_layout, pdf)
									.addToBackStack(null).commit();
						}

						@Override
						public void onError(String errorMessage,
								int errorCode, byte[] body) {
							Toast.makeText(ctx, R.string.general_error, Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case ParentDialog:
			new VolleyFeedHandles(getActivity()).getConference(item.Id,
					new OnRequestListener<ConferenceFeedItem>() {
						@Override
						public void onRequestResponse(
								final ConferenceFeedItem response) {
							response.recipientUserIds = item.getRecipientIds();
							Intent intent = new Intent(ctx,
									ConferenceActivity.class);
							intent.putExtra("item", response);
							// Started from the host activity with CONFERENCE_RESULT, so the result
							// is delivered to the activity rather than to this fragment.
							ctx.startActivityForResult(intent, BNetActivity.CONFERENCE_RESULT);
						}

						@Override
						public void onError(String errorMessage,
								int errorCode, byte[] body) {
							Toast.makeText(ctx, R.string.general_error, Toast.LENGTH_SHORT).show();
						}

					});
			break;
		case HealthStatus:
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_entire_layout, df)
					.addToBackStack(null).commit();
			break;
		case DailyMessage:
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_entire_layout, df)
					.addToBackStack(null).commit();
			break;
		// Types without a case, such as the section headers added to the list, do nothing when
		// tapped.
		default:
			break;
		}

	}

	@Override
	@NotNull
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	@Override
	public void refreshHubFragment() {
        // Rebuilds the list from the cache only; nothing is requested for dates that are missing.
        addDataFromFetch();
	}

}
