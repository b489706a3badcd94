/*
 * Draws five rows of adapter text centred on the current item and turns vertical drags into
 * whole-item steps. Every change of currentItem, whether from code, an adapter swap or touch, goes
 * through setCurrentItem. That method fits the index to the adapter's count and notifies changing
 * listeners only on a real change. Row height and width both derive from the text size.
 */
package zenronex.qidiantong.cn.datepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items from a WheelAdapter: the current item sits in the middle, its neighbours
 * above and below; dragging turns it one item per item height. Changes of the current item go
 * to the OnWheelChangedListeners, the start and end of a drag to the OnWheelScrollListeners.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    /**
     * Left unchanged while there is no adapter or the adapter is empty.
     */
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Y of the last touch point already turned into steps. It moves by whole item heights, so
     * leftover drag distance carries over.
     */
    private float lastY;

    public WheelView(Context context) {
        super(context);
        setTextSize(36);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(36);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-applies the current index so it fits the new count, which can fire changing
        // listeners.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects an item; out of range it wraps on a cyclic wheel and is clamped on others. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negatives positive: with 12 items, -1 gives 11 and 13 gives
            // 1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Re-selecting the same index is silent, with no listeners and no redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        // Size 36 gives 57-pixel rows, so five rows measure 285 pixels.
        return (int) (paint.getTextSize() * 1.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 2 : adapter.getMaximumLength();
        // Allows one text-size width per character plus one, and one more for a label: size 36,
        // length 4, with a label gives 216.
        int width = (int) (paint.getTextSize() * (length + (label == null ? 1 : 2)));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        // Rows run from -2 to 2 around the centre; on a non-cyclic wheel, rows past either end are
        // left blank.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (i == 0 && label != null) {
                text = text + label;
            }
            paint.setColor(i == 0 ? Color.WHITE : Color.argb(140, 255, 255, 255));
            // Subtracting half of descent plus ascent centres the glyphs on the row's middle line.
            canvas.drawText(text, getWidth() / 2f, centerY + i * h - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parent views from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the index. The cast truncates, so a 100-pixel drag
                // with 57-pixel rows makes 1 step and leaves 43 pixels pending.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastY -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                // Scroll listeners hear the end on both up and cancel.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
