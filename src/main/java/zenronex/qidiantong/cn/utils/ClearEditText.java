/*
 * Shows a clear mark as the right compound drawable only while the field holds text, and empties
 * the field when a touch is released over that mark. A text watcher switches the mark on each
 * change. The touch handler acts only while the mark is shown and the release falls inside the
 * right drawable's strip.
 */
package zenronex.qidiantong.cn.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import zenronex.qidiantong.cn.R;

/**
 * An EditText with a clear mark at its right end while it holds text; a tap on the mark
 * empties it.
 */
public class ClearEditText extends EditText {
    private Drawable clear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right drawable given in the layout becomes the mark; ic_delete is used only when none
        // is set.
        clear = getCompoundDrawables()[2];
        if (clear == null) {
            clear = getResources().getDrawable(R.drawable.ic_delete);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this the mark
        // would have no size.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        // Text set by the layout arrives before the watcher below exists, so the mark is set here
        // from the current length.
        showClear(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clear : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mark's strip lies between width minus total right padding (drawable included) and
        // width minus plain right padding: width 300, total 60 and plain 10 give x in (240, 290).
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to EditText, so focus and cursor handling are kept.
        return super.onTouchEvent(event);
    }
}
