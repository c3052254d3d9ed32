/*
 * Shows a feed row's media list as a collage: one large tile for the first item and, when there
 * are two or more items, up to three smaller tiles in a secondary container. initCollage must run
 * after onFinishInflate has bound main and container, and it rebuilds the small tiles on every
 * call. Every tile uses this view as its click listener. onClick opens a video screen for a single
 * time-based item, which findIndex locates by URL, or otherwise opens a gallery with the whole
 * list.
 */
package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.views.VideoPictureImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.activities.VideoActivity;

import java.io.Serializable;
import java.util.List;

public class CollageView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the thumbnails for items after the first; it is emptied and refilled on every
     * initCollage call.
     */
    private LinearLayout container;
    private VideoPictureImageView main;

    /**
     * The list from the last initCollage call, read later by onClick and findIndex.
     */
    private List<MediaItem> items;

    public CollageView(Context context) {
        super(context);

        inflate(context, R.layout.feed_row_collage, this);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.feed_row_collage, this);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.feed_row_collage, this);
    }

    /**
     * Maps a tile's image URL back to its position in items. It compares against thumbnailUrl for
     * images and imageUrl for every other type. A null url only matches a null item URL. When
     * nothing matches, it falls back to index 0, so the first item is used.
     */
    private int findIndex(String url) {
        for (int i = 0; i < this.items.size(); i++) {
            MediaItem cur = this.items.get(i);
            String currentUrl;

            if (cur.type == MediaItem.MediaType.Image)
                currentUrl = cur.thumbnailUrl;
            else
                currentUrl = cur.imageUrl;

            if (url == null && url == currentUrl)
                return i;
            if (url != null && url.equals(currentUrl))
                return i;
        }
        return 0;
    }

    public void initCollage(List<MediaItem> items) {
        this.items = items;
        this.container.removeAllViews();
        // Made visible first so that a row hidden by an earlier empty list shows again once it
        // gets items.
        super.setVisibility(VISIBLE);
        if (items == null || items.size() == 0)
        {
            super.setVisibility(GONE);
        }
        else if (items.size() == 1)
        {
            MediaItem mi = items.get(0);
            container.setVisibility(GONE);
            main.setVisibility(VISIBLE);
            main.init(mi, MediaItem.Size.THUMBNAIL);
            main.setOnClickListener(this);
        }
        else
        {
            main.setVisibility(VISIBLE);
            container.setVisibility(VISIBLE);
            int MAX = 4; // 1 main plus 3 images makes 4

            int i = 1;
            // For 2 to 4 items MAX equals the size, so every item after the first gets a tile.
            // Above 4 it stays 4, and items from index 4 on get no tile. Example: 3 items give MAX
            // 3 and tiles for indices 1 and 2.
            if (items.size() <= 4) {
                MAX = items.size();
            }

            while(i < MAX) {
                VideoPictureImageView item = new VideoPictureImageView(this.getContext());
                MediaItem mi = items.get(i);
                item.init(mi, MediaItem.Size.THUMBNAIL);

                // Each tile's weight is 1/(MAX-1) against the weight sum of 1 set below, so the
                // small tiles split the container equally. For example, MAX 4 gives three tiles of
                // weight 1/3 each.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,(float) 1/(MAX-1));
                params.setMargins(2,0,2,0);
                item.setLayoutParams(params);
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setOnClickListener(this);
                container.addView(item);

                i++;
            }
            container.setWeightSum(1);

            main.init(items.get(0), MediaItem.Size.THUMBNAIL);
            main.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The gallery with the whole list is the default; it is replaced below only for time-based
        // media.
        Intent intent = new Intent(getContext(),MiniGalleryActivity.class);
        int index;

        if(view instanceof VideoPictureImageView) {
            VideoPictureImageView v = (VideoPictureImageView) view;
            // Video, PhotoSound and Audio tiles open VideoActivity with just the matching item.
            // The item is found by URL because the tiles keep no index.
            if (((((VideoPictureImageView) view).getMediaType() == MediaItem.MediaType.Video))
                    || (((VideoPictureImageView) view).getMediaType() == MediaItem.MediaType.PhotoSound)
                    || (((VideoPictureImageView) view).getMediaType() == MediaItem.MediaType.Audio)) {
                intent = new Intent(getContext(),VideoActivity.class);
                index = findIndex(v.getImageURL());
                intent.putExtra("item",items.get(index));
            } else {
                intent.putExtra("items", (Serializable) items);
            }
        } else {
            intent.putExtra("items", (Serializable) items);
        }

        getContext().startActivity(intent);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.main                = findViewById(R.id.feed_collage_main);
        this.container           = findViewById(R.id.feed_collage_container);
    }
}
