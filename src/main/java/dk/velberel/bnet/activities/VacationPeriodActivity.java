/*
 * Edits the VacationPeriod from the "item" extra in place, then sends its days. onCreate builds
 * the institution spinner and one row per day, in the order of period.Days; showDays finds rows by
 * that same index and redraws every row from each day's InstitutionId. The spinner and the two
 * buttons on each row only change InstitutionId and then call showDays. save checks that no day is
 * left at 0 before putVacationPeriod sends the days. On success the activity finishes with
 * RESULT_OK; on error it stays open so the user can try again.
 */
package dk.velberel.bnet.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriod;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriodDayModel;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriodInstitutionModel;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a vacation period passed as "item": for each day, whether the child attends the
 * institution chosen at the top or stays home. A day that stays home is sent with institution
 * id -1; 0 means the day is not answered yet.
 */
public class VacationPeriodActivity extends BaseActivity
{
	/**
	 * Any positive value is the id of an institution the child attends, -1 means the child stays
	 * home, and 0 means the day has no answer yet.
	 */
	private static final int NOT_ATTENDING = -1;

	private VacationPeriod period;
	private MenuTopbar topbar;
	private Spinner institutionSelector;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacation_period);
		// The "item" extra must be present, because period is used below without a null check.
		period = (VacationPeriod) getIntent().getSerializableExtra("item");

		topbar = findViewById(R.id.activity_vacation_period_menu);
		topbar.setTitle(period.VacationPeriodName != null ? period.VacationPeriodName : getString(R.string.EditVacationPeriod));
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

		institutionSelector = findViewById(R.id.activity_vacation_period_institutionSelector);
		List<String> names = new ArrayList<>();
		for (VacationPeriodInstitutionModel institution : period.Institutions)
		{
			names.add(institution.Name);
		}
		institutionSelector.setAdapter(new ArrayAdapter<>(this, R.layout.single_line_spinner_item, names));
		// The spinner starts on the institution the existing answers use, so opening the screen
		// keeps the answered days as they are.
		institutionSelector.setSelection(getAnsweredInstitutionIndex());
		institutionSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The days that attend move to the newly chosen institution.
				for (int i = 0; i < period.Days.size(); i++)
				{
					// Only attending days move. For example, day ids 5, -1 and 0 become 9, -1 and
					// 0 when the institution with id 9 is chosen.
					if (period.Days.get(i).InstitutionId > 0)
					{
						period.Days.get(i).InstitutionId = period.Institutions.get(position).InstitutionId;
					}
				}
				showDays();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		LinearLayout container = findViewById(R.id.activity_vacation_period_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Rows are added in the order of period.Days; showDays relies on child i of the container
		// being the row for day i.
		for (final VacationPeriodDayModel day : period.Days)
		{
			View row = inflater.inflate(R.layout.vacation_period_item, container, false);
			TextView date = row.findViewById(R.id.vacation_period_item_rounded_date);
			TextView weekDay = row.findViewById(R.id.vacation_period_item_day);
			NBStyle.textView(date, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
			NBStyle.textView(weekDay, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
			date.setText(LocalizedDate.localizedDate(day.date, "d"));
			weekDay.setText(LocalizedDate.mediumDate(day.date));

			CompoundButton attending = row.findViewById(R.id.vacation_period_item_attending);
			CompoundButton notAttending = row.findViewById(R.id.vacation_period_item_not_attending);
			attending.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// If no valid spinner position exists, getSelectedInstitutionId gives 0, which
					// leaves the day unanswered.
					day.InstitutionId = getSelectedInstitutionId();
					showDays();
				}
			});
			notAttending.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					day.InstitutionId = NOT_ATTENDING;
					showDays();
				}
			});
			container.addView(row);
		}
		// The first draw sets the buttons and institution labels from the answers that came with
		// the period.
		showDays();
	}

	/**
	 * The institution of the first attending day, or the first institution.
	 */
	private int getAnsweredInstitutionIndex()
	{
		// Days are checked in order. An attending day whose institution is not in the list is
		// passed over, and with no match the first position, 0, is returned.
		for (VacationPeriodDayModel day : period.Days)
		{
			if (day.InstitutionId > 0)
			{
				for (int i = 0; i < period.Institutions.size(); i++)
				{
					if (period.Institutions.get(i).InstitutionId == day.InstitutionId)
					{
						return i;
					}
				}
			}
		}
		return 0;
	}

	private int getSelectedInstitutionId()
	{
		int position = institutionSelector.getSelectedItemPosition();
		// getSelectedItemPosition is -1 when nothing is selected; the range check turns that, and
		// any out-of-range position, into 0.
		return position >= 0 && position < period.Institutions.size() ? period.Institutions.get(position).InstitutionId : 0;
	}

	private void showDays()
	{
		LinearLayout container = findViewById(R.id.activity_vacation_period_container);
		for (int i = 0; i < period.Days.size(); i++)
		{
			VacationPeriodDayModel day = period.Days.get(i);
			// This assumes the container holds only the day rows, in the same order as
			// period.Days.
			View row = container.getChildAt(i);
			((CompoundButton) row.findViewById(R.id.vacation_period_item_attending)).setChecked(day.InstitutionId > 0);
			((CompoundButton) row.findViewById(R.id.vacation_period_item_not_attending)).setChecked(day.InstitutionId == NOT_ATTENDING);
			// When no institution is found, the row's label is set to empty text.
			VacationPeriodInstitutionModel institution = period.getInstitutionById(day.InstitutionId);
			((TextView) row.findViewById(R.id.vacation_period_item_group)).setText(institution != null ? institution.Name : "");
		}
	}

	/**
	 * Every day must be answered before the period is sent.
	 */
	private void save()
	{
		for (VacationPeriodDayModel day : period.Days)
		{
			// Only 0 blocks saving; a day marked -1 counts as answered.
			if (day.InstitutionId == 0)
			{
				Toast.makeText(this, getString(R.string.Du_mangler_lidt_endnu), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The progress indicator is hidden only on error, because on success the activity
		// finishes.
		topbar.setProgressVisible(true);
		new VolleyFeedHandles(this).putVacationPeriod(period.ChildId, period.VacationPeriodId, period.Days, new OnRequestListener<String>()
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
				topbar.setProgressVisible(false);
				Toast.makeText(VacationPeriodActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
