/*
 * Maps points between view pixels and world space by applying mvp or its inverse together with the
 * viewport mapping. The y axis is flipped because view y grows downward.
 */
package com.renlenex.effects.utils.gles2;

import android.graphics.PointF;
import android.opengl.Matrix;

/**
 * Point conversions between GL world space and view pixels for a viewport (vx, vy, w, h) and a
 * model-view-projection matrix. GL (-1, 1) is the viewport's top-left corner.
 */
public class GLUExt {

    /**
     * View pixels to world space: the inverse of convertToViewSpace. Changes point in place.
     */
    public static void convertToWorldSpace(PointF point, int vx, int vy, int w, int h, float[] mvp) {
        float[] inverse = new float[16];
        // A singular mvp cannot be inverted, and the point is then left unchanged.
        if (!Matrix.invertM(inverse, 0, mvp, 0)) {
            return;
        }
        // Unprojects onto NDC z 0; the viewport centre (vx + w/2, vy + h/2) gives NDC (0, 0).
        float[] ndc = new float[]{(point.x - vx) / w * 2 - 1, 1 - (point.y - vy) / h * 2, 0, 1};
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, inverse, 0, ndc, 0);
        // Dividing by w undoes the perspective.
        point.set(world[0] / world[3], world[1] / world[3]);
    }

    /**
     * World space to view pixels: mvp * (x, y, 0, 1), then the viewport. Changes point in place.
     */
    public static void convertToViewSpace(PointF point, int vx, int vy, int w, int h, float[] mvp) {
        float[] world = new float[]{point.x, point.y, 0, 1};
        float[] ndc = new float[4];
        Matrix.multiplyMV(ndc, 0, mvp, 0, world, 0);
        float x = ndc[0] / ndc[3];
        float y = ndc[1] / ndc[3];
        // NDC (1, -1) gives (vx + w, vy + h), the bottom-right corner.
        point.set(vx + (x + 1) / 2 * w, vy + (1 - y) / 2 * h);
    }
}
