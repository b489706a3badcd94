/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): a line chart. It draws each data set
 * as a line through its points (x-index along the x values, value up the left axis), with
 * circles, values, the x labels, the left/right axis labels and grid lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBorders = false;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; invalidate(); }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; invalidate(); }

    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; invalidate(); }

    /**
     * The drag, scale and pinch-zoom flags are only stored and never read in this stub, so the
     * chart cannot be dragged or zoomed; in MPAndroidChart they govern those gestures.
     */
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (LineDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel() == null ? "" : set.getLabel());
            colors.add(set.getColor());
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        // The value range of the y axis: from zero (or below), with 10% room above the top.
        float min = Math.min(0f, mData.getYMin());
        float max = Math.max(0f, mData.getYMax());
        if (max == min) max = min + 1f;
        max += (max - min) * 0.1f;
        List<String> xVals = mData.getXVals();

        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        // The labels are always spread evenly from min to max, as if the count were forced; the
        // isForceLabelsEnabled flag is never read. Without force, the library picks rounded steps
        // instead.
        String[] yLabels = new String[axisLeft.getLabelCount()];
        float labelWidth = 0;
        for (int i = 0; i < yLabels.length; i++) {
            float v = min + (max - min) * i / (yLabels.length - 1);
            yLabels[i] = v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
            labelWidth = Math.max(labelWidth, textPaint.measureText(yLabels[i]));
        }
        RectF content = new RectF(area);
        content.top += dp(10);
        content.right -= axisRight.isEnabled() ? labelWidth + dp(10) : dp(10);
        content.left += axisLeft.isEnabled() ? labelWidth + dp(10) : dp(10);
        float xLabelHeight = dp(xAxis.getTextSize()) * 1.5f;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= xLabelHeight;
            else if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) content.top += xLabelHeight;
            else if (xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                content.bottom -= xLabelHeight;
                content.top += xLabelHeight;
            }
        }
        if (content.width() <= 0 || content.height() <= 0) return;

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        float deltaX = Math.max(1, xVals.size() - 1);
        paint.setStrokeWidth(dp(1));
        // Both axes print the same labels, built from the left axis's label count and range; in
        // the library the right axis uses its own label count.
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis == axisLeft;
            textPaint.setTextSize(dp(axis.getTextSize()));
            textPaint.setColor(axis.getTextColor());
            textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (int i = 0; i < yLabels.length; i++) {
                float y = content.bottom - content.height() * i / (yLabels.length - 1);
                canvas.drawText(yLabels[i], left ? content.left - dp(5) : content.right + dp(5),
                        y + textPaint.getTextSize() / 3f, textPaint);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(axis.getGridColor());
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
            }
        }
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            for (int i = 0; i < xVals.size(); i++) {
                float x = content.left + content.width() * i / deltaX;
                textPaint.setTextAlign(Paint.Align.CENTER);
                if (xAxis.isAvoidFirstLastClippingEnabled() && xVals.size() > 1) {
                    if (i == 0) textPaint.setTextAlign(Paint.Align.LEFT);
                    if (i == xVals.size() - 1) textPaint.setTextAlign(Paint.Align.RIGHT);
                }
                // TOP_INSIDE and BOTTOM_INSIDE reserve no room and fall through to this branch, so
                // their labels are drawn below the data area; the library draws them inside the
                // chart at the top or bottom.
                if (xAxis.getPosition() != XAxis.XAxisPosition.TOP) {
                    canvas.drawText(xVals.get(i), x, content.bottom + xLabelHeight * 0.8f, textPaint);
                }
                if (xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                    canvas.drawText(xVals.get(i), x, content.top - xLabelHeight * 0.3f, textPaint);
                }
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }

        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = new ArrayList<>(set.getYVals());
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) { return a.getXIndex() - b.getXIndex(); }
            });
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                xs[i] = content.left + content.width() * entries.get(i).getXIndex() / deltaX;
                ys[i] = content.bottom - content.height() * (entries.get(i).getVal() - min) / (max - min);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            for (int i = 1; i < xs.length; i++) canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < xs.length; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()), paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()) / 2f, paint);
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                for (int i = 0; i < xs.length; i++) {
                    float v = entries.get(i).getVal();
                    String text = v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
                    canvas.drawText(text, xs[i], ys[i] - dp(set.getCircleSize()) - dp(3), textPaint);
                }
            }
        }
    }
}
