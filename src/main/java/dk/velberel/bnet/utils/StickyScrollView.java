/*
 * Each layout rescans the content for tagged views. On each layout and scroll, the code picks the
 * lowest tagged view at or above the top edge, and works out how far the next tagged view pushes
 * it up. dispatchDraw paints that view a second time at the top. dispatchTouchEvent shifts touches
 * that start on the pinned copy so they reach the real view.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose descendants tagged "sticky" (android:tag containing "sticky") stay pinned
 * to the top edge once they are scrolled past, until the next sticky view pushes them out. A
 * touch on the pinned view goes to that view.
 */
public class StickyScrollView extends ScrollView {

    private static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();
    private View currentlyStickingView;
    private float stickyViewTopOffset;
    private boolean redirectTouchesToStickyView;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rescanned on every layout, since tagged views may have been added, removed or moved.
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateStickyView();
    }

    private void findStickyViews(View view) {
        Object tag = view.getTag();
        // A tagged view's children are not searched, so a tagged view inside another tagged view
        // is never pinned.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** Top of view within the scrolled content. */
    private int topInContent(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        // Sums getTop of each ancestor up to the content child, whose own top is not added.
        while (parent != null && parent != getChildAt(0) && parent != this) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();
    }

    private void updateStickyView() {
        View sticking = null;
        View next = null;
        for (View view : stickyViews) {
            // Example: with scrollY 300, tops of 100, 250 and 400 give -200, -50 and 100. The view
            // at 250 sticks, being the lowest at or above the edge, and the view at 400 is next.
            int viewTop = topInContent(view) - getScrollY();
            if (viewTop <= 0) {
                if (sticking == null || viewTop > topInContent(sticking) - getScrollY()) {
                    sticking = view;
                }
            } else if (next == null || viewTop < topInContent(next) - getScrollY()) {
                next = view;
            }
        }
        currentlyStickingView = sticking;
        if (sticking != null) {
            int nextTop = next == null ? Integer.MAX_VALUE : topInContent(next) - getScrollY();
            // Continuing the example with a sticking height of 80: the next view at 100 leaves the
            // offset at 0, while a next view at 60 gives -20 and moves the pinned view up 20
            // pixels. With no next view, the offset is 0.
            stickyViewTopOffset = Math.min(0, nextTop - sticking.getHeight());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentlyStickingView != null) {
            canvas.save();
            // The canvas is in content coordinates, so adding getScrollY places the copy at the
            // visible top edge.
            canvas.translate(getPaddingLeft() + currentlyStickingView.getLeft(), getScrollY() + stickyViewTopOffset);
            canvas.clipRect(0, 0, currentlyStickingView.getWidth(), currentlyStickingView.getHeight());
            currentlyStickingView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, on the down event, so the rest of the gesture follows it
            // even after leaving the pinned area.
            redirectTouchesToStickyView = currentlyStickingView != null
                    && ev.getY() <= currentlyStickingView.getHeight() + stickyViewTopOffset;
        }
        if (redirectTouchesToStickyView && currentlyStickingView != null) {
            MotionEvent event = MotionEvent.obtain(ev);
            // Example: a view at content top 250 with scrollY 300 and offset 0 gives a shift of
            // -50. A touch at y 10 becomes -40, which the scroll view maps to content y 260, ten
            // pixels into the real view.
            event.offsetLocation(0, topInContent(currentlyStickingView) - getScrollY() - stickyViewTopOffset);
            boolean handled = super.dispatchTouchEvent(event);
            event.recycle();
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }
}
