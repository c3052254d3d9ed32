package dk.velberel.bnet.holidayperiods.holidayperiods;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the holiday-period list: a day or a week header, bound to its item by init.
 */
public abstract class CareRequirementsAbstract extends RecyclerView.ViewHolder
{
	public CareRequirementsAbstract(View itemView, Context context) {
		super(itemView);
	}

	public abstract void init(ICareRequirementsItem careRequirementsItem);
}
