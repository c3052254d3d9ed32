package dk.velberel.bnet.area.attendance.old.other;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.area.attendance.old.models.IPickupItem;

/**
 * Base holder of the attendance list rows; each subclass shows one kind of IPickupItem.
 */
public abstract class PickupRowItem extends RecyclerView.ViewHolder
{
	public PickupRowItem(View itemView)
	{
		super(itemView);
	}

	public abstract void init(IPickupItem item);
}
