/*
 * Drives the swipe gesture for history rows in a RecyclerView through ItemTouchHelper.
 * getMovementFlags lets a row swipe only when isSwipeable is true, and only toward START. It gives
 * no drag flags, so no drag starts even though long-press drag is enabled. While a row is swiped,
 * onChildDraw moves the row's main container and stretches its negative background to fill the
 * uncovered strip. A finished START swipe is reported to the adapter, and clearView resets the
 * alpha and calls the holder's onItemClear.
 */
package dk.velberel.bnet.sharedmenu;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.ItemTouchHelperAdapter;
import com.velberel.nemborn_shared.interfaces.ItemTouchHelperViewHolder;

/**
 * An implementation of {@link ItemTouchHelper.Callback} that enables swipe-to-dismiss
 * for {@link HistoryItemView} items.
 *
 * Dismissals are reported to the {@link ItemTouchHelperAdapter}.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback
{


    /**
     * The alpha every cleared row is set back to.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only swipeable history items can be swiped
        if (viewHolder instanceof HistoryItemView && ((HistoryItemView) viewHolder).isSwipeable()) {
            final int dragFlags = 0;
            final int swipeFlags = ItemTouchHelper.START;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = 0;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The cast assumes a HistoryItemView; getMovementFlags grants swiping only to those, so
        // other holders never reach here.
        HistoryItemView item = (HistoryItemView) viewHolder;
        if (direction == ItemTouchHelper.START && item.isSwipeable())
        {
            // The adapter gets the holder's current adapter position and decides what to do with
            // that item.
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // super.onChildDraw is not called, so the helper never translates the whole itemView; only
        // the main container moves while the row itself stays in place.
        HistoryItemView item = (HistoryItemView) viewHolder;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Only negative offsets (a move to the left) on swipeable rows are drawn; other
            // offsets and rows draw nothing.
            if (dX < 0 && item.isSwipeable()) {
                item.getMainContainer().setTranslationX(dX);

                // Example: at dX = -120 the main container sits 120 px to the left. The background
                // becomes 120 px wide, as tall as the container and aligned to the right edge, so
                // it exactly covers the gap. getNegativeBackground may also switch layer
                // visibility each time it is fetched here.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)Math.abs(dX), item.getMainContainer().getHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                item.getNegativeBackground().setLayoutParams(params);
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Sets the row back to fully opaque, whatever alpha it had during the gesture.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
