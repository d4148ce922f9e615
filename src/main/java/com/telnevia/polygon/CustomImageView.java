/*
 * Clips every draw to a rounded rectangle the size of the view before the ImageView paints, so the
 * image is cut at the corners.
 */
package com.telnevia.polygon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners; every instance uses the same corner radius, in px.
 */
public class CustomImageView extends ImageView {
    /**
     * Static, so one assignment changes the radius for every instance, seen on each view's next
     * redraw; 0 gives square corners.
     */
    public static float cornerRadius = 0;
    private Path path = new Path();

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Path is reused across draws, so without this reset the rectangles of earlier draws
        // would pile up.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
