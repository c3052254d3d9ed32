/*
 * Shows a day's calendar items in a RecyclerView, choosing a layout and a holder class for each
 * item kind. getItemViewType returns the item's CalendarItemType ordinal. onCreateViewHolder turns
 * that number back into the enum to pick both the layout and the BaseItemView subclass, which
 * onBindViewHolder then fills through init. The backing list is the one passed to the constructor,
 * held by reference and changed in place by addItems, removeItemAtPosition and clear. A single
 * optional click listener is shared by all rows.
 */
package dk.velberel.bnet.calendar.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.ItemTouchHelperAdapter;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.AbsenceItemView;
import dk.velberel.bnet.calendar.itemviews.ActivityItemView;
import dk.velberel.bnet.calendar.itemviews.CalendarDayItemView;
import dk.velberel.bnet.calendar.itemviews.CheckinStatusItemView;
import dk.velberel.bnet.calendar.itemviews.ConferenceItemView;
import dk.velberel.bnet.calendar.itemviews.DailyMessageItemView;
import dk.velberel.bnet.calendar.itemviews.DiaryItemView;
import dk.velberel.bnet.calendar.itemviews.GenericItemView;
import dk.velberel.bnet.calendar.itemviews.HealthStatusItemView;
import dk.velberel.bnet.calendar.itemviews.InstitutionHolidayItemView;
import dk.velberel.bnet.calendar.itemviews.InvitationItemView;
import dk.velberel.bnet.calendar.itemviews.MealplanItemView;
import dk.velberel.bnet.calendar.itemviews.PlaydateItemView;
import dk.velberel.bnet.calendar.itemviews.SectionHeaderItemView;
import dk.velberel.bnet.calendar.itemviews.SleepRegistrationItemView;
import dk.velberel.bnet.calendar.itemviews.base.BaseItemView;
import dk.velberel.bnet.calendar.models.CalendarItemType;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.utils.Converter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CalendarDayAdapter extends RecyclerView.Adapter<BaseItemView> implements ItemTouchHelperAdapter {
	/**
	 * This is the same list object the caller passed in, so changes made here or by the caller are
	 * seen by both. It must support add and remove.
	 */
	private List<BaseCalendarItem> mDataset;
	private OnItemClick mListener;
	private final Context mContext;

	public CalendarDayAdapter(List<BaseCalendarItem> data, Context context) {
		mDataset = data;
		mContext = context;
	}

	public interface OnItemClick {
		public void itemClicked(BaseItemView holder, int position);
	}

	@Override
	public BaseItemView onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);

		// The cast holds because inflating with the parent and attachToRoot false gives the view
		// the RecyclerView's own layout params. Every row gets a 20dp bottom gap.
		ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
		params.setMargins(0,0,0, Converter.dpToPx(parent.getContext(),20));
		v.setLayoutParams(params);
		BaseItemView item = getView(viewType, v);

		return item;
	}

	@Override
	public void onBindViewHolder(final BaseItemView holder, final int position) {
		holder.init(getItem(position));
		// mListener is read when the click happens, so a listener set after binding still receives
		// clicks. When none is set, clicks are ignored.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.itemClicked(holder, position);
				}
			}
		});
	}

	/**
	 * Several kinds share a layout, and the chosen layout must contain the views that the matching
	 * holder from getView looks up. For example, WorkHours has ordinal 13 and no case, so it falls
	 * to default and gets calendar_day_item_row.
	 */
	private int getLayout(int viewType) {
		int layoutID = 0;

		switch (CalendarItemType.values()[viewType]) {
			case Absence:
			case DailyMessage:
				layoutID = R.layout.calendar_item_row_icon_title;
				break;
			case HealthStatus:
                layoutID = R.layout.calendar_item_row_date_icon_title;
            break;
			case Activity:
			case Invitation:
				layoutID = R.layout.calendar_item_row_date_title;
				break;
			case Diary:
			case MealPlan:
				layoutID = R.layout.calendar_item_row_icon_title;
				break;
			case Playdate:
            case SleepRegistration:
			case CheckinStatus:
			case ParentDialog:
				layoutID = R.layout.calendar_item_row_date_title;
				break;
			case SectionHeader:
				layoutID = R.layout.calendar_day_item_row;
				break;
			case InstitutionHoliday:
				layoutID = R.layout.calendar_item_row_icon_title;
				break;
			case Generic:
				layoutID = R.layout.calendar_item_row_icon_date_icon_title;
				break;
			case Unknown:
			default:
				layoutID = R.layout.calendar_day_item_row;
				break;
		}

		return layoutID;
	}

	/**
	 * Must stay in step with getLayout for the same viewType. ParentDialog is handled by
	 * ConferenceItemView.
	 */
	private BaseItemView getView(int viewType, View v) {
		BaseItemView item = null;
		switch (CalendarItemType.values()[viewType]) {
			case Absence:
				item = new AbsenceItemView(v, mContext);
				break;
			case DailyMessage:
				item = new DailyMessageItemView(v, mContext);
				break;
			case HealthStatus:
                item = new HealthStatusItemView(v, mContext);
            break;
			case Activity:
				item = new ActivityItemView(v, mContext);
				break;
			case Invitation:
				item = new InvitationItemView(v, mContext);
				break;
			case Diary:
				item = new DiaryItemView(v, mContext);
				break;
			case MealPlan:
				item = new MealplanItemView(v, mContext);
				break;
			case Playdate:
				item = new PlaydateItemView(v, mContext);
				break;
			case SleepRegistration:
                item = new SleepRegistrationItemView(v, mContext);
            break;
			case CheckinStatus:
                item = new CheckinStatusItemView(v, mContext);
            break;
			case ParentDialog:
				item = new ConferenceItemView(v, mContext);
				break;
			case SectionHeader:
				item = new SectionHeaderItemView(v, mContext);
				break;
			case InstitutionHoliday:
				item = new InstitutionHolidayItemView(v, mContext);
				break;
			case Generic:
				item = new GenericItemView(v, mContext);
				break;
			case Unknown:
			default:
				item = new CalendarDayItemView(v, mContext);
				break;
		}

		return item;
	}

	@Override
	public int getItemViewType(int position) {
		// itemType must be non-null; types without their own case in getLayout and getView use the Unknown row.
		return mDataset.get(position).itemType.ordinal();
	}

	/**
	 * Keeps the list in the items' natural order, which Collections.sort needs BaseCalendarItem to
	 * be Comparable for. No notify call is made here, so the caller must notify the adapter before
	 * the new rows appear.
	 */
	public void addItems(Collection<BaseCalendarItem> items) {
		mDataset.addAll(items);
		Collections.sort(mDataset);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	/**
	 * List.remove(int) shifts later items down by one. The full refresh rebinds the rows so each
	 * click listener gets its new position.
	 */
	public void removeItemAtPosition(final int position) {
		mDataset.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Dismiss events leave the list untouched.
	 */
	@Override
	public void onItemDismiss(int position) {
	}

	public void setOnItemClickedListener(OnItemClick listener) {
		mListener = listener;
	}

	/**
	 * Empties the shared list in place, so the caller's list is emptied as well.
	 */
	public void clear() {
		mDataset.clear();
		notifyDataSetChanged();
	}

	public BaseCalendarItem getItem(int position) {
		return mDataset.get(position);
	}

	/**
	 * Static accessor for a given adapter's listener; it returns null when none has been set.
	 */
	public static OnItemClick getListener(CalendarDayAdapter adapter){
		return adapter.mListener;
	}
}
