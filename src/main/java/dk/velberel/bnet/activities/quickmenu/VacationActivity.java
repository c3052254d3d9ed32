/*
 * Builds a form for days off: one switch row per child with vacation access, start and end date
 * pickers and a comment field. Save and the topbar accept button both call save(). save() checks
 * the form, then either posts one absence per chosen child (new registration) or puts the edited
 * absence for the vacation's own child. Delete shows only for an existing vacation. A successful
 * request sets RESULT_OK and closes the screen, and showError is the single failure path for both
 * checks and requests.
 */
package dk.velberel.bnet.activities.quickmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.dataobjects.AbsenceData;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.ChildSelectView;
import dk.velberel.bnet.views.CustomDatePickerButton;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers days off for one or more children, or edits or deletes the vacation passed as "item".
 */
public class VacationActivity extends BaseActivity
{
	private MenuTopbar topbar;
	private LinearLayout childHolder;
	private CustomDatePickerButton startDate;
	private CustomDatePickerButton endDate;
	private EditText comment;
	private Vacation vacation;
	/**
	 * Read from the Profile singleton when the activity is constructed, before onCreate; the child
	 * rows are built from this list in its order.
	 */
	private final List<Child> childrenWithAccess = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.VACATION);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacation);
		// A null "item" means a new registration; a non-null one switches the screen into edit
		// mode for save() and delete().
		vacation = (Vacation) getIntent().getSerializableExtra("item");
		// The child to preselect for a new registration; without the extra, 0 is used.
		int userId = getIntent().getIntExtra("userid", 0);

		topbar = findViewById(R.id.activity_vacation_top);
		topbar.setTitle(getString(R.string.Fri__ferie));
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

		childHolder = findViewById(R.id.menu_vacation_child_holder);
		for (Child child : childrenWithAccess)
		{
			ChildSelectView view = new ChildSelectView(this);
			if (vacation != null)
			{
				// An existing vacation belongs to one child, which cannot be changed.
				view.init(child, child.id == vacation.UserId, true);
			}
			else
			{
				// New registration: the switch starts on for the child passed as "userid", or for
				// the only child when exactly one has access (size 1 turns it on whatever userId
				// is).
				view.init(child, child.id == userId || childrenWithAccess.size() == 1);
			}
			childHolder.addView(view);
		}

		startDate = findViewById(R.id.menu_vacation_startdate);
		endDate = findViewById(R.id.menu_vacation_enddate);
		// Edit mode starts from the vacation's own days; a new registration starts both pickers at
		// today.
		startDate.init(getString(R.string.vacation_menu_date_start), vacation != null ? vacation.FirstAbsentDay : new Date());
		endDate.init(getString(R.string.vacation_menu_date_end), vacation != null ? vacation.LastAbsentDay : new Date());
		// Days off cannot start in the past.
		startDate.setMinDate(System.currentTimeMillis() - 1000);
		endDate.setMinDate(System.currentTimeMillis() - 1000);

		comment = findViewById(R.id.menu_vacation_comments);
		NBStyle.textView(comment, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
		if (vacation != null)
		{
			comment.setText(vacation.Comment);
		}

		Button save = findViewById(R.id.menu_vacation_save);
		NBStyle.button(save, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				save();
			}
		});

		// The delete button is wired only in edit mode, because delete() reads vacation's days and
		// id; for a new registration it is hidden.
		Button delete = findViewById(R.id.menu_vacation_delete);
		NBStyle.button(delete, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_negative);
		if (vacation != null)
		{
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
			delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Every view in childHolder is a ChildSelectView added in onCreate, which the cast relies on;
	 * the result holds the switched-on children in display order.
	 */
	private List<Child> getChildren()
	{
		List<Child> children = new ArrayList<>();
		for (int i = 0; i < childHolder.getChildCount(); i++)
		{
			ChildSelectView view = (ChildSelectView) childHolder.getChildAt(i);
			if (view.getSwitchState())
			{
				children.add(view.getChild());
			}
		}
		return children;
	}

	/**
	 * Both days are cut to midnight, so the time of day the pickers hold does not reach the
	 * server; Type is always "DayOff" and Cause is empty.
	 */
	private AbsenceData getAbsence(int userId)
	{
		AbsenceData data = new AbsenceData();
		data.Type = "DayOff";
		data.UserId = userId;
		data.FirstAbsentDay = ViewUtils.getDateAtZeroTime(startDate.getDate());
		data.LastAbsentDay = ViewUtils.getDateAtZeroTime(endDate.getDate());
		data.Comment = comment.getText().toString();
		data.Cause = "";
		return data;
	}

	private void save()
	{
		List<Child> children = getChildren();
		// At least one child must be switched on before anything is sent.
		if (children.isEmpty())
		{
			showError(getString(R.string.vacation_menu_alert_choose_one_child));
			return;
		}
		// Both dates are compared at midnight, so a one-day vacation (start equals end) passes,
		// while an end one day before the start is refused.
		if (ViewUtils.getDateAtZeroTime(endDate.getDate()).before(ViewUtils.getDateAtZeroTime(startDate.getDate())))
		{
			showError(getString(R.string.Slutdatoen_skal_være_efter_startdatoen));
			return;
		}

		// Progress shows until saved() closes the screen or showError hides it again.
		topbar.setProgressVisible(true);
		AppCacheUtils.getInstance(this).setVacationAbsense(true);
		VolleyFeedHandles handles = new VolleyFeedHandles(this);
		if (vacation == null)
		{
			// One AbsenceData per chosen child, all in a single post; e.g. two switched-on
			// children give an array of two with the same days and comment.
			AbsenceData[] data = new AbsenceData[children.size()];
			for (int i = 0; i < children.size(); i++)
			{
				data[i] = getAbsence(children.get(i).id);
			}
			handles.postAbsence(data, new OnRequestListener<AbsenceData>()
			{
				@Override
				public void onRequestResponse(AbsenceData response)
				{
					saved();
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					showError(getString(R.string.general_error));
				}
			});
		}
		else
		{
			// Editing updates only the vacation's own child, by vacation.UserId, not by which
			// switches are on.
			handles.putAbsence(vacation.getId(), getAbsence(vacation.UserId), new OnRequestListener<JSONObject>()
			{
				@Override
				public void onRequestResponse(JSONObject response)
				{
					saved();
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					showError(getString(R.string.general_error));
				}
			});
		}
	}

	/**
	 * Reports RESULT_OK to the caller and closes the screen after the confirmation toast.
	 */
	private void saved()
	{
		Toast.makeText(this, getString(R.string.vacation_activity_alert_saved), Toast.LENGTH_LONG).show();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * A vacation that has already begun cannot be deleted.
	 */
	private void delete()
	{
		// Both days are compared at midnight, so a vacation that starts today can still be
		// deleted, while one that started yesterday cannot.
		if (ViewUtils.getDateAtZeroTime(vacation.FirstAbsentDay).before(ViewUtils.getDateAtZeroTime(new Date())))
		{
			showError(getString(R.string.Du_kan_ikke_slette_en_igangværende_ferieregistrering));
			return;
		}
		topbar.setProgressVisible(true);
		new VolleyFeedHandles(this).deleteAbsense(vacation.getId(), new OnRequestListener<String>()
		{
			@Override
			public void onRequestResponse(String response)
			{
				Toast.makeText(VacationActivity.this, getString(R.string.vacation_activity_alert_deleted), Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(String message, int statusCode, byte[] errorBody)
			{
				showError(getString(R.string.general_error));
			}
		});
	}

	/**
	 * Hides the topbar progress as well, so after any failed check or request the form can be used
	 * again.
	 */
	private void showError(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		topbar.setProgressVisible(false);
	}
}
