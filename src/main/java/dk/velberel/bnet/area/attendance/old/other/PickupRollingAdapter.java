package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.interfaces.ItemTouchHelperAdapter;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.attendance.old.PickupRollingFragment;
import dk.velberel.bnet.area.attendance.old.models.ScheduleWeekItem;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.utils.DeleteWithUndo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The weeks of a child's rolling schedule. Rows can be dragged into a new order, which marks the
 * list as changed, and swiped away, which deletes the week after the undo period.
 */
public class PickupRollingAdapter extends RecyclerView.Adapter<ScheduleWeekItem> implements ItemTouchHelperAdapter, DeleteWithUndo.IDeleteWithUndo
{
	private final Context mContext;
	private final PickupRollingFragment.OnStartDragListener mDragListener;
	private final DeleteWithUndo deleteWithUndo;
	private final List<ScheduleWeeks> mDataset = new ArrayList<>();
	private Schedule mSchedule;
	private Child mChild;
	private boolean changed = false;
	private PickupRollingFragment.OnItemClickedListener mItemClickedListener;

	public PickupRollingAdapter(Context context, Schedule schedule, PickupRollingFragment.OnStartDragListener dragListener, RelativeLayout undoContainer)
	{
		mContext = context;
		mSchedule = schedule;
		mDragListener = dragListener;
		deleteWithUndo = new DeleteWithUndo(context, this, undoContainer);
	}

	public void addAll(ScheduleWeeks[] weeks)
	{
		Collections.addAll(mDataset, weeks);
		// Each week's place in the list, so that undo can put a swiped week back where it was.
		for (int i = 0; i < mDataset.size(); i++) {
			mDataset.get(i).position = i;
		}
		notifyDataSetChanged();
	}

	public void clear()
	{
		mDataset.clear();
		notifyDataSetChanged();
	}

	public ScheduleWeeks get(int position)
	{
		return mDataset.get(position);
	}

	/**
	 * The adapter's own list, in the order shown.
	 */
	public List<ScheduleWeeks> getAll()
	{
		return mDataset;
	}

	@Override
	public int getItemCount()
	{
		return mDataset.size();
	}

	/**
	 * True once a week has been moved and the new order has not been sent.
	 */
	public boolean hasChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	public void setCurrentChild(Child child)
	{
		mChild = child;
	}

	public void setItemClickedListener(PickupRollingFragment.OnItemClickedListener listener)
	{
		mItemClickedListener = listener;
	}

	public void setSchedule(Schedule schedule)
	{
		mSchedule = schedule;
	}

	/**
	 * Moves a week one step while it is dragged.
	 */
	public void onItemMove(int fromPosition, int toPosition)
	{
		Collections.swap(mDataset, fromPosition, toPosition);
		for (int i = 0; i < mDataset.size(); i++) {
			mDataset.get(i).position = i;
		}
		notifyItemMoved(fromPosition, toPosition);
		changed = true;
	}

	@Override
	public void onItemDismiss(int position)
	{
		deleteWithUndo.addItemToRemoveList(position);
	}

	@NonNull
	@Override
	public ScheduleWeekItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rolling_week_item, parent, false);
		return new ScheduleWeekItem(v, mContext);
	}

	@Override
	public void onBindViewHolder(@NonNull final ScheduleWeekItem holder, int position)
	{
		// The position is the week's place in the cycle, which decides whether it is the current week.
		holder.init(mDataset.get(position), mSchedule, mDataset.size(), mDragListener, position);
		holder.drag.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
				{
					mDragListener.onStartDrag(holder);
				}
				return false;
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int current = holder.getAdapterPosition();
				if (mItemClickedListener != null && current != RecyclerView.NO_POSITION)
				{
					mItemClickedListener.itemClicked(current, holder);
				}
			}
		});
	}

	@Override
	public RecyclerView.Adapter<?> getAdapter()
	{
		return this;
	}

	@Override
	public void addUndoItems(List<Object> itemsToAddToQueue)
	{
		for (Object item : itemsToAddToQueue)
		{
			ScheduleWeeks week = (ScheduleWeeks) item;
			int index = 0;
			while (index < mDataset.size() && mDataset.get(index).position <= week.position)
			{
				index++;
			}
			mDataset.add(index, week);
		}
		notifyDataSetChanged();
	}

	@Override
	public List<?> getDataset()
	{
		return mDataset;
	}

	/**
	 * Deletes the swiped weeks on the server; nothing is sent without a child.
	 */
	@Override
	public void executeDeleteQueue(List<Object> queue)
	{
		if (queue == null || mChild == null)
		{
			return;
		}
		VolleyFeedHandles handles = new VolleyFeedHandles(mContext);
		for (Object week : queue)
		{
			handles.deleteRollingWeek(mChild.id, ((ScheduleWeeks) week).Id, new OnRequestListener<String>()
			{
				@Override
				public void onRequestResponse(String response)
				{
				}

				@Override
				public void onError(String message, int statusCode, byte[] errorBody)
				{
					Toast.makeText(mContext, mContext.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
				}
			});
		}
		deleteWithUndo.resetItemsToDelete();
	}

	@Override
	public void itemsRemovedNotYetDeleted()
	{
	}
}
