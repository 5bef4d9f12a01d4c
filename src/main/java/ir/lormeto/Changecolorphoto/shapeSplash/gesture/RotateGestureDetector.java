package ir.lormeto.Changecolorphoto.shapeSplash.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line between the first two pointers and reports each change to the
 * listener. Angles are counted counter-clockwise on screen (y grows downwards).
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    /**
     * Returns false for every rotation; subclasses override only what they need.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private float mPrevAngle, mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger's arrival starts tracking; a third finger does not reset
                // the angle.
                if (event.getPointerCount() == 2) {
                    mPrevAngle = angle(event);
                    mInProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With more than two fingers, only pointers 0 and 1 count.
                if (mInProgress && event.getPointerCount() >= 2) {
                    float current = angle(event);
                    mDelta = current - mPrevAngle;
                    // Keep the step within -180..180 so crossing the +-180 line is not a full turn.
                    if (mDelta > 180) mDelta -= 360;
                    if (mDelta < -180) mDelta += 360;
                    mPrevAngle = current;
                    // The listener's return value is ignored.
                    mListener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any finger lifting ends the gesture, even if two fingers remain.
                mInProgress = false;
                break;
        }
        return true;
    }

    /**
     * @return change in degrees since the last onRotate call, counter-clockwise positive
     */
    public float getRotationDegreesDelta() {
        return mDelta;
    }

    private float angle(MotionEvent event) {
        // The y difference is taken as y0 - y1 because screen y grows downwards. Pointer 1
        // straight right of pointer 0 gives 0; straight above it gives 90.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
    }
}
