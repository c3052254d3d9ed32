/*
 * View holder for the week header rows. It shows the header's week name in bold, normal-size text
 * for a light background.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.attendance.old.models.IPickupItem;
import dk.velberel.bnet.area.attendance.old.models.PickupWeekHeader;

/**
 * Week header row of the attendance list.
 */
public class PickupHeaderItemViewNew extends PickupRowItem
{
	private final TextView name;

	public PickupHeaderItemViewNew(View itemView, Context context)
	{
		super(itemView);
		name = itemView.findViewById(R.id.pickup_row_item_header_name);
		NBStyle.textView(name, NBStyle.Weight.bold, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
	}

	@Override
	public void init(IPickupItem item)
	{
		// Any item that is not a PickupWeekHeader throws ClassCastException, so only HEADER items
		// may be bound here.
		name.setText(((PickupWeekHeader) item).getWeekName());
	}
}
