/*
 * Base holder for history rows. Subclasses bind a ListItem in init, report whether they can be
 * swiped, and expose the main container and a negative background for the swipe helpers. The
 * Context argument is accepted here but not kept.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.ItemTouchHelperViewHolder;

import dk.velberel.bnet.models.ListItem;

public abstract class HistoryItemView extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    public HistoryItemView(@androidx.annotation.NonNull View itemView, Context mContext) {
        super(itemView);
    }

    public abstract RelativeLayout getMainContainer();

    public abstract RelativeLayout getNegativeBackground();

    public abstract void init(ListItem item);

    public abstract boolean isSwipeable();

    @Override
    public abstract void onItemClear();

    @Override
    public abstract void onItemSelected();
}
