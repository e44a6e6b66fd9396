package com.lf.animation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the circle of each child being revealed: its centre, in the child's own coordinates, and
 * its current radius.
 */
public class YIL_ViewRevealManager {

    private final Map<View, float[]> circles = new HashMap<>();
    private final Path path = new Path();

    void setCircle(View child, float centerX, float centerY, float radius) {
        circles.put(child, new float[]{centerX, centerY, radius});
    }

    void clear(View child) {
        circles.remove(child);
    }

    /**
     * Clips the canvas, in the parent's coordinates, to the circle of a child being revealed and
     * says whether it did; other children are left as they are.
     */
    public boolean transform(Canvas canvas, View child) {
        float[] circle = circles.get(child);
        if (circle == null) {
            return false;
        }
        path.reset();
        path.addCircle(child.getLeft() + circle[0], child.getTop() + circle[1], circle[2], Path.Direction.CW);
        canvas.clipPath(path);
        return true;
    }
}
