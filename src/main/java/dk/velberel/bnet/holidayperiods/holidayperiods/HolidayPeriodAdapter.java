/*
 * Adapter for a RecyclerView over a flat list of day items, with a week header inserted before
 * each run of days in the same week. View types are ordinals of ICareRequirementsItem.type, which
 * onCreateViewHolder maps back through values() to a layout and a holder. Holders write edits back
 * through update and updateDaysTo, which change the shared items in place. getCareRequirements
 * then converts every day item, with the institution's opening hours, into AddCareRequirements.
 */
package dk.velberel.bnet.holidayperiods.holidayperiods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.AppCacheUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HolidayPeriodAdapter extends RecyclerView.Adapter<CareRequirementsAbstract>
{
	private final Context mContext;
	private final int     mChildId;
	private final boolean mIsEditable;

	private List<ICareRequirementsItem> mDataset;

	public HolidayPeriodAdapter(List<ICareRequirementsItem> dataset, Context context, int childId, boolean isEditable) {
		// Only CareRequirements entries of the input survive, each run of them preceded by its
		// header.
		this.mDataset = getListWithHeaders(dataset);
		mContext = context;
		mChildId = childId;
		mIsEditable = isEditable;
	}

	/**
	 * The argument is a view type ordinal, not a list position; an unmatched type gives layout 0.
	 */
	private int getLayout(int position) {
		switch (ICareRequirementsItem.type.values()[position]) {
			case HEADER:
				return R.layout.care_requirements_header;
			case DAY:
				return R.layout.care_requirement_item;
		}

		return 0;
	}

	/**
	 * A header is added whenever the week number differs from the previous day's. Days in weeks
	 * 10, 10, 11 become header 10, day, day, header 11, day. A week that reappears after another
	 * week gets a second header.
	 */
	private List<ICareRequirementsItem> getListWithHeaders(List<ICareRequirementsItem> data) {
		List<ICareRequirementsItem> returnData = new ArrayList<>();
		int currentWeek = -1;

		for (ICareRequirementsItem item : data) {
			if (item instanceof CareRequirements) {
				CareRequirements careRequirements = (CareRequirements) item;

				if (currentWeek != careRequirements.getCalendar().get(Calendar.WEEK_OF_YEAR)) {
					CareRequirementsHeader header = new CareRequirementsHeader(careRequirements.getCalendar());
					header.setSelectedIndex(getSelectedIndex(data, careRequirements.getCalendar()));

					returnData.add(header);
					returnData.add(item);

					currentWeek = careRequirements.getCalendar().get(Calendar.WEEK_OF_YEAR);
				} else {
					returnData.add(item);
				}
			}
		}

		return returnData;
	}

	/**
	 * Returns 0 when no day of that week number is NoReply or Require, otherwise -1. Weeks match
	 * on WEEK_OF_YEAR alone, so the same number in another year also counts. The whole list is
	 * scanned for each header.
	 */
	private int getSelectedIndex(List<ICareRequirementsItem> items, Calendar cal) {
		boolean vacation = true;

		for (ICareRequirementsItem item : items) {
			if (item instanceof CareRequirements) {
				CareRequirements care = (CareRequirements) item;
				if (care.getCalendar().get(Calendar.WEEK_OF_YEAR) == cal.get(Calendar.WEEK_OF_YEAR)) {
					if (care.holidayType == CareRequirements.PeriodType.NoReply
							|| care.holidayType == CareRequirements.PeriodType.Require) {
						vacation = false;
					}
				}
			}
		}

		return vacation ? 0 : -1;
	}

	/**
	 * The argument is the view type ordinal; a type with no case yields null.
	 */
	private CareRequirementsAbstract getView(int position, View view) {
		ICareRequirementsItem.type value = ICareRequirementsItem.type.values()[position];
		switch (value) {
			case DAY: {
				return new CareRequirementsView(view, mContext, this, mChildId, mIsEditable);
			}
			case HEADER: {
				return new CareRequirementsHeaderView(view, mContext, this, mIsEditable);
			}
		}
		return null;
	}

	/**
	 * Appends without a header or notification, so the list is not redrawn until something
	 * notifies it.
	 */
	public void addItem(CareRequirements care_requirements) {
		mDataset.add(care_requirements);
	}

	public synchronized void addItems(CareRequirements[] childs) {
		Collections.addAll(mDataset, childs);
	}

	public void clear() {
		mDataset.clear();
		notifyDataSetChanged();
	}

	public List<AddCareRequirements> getCareRequirements() {
		Child child = Profile.getInstance().getChildById(mChildId);
		InstitutionOpeningHours openingHours = AppCacheUtils.getInstance(mContext).getOpeningHours(child.InstitutionId);

		List<AddCareRequirements> requirements = new ArrayList<>();
		for (ICareRequirementsItem item : mDataset) {
			if (item instanceof CareRequirements) {
				requirements.add(new AddCareRequirements((CareRequirements) item, openingHours));
			}
		}

		return requirements;
	}

	public ICareRequirementsItem getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		return mDataset.get(position).getType().ordinal();
	}

	public void removeItemAtPosition(int position) {
		mDataset.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The item is changed in place and put back at the same index, so the list order stays the
	 * same and no row is redrawn.
	 */
	public void update(int position, CareRequirements.PeriodType type) {
		CareRequirements care = (CareRequirements) mDataset.get(position);

		care.holidayType = type;

		mDataset.remove(position);
		mDataset.add(position, care);
	}

	/**
	 * Headers of the matching week store index 0 for Vacation or 1 otherwise, without a redraw.
	 * Matching days other than Closed take the new type and are re-bound through
	 * notifyItemChanged.
	 */
	public void updateDaysTo(CareRequirements.PeriodType type, Calendar calendar) {
		for (int i = 0; i < mDataset.size(); i++) {
			ICareRequirementsItem item = mDataset.get(i);

			if (item instanceof CareRequirementsHeader) {
				CareRequirementsHeader header = (CareRequirementsHeader) item;

				if (header.getCalendar().get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR))
					header.setSelectedIndex(type == CareRequirements.PeriodType.Vacation ? 0 : 1);
			} else {
				// Any item that is not a header is taken to be a CareRequirements, which holds for
				// lists built by getListWithHeaders.
				CareRequirements care = (CareRequirements) item;

				if (care.getCalendar().get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) {
					if (care.holidayType != CareRequirements.PeriodType.Closed) {
						care.holidayType = type;
						notifyItemChanged(i);
					}
				}
			}


		}
	}

	/**
	 * Returns the index of the first day item isEqual to the argument, or -1 when none matches.
	 */
	public int getItem(CareRequirements careRequirements) {
		for (ICareRequirementsItem item : mDataset) {
			if (item instanceof CareRequirements && ((CareRequirements) item).isEqual(careRequirements))
				return mDataset.indexOf(item);
		}

		return -1;
	}

	@Override
	public void onBindViewHolder(CareRequirementsAbstract holder, int position) {
		// A header or day holder is chosen by the item's view type, so init gets the matching item
		// kind.
		holder.init(getItem(position));
	}

	@Override
	public CareRequirementsAbstract onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
		                       .inflate(getLayout(viewType), parent, false);

		return getView(viewType, v);
	}

	/**
	 * Stores both times on the item at that index without notifying, so the row that made the edit
	 * keeps its own display.
	 */
	public void update(int position, Date from, Date to) {
		CareRequirements care = (CareRequirements) mDataset.get(position);

		care.From = from;
		care.To = to;

		mDataset.remove(position);
		mDataset.add(position, care);
	}
}
