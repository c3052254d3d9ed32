/*
 * Binds one week row of a rolling schedule: init writes the week title and, when this week is the
 * one running today, shows the current week number. For swiping, the main container slides over
 * the background view. resetView, which runs through onItemClear when a touch gesture ends, moves
 * the main container back and collapses the background.
 */
package dk.velberel.bnet.area.attendance.old.models;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.ItemTouchHelperViewHolder;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.area.attendance.old.PickupRollingFragment;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.Calendar;

public class ScheduleWeekItem extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder
{
	/**
	 * Public fields; init hides the drag handle and shows the arrow on every bind.
	 */
	public final ImageView drag, arrow;
	private final Context mContext;
	private final TextView title;
	private final TextView current;
	private final RelativeLayout main;
	private final RelativeLayout background;
	private int totalWeeks;

	public ScheduleWeekItem(View itemView, Context context)
	{
		super(itemView);

		mContext = context;

		title = (TextView) itemView.findViewById(R.id.rolling_week_title);
		current = (TextView) itemView.findViewById(R.id.rolling_week_current);
		drag = (ImageView) itemView.findViewById(R.id.rolling_week_drag);
		arrow = (ImageView) itemView.findViewById(R.id.rolling_week_item_arrow);
		main = (RelativeLayout) itemView.findViewById(R.id.rolling_week_main);
		background = (RelativeLayout) itemView.findViewById(R.id.rolling_week_background);

		NBStyle.textView(title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
		NBStyle.textView(current, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
	}

	public View getBackground()
	{
		return background;
	}

	public View getMainContainer()
	{
		return main;
	}

	@Override
	public void onItemClear()
	{
		resetView();
	}

	@Override
	public void onItemSelected()
	{
	}

	/**
	 * Handle initial state view
	 *
	 * @param scheduleWeek
	 * @param schedule
	 * @param numberOfWeeks
	 */
	public void init(ScheduleWeeks scheduleWeek, Schedule schedule, int numberOfWeeks, PickupRollingFragment.OnStartDragListener dragListener, int currentCycleOffset)
	{
		drag.setVisibility(View.INVISIBLE);
		arrow.setVisibility(View.VISIBLE);

		((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// calendar starts as today and calendarFrom as the start date of the recurring schedule.
		Calendar calendar = Calendar.getInstance(Config.locale);
		Calendar calendarFrom = Calendar.getInstance(Config.locale);
		calendarFrom.setTime(schedule.RecurringAttendance.FromDate);

		//set day in week to first day, so that the calender itself works
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		calendarFrom.set(Calendar.DAY_OF_WEEK, calendarFrom.getFirstDayOfWeek());

		// Both dates sit on a week start, so the gap is whole weeks. Example: a gap of 5 with
		// numberOfWeeks 2 gives 5 % 2 = 1, so the row is current when currentCycleOffset is 1.
		// numberOfWeeks 0 throws ArithmeticException, and a negative gap gives a negative
		// remainder under Java's %.
		int diffWeeks = ViewUtils.getWeeksBetween(calendarFrom.getTime(), calendar.getTime());

		//rolling weeks by starting point - rolling weeks
		//find current week
		boolean isCurrent = diffWeeks % numberOfWeeks == currentCycleOffset;

		title.setText(scheduleWeek.Title);
		if (isCurrent)
		{
			// The number shown is today's week of year under the week rules of Config.locale, not
			// a position in the cycle.
			current.setText(String.format(mContext.getString(R.string.attendance_pickup_schedule_week_current_number), calendar.get(Calendar.WEEK_OF_YEAR)));
			current.setVisibility(View.VISIBLE);
		} else
		{
			// INVISIBLE rather than GONE keeps the label's layout space reserved.
			current.setVisibility(View.INVISIBLE);
		}
	}

	public void resetView()
	{
		// Removes any swipe offset from the foreground.
		main.setTranslationX(0);
		// Zero width with the main container's current height hides the background strip that a
		// swipe reveals.
		background.setLayoutParams(new RelativeLayout.LayoutParams(0, main.getHeight()));
	}
}
