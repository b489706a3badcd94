/*
 * Stand-in for the PullToRefresh library (no registry serves it). It wraps a refreshable view;
 * a drag down at the top of it or up at its end calls the listener, a header line shows the
 * refreshing label until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE = 40;
    private final T refreshableView;
    private final TextView status;
    private final Labels startLabels = new Labels();
    private final Labels endLabels = new Labels();
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        status = new TextView(context);
        status.setVisibility(GONE);
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * With both flags set, this gives only the start labels. The library's proxy applies each
     * label to both the start and the end loading layouts.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return includeStart ? startLabels : endLabels;
    }

    public void onRefreshComplete() {
        status.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float dy = event.getY() - downY;
            boolean fromStart = mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
            boolean fromEnd = mode == Mode.BOTH || mode == Mode.PULL_FROM_END;
            if (dy > PULL_DISTANCE && fromStart && !refreshableView.canScrollVertically(-1)) {
                refreshing(startLabels);
                listener.onPullDownToRefresh(this);
            } else if (dy < -PULL_DISTANCE && fromEnd && !refreshableView.canScrollVertically(1)) {
                refreshing(endLabels);
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void refreshing(Labels labels) {
        status.setText(labels.refreshing);
        status.setVisibility(VISIBLE);
    }

    /**
     * Only the refreshing label is kept here. The last-updated and release labels are dropped,
     * while the library shows them in its loading layouts.
     */
    private static class Labels implements ILoadingLayout {
        CharSequence refreshing = "";

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
        }
    }
}
