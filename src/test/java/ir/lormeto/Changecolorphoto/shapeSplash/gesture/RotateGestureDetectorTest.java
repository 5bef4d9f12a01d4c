/*
 * Checks that the rotate detector, once a second pointer is down, reports on each move the turn in
 * degrees since the previous event. The turn is positive counter-clockwise on a screen whose y
 * axis points down, and the detector stops calling back once that pointer lifts.
 */
package ir.lormeto.Changecolorphoto.shapeSplash.gesture;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotateGestureDetectorTest {

    /**
     * Builds a two-pointer event with ids 0 and 1 at the given points. Pointer 0 stays at the
     * origin in every call below, so the angle measured is that of pointer 1.
     */
    static MotionEvent two(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[1].id = 1;
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = x0; c[0].y = y0; c[1].x = x1; c[1].y = y1;
        return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void deltaIsTheTurnSinceTheLastCallCounterClockwise() {
        final List<Float> deltas = new ArrayList<>();
        RotateGestureDetector d = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
                new RotateGestureDetector.SimpleOnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector detector) {
                        deltas.add(detector.getRotationDegreesDelta());
                        return true;
                    }
                });
        d.onTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 100, 0));
        d.onTouchEvent(two(MotionEvent.ACTION_MOVE, 0, 0, 100, -100));   // up-right: +45
        d.onTouchEvent(two(MotionEvent.ACTION_MOVE, 0, 0, -100, -10));   // to about 174
        d.onTouchEvent(two(MotionEvent.ACTION_MOVE, 0, 0, -100, 10));    // across 180: a small step, not -348
        assertEquals(3, deltas.size());
        assertEquals(45, deltas.get(0), 0.01);
        // 174.29 is atan2(10, -100) in degrees, so the step from 45 is 129.29.
        assertEquals(174.29 - 45, deltas.get(1), 0.01);
        // From 174.29 to -174.29 is 11.42 degrees counter-clockwise once wrapped by 360, rather
        // than -348.58.
        assertEquals(11.42, deltas.get(2), 0.01);
        // The action's pointer index 1 marks the second pointer as lifting, so the move that
        // follows adds no delta.
        d.onTouchEvent(two(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, -100, 10));
        d.onTouchEvent(two(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        assertEquals(3, deltas.size());
    }
}
