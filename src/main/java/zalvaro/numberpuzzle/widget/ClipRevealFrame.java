/*
 * Lets a reveal animation grow or shrink a circular window over the frame's content. setClipCenter
 * stores the centre without redrawing, so the new centre shows at the next invalidate, for example
 * from setClipRadius. While clipping is off, draw behaves as the plain FrameLayout. A radius of 0
 * with clipping on draws nothing.
 */
package zalvaro.numberpuzzle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that, while clip-out-lines is on, draws only inside a circle. The radius is
 * animated through the "ClipRadius" property.
 */
public class ClipRevealFrame extends FrameLayout {

    /**
     * Reused on every frame rather than allocated in draw.
     */
    private final Path path = new Path();
    private boolean clipOutLines;
    private float centerX;
    private float centerY;
    private float radius;

    public ClipRevealFrame(Context context) {
        super(context);
    }

    public ClipRevealFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipOutLines(boolean clip) {
        clipOutLines = clip;
        invalidate();
    }

    public void setClipCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setClipRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!clipOutLines) {
            super.draw(canvas);
            return;
        }
        // Saving before clipping and restoring to that count afterwards keeps the clip from
        // leaking into whatever the parent draws next.
        int save = canvas.save();
        // Without the reset, each frame would add another circle to the path.
        path.reset();
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
