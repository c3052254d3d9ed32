/*
 * Screen that builds the seven weekday rows, Monday to Sunday, and fills them from the week passed
 * in when editing. On the accept button it collects the rows into a PostPickupWeek. A new week is
 * posted and an existing one is put through VolleyFeedHandles, which also handles deleting. Every
 * success sets RESULT_OK and finishes so the caller can reload. Every failure hides the progress
 * and shows a toast, leaving the screen open to try again.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.attendance.old.models.PostPickupWeek;
import dk.velberel.bnet.models.schedule.ScheduleDays;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Creates a week of the rolling schedule, or edits or deletes the week passed as "item". One
 * PickupCreateRollingDay row is shown per weekday the institution is open.
 */
public class PickupCreateRollingActivity extends BaseActivity
{
	/**
	 * Monday first, as the week is shown.
	 */
	private static final int[] WEEK_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

	/**
	 * Rows are kept in WEEK_DAYS order, so index i of both lists is the same weekday; showWeek
	 * depends on this.
	 */
	private final List<PickupCreateRollingDay> days = new ArrayList<>();
	private MenuTopbar topbar;
	private EditText title;
	/**
	 * 0 when the intent carries no "childId".
	 */
	private int childId;
	/**
	 * Null when creating. It decides the title, whether save posts or puts, and whether the delete
	 * button is shown.
	 */
	private ScheduleWeeks week;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_create_rolling);

		childId = getIntent().getIntExtra("childId", 0);
		week = (ScheduleWeeks) getIntent().getSerializableExtra("item");

		topbar = findViewById(R.id.activity_pickup_create_rolling_topbar);
		topbar.setTitle(getString(week == null ? R.string.CreateRepeatingWeek : R.string.EditRepeatingWeek));
		topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked()
		{
			@Override
			public void onMenuRightClick()
			{
				save();
			}
		}, MenuTopbar.MenuButtonType.ACCEPT);
		topbar.registerLeftButton(new MenuTopbar.OnMenuLeftClicked()
		{
			@Override
			public void onMenuLeftClick()
			{
				finish();
			}
		}, MenuTopbar.MenuButtonType.CANCEL);

		title = findViewById(R.id.activity_pickup_create_rolling_title);
		NBStyle.textView(title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);

		LinearLayout container = findViewById(R.id.activity_pickup_create_rolling_days);
		for (int weekDay : WEEK_DAYS)
		{
			PickupCreateRollingDay day = new PickupCreateRollingDay(this);
			// Each row learns its weekday and the child before it is added to the layout.
			day.init(weekDay, childId);
			container.addView(day);
			days.add(day);
		}

		Button delete = findViewById(R.id.activity_pickup_create_rolling_delete);
		NBStyle.button(delete, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_negative);
		if (week != null)
		{
			title.setText(week.Title);
			// Runs after the rows are built, since it writes into them by index.
			showWeek(week);
			delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					delete();
				}
			});
		}
		else
		{
			// A new week has nothing to delete yet.
			delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills each weekday row with the saved day of the same DayOfWeek ("0" is Sunday).
	 */
	private void showWeek(ScheduleWeeks week)
	{
		if (week.ScheduleDays == null)
		{
			return;
		}
		for (ScheduleDays scheduleDay : week.ScheduleDays)
		{
			// DayOfWeek counts from Sunday as "0", while Calendar.SUNDAY is 1, so adding one gives
			// the Calendar constant. For example, "1" (Monday) becomes 2, Calendar.MONDAY, which
			// is found at index 0. Text that is not a number throws NumberFormatException.
			int calendarDay = Integer.parseInt(scheduleDay.DayOfWeek) + 1;
			for (int i = 0; i < WEEK_DAYS.length; i++)
			{
				if (WEEK_DAYS[i] == calendarDay)
				{
					// A value outside 0 to 6, e.g. "7", matches no row and is dropped.
					days.get(i).setData(scheduleDay);
				}
			}
		}
	}

	private PostPickupWeek getWeek()
	{
		List<ScheduleDays> scheduleDays = new ArrayList<>();
		for (PickupCreateRollingDay day : days)
		{
			// Days the institution is closed are hidden and give null.
			ScheduleDays scheduleDay = day.getScheduleDay();
			if (scheduleDay != null)
			{
				scheduleDays.add(scheduleDay);
			}
		}
		PostPickupWeek postPickupWeek = new PostPickupWeek();
		postPickupWeek.Title = title.getText().toString();
		// The array keeps the Monday-to-Sunday order of the rows.
		postPickupWeek.ScheduleDays = scheduleDays.toArray(new ScheduleDays[0]);
		return postPickupWeek;
	}

	private void save()
	{
		topbar.setProgressVisible(true);
		VolleyFeedHandles handles = new VolleyFeedHandles(this);
		if (week == null)
		{
			handles.postWeekPickupPlan(getWeek(), childId, new OnRequestListener<PostPickupWeek>()
			{
				@Override
				public void onRequestResponse(PostPickupWeek response)
				{
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					showError();
				}
			});
		}
		else
		{
			// Editing puts to the week's own Id instead of creating another week.
			handles.putRollingWeek(week.Id, childId, getWeek(), new OnRequestListener<JSONObject>()
			{
				@Override
				public void onRequestResponse(JSONObject response)
				{
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					showError();
				}
			});
		}
	}

	private void delete()
	{
		topbar.setProgressVisible(true);
		// week is not null here, because the delete button only gets this listener when a week was
		// passed in.
		new VolleyFeedHandles(this).deleteRollingWeek(childId, week.Id, new OnRequestListener<String>()
		{
			@Override
			public void onRequestResponse(String response)
			{
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(String message, int statusCode, byte[] errorBody)
			{
				showError();
			}
		});
	}

	private void showError()
	{
		// Hides the progress shown by save or delete so another try can start.
		topbar.setProgressVisible(false);
		Toast.makeText(this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
	}
}
