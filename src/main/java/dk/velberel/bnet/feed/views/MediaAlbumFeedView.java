package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.shared.CollageView;
import dk.velberel.bnet.feed.shared.HeaderContentView;

/**
 * Feed row for a new media album: the header and a collage of the album's pictures and videos.
 * The row opens no details screen; a tap on the collage opens the gallery or the player.
 */
public class MediaAlbumFeedView extends FeedView {
    private final Context mContext;
    private final HeaderContentView hcv;
    private final CollageView cv;

    public MediaAlbumFeedView(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        hcv = (HeaderContentView) itemView.findViewById(R.id.feed_row_mediaalbum_contentheader);
        cv = (CollageView) itemView.findViewById(R.id.feed_row_mediaalbum_collage);
    }

    @Override
    public void init(FeedItem feedItem) {
        hcv.init(feedItem, true);
        cv.initCollage(feedItem.mediaItems);
        setIsReadText(feedItem, mContext);
    }
}
