/*
 * Clips all the ImageView draws to a rounded rectangle covering the view, rebuilt on each draw
 * from the current size and radius().
 */
package zenronex.qidiantong.cn.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners.
 */
public class RoundImageView extends ImageView {
    /**
     * Reused across draws and reset each time, so no Path is allocated per frame.
     */
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 圆角半径。 */
    protected float radius() {
        // A value in pixels, not dp; subclasses override it.
        return 12f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius(), radius(), Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
