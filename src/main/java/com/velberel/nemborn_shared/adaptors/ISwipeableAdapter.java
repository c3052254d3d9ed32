/*
 * Swipe callbacks an adapter supplies: allowed movement flags per holder, drawing while a row
 * moves, resetting a row afterwards, and acting on a finished swipe's direction and position.
 */
package com.velberel.nemborn_shared.adaptors;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface ISwipeableAdapter {

    int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive);
    void onItemClear(RecyclerView.ViewHolder viewHolder);
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);

}
