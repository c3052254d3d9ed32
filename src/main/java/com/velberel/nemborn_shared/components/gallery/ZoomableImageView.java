/*
 * Displays a network-loaded image that can be pinch-zoomed and dragged inside the view through a
 * single transformation matrix. When a drawable arrives, the image is scaled to fit and centred,
 * and that fit scale becomes the baseline. Each draw recomputes which directions still have hidden
 * image to reveal, and touch handling reads those flags to limit drags. Pinch gestures rescale
 * about the focus point and then re-centre or clamp the image against the view edges. A short tap
 * is reported to an optional click listener, and each layout pass notifies an optional layout
 * sender.
 */
package com.velberel.nemborn_shared.components.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.interfaces.LayoutListener;
import com.velberel.nemborn_shared.interfaces.LayoutSender;

import java.util.Calendar;

public class ZoomableImageView extends NetworkImageView implements LayoutListener {

    /**
     * Longest time in milliseconds between down and up for the touch to count as a tap.
     */
    private final static int MAX_CLICK_DURATION = 200;

    private PointF mLastDragPoint;

    private Context mContext;

    /**
     * Working matrix that drags and pinches change in place and then reapply; mSavedMatrix holds a
     * second instance.
     */
    Matrix mMatrix = new Matrix();
    Matrix mSavedMatrix = new Matrix();

    /**
     * Current zoom relative to the image's intrinsic size; after a centre fit it equals mFitScale,
     * and pinches multiply it.
     */
    private float mScaleFactor = 1.f;

    private float mFitScale = 1.f;

    /**
     * Limits applied to mScaleFactor on every pinch step.
     */
    private float minScale = 0.25f;
    private float maxScale = 5.0f;

    private ScaleGestureDetector mScaleDetector;

    private boolean mDragging;
    private long startClickTime;

    /**
     * Recomputed on each draw from the matrix and read by onTouchEvent to block drags that would
     * expose empty space.
     */
    private boolean mCanScrollUp;
    private boolean mCanScrollDown;
    private boolean mCanScrollLeft;
    private boolean mCanScrollRight;

    private ImageClickListener clickListener;

    private LayoutSender mLayoutSender;

    // Interface for onClick events
    public interface ImageClickListener {
        void imageClicked();
    }

    float mViewWidth;
    float mViewHeight;

    float mImgWidth;
    float mImgHeight;

    float mCenterTransOffsetX;
    float mCenterTransOffsetY;

    public ZoomableImageView(Context context) {

        super(context);

        mContext = context;

        mLastDragPoint = new PointF();

        init();
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

        mContext = context;

        mLastDragPoint = new PointF();

        init();
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        mContext = context;

        mLastDragPoint = new PointF();

        init();
    }

    private void imageClicked() {
        if (clickListener != null) {
            clickListener.imageClicked();
        }
    }

