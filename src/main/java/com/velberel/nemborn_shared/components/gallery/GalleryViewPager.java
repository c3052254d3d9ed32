/*
 * ViewPager that decides, event by event, whether paging or the zoomable image on the current page
 * handles a touch. ImagePager.setPrimaryItem calls setCurrentView to store the current page's
 * ZoomableImageView; while none is set, events get plain ViewPager handling. handleMotionEvent
 * records the finger's position on DOWN and returns its offset from there on MOVE and UP. The
 * pager takes the event when the image reports pagerCanScroll, or when the drag heads toward an
 * edge the image cannot scroll past; otherwise it stays with the image.
 */
package com.velberel.nemborn_shared.components.gallery;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {

    /**
     * Position at the last DOWN; offsets are measured from it, not from the previous MOVE, and
     * both touch methods share and reset it.
     */
    private PointF mLastDragPoint = new PointF();
    private ZoomableImageView mCurrView;

    public GalleryViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    public void setCurrentView(ImageViewWithLoading v) {
        this.mCurrView = v.getZoomableImageView();
    }

    /**
     * Returns null for DOWN and every other action; for MOVE and UP returns {dx, dy} of the first
     * pointer. Example: DOWN at x=100 then MOVE at x=60 gives dx=-40, a leftward drag.
     */
    private float[] handleMotionEvent(MotionEvent event) {
        float[] res = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.mLastDragPoint = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF curPoint = new PointF(event.getX(0), event.getY(0));
                float x = curPoint.x - this.mLastDragPoint.x;
                float y = curPoint.y - this.mLastDragPoint.y;
                res = new float[] {x,y};
                break;
            default:
                break;
        }

        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // UP is handed to the pager first, its result ignored, so the pager sees every gesture end
        // even when this method then returns false.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            super.onInterceptTouchEvent(event);
        if (this.mCurrView == null) {
            return super.onInterceptTouchEvent(event);
        }

        float[] deltas = handleMotionEvent(event);

        if (this.mCurrView.pagerCanScroll()) {
            return super.onInterceptTouchEvent(event);
        } else if (deltas != null && !this.mCurrView.canScrollRight() && deltas[0] < 0.0f) {
            return super.onInterceptTouchEvent(event);
        } else if (deltas != null && !this.mCurrView.canScrollLeft() && deltas[0] > 0.0f) {
            return super.onInterceptTouchEvent(event);
        } else if (deltas == null && (!this.mCurrView.canScrollLeft() || !this.mCurrView.canScrollRight())) {
            return super.onInterceptTouchEvent(event);
        }

        // Not intercepted: the touch stays with the image so it can pan or zoom.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same rules as interception, applied when the pager already owns the touch;
        // handleMotionEvent runs again here on the same events.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            super.onTouchEvent(event);
        if (this.mCurrView == null) {
            return super.onTouchEvent(event);
        }

        float[] deltas = handleMotionEvent(event);

        if (this.mCurrView.pagerCanScroll()) {
            return super.onTouchEvent(event);
        } else if (deltas != null && !this.mCurrView.canScrollRight() && deltas[0] < 0) {
            return super.onTouchEvent(event);
        } else if (deltas != null && !this.mCurrView.canScrollLeft() && deltas[0] > 0) {
            return super.onTouchEvent(event);
        } else if (deltas == null && (!this.mCurrView.canScrollLeft() || !this.mCurrView.canScrollRight())) {
            return super.onTouchEvent(event);
        }

        return false;
    }

}
