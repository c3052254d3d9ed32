package dk.velberel.bnet.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Folds a container open or shut by animating its height.
 */
public class AnimationUtils {

    private static final long DURATION_MS = 250;

    /**
     * Grows the container from its current height to the height its content needs, then leaves it
     * at wrap_content.
     */
    public static void expand(final LinearLayout view) {
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        view.setVisibility(View.VISIBLE);
        animateHeight(view, view.getHeight(), targetHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shrinks the container to no height; it stays visible with height 0, as ContactItem lays it
     * out before the first toggle.
     */
    public static void collapse(final LinearLayout view) {
        animateHeight(view, view.getHeight(), 0, 0);
    }

    private static void animateHeight(final View view, int from, int to, final int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            boolean finished = animation.getAnimatedFraction() >= 1f;
            view.getLayoutParams().height = finished ? endHeight : (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.start();
    }
}
