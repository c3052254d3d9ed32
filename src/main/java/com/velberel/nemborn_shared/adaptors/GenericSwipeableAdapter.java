/*
 * Joins the list-backed adapter with the ISwipeableAdapter callbacks, redeclaring each callback
 * abstract so a concrete subclass supplies item binding from GenericAdapter together with movement
 * flags, swipe drawing, row clearing and swipe handling.
 */
package com.velberel.nemborn_shared.adaptors;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class GenericSwipeableAdapter<T> extends GenericAdapter<T> implements ISwipeableAdapter {

    public GenericSwipeableAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    @Override
    public abstract void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive);

    @Override
    public abstract void onItemClear(RecyclerView.ViewHolder viewHolder);

    @Override
    public abstract void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);

}
