/*
 * Binds an activity feed item into a recycler row. The header view gets the item and a date range,
 * and the collage gets the item's media. The shared FeedView helpers then set the read-state label
 * and the attachment gallery, and the sub view receives the same item last. The row's views are
 * looked up once in the constructor and reused for every item bound later.
 */
package dk.velberel.bnet.feed.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.HeaderContentView;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

public class ActivityFeedView extends FeedView {
    private final Context mContext;
    private final Activity activity;
    private final HeaderContentView hdv;
    private final CollageView cv;
    private final SubActivityView subView;

    public ActivityFeedView(View itemView, Context context, Activity activity) {
        super(itemView);
        this.mContext = context;
        this.activity=activity;
        hdv = ((HeaderContentView) itemView.findViewById(R.id.feed_row_activity_contentheader));
        cv = itemView.findViewById(R.id.feed_row_activity_collage);
        subView=itemView.findViewById(R.id.feed_row_activity_sub_view);
    }

    public void init(FeedItem feedItem) {
        // The cast assumes the adapter passes an ActivityFeedItem; any other FeedItem subclass
        // throws ClassCastException here.
        ActivityFeedItem afi = (ActivityFeedItem) feedItem;
        hdv.init(afi,true);
        // Only the start carries a date; the end shows its clock time alone.
        String startdateStr=LocalizedDate.localizedDate(afi.startTime,LocalizedDate.DateTimeFormat.LONG,LocalizedDate.DateTimeFormat.SHORT);
        String endDateStr=LocalizedDate.shortTime(afi.endTime);
        hdv.setDate( startdateStr+ " - " + endDateStr);
        cv.initCollage(afi.mediaItems);
        setIsReadText(feedItem, mContext);
        setImageAttachment(feedItem,mContext,activity);
        subView.initData(afi);
    }

}
