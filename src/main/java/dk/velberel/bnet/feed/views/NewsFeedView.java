/*
 * Binds a news row: the header is filled from the feed item, and the collage from the item's media
 * items. The FeedView helpers then set the read-state text and the image attachment using the
 * stored context and activity.
 */
package dk.velberel.bnet.feed.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.HeaderContentView;

public class NewsFeedView extends FeedView
{
	private final HeaderContentView hcv;
	private final CollageView cv;
	private Context mContext;
	private Activity activity;
	
	public NewsFeedView(View rootView, Context context, Activity activity) {
		super(rootView);
		this.hcv = (HeaderContentView) rootView.findViewById(R.id.feed_row_news_contentheader);
		this.cv = (CollageView) rootView.findViewById(R.id.feed_row_news_collage);
		mContext = context;
		this.activity = activity;
	}

	@Override
	public void init(FeedItem item)
	{
		this.hcv.init(item, true);
		this.cv.initCollage(item.mediaItems);
		setIsReadText(item, mContext);
		setImageAttachment(item, mContext, activity);
	}
}
