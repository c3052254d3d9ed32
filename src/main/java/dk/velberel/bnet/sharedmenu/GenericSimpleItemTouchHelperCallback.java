/*
 * Connects RecyclerView's ItemTouchHelper to an ISwipeableAdapter. The adapter decides which rows
 * may move and in which directions, draws left swipes itself, and handles finished swipes and
 * clean-up. Dragging is off, both by long press and in onMove.
 */
package dk.velberel.bnet.sharedmenu;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.adaptors.ISwipeableAdapter;

public class GenericSimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ISwipeableAdapter mAdapter;

    public GenericSimpleItemTouchHelperCallback(ISwipeableAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the default reset, so the adapter can restore its own views once the touch
        // ends.
        mAdapter.onItemClear(viewHolder);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only left swipes, where dX is negative, use the adapter's drawing. Right swipes and all
        // other states use the default drawing, which moves the row.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            mAdapter.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return mAdapter.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // drag and drop is not allowed
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition returns NO_POSITION, which is -1, if the row left the adapter before
        // this call.
        mAdapter.onItemSwiped(viewHolder, viewHolder.getAdapterPosition(), direction);
    }
}
