/*
 * Binds a diary feed item, which has no type-specific fields: the header gets the item, the
 * collage gets its media, and FeedView fills the attachment gallery and the read-state label.
 */
package dk.velberel.bnet.feed.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.HeaderContentView;

public class DiaryFeedView extends FeedView {
    private Context mContext;
    Activity activity;
    private final HeaderContentView hcv;
    private final CollageView cv;


    public DiaryFeedView(View itemView, Context context, Activity activity) {
        super(itemView);
        hcv =  ((HeaderContentView) itemView.findViewById(R.id.feed_row_diary_contentheader));
        cv = itemView.findViewById(R.id.feed_row_diary_collage);
        this.mContext=context;
        this.activity=activity;
    }

    /**
     * Unlike the other rows, no cast is made here, so any FeedItem can be bound.
     */
    public void init(FeedItem feedItem) {
        hcv.init(feedItem, true);
        cv.initCollage(feedItem.mediaItems);
        setImageAttachment(feedItem,mContext,activity);
        setIsReadText(feedItem, mContext);
    }
}
