package com.velberel.nemborn_shared.interfaces;

/**
 * The interface Item touch helper view holder.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * On item selected.
     */
    void onItemSelected();

    /**
     * On item clear.
     */
    void onItemClear();
}
