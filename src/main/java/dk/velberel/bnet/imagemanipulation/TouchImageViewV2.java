/*
 * Lets the user drag, pinch-zoom and rotate an image by touch, editing a Matrix and applying it to
 * the ImageView after every event. A touch listener installed by each constructor drives a small
 * state machine: a first finger starts a drag, a second finger far enough away starts a zoom and
 * records the starting angle, and lifting any finger ends the gesture. Each move rebuilds the
 * matrix from the copy saved at gesture start, so changes do not pile up between events.
 */
package dk.velberel.bnet.imagemanipulation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchImageViewV2 extends ImageView{

    private Context context;

    private static final String TAG = "bnetdebug";

    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix at the start of the current gesture; every move restarts from it.
     */
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Holds NONE, DRAG or ZOOM. It is reset to NONE whenever any finger lifts, so a remaining
     * finger does not drag until a new ACTION_DOWN.
     */
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    private float oldRotation;

    /**
     * Set on the first second-finger touch and never cleared, so from then on every zoom move also
     * applies rotation.
     */
    private float[] lastEvent;
    private float newRot;

    public TouchImageViewV2(Context context) { super(context);sharedConstructing(context); }

    public TouchImageViewV2(Context context, AttributeSet attrs) { super(context, attrs); sharedConstructing(context);}

    public TouchImageViewV2(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);sharedConstructing(context);}

    /**
     * Returns the field itself, so callers see later gesture changes, and their own edits reach
     * the view on the next touch.
     */
    public Matrix getDisplayMatrix(){
        return matrix;
    }

    public void initMatrix(Matrix m){
        // Both are set so the next gesture starts from m rather than from an older snapshot.
        matrix.set(m);
        savedMatrix.set(m);

    }

    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void printMatrix(Matrix m)
    {
        float[] values = new float[9];
        m.getValues(values);

    }

    private float rotation(MotionEvent event){
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));

        // Gives the angle of the line between the first two pointers in degrees, from -180 to 180;
        // only the difference between two readings is used.
        double radians = Math.atan2(delta_y,delta_x);

        return (float) Math.toDegrees(radians);


    }

    @SuppressLint("ClickableViewAccessibility")
    private void sharedConstructing(Context context) {
        super.setClickable(true);
        this.context = context;

        //Pinch zoom

        setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View vview, MotionEvent mEvent) {
                ImageView view = (ImageView) vview;
                dumpEvent(mEvent);

                // Handle touch events here...

                switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        start.set(mEvent.getX(), mEvent.getY());
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(mEvent);
                        // Fingers closer than 10 pixels do not start a zoom, which keeps oldDist
                        // from being tiny; the rotation start below is recorded either way.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, mEvent);
                            mode = ZOOM;
                        }
                        {
                            lastEvent = new float[4];
                            lastEvent[0] = mEvent.getX(0);
                            lastEvent[1] = mEvent.getX(1);
                            lastEvent[2] = mEvent.getY(0);
                            lastEvent[3] = mEvent.getY(1);
                            oldRotation = rotation(mEvent);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {

                            // The drag offset is the total movement since ACTION_DOWN, applied to
                            // the saved matrix; a finger moving from (100,100) to (130,90)
                            // translates by (30,-10).
                            matrix.set(savedMatrix);
                            matrix.postTranslate(mEvent.getX() - start.x, mEvent.getY() - start.y);
                        }

                        else if (mode == ZOOM) {
                            // pinch zooming
                            if(mEvent.getPointerCount()==2){

                                float newDist = spacing(mEvent);

                                matrix.set(savedMatrix);
                                if (newDist > 10f) {
                                    // The scale is relative to the starting spacing: fingers 100
                                    // pixels apart moving to 150 give 1.5 around the midpoint, and
                                    // moving to 50 give 0.5.
                                    float scale = newDist / oldDist;
                                    matrix.postScale(scale, scale, mid.x, mid.y); // setting the scaling of the
                                    // matrix...if scale > 1 means
                                    // zoom in...if scale < 1 means
                                    // zoom out
                                }

                                if(lastEvent != null){

                                    newRot = rotation(mEvent);

                                    float r = newRot - oldRotation;
                                    // The rotation is the change in finger angle since the second
                                    // touch, applied about the view's centre rather than the
                                    // finger midpoint.
                                    matrix.postRotate(r, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                                }

                            }

                        }
                        break;
                }

                // The matrix is applied after every event, and returning true consumes every touch
                // so the view receives the whole gesture.
                view.setImageMatrix(matrix);

                printMatrix(matrix);
                return true;
            }



        });
    }
}
