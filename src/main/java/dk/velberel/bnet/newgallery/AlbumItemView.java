/*
 * Row view for one album. Both constructors inflate the album layout into this RelativeLayout and
 * look up its image and text views, and init then fills them from an AlbumItem.
 */
package dk.velberel.bnet.newgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.MediaItem;

import dk.velberel.bnet.R;
import dk.velberel.bnet.gallery.GalleryImageView;

public class AlbumItemView extends RelativeLayout {

    private GalleryImageView giv;
    private TextView text;

    public AlbumItemView(Context context) {
        super(context);
        initData(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        View.inflate(context, R.layout.album_item_view, this);

        giv = (GalleryImageView) findViewById(R.id.album_view_giv);
        text = (TextView) findViewById(R.id.album_view_text);
    }

    public void init(AlbumItem albumItem) {

        MediaItem mediaItem = new MediaItem();

        // The album has a single URL, so it becomes both the thumbnail and the full image URL of a
        // throwaway MediaItem typed as an image.
        mediaItem.thumbnailUrl = mediaItem.imageUrl = albumItem.url;
        mediaItem.type = MediaItem.MediaType.Image;

        // The second argument is where NewImageAdapter passes its selection mode; albums always
        // pass false.
        giv.init(mediaItem, false);
        text.setText(albumItem.name);
    }
}
