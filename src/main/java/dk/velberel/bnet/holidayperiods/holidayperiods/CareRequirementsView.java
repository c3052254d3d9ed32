/*
 * Binds one day row of the holiday-period list: a date circle, the weekday, a type spinner (0 for
 * vacation, 1 for care needed) and from/to time pickers bounded by the institution's opening
 * hours. init detaches old listeners and fills the views from the CareRequirements item. While
 * doing so it may overwrite the item's From/To with values from getLegalHoursWithinBusinessHours.
 * It attaches change handlers only when the row is editable. Picker changes and spinner choices
 * are written back through HolidayPeriodAdapter.update, at the index found by matching the item in
 * the adapter's list.
 */
package dk.velberel.bnet.holidayperiods.holidayperiods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.area.attendance.old.models.BusinessHours;
import dk.velberel.bnet.area.attendance.old.models.TimeStamp;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.views.CustomTimePickerButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CareRequirementsView extends CareRequirementsAbstract
{
	private final Context    mContext;
	/**
	 * Used to look up the child in Profile and, through it, the institution whose opening hours
	 * bound the pickers.
	 */
	private final int        mChildId;
	private final HolidayPeriodAdapter adapter;

	private boolean mIsEditable;

	private TextView date;
	private TextView weekDay;
	private LinearLayout timeContainer;
	private CustomTimePickerButton from;
	private CustomTimePickerButton to;
	private View separatorView;
	private Spinner careRequirememntSpinner;
	private ArrayAdapter<String> typeAdapter;

	public CareRequirementsView(View view, Context context, final HolidayPeriodAdapter adapter, int childId, boolean isEditable) {
		super(view, context);
		this.mContext = context;
		this.adapter = adapter;
		this.mChildId = childId;
		mIsEditable = isEditable;

		initViews();
	}

	/**
	 * Static bridges called from the picker lambdas with the view passed explicitly; the old time
	 * is passed along but not used.
	 */
	private static void handleToChange(final CareRequirementsView self, CareRequirements care, Date newTime, Date oldTime) {
		self.updateToTime(care, newTime, oldTime);
	}

	private static void handleFromChange(final CareRequirementsView self, CareRequirements care, Date newTime, Date oldTime) {
		self.updateFromTime(care, newTime, oldTime);
	}

	/**
	 * Keeps the hour, minute and millisecond of time, takes the year and day of year from date,
	 * and zeroes seconds. For example, a picked time of 08:30:45 combined with the row's day gives
	 * that day at 08:30:00.
	 */
	private Date correctDate(Date time, Date date) {
		Calendar timeCal = Calendar.getInstance(Config.locale);
		Calendar cal = Calendar.getInstance(Config.locale);

		timeCal.setTime(time);
		cal.setTime(date);
		timeCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		timeCal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR));
		timeCal.set(Calendar.SECOND, 0);

		return timeCal.getTime();
	}

	/**
	 * Formats with the default locale and puts the day number above the month abbreviation, as
	 * "05", newline, then the month.
	 */
	private String getDateViewValue(CareRequirements care) {
		return new SimpleDateFormat("dd MMM").format(care.date).replaceAll(" ", "\n");
	}

	/**
	 * Uses the full weekday name in the default locale, with its first letter upper-cased.
	 */
	private String getDayOfTheWeekViewValue(CareRequirements care) {
		DateFormat formatter = new SimpleDateFormat("EEEE");
		return formatter.format(care.date).substring(0, 1).toUpperCase() + formatter.format(care.date).substring(1);
	}

	/**
	 * A missing timestamp counts as 0, so an absent open or close time bounds the picker at hour 0
	 * or minute 0.
	 */
	private int getHour(TimeStamp time) {
		return time != null ? time.getHour() : 0;
	}

	private int getMinute(TimeStamp time) {
		return time != null ? time.getMinute() : 0;
	}

	/**
	 * The care argument is not used; the lookup goes child, then institution id, then the cached
	 * opening hours.
	 */
	private InstitutionOpeningHours getOpeningHours(CareRequirements care) {
		Child child = Profile.getInstance().getChildById(mChildId);

		return AppCacheUtils.getInstance(mContext)
		                    .getOpeningHours(child.InstitutionId);
	}

	/**
	 * The one-element array lets the anonymous listener flip a flag. The first callback is
	 * skipped, so the selection set during init is not treated as a user change.
	 */
	private void initSpinnerListener(final CareRequirements care) {
		final boolean[] firstTrigger = {true};
		careRequirememntSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				if (!firstTrigger[0]) {
					// Any non-zero choice shows the times, pushes the current From/To and marks
					// the day Require. Choice 0 hides the times and marks it Vacation. Neither
					// update notifies the adapter.
					if (position != 0) {
						getTimeContainer(CareRequirementsView.this).setVisibility(View.VISIBLE);
						refreshCareDates(CareRequirementsView.this, care);
						getAdapter(CareRequirementsView.this)
								.update(getAdapter(CareRequirementsView.this).getItem(care), CareRequirements.PeriodType.Require);
					} else {
						getTimeContainer(CareRequirementsView.this).setVisibility(View.GONE);
						getAdapter(CareRequirementsView.this)
								.update(getAdapter(CareRequirementsView.this).getItem(care), CareRequirements.PeriodType.Vacation);
					}
				} else {
					firstTrigger[0] = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/**
	 * Holders are recycled and setupClosed hides the separator and swaps the circle, so both are
	 * reset to the open look on every bind.
	 */
	private void initToFromTimeState(CareRequirements care) {

		date.setText(getDateViewValue(care));

		weekDay.setText(getDayOfTheWeekViewValue(care));

		String toMessage = mContext.getString(R.string.Til);
		String fromMessage = mContext.getString(R.string.Fra);

		//Determine if timestamps is within opening hours
		InstitutionOpeningHours openingHours = getOpeningHours(care);

		date.setBackground(mContext.getResources().getDrawable(R.drawable.circle_date_open));
		separatorView.setVisibility(View.VISIBLE);

		// Without opening hours the pickers, the spinner visibility and the item's times are all
		// left as they were.
		if (openingHours != null) {
			if (care.holidayType != CareRequirements.PeriodType.Closed)
				setupMaxMinTimes(care, openingHours);

			// NoReply keeps any time already set and falls back to the defaults. Require keeps the
			// current times. Closed hides everything. Any other type, such as Vacation, is reset
			// to the defaults.
			if (care.holidayType == CareRequirements.PeriodType.NoReply) {
				setupNoReply(care, openingHours, toMessage, fromMessage);
			} else if (care.holidayType == CareRequirements.PeriodType.Require) {
				setupRequire(care, openingHours, toMessage, fromMessage);
			} else if (care.holidayType == CareRequirements.PeriodType.Closed) {
				setupClosed();
			} else {
				setupOther(care, openingHours, toMessage, fromMessage);
			}
		}
	}

	/**
	 * A fresh adapter is built on every bind. It styles the closed spinner and its drop-down rows
	 * the same way.
	 */
	private void initTypeSpinner(final CareRequirements care) {
		String[] data = mContext.getResources().getStringArray(dk.velberel.bnet.R.array.holiday_period_type);

		typeAdapter = new ArrayAdapter<String>(mContext, dk.velberel.bnet.R.layout.single_line_spinner_item, data)
		{
			@Override
			public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				NBStyle.textView(v,
						NBStyle.Weight.light,
						NBStyle.Size.text_normal,
						NBStyle.Color.text_on_light_background);
				return v;
			}

			@NonNull
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				NBStyle.textView(v,
						NBStyle.Weight.light,
						NBStyle.Size.text_normal,
						NBStyle.Color.text_on_light_background);
				return v;
			}
		};

		careRequirememntSpinner.setAdapter(this.typeAdapter);
	}

	private void initViews() {
		this.date = itemView.findViewById(R.id.care_requirement_item_header);
		this.weekDay = itemView.findViewById(R.id.care_requirement_item_week_day);

		this.timeContainer = itemView.findViewById(R.id.care_requirement_item_time_container);

		this.from = itemView.findViewById(R.id.care_requirement_item_from);
		this.to = itemView.findViewById(R.id.care_requirement_item_to);

		this.separatorView = itemView.findViewById(R.id.care_requirement_item_header_content_separator);
		this.careRequirememntSpinner = itemView.findViewById(R.id.care_requirement_item_type);


		NBStyle.textView(date, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_colored_backgroound);
		NBStyle.textView(weekDay, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
	}

	/**
	 * The picked time is moved onto the row's own day before it is stored, then both times are
	 * pushed to the adapter.
	 */
	private void updateToTime(CareRequirements care, Date newTime, Date oldTime) {
		care.To = correctDate(newTime, care.date);

		updateCareDates(care);
	}

	private void updateFromTime(CareRequirements care, final Date newTime, Date oldTime) {
		care.From = correctDate(newTime, care.date);

		updateCareDates(care);
	}

	/**
	 * Applies to both pickers and the spinner, whether or not handlers were attached.
	 */
	private void setViewsIsEditableStatus(boolean isEditable) {
		this.to.setPickerSelectable(isEditable);
		this.from.setPickerSelectable(isEditable);
		this.careRequirememntSpinner.setEnabled(isEditable);
	}

	//DEFAULT CASE GRAPHIC LOGIC
	//--------------------------

	private void setupClosed() {
		// Closed days show only the date, on the closed circle, with no type choice and no times.
		this.careRequirememntSpinner.setVisibility(View.GONE);

		this.timeContainer.setVisibility(View.GONE);

		this.separatorView.setVisibility(View.GONE);
		this.date.setBackground(mContext.getResources().getDrawable(R.drawable.circle_date_closed));
	}

	/**
	 * The lambdas capture this item, which is why init clears them before rebinding a recycled
	 * holder.
	 */
	private void setupEventChangeHanlders(CareRequirements care) {
		to.setOnDateChangeListener((newTime, oldTime) -> handleToChange(this, care, newTime, oldTime));
		from.setOnDateChangeListener((newTime, oldTime) -> handleFromChange(this, care, newTime, oldTime));

		initSpinnerListener(care);
	}

	/**
	 * Both pickers share one range taken from the business hours for the row's
	 * Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday).
	 */
	private void setupMaxMinTimes(CareRequirements care, InstitutionOpeningHours openingHours) {
		BusinessHours businessHours = openingHours.getBusinessHours(care.getCalendar().get(Calendar.DAY_OF_WEEK));

		to.setMinimumTime(getHour(businessHours.getOpen()), getMinute(businessHours.getOpen()));
		from.setMinimumTime(getHour(businessHours.getOpen()), getMinute(businessHours.getOpen()));

		to.setMaximumTime(getHour(businessHours.getClose()), getMinute(businessHours.getClose()));
		from.setMaximumTime(getHour(businessHours.getClose()), getMinute(businessHours.getClose()));
	}

	private void setupNoReply(CareRequirements care, InstitutionOpeningHours openingHours, String toMessage, String fromMessage) {
		this.careRequirememntSpinner.setVisibility(View.VISIBLE);

		// The chosen time replaces the stored one, so later saves see the adjusted value.
		care.To = openingHours.getLegalHoursWithinBusinessHours(care.To != null ? care.To : care.DefaultTo, care.date);
		care.From = openingHours.getLegalHoursWithinBusinessHours(care.From != null ? care.From : care.DefaultFrom, care.date);

		this.to.init(toMessage, care.To, false);
		this.from.init(fromMessage, care.From, false);
	}

	private void setupOther(CareRequirements care, InstitutionOpeningHours openingHours, String toMessage, String fromMessage) {
		this.careRequirememntSpinner.setVisibility(View.VISIBLE);

		// Any earlier choice is discarded in favour of the defaults.
		care.To = openingHours.getLegalHoursWithinBusinessHours(care.DefaultTo, care.date);
		care.From = openingHours.getLegalHoursWithinBusinessHours(care.DefaultFrom, care.date);

		this.to.init(toMessage, care.To, false);
		this.from.init(fromMessage, care.From, false);
	}

	private void setupRequire(CareRequirements care, InstitutionOpeningHours openingHours, String toMessage, String fromMessage) {
		this.careRequirememntSpinner.setVisibility(View.VISIBLE);

		// Unlike setupNoReply there is no default fallback, so the current values go in even when
		// null.
		care.To = openingHours.getLegalHoursWithinBusinessHours(care.To, care.date);
		care.From = openingHours.getLegalHoursWithinBusinessHours(care.From, care.date);

		this.to.init(toMessage, care.To, false);
		this.from.init(fromMessage, care.From, false);
	}

	/**
	 * Each of from and to ends up as the item's own value or, when that is null, its default. For
	 * example, From 08:00 with To null and DefaultTo 16:00 sends 08:00 and 16:00.
	 */
	private void updateCareDates(CareRequirements care) {
		Date from = care.From;
		Date to = care.To;

		if (care.DefaultTo == null)
			to = care.To;

		if (care.DefaultFrom == null)
			from = care.From;

		if (to == null)
			to = care.DefaultTo;

		if (from == null)
			from = care.DefaultFrom;

		adapter.update(adapter.getItem(care), from, to);
	}

	/**
	 * Static accessors let the anonymous spinner listener reach private state of the enclosing
	 * view.
	 */
	public static void refreshCareDates(CareRequirementsView self, CareRequirements care) {
		self.updateCareDates(care);
	}

	public static LinearLayout getTimeContainer(CareRequirementsView self) {
		return self.timeContainer;
	}

	public static HolidayPeriodAdapter getAdapter(CareRequirementsView self) {
		return self.adapter;
	}

	@Override
	public void init(ICareRequirementsItem careRequirementsItem) {
		// Listeners go first, so that resetting the pickers and spinner below cannot write into
		// whichever item the recycled holder showed before.
		this.careRequirememntSpinner.setOnItemSelectedListener(null);
		to.setOnDateChangeListener(null);
		from.setOnDateChangeListener(null);

		// A null item leaves the row's views as they were, with all listeners detached.
		if (careRequirementsItem == null)
			return;

		CareRequirements care = (CareRequirements) careRequirementsItem;

		// Only Vacation hides the times; Closed days are hidden later by setupClosed.
		this.timeContainer.setVisibility(care.holidayType == CareRequirements.PeriodType.Vacation ? View.GONE : View.VISIBLE);

		initToFromTimeState(care);
		initTypeSpinner(care);

		// Set before the listener is attached; the listener's first-trigger flag absorbs the
		// callback this causes.
		this.careRequirememntSpinner.setSelection(
				care.holidayType == CareRequirements.PeriodType.NoReply || care.holidayType == CareRequirements.PeriodType.Require ? 1 : 0);

		if (mIsEditable)
			setupEventChangeHanlders(care);

		setViewsIsEditableStatus(mIsEditable);
	}
}
