/*
 * Feeds a RecyclerView from a mixed list of header and day items, using each item's type ordinal
 * as the view type to pick both the layout and the holder class. Swiping a day away clones it,
 * resets the original to its normal schedule, inserts the clone in front of it and passes that
 * position to DeleteWithUndo. Undo puts saved days back by date, and executeDeleteQueue sends one
 * override delete per queued day. The list is the caller's own object, so the caller sees every
 * insert and removal made here.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.attendance.old.PickupFragment;
import dk.velberel.bnet.area.attendance.old.models.IPickupItem;
import dk.velberel.bnet.area.attendance.old.models.PickupDay;
import dk.velberel.bnet.postutils.IPostTouchHelperAdapter;
import dk.velberel.bnet.utils.DateTimeUtils;
import dk.velberel.bnet.utils.DeleteWithUndo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickupAdapter extends RecyclerView.Adapter<PickupRowItem> implements IPostTouchHelperAdapter, DeleteWithUndo.IDeleteWithUndo
{
	private final Context mContext;
	private final PickupFragment.OnItemClick mOnItemClick;
	private final DeleteWithUndo deleteWithUndo;
	private List<IPickupItem> mDataset;
	private Child child;

	public PickupAdapter(List<IPickupItem> dataset, Context context, PickupFragment.OnItemClick onItemClick, RelativeLayout mainLayout, Child currentChild)
	{
		mDataset = dataset;
		mContext = context;
		mOnItemClick = onItemClick;

		deleteWithUndo = new DeleteWithUndo(mContext, this, mainLayout);
		child = currentChild;
	}

	/**
	 * A header at this position throws ClassCastException on the cast. After the insert, the clone
	 * holding the override sits at position and the reset original moves to position + 1, which is
	 * why both rows are notified.
	 */
	private void deleteItem(int position)
	{
		PickupDay item = (PickupDay) mDataset.get(position);
		PickupDay newDay = PickupDay.clone(item);

		item.resetToNormal();

		mDataset.add(position, newDay);
		notifyItemInserted(position);
		notifyItemChanged(position + 1);

		deleteWithUndo.addItemToRemoveList(position);
	}

	private int getLayout(int type)
	{
		// values()[type] recovers the enum from the ordinal that getItemViewType returned; other
		// types give layout 0 here and a null holder in getView.
		switch (IPickupItem.type.values()[type])
		{
			case HEADER:
				return R.layout.pickup_row_item_header_new;
			case DAY:
				return R.layout.pickup_row_item_new;
		}

		return 0;
	}

	private PickupRowItem getView(int type, View v)
	{

		switch (IPickupItem.type.values()[type])
		{
			case HEADER:
				return new PickupHeaderItemViewNew(v, mContext);
			case DAY:
				return new PickupDayItemViewNew(v, mContext);
		}

		return null;
	}

	/**
	 * Add new item
	 *
	 * @param newItem
	 */
	public void addItem(IPickupItem newItem)
	{
		mDataset.add(newItem);
		// indexOf returns the first equal element, which is the appended one unless an equal item
		// already appears earlier.
		notifyItemInserted(mDataset.indexOf(newItem));
	}

	/**
	 * List dataset changed, update view easily
	 * Used by undo deleting items
	 *
	 * @param old a list of old PickupDays
	 */
	@Override
	public void addUndoItems(List<Object> old)
	{
		// Keyed by the current list item, so if several old days share a date, the last one read
		// is the one put back.
		Map<IPickupItem, PickupDay> hashMap = new HashMap<>();

		for (PickupDay picker : (List<PickupDay>) (Object) old)
		{
			for (IPickupItem item : mDataset)
			{
				if (item instanceof PickupDay)
				{
					PickupDay pickupDay = (PickupDay) item;

					// Days match on year and day-of-year only; the time of day is ignored.
					if (pickupDay.getCalendar().get(Calendar.YEAR) == picker.getCalendar().get(Calendar.YEAR) &&
							pickupDay.getCalendar().get(Calendar.DAY_OF_YEAR) == picker.getCalendar().get(Calendar.DAY_OF_YEAR))
					{
						hashMap.put(pickupDay, picker);
					}
				}
			}
		}

		for (Map.Entry<IPickupItem, PickupDay> item : hashMap.entrySet())
		{
			// Replacing at the same index keeps headers and the other rows in place.
			int position = mDataset.indexOf(item.getKey());

			mDataset.remove(position);
			mDataset.add(position, item.getValue());
			notifyItemChanged(position);
		}
	}

	/**
	 * Send delete requests to the server
	 *
	 * @param entriesToDelete
	 */
	@Override
	public void executeDeleteQueue(List<Object> entriesToDelete)
	{
		if (entriesToDelete != null)
		{
			final VolleyFeedHandles feedHandles = new VolleyFeedHandles(mContext);

			// Holds the list's monitor while the requests are issued, so code synchronizing on the
			// same list cannot change it mid-loop.
			synchronized (entriesToDelete)
			{
				for (PickupDay days : (List<PickupDay>) (Object) entriesToDelete)
				{
					// One request per queued day, keyed by its id and user id; each answer shows
					// its own toast, so three days give three toasts.
					feedHandles.deleteScheduleOverride(days.getId(), days.getUserId(), new OnRequestListener<String>()
					{
						@Override
						public void onError(String error, int code, byte[] raw)
						{
							Toast.makeText(mContext, mContext.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onRequestResponse(String response)
						{
							Toast.makeText(mContext, mContext.getString(R.string.attendance_pickup_deleted), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			// Cleared once the loop has issued the requests, without waiting for their answers.
			deleteWithUndo.resetItemsToDelete();
		}
	}

	public void executeQueueNow()
	{
		deleteWithUndo.executeQueue();
	}

	@Override
	public List<?> getDataset()
	{
		return mDataset;
	}

	/**
	 * Get PickupDay by Calendar date
	 *
	 * @param date
	 * @return
	 */
	public PickupDay getDayByCalendarDate(Calendar date)
	{
		// Counts only day rows and skips headers, so the stored position is an index among days:
		// in [header, day A, day B], B gets 1 although its adapter position is 2.
		int position = 0;

		for (IPickupItem item : mDataset)
		{
			if (item.getType() == IPickupItem.type.DAY)
			{
				PickupDay pickupDay = (PickupDay) item;
				if (DateTimeUtils.areDatesSameDay(pickupDay.getCalendar(), date))
				{
					pickupDay.setPosition(position);
					return pickupDay;
				}

				position++;
			}
		}

		return null;
	}

	public IPickupItem getItem(int position)
	{
		return mDataset.get(position);
	}

	@Override
	public int getItemCount()
	{
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return mDataset.get(position).getType().ordinal();
	}

	@Override
	public RecyclerView.Adapter<?> getAdapter()
	{
		return this;
	}

	@Override
	public void itemsRemovedNotYetDeleted()
	{

	}

	@Override
	public void onBindViewHolder(final PickupRowItem holder, final int position)
	{
		if (holder instanceof PickupDayItemViewNew)
		{
			((PickupDayItemViewNew) holder).itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Uses the holder's current adapter position at click time.
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition != RecyclerView.NO_POSITION)
					{
						mOnItemClick.itemClicked(currentPosition);
					}
				}
			});

			((PickupDayItemViewNew) holder).setCurrentChild(this.child);
		}

		// Binding runs for both kinds of row, after the click listener and child are set on day
		// rows.
		holder.init(getItem(position));
	}

	@Override
	public PickupRowItem onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return getView(viewType, LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false));
	}

	@Override
	public void onItemArchive(final int position)
	{
		deleteItem(position);
	}

	@Override
	public void onItemDelete(final int position)
	{
		// Delete and archive both end in the same local reset and undo queue.
		deleteItem(position);
	}

	/**
	 * Clear all data
	 */
	public void removeAll()
	{
		// Clears the caller's list too, since the adapter holds it by reference.
		mDataset.clear();
		notifyDataSetChanged();
	}

	public void updateDayItem(PickupDay newDay, int position)
	{
		// newDay is not stored; the row is redrawn from whatever mDataset holds at position.
		notifyItemChanged(position);
	}

}
