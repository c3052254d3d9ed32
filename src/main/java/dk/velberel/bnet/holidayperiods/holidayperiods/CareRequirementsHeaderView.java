/*
 * Binds the week header row of the holiday-period list. It shows the week number and, when the
 * list is editable, a type spinner. The choice made in that spinner is applied by the shared
 * HolidayPeriodAdapter to every day in that week. init must run before the spinner is wired,
 * because the listener reads the header item stored there. The static getters give the anonymous
 * listener the adapter and the current header.
 */
package dk.velberel.bnet.holidayperiods.holidayperiods;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.SpinnerWithDefaultText;

public class CareRequirementsHeaderView extends CareRequirementsAbstract
{
	private final Context context;

	private final TextView              week;
	private final SpinnerWithDefaultText spinner;

	private final HolidayPeriodAdapter adapter;

	/**
	 * Fixed at construction; when false the spinner is disabled and never gets a listener.
	 */
	private boolean mIsEditable;
	private CareRequirementsHeader crh;
	private ArrayAdapter<String>   typeAdapter;

	public CareRequirementsHeaderView(View itemView, Context context, HolidayPeriodAdapter adapter, boolean isEditable) {
		super(itemView, context);
		this.context = context;
		this.adapter = adapter;

		week = itemView.findViewById(R.id.care_requirements_header_header_number);
		TextView weekLetter = itemView.findViewById(R.id.textView19);

		mIsEditable = isEditable;
		spinner = itemView.findViewById(R.id.care_requirements_header_spinner);

		NBStyle.textView(week, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
		NBStyle.textView(weekLetter, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
	}

	public static HolidayPeriodAdapter getAdapter(CareRequirementsHeaderView self) {
		return self.adapter;
	}

	public static CareRequirementsHeader getCrh(CareRequirementsHeaderView self) {
		return self.crh;
	}

	private void initTypeSpinner() {
		String[] data = context.getResources().getStringArray(dk.velberel.bnet.R.array.holiday_period_type);

		typeAdapter = new ArrayAdapter<>(context, dk.velberel.bnet.R.layout.single_line_spinner_item, data);
		spinner.setLayout(dk.velberel.bnet.R.layout.single_line_spinner_item);
		spinner.setAdapter(typeAdapter);
		// The adapter gives -1 to a week holding any NoReply or Require day, so the spinner's
		// selection is left untouched for such weeks.
		if (crh.getSelectedIndex() != -1)
			spinner.setSelection(crh.getSelectedIndex());
		spinner.setPrompt(context.getString(R.string.Vælg));

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// Position 0 marks the whole week Vacation and any other position marks it
				// NoReply; updateDaysTo leaves Closed days alone and also stores the new index on
				// the header.
				if (position == 0) {
					getAdapter(CareRequirementsHeaderView.this)
							.updateDaysTo(CareRequirements.PeriodType.Vacation, getCrh(CareRequirementsHeaderView.this).getCalendar());
				} else {
					getAdapter(CareRequirementsHeaderView.this)
							.updateDaysTo(CareRequirements.PeriodType.NoReply, getCrh(CareRequirementsHeaderView.this).getCalendar());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	public void init(ICareRequirementsItem careRequirementsItem) {
		// The item must be a CareRequirementsHeader; the view type chosen by the adapter
		// guarantees this.
		this.crh = (CareRequirementsHeader) careRequirementsItem;
		week.setText(crh.getWeekNumber());

		this.spinner.setEnabled(mIsEditable);

		// Read-only headers keep the spinner without adapter or listener, so a recycled row shows
		// no choice.
		if (mIsEditable)
			initTypeSpinner();
	}

}
