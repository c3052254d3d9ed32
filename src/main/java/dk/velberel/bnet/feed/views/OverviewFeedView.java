/*
 * Shows the daily overview card for one child. The header title is built from the pluralized
 * display name, and the header date shows the current time as an update stamp. The container holds
 * a single row for the last item in the list. A show-more link appears when the list has more than
 * that one entry.
 */
package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.other.StringUtil;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.OverviewFeedItem;
import dk.velberel.bnet.feed.shared.HeaderContentView;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Date;

public class OverviewFeedView extends FeedView
{
	private final HeaderContentView hcv;
	private final LinearLayout container;
	private final TextView showMore;
	private final Context mContext;
	
	public OverviewFeedView(View rootView, Context context)
	{
		super(rootView);
		mContext = context;
		this.hcv = (HeaderContentView) rootView.findViewById(R.id.feed_row_overview_contentheader);
		this.container = (LinearLayout) rootView.findViewById(R.id.feed_row_overview_container);
		this.showMore = (TextView) rootView.findViewById(R.id.feed_row_overview_show_more);
	}

	@Override
	public void init(FeedItem item)
	{
		OverviewFeedItem ofi = (OverviewFeedItem) item;
		
		String name = ofi.getDisplayName();
		String languageCode = mContext.getResources().getConfiguration().locale.getLanguage();
		
		// Pluralization depends on the device language code; a null or empty name passes an empty
		// string to the title format.
		String pluralName = name != null && !name.isEmpty() ? StringUtil.getPlurilizedName(name, languageCode) : ""; 

		String headerTitle = mContext.getResources().getString(R.string.feed_overview_title_day);
		
		item.setTitle(String.format(headerTitle, pluralName));
				
		hcv.init(item, true);
		
		// The stamp is the time of binding, not a time carried by the item.
		String date = LocalizedDate.shortTime(new Date());
		
		String dateStr = mContext.getResources().getString(R.string.feed_overview_updated_at);
		
		hcv.setDate(String.format(dateStr, date));

		// Clears rows from an earlier bind, so re-initializing the card never stacks them.
		container.removeAllViews();
		
		if (ofi.getItems() != null && ofi.getItems().size() > 0)
		{
			OverviewRowView v = new OverviewRowView(mContext);

			// Only the last entry is shown; with three items, the row comes from index 2.
			int index = ofi.getItems().size() - 1;
			v.init(ofi.getItems().get(index), name);
			
			container.addView(v);
		}
		
		showMore.setVisibility(ofi.getItems().size() <= 1 ? View.GONE : View.VISIBLE);
		NBStyle.textView(showMore, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
	}
}
