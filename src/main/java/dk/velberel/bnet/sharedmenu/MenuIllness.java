/*
 * The constructor inflates and styles the form once; init then builds one switch per child and
 * puts the form in new-report state, and setValues switches it into edit mode for an existing
 * Illness. setValues walks the switches that init created, so init must run first. The illness
 * kept by setValues changes the first day getIllnessData reports and which buttons
 * setButtonVisibility toggles. Causes are read and written in default-language texts, so the
 * spinner position is the link between what the user sees and what is stored.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.sharedmenu.dataobjects.AbsenceData;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.utils.helper_interfaces.DeleteListener;
import dk.velberel.bnet.views.ChildSelectView;
import dk.velberel.bnet.views.CustomDatePickerButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The form of an illness report: the children it is for, the symptom, the expected last day and a
 * comment. An existing report can also be deleted, extended or ended from here.
 */
public class MenuIllness extends LinearLayout
{
	/**
	 * Called by the extend and well again buttons that setValues wires up; what either action does
	 * is left to the listener.
	 */
	public interface ModifyListener
	{
		void extend();

		void wellAgain();
	}

	private final LinearLayout childHolder;
	private final Spinner symptoms;
	private final CustomDatePickerButton endDate;
	private final EditText comments;
	private final Button save;
	private final Button delete;
	private final Button extend;
	private final Button wellAgain;
	/**
	 * Null while the form is for a new report; once setValues sets it, getIllnessData keeps its
	 * first day and setButtonVisibility also toggles the three edit buttons.
	 */
	private Illness illness;

	public MenuIllness(Context context)
	{
		this(context, null);
	}

	public MenuIllness(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.menu_illness_report, this);
		childHolder = findViewById(R.id.menu_illness_child_holder);
		symptoms = findViewById(R.id.menu_illness_symptoms);
		endDate = findViewById(R.id.menu_illness_enddate);
		comments = findViewById(R.id.menu_illness_comments);
		save = findViewById(R.id.menu_illness_save);
		delete = findViewById(R.id.menu_illness_delete);
		extend = findViewById(R.id.menu_illness_extend);
		wellAgain = findViewById(R.id.menu_illness_well_again);

		NBStyle.textView(comments, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
		NBStyle.button(save, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
		NBStyle.button(delete, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_negative);
		NBStyle.button(extend, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
		NBStyle.button(wellAgain, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);

		// The spinner shows the device-language texts, while getDefaultIllnesses reads the same
		// array in default language; positions map between the two, so both arrays must keep the
		// same order.
		symptoms.setAdapter(new ArrayAdapter<>(context, R.layout.single_line_spinner_item, getResources().getStringArray(R.array.illnesses)));
	}

	/**
	 * One switch per child; the child with userId is switched on, as is a lone child. The end date
	 * starts today and cannot be set earlier.
	 */
	public void init(int userId, final ViewUtils.SaveResponse saveResponse, List<Child> children)
	{
		// Clears earlier switches so that calling init again does not add a second row per child.
		childHolder.removeAllViews();
		for (Child child : children)
		{
			ChildSelectView view = new ChildSelectView(getContext());
			// Example: children with ids 5 and 7 and userId 5 give switches on and off; a lone
			// child is switched on whatever userId is.
			view.init(child, userId == child.id || children.size() == 1);
			childHolder.addView(view);
		}

		endDate.init(getContext().getString(R.string.Forventet_syg_til_), new Date());
		// The minimum lies a second before now, so the date set just above, taken a moment
		// earlier, is never below it.
		endDate.setMinDate(System.currentTimeMillis() - 1000);

		save.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveResponse.save();
			}
		});