    private void init() {

        setImageMatrix(mMatrix);
        setScaleType(ImageView.ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
    }

    /**
     * Builds a matrix that keeps the aspect ratio, scales the image to fit the last measured view
     * size and centres it. For example, a 2000x1000 image in a 1000x1000 view gets scale 0.5,
     * translate X 0 and translate Y 250, so 0.5 becomes both the current and the fit scale.
     */
    private void performCenterFit() {

        mMatrix.reset();

        RectF dstRect = new RectF(0, 0, mViewWidth, mViewHeight);
        RectF srcRect = new RectF(0, 0, mImgWidth, mImgHeight);

        mMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

        float[] values = new float[9];

        mMatrix.getValues(values);

        mCenterTransOffsetX = values[Matrix.MTRANS_X];
        mCenterTransOffsetY = values[Matrix.MTRANS_Y];

        mScaleFactor = values[Matrix.MSCALE_X];
        mFitScale = mScaleFactor;

        setImageMatrix(mMatrix);
    }

    /**
     * Horizontal flags need more than 10 pixels of hidden image, so small leftovers from rounding
     * do not count, while the vertical flags have no such margin.
     */
    private void setScrollability() {
        float scaledImgWidth = mScaleFactor * mImgWidth;
        float scaledImgHeight = mScaleFactor * mImgHeight;

        float[] values = new float[9];
        mMatrix.getValues(values);

        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        float imgRight = transX + scaledImgWidth;
        float imgBottom = transY + scaledImgHeight;

        mCanScrollUp = transY < 0;
        mCanScrollRight = scaledImgWidth > mViewWidth && (imgRight - mViewWidth) > 10 ;
        mCanScrollDown = imgBottom >  mViewHeight;
        mCanScrollLeft = transX < -10;
    }

    public boolean canScrollRight() {
        return mCanScrollRight;
    }

    public boolean canScrollLeft() {
        return mCanScrollLeft;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Scroll flags are refreshed after each draw, so the next touch event sees the matrix as
        // it was last drawn.
        setScrollability();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLayoutSender != null) {
            mLayoutSender.onLayoutChange();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stores the spec sizes, which performCenterFit and the scroll and pinch bounds use as the
        // view size.
        mViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        PointF current_point =  new PointF(event.getX(), event.getY());

        // The scale detector sees every event first, so pinch tracking runs alongside the drag
        // handling below.
        mScaleDetector.onTouchEvent(event);

        // Get the action
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        switch(actionCode){
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                mDragging = true;
                mLastDragPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:

                if (mDragging) {

                    // Positive values mean the finger moved left or up, and the matrix is moved by
                    // the negated amount so the image follows the finger.
                    float transX = mLastDragPoint.x - current_point.x;
                    float transY = mLastDragPoint.y - current_point.y;

                    // Scrolling logic - what is allowed and when

                    // Prevent movement left if the scale is not enough
                    // to cause scroll
                    if (!mCanScrollLeft) {
                        // Negative transX, a finger moving right, would reveal the left edge, so
                        // it is dropped when no image is hidden on that side; the other three
                        // checks work the same way.
                        transX = Math.max(0, transX);
                    }

                    // Prevent movement right if can't scroll right
                    if (!mCanScrollRight) {
                        transX = Math.min(0, transX);
                    }

                    // Prevent movement up if can't scroll up
                    if (!mCanScrollUp) {
                        transY = Math.max(0, transY);
                    }

                    // Prevent movement down if can't scroll down
                    if (!mCanScrollDown) {
                        transY = Math.min(0, transY);
                    }


                    // Translate actual scroll
                    if (transX != 0 || transY != 0) {
                        mMatrix.postTranslate(-transX, -transY);
                        setImageMatrix(mMatrix);
                        invalidate();
                    }

                    // The reference point is updated even when the move was blocked, so later
                    // moves are measured from the latest finger position.
                    mLastDragPoint.set(current_point);
                }

                break;

            case MotionEvent.ACTION_UP:
                mDragging = false;
                Calendar now = Calendar.getInstance();
                long clickDuration = now.getTimeInMillis() - startClickTime;

                // Only elapsed time decides a tap, so a quick drag that ends within 200 ms also
                // triggers the click listener.
                if (clickDuration < MAX_CLICK_DURATION) {
                    imageClicked();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops panning so the pinch does not also drag, and panning
                // resumes only at the next ACTION_DOWN.
                mDragging = false;
                break;

            default:
                break;
        }

        // Every event is consumed so this view keeps receiving the rest of the gesture.
        return true;
    }

    public boolean pagerCanScroll() {
        // True only when not dragging and the scale is at or below the centre-fit scale.
        return !mDragging && mScaleFactor <= mFitScale;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The clamped factor is turned back into a per-step ratio, so at maxScale 5.0 a
            // detector factor of 1.2 gives a ratio of 1 and the matrix stays unchanged.
            float lastFactor = mScaleFactor;
            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(minScale, Math.min(mScaleFactor, maxScale));

            float currentScale = mScaleFactor / lastFactor;

            mMatrix.postScale(currentScale, currentScale, detector.getFocusX(), detector.getFocusY());


            float scaledImgWidth = mImgWidth * mScaleFactor;
            float scaledImgHeight = mImgHeight * mScaleFactor;

            float[] values = new float[9];
            mMatrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];

            float imgRight = transX + scaledImgWidth;
            float imgBottom = transY + scaledImgHeight;

            // An image shorter than the view is centred by moving it half the difference between
            // the bottom and top margins. With view height 1000, transY 100 and scaled height 600,
            // imgBottom is 700 and centerY is 200, so it moves 100 and leaves 200 pixels above and
            // below.
            if (scaledImgHeight < mViewHeight) {

                int centerY = (int)(mViewHeight - imgBottom)  - (int)transY;

                mMatrix.postTranslate(0, centerY / 2);

            } else {
                // Check bounds
                if (transY > 0){
                    mMatrix.postTranslate(0, -transY);
                }

                if (imgBottom < mViewHeight) {
                    mMatrix.postTranslate(0, mViewHeight - imgBottom);
                }
            }

            // Horizontal handling mirrors the vertical case, using the left and right margins.
            if (scaledImgWidth < mViewWidth) {
                int centerX = (int)(mViewWidth - imgRight)  - (int)transX;
                mMatrix.postTranslate(centerX / 2, 0);

            } else {
                // Check bounds
                if (transX > 0){
                    mMatrix.postTranslate(-transX, 0);
                }

                if (imgRight < mViewWidth) {
                    mMatrix.postTranslate(mViewWidth - imgRight, 0);
                }
            }

            setImageMatrix(mMatrix);
            invalidate();

            return true;
        }
    }

    public void setImageClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check on mMatrix covers calls made from the superclass constructor, before this
        // class's field initializers have assigned the matrix.
        if (drawable != null && mMatrix != null) {
            mImgWidth = drawable.getIntrinsicWidth();
            mImgHeight = drawable.getIntrinsicHeight();

            // Each new drawable resets zoom and position to the centre fit.
            performCenterFit();
        }
    }

    @Override
    public void setLayoutSender(LayoutSender layoutSender) {
        mLayoutSender = layoutSender;
    }
}
