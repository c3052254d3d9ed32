/*
 * Shows a section header row that formats the item's dateForHeader as abbreviated weekday, day and
 * month, for example "Tue 12 Mar" in an English locale. The text view is looked up and styled once
 * in the constructor and init only sets its text. Headers cannot be swiped and ignore select and
 * clear callbacks.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.BaseItemView;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.SectionCalendarItem;

import java.text.SimpleDateFormat;

public class SectionHeaderItemView extends BaseItemView {

	private final Context mContext;
	private TextView text;

	public SectionHeaderItemView(final View itemView, final Context context) {
		super(itemView, context);
		mContext = context;
		initFields(itemView);
	}

	private void initFields(final View itemView) {
		// Uses the same view id as the day row, so the header layout must contain
		// calendar_day_item_text.
		text = (TextView) itemView.findViewById(R.id.calendar_day_item_text);
		NBStyle.textView(text, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
	}

	@Override
	public void init(BaseCalendarItem item) {
		SectionCalendarItem sectionItem = (SectionCalendarItem) item;
		// Uses the default locale and is created again on every bind.
		final SimpleDateFormat fullDayDate = new SimpleDateFormat("E dd MMM");
		text.setText(fullDayDate.format((sectionItem.dateForHeader)));
	}

	@Override
	public boolean isSwipeable() {
		return false;
	}

	@Override
	public void onItemSelected() {
	}

	@Override
	public void onItemClear() {}

}