		// A new report has nothing to delete, extend or end; setValues shows these buttons again.
		delete.setVisibility(GONE);
		extend.setVisibility(GONE);
		wellAgain.setVisibility(GONE);
	}

	/**
	 * Shows an existing report. Only its own child stays selected, and delete, extend and well
	 * again become available.
	 */
	public void setValues(Illness illness, final DeleteListener deleteListener, final ModifyListener modifyListener)
	{
		this.illness = illness;

		// Every child of childHolder is cast to ChildSelectView, which holds as long as only init
		// has filled it.
		for (int i = 0; i < childHolder.getChildCount(); i++)
		{
			ChildSelectView view = (ChildSelectView) childHolder.getChildAt(i);
			boolean own = view.getChild() != null && view.getChild().id == illness.UserId;
			// Each switch is rebuilt for its own child, leaving on only the child the report
			// belongs to.
			view.init(view.getChild(), own, true);
		}

		String[] defaults = getDefaultIllnesses();
		// The stored Cause is in default-language text, so it is matched against that array,
		// ignoring case. Without a match the spinner keeps its earlier selection; the loop does
		// not stop, so with two equal entries the last one wins.
		for (int i = 0; i < defaults.length; i++)
		{
			if (defaults[i].equalsIgnoreCase(illness.Cause))
			{
				symptoms.setSelection(i);
			}
		}

		// A report may have started before today, so the earliest allowed end date becomes its
		// first day instead of today.
		endDate.setMinDate(illness.FirstAbsentDay.getTime());
		endDate.setDate(illness.LastAbsentDay);
		comments.setText(illness.Comment);

		delete.setVisibility(VISIBLE);
		extend.setVisibility(VISIBLE);
		wellAgain.setVisibility(VISIBLE);
		delete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteListener.delete();
			}
		});
		extend.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				modifyListener.extend();
			}
		});
		wellAgain.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				modifyListener.wellAgain();
			}
		});
	}

	/**
	 * Save follows the flag always; the edit buttons only once a report is set, so for a new
	 * report they stay hidden.
	 */
	public void setButtonVisibility(boolean visible)
	{
		int visibility = visible ? VISIBLE : GONE;
		save.setVisibility(visibility);
		if (illness != null)
		{
			delete.setVisibility(visibility);
			extend.setVisibility(visibility);
			wellAgain.setVisibility(visibility);
		}
	}

	/**
	 * One absence per selected child, from today (or the report's first day when editing) to the
	 * chosen end date. Null, after a message, when no child is selected.
	 */
	public AbsenceData[] getIllnessData()
	{
		List<AbsenceData> data = new ArrayList<>();
		String[] defaults = getDefaultIllnesses();
		int position = symptoms.getSelectedItemPosition();
		// A spinner with nothing selected reports -1, and the shown array may be longer than the
		// default one; both give an empty cause.
		String cause = position >= 0 && position < defaults.length ? defaults[position] : "";
		// A new report starts at midnight today; an edited one keeps its original first day so
		// saving does not move its start.
		Date firstDay = illness != null ? illness.FirstAbsentDay : ViewUtils.getDateAtZeroTime(new Date());

		for (int i = 0; i < childHolder.getChildCount(); i++)
		{
			ChildSelectView view = (ChildSelectView) childHolder.getChildAt(i);
			if (view.getSwitchState() && view.getChild() != null)
			{
				AbsenceData absence = new AbsenceData();
				absence.Type = "Illness";
				absence.UserId = view.getChild().id;
				absence.Cause = cause;
				// Cause, comment and both dates are the same for every selected child; only UserId
				// differs.
				absence.Comment = comments.getText().toString();
				absence.FirstAbsentDay = firstDay;
				absence.LastAbsentDay = endDate.getDate();
				data.add(absence);
			}
		}

		if (data.isEmpty())
		{
			Toast.makeText(getContext(), getContext().getString(R.string.Vælg_et_barn), Toast.LENGTH_LONG).show();
			// Null, not an empty array, tells the caller to stop; callers must check for it.
			return null;
		}
		return data.toArray(new AbsenceData[0]);
	}

	/**
	 * Causes are stored in the texts of the default language, so a report reads the same in every
	 * language (IllnessItem translates them back).
	 */
	private String[] getDefaultIllnesses()
	{
		Resources resources = getResources();
		// The configuration is copied, so the view's own resources keep the device language;
		// Locale.ROOT picks the resources without a language qualifier.
		Configuration conf = new Configuration(resources.getConfiguration());
		conf.setLocale(Locale.ROOT);
		return getContext().createConfigurationContext(conf).getResources().getStringArray(R.array.illnesses);
	}
}
