/*
 * Abstract RecyclerView view holder shared by every calendar row. Subclasses bind their data in
 * init and report whether they can be swiped. They also receive the select and clear callbacks of
 * the item touch helper interface.
 */
package dk.velberel.bnet.calendar.itemviews.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.ItemTouchHelperViewHolder;

import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

public abstract class BaseItemView extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    public BaseItemView(View itemView, Context context) {
        // The context is not kept here; each subclass stores its own copy.
        super(itemView);
    }
    public abstract boolean isSwipeable();
    public abstract void init(BaseCalendarItem item);
    @Override
    public abstract void onItemSelected();
    @Override
    public abstract void onItemClear();
}
