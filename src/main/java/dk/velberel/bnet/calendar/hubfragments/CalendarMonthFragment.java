/*
 * Shows the calendar hub's month grid and keeps it in step with the date selected in the shared
 * CalendarDayManager. Paging the grid moves a tracked date in the shown month by one month, and
 * checkCachedData then asks the manager for a day when that month is not fully cached. The manager
 * answers through requestedCalendarContentReady or requestedCalendarContentFailed, which stop the
 * host's spinner, and the ready callback reloads the event markers. Tapping a day stores it as the
 * selected date and switches the hub to day mode.
 */
package dk.velberel.bnet.calendar.hubfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.CalendarHubActivity;
import dk.velberel.bnet.calendar.interfaces.CalendarHubFragment;
import dk.velberel.bnet.calendar.models.CalendarDayManagerListener;
import dk.velberel.bnet.calendar.util.CalendarDayManager;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CalendarMonthFragment extends BaseFragment implements
		CalendarDayManagerListener, CalendarHubFragment {

	private CalendarView calendarView;
	private CalendarHubActivity ctx;
	private View view;
	/**
	 * Any date inside the month now on screen. The page listeners roll it by one month, so
	 * getRealView seeds it from the selected date before any page change can happen.
	 */
	private Date randomDateInCurrentMonth;

	public CalendarMonthFragment() {
		super();
	}

	/**
	 * Does nothing until ctx is set. Otherwise it makes the given date the shared selected date
	 * and sends at most one requestDay for the month's first or last date. The spinner started
	 * here is stopped only by the manager's ready or failed callback.
	 */
	private void checkCachedData(Date cachedDate) {
		if (ctx == null) {
			return;
		}
		randomDateInCurrentMonth = cachedDate;
		CalendarDayManager.instance(ctx).setSelectedDate(
				randomDateInCurrentMonth);
		Date dateStart = DateUtil.firstDateInMonth(randomDateInCurrentMonth);
		Date dateEnd = DateUtil.lastDateInMonth(randomDateInCurrentMonth);
		Boolean hasInterval = CalendarDayManager.instance(ctx)
				.hasDateIntervalBeenCached(dateStart, dateEnd);
		if (!hasInterval) {
			// Request whichever end of the month is not cached yet
			ctx.startSpinner();
			// If the month start is cached but the end is not, only the end is requested. If the
			// end is cached, or neither date is, the start is requested.
			if (CalendarDayManager.instance(ctx).hasDateBeenCached(dateStart)) {
				CalendarDayManager.instance(ctx).requestDay(dateEnd, this);
			} else if (CalendarDayManager.instance(ctx)
					.hasDateBeenCached(dateEnd)) {
				CalendarDayManager.instance(ctx).requestDay(dateStart, this);
			} else {
				CalendarDayManager.instance(ctx).requestDay(dateStart, this);
			}
		}
	}

	public static CalendarMonthFragment newInstance(CalendarHubActivity ctx) {
		CalendarMonthFragment f = new CalendarMonthFragment();
		f.ctx = ctx;
		f.init();
		return f;
	}

	public void init() {
	}

	@Override
	public void activatedFromHub() {
		// The grid jumps to the date another hub view may have changed. A failing setDate is
		// swallowed, and the cache check runs even when the view is not built yet.
		Date selectedDate = CalendarDayManager.instance(ctx).getSelectedDate();
		if (calendarView != null) {
			try {
				calendarView.setDate(selectedDate);
			} catch (Exception ex) {
				ex.getLocalizedMessage();
			}
		}
		checkCachedData(selectedDate);
	}

	@Override
	public void filterChanged() {
		// Needs calendarView, so this may run only after getRealView has built it.
		List<EventDay> mEventDays = CalendarDayManager.instance(ctx)
				.getEventDays();
		calendarView.setEvents(mEventDays);
	}

	@Override
	@NotNull
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	@Override
	public View getRealView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept after the first call, so inflation and listener setup happen once per
		// fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_calendar_month,
					container, false);
			// Takes ctx from the host activity, so a fragment created without newInstance still
			// has a context.
			ctx = (CalendarHubActivity) getActivity();
			calendarView = (CalendarView) view.findViewById(R.id.calendarView);

			try {
				calendarView.setDate(CalendarDayManager.instance(ctx)
                        .getSelectedDate());
				randomDateInCurrentMonth = CalendarDayManager.instance(ctx).getSelectedDate();
			} catch (Exception ex) {
				ex.getLocalizedMessage();
			}
			calendarView.setOnDayClickListener(new OnDayClickListener() {
				@Override
				public void onDayClick(EventDay eventDay) {
					Calendar cal = eventDay.getCalendar();
					CalendarDayManager.instance(ctx).setSelectedDate(
							cal.getTime());
					ctx.switchCalendarMode(CalendarHubActivity.CalendarHubMode.DAY);
				}

			});

			calendarView
					.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {

						@Override
						public void onChange() {
							// Passes -1 for the previous page and +1 for the next one.
							// checkCachedData then stores the result as both the tracked date and
							// the shared selected date.
							Date cachedDate = DateUtil.rollMonth(
									randomDateInCurrentMonth, -1);
							checkCachedData(cachedDate);

						}

					});

			calendarView
					.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {

						@Override
						public void onChange() {
							Date cachedDate = DateUtil.rollMonth(
									randomDateInCurrentMonth, 1);
							checkCachedData(cachedDate);

						}

					});
		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Pushes the manager's current event days onto the grid once the view exists.
		filterChanged();
	}

	@Override
	public void requestedCalendarContentReady() {
		ctx.stopSpinner();

		this.filterChanged();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refreshHubFragment() {

	}

	@Override
	public void normalResume() {

	}

	@Override
	public void requestedCalendarContentFailed() {
		ctx.stopSpinner();
	}

}
