/*
 * ItemTouchHelper callback that turns gestures on the rolling-week list into calls on
 * PickupRollingAdapter: each drag step calls onItemMove, and a finished swipe calls onItemDismiss.
 * For ScheduleWeekItem holders it also draws the swipe itself and forwards selection and clearing,
 * so the row can change its look during a gesture.
 */
package dk.velberel.bnet.area.attendance.old.models;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.area.attendance.old.other.PickupRollingAdapter;

/**
 * Lets the rolling weeks be reordered by dragging up or down and deleted by swiping toward START.
 */
public class PickupRollingTouchHelperCallback extends ItemTouchHelper.Callback
{
	private final PickupRollingAdapter mAdapter;

	public PickupRollingTouchHelperCallback(PickupRollingAdapter adapter)
	{
		mAdapter = adapter;
	}

	@Override
	public boolean isLongPressDragEnabled()
	{
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled()
	{
		return true;
	}

	@Override
	public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
	{
		// Dragging works up and down; only a swipe toward START dismisses, and a swipe toward END
		// is not recognised.
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
	}

	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target)
	{
		// Called each time the dragged row crosses another. The adapter swaps just these two, so a
		// long drag arrives as a series of one-step swaps. Returning true confirms the move.
		mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
	{
		// The adapter queues the week with DeleteWithUndo instead of deleting it at once.
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}

	/**
	 * While swiping only the row's main container slides; the background grows to the swiped width.
	 */
	@Override
	public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
	{
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof ScheduleWeekItem)
		{
			ScheduleWeekItem item = (ScheduleWeekItem) viewHolder;
			// Only the main container slides, so the background behind it is uncovered.
			item.getMainContainer().setTranslationX(dX);
			// The background is as wide as the swipe: a swipe 120 px to the left gives dX -120 and
			// a 120 px background pinned to the right edge, filling the uncovered strip.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Math.abs(dX), item.getMainContainer().getHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item.getBackground().setLayoutParams(params);
		}
		else
		{
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
	{
		// When a gesture ends the state is IDLE and the holder is null, so only a starting drag or
		// swipe reaches onItemSelected.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ScheduleWeekItem)
		{
			((ScheduleWeekItem) viewHolder).onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
	{
		// The default reset runs first; then the holder restores its resting look.
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof ScheduleWeekItem)
		{
			((ScheduleWeekItem) viewHolder).onItemClear();
		}
	}
}
