package com.velberel.nemborn_shared.interfaces;

/**
 * The interface Item touch helper adapter.
 */
public interface ItemTouchHelperAdapter {
    /**
     * onItemDismiss
     *
     * @param position the position
     */
    void onItemDismiss(int position);
}
