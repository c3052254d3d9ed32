package dk.velberel.bnet.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of one day's thumbnails inside a gallery row. The row list does the scrolling, so the grid
 * measures itself at the full height of all its cells instead of scrolling on its own.
 */
public class GalleryGrid extends GridView {

    public GalleryGrid(Context context) {
        super(context);
    }

    public GalleryGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size a spec can carry lets every row of cells be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
