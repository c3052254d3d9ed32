/*
 * View holder that binds either a day of the newer attendance overview (AttendanceDayFormElement)
 * or an older PickupDay to the same row views. Each view is set in both branches, because a
 * recycled row may switch from one kind to the other. setCurrentChild must be called before init
 * for the row to get its spoken description. Any other item kind leaves the views as they were.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.area.attendance.manager.AttendanceManager;
import dk.velberel.bnet.area.attendance.old.models.IPickupItem;
import dk.velberel.bnet.area.attendance.old.models.PickupDay;
import dk.velberel.bnet.area.attendance_v2.models.AttendanceDayFormElement;
import dk.velberel.bnet.area.attendance_v2.models.AttendanceOverviewDay;

/**
 * Day row of the attendance list: the date, what is planned for the day, the day's icon, and an
 * arrow when the day can be booked or changed.
 */
public class PickupDayItemViewNew extends PickupRowItem
{
	private final Context mContext;
	private final TextView day;
	private final TextView date;
	private final TextView info;
	private final NetworkImageView icon;
	private final ImageView arrow;
	/**
	 * Stays null until setCurrentChild is called; until then init sets no description.
	 */
	private Child currentChild;

	public PickupDayItemViewNew(View itemView, Context context)
	{
		super(itemView);
		mContext = context;
		day = itemView.findViewById(R.id.pickup_row_item_week_day);
		date = itemView.findViewById(R.id.pickup_row_item_week_date);
		info = itemView.findViewById(R.id.pickup_row_item_pickup_person);
		icon = itemView.findViewById(R.id.pickup_row_item_absence_icon);
		arrow = itemView.findViewById(R.id.pickup_row_item_day_arrow);

		NBStyle.textView(day, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
		NBStyle.textView(date, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
		NBStyle.textView(info, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
	}

	public void setCurrentChild(Child child)
	{
		currentChild = child;
	}

	@Override
	public void init(IPickupItem item)
	{
		if (item instanceof AttendanceDayFormElement)
		{
			AttendanceDayFormElement element = (AttendanceDayFormElement) item;
			AttendanceOverviewDay overviewDay = element.day;
			// The element's date text goes in the day view, and the separate date view is hidden.
			day.setText(element.date);
			date.setVisibility(View.GONE);
			info.setText(element.label);
			String media = overviewDay.getPathForMedia();
			icon.setImageUrl(media, VolleySingleton.getInstance().getImageLoader());
			// The icon is shown only when the day has a media path.
			icon.setVisibility(media != null ? View.VISIBLE : View.GONE);
			// Only a day that offers a create action opens anything when tapped.
			arrow.setVisibility(overviewDay.getCreateActions().isEmpty() ? View.INVISIBLE : View.VISIBLE);
		}
		else if (item instanceof PickupDay)
		{
			PickupDay pickupDay = (PickupDay) item;
			day.setText(pickupDay.getDay());
			date.setVisibility(View.VISIBLE);
			date.setText(pickupDay.getMonthString());
			info.setText(pickupDay.getPickupString(mContext));
			// Drops any URL left by a recycled overview row, so a pending image load cannot
			// replace the drawable set on the next line.
			icon.setImageUrl(null, VolleySingleton.getInstance().getImageLoader());
			icon.setImageDrawable(AttendanceManager.Companion.getInstance().getDayStateIcon(pickupDay.getDate(), mContext));
			// Hidden when AttendanceManager returns no icon for this date.
			icon.setVisibility(icon.getDrawable() != null ? View.VISIBLE : View.GONE);
			// Every older day row shows the arrow.
			arrow.setVisibility(View.VISIBLE);
		}

		// Read aloud as the child's name followed by the day.
		if (currentChild != null)
		{
			// Built from the texts set above, as child name, day text and info text joined by ",
			// ". When no child is set, the previous description stays.
			itemView.setContentDescription(currentChild.name + ", " + day.getText() + ", " + info.getText());
		}
	}
}
