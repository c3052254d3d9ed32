/*
 * Shows a day row whose single text field holds the item's date as abbreviated weekday, day and
 * month, for example "Mon 05 Mar" in an English locale. The text view is found and styled once in
 * the constructor and init only sets its text. The row is not swipeable and its select and clear
 * callbacks do nothing.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.BaseItemView;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.CalendarDayItem;

import java.text.SimpleDateFormat;

public class CalendarDayItemView extends BaseItemView {

	private final Context mContext;
	private TextView text;
	
	public CalendarDayItemView(final View itemView, final Context context) {
		super(itemView, context);
		mContext = context;
		initFields(itemView);
	}

	private void initFields(final View itemView) {
		text = (TextView) itemView.findViewById(R.id.calendar_day_item_text);
		NBStyle.textView(text, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
	}

	@Override
	public void init(BaseCalendarItem item) {
		CalendarDayItem dayItem = (CalendarDayItem) item;
		// Built on each bind with the device's default locale, so weekday and month names follow
		// the device language.
		final SimpleDateFormat fullDayDate = new SimpleDateFormat("E dd MMM");
		text.setText(fullDayDate.format((dayItem.getDate())));
	}

	@Override
	public boolean isSwipeable() {
		// Day rows are never offered to the swipe handling.
		return false;
	}

	@Override
	public void onItemSelected() {
	}

	@Override
	public void onItemClear() {}

}
