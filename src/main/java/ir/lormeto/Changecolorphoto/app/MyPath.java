package ir.lormeto.Changecolorphoto.app;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One brush stroke: its coloring code (-1 original colours, -2 gray, else the tint colour), its
 * width and its points in picture pixels, so it can be replayed at another size.
 */
public class MyPath {
    int color;
    /**
     * Brush width when the stroke began, so a replay keeps it even if the bar moved later.
     */
    float r;
    ArrayList<PointF> points = new ArrayList<>();

    MyPath(int color, float r) {
        this.color = color;
        this.r = r;
    }

    void addPoint(float x, float y) {
        points.add(new PointF(x, y));
    }

    /**
     * The stroke's points scaled by ratio, joined by lines.
     */
    Path convertPath(float ratio) {
        // A stroke with no points gives an empty path. With ratio 2, point (10, 5) becomes (20,
        // 10).
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            // The first point opens the path; each later one adds a straight segment, so a single
            // point draws nothing unless the paint has a round cap.
            if (i == 0) {
                path.moveTo(point.x * ratio, point.y * ratio);
            } else {
                path.lineTo(point.x * ratio, point.y * ratio);
            }
        }
        return path;
    }
}
