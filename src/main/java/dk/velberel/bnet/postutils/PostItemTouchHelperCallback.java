/*
 * Swipe handling for mail rows. getMovementFlags allows no drag at all, and it allows only start
 * swipes when the slide type is NONE and both directions otherwise. onChildDraw slides the row's
 * main container and stretches a background behind it to match the swipe distance. onSwiped sends
 * a start swipe to onItemDelete and an end swipe to onItemArchive, each with the row's current
 * position. onSelectedChanged and clearView notify holders that implement
 * ItemTouchHelperViewHolder when a gesture starts and when it ends.
 */
package dk.velberel.bnet.postutils;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.ItemTouchHelperViewHolder;

import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.IDualTouch;

public class PostItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final IPostTouchHelperAdapter mAdapter;
    private final SlideType mSlideType;

    public PostItemTouchHelperCallback(IPostTouchHelperAdapter adapter, SlideType slideType) {
        this.mAdapter = adapter;
        mSlideType = slideType;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every holder must implement IDualTouch or the cast fails. For example, a swipeable row
        // with SlideType.NONE gets START only, so it can be swiped for delete but never for
        // archive; any other slide type gets START | END. A non-swipeable row gets 0.
        return makeMovementFlags(0, ((IDualTouch)viewHolder).isSwipeable() ? mSlideType == SlideType.NONE ? ItemTouchHelper.START : ItemTouchHelper.START | ItemTouchHelper.END : 0);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final IDualTouch swipeObject = (IDualTouch)viewHolder;
        // super.onChildDraw is not called, so the item view itself stays in place and only its
        // main container moves.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
            swipeObject.getMainContainer().setTranslationX(dX);
            // A positive dX sizes the positive background to the swiped width from the left edge.
            // A negative dX sizes the negative background and pins it to the right edge; for
            // example, dX = -120 gives a strip 120 pixels wide at the right, as tall as the
            // container.
            if(dX > 0) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams((int)Math.abs(dX), swipeObject.getMainContainer().getHeight());
                swipeObject.getPositiveBackground().setLayoutParams(params);
            } else{
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams((int)Math.abs(dX), swipeObject.getMainContainer().getHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                swipeObject.getNegativeBackground().setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Reordering is refused, and no drag direction is allowed anyway.
        return false;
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
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // Comparing with START and END works because getMovementFlags used relative flags, and
        // ItemTouchHelper then reports relative directions. The position is read at swipe time, so
        // it reflects any rows removed earlier.
        if (swipeDir == ItemTouchHelper.START){
            mAdapter.onItemDelete(viewHolder.getAdapterPosition());
        } else if (swipeDir == ItemTouchHelper.END){
            mAdapter.onItemArchive(viewHolder.getAdapterPosition());
        }
    }
}
