/*
 * Makes RoundImageView's rounded clip round all the way: the corner radius becomes half the
 * shorter side, for example 30 for a 100 × 60 view.
 */
package zenronex.qidiantong.cn.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image, such as an avatar.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
