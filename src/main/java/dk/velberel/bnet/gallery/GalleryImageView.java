/*
 * One square thumbnail cell in a day's grid, with an overlay that marks the cell as selected. init
 * binds a media item at thumbnail size and shows the overlay only when the item is selected and
 * selection mode is on, while setSelected toggles the overlay directly.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.views.VideoPictureImageView;

import dk.velberel.bnet.R;

public class GalleryImageView extends RelativeLayout {

    private final Context mContext;
    private VideoPictureImageView vpiv;

    private View overlay;


    public GalleryImageView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.gallery_image_item, this);
        setup();
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.gallery_image_item, this);
        setup();
    }

    /**
     * Both constructors call this after inflating the layout, so both child views exist by the
     * time init runs.
     */
    private void setup() {
        vpiv = (VideoPictureImageView) findViewById(R.id.gallery_image_item_imageview);
        overlay = findViewById(R.id.gallery_image_overlay);
    }

    public void init(MediaItem item, boolean isInSelectionMode) {
        vpiv.init(item, MediaItem.Size.THUMBNAIL);
        // Outside selection mode the overlay is hidden even for a selected item.
        overlay.setVisibility(item.isSelected() && isInSelectionMode ? View.VISIBLE : View.GONE);
    }

    // Square cells: height follows the width spec
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setSelected(boolean selected) {
        // Changes only the overlay, without checking selection mode; GalleryItemView checks the
        // mode before calling this.
        overlay.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
