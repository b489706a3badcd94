/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): a pie chart. It draws one slice per
 * entry, sized by its share of the total, clockwise from the rotation angle, with the hole, the
 * translucent ring around it, the x value of each slice (and its value or percentage) on the
 * slice, and the centre text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean holeColorTransparent = false;
    private boolean usePercentValues = false;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private String centerText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** With true, the hole shows what lies behind the chart instead of white. */
    public void setHoleColorTransparent(boolean enable) { holeColorTransparent = enable; invalidate(); }

    /** With true, the slices show their percentage of the total instead of their value. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }

    /** The hole's radius, in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    /** The translucent ring's outer radius, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; invalidate(); }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; invalidate(); }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) { rotationAngle = angle % 360f; invalidate(); }

    /**
     * The flag is only stored and never read, so the pie cannot be turned by touch in this stub,
     * unlike the library, where it allows rotating by dragging.
     */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setCenterText(String text) { centerText = text == null ? "" : text; invalidate(); }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            int x = set.getYVals().get(i).getXIndex();
            labels.add(x < mData.getXValCount() ? mData.getXVals().get(x) : "");
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float radius = Math.min(area.width(), area.height()) / 2f - set.getSelectionShift();
        if (radius <= 0) return;
        float cx = area.centerX(), cy = area.centerY();
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        RectF innerRect = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        float sum = set.getYValueSum();
        if (sum <= 0) return;

        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        float[] mids = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getYVals().get(i).getVal()) / sum * 360f;
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            Path slice = new Path();
            slice.arcTo(outer, angle + space / 2f, sweep - space);
            if (inner > 0) slice.arcTo(innerRect, angle + sweep - space / 2f, -(sweep - space));
            else slice.lineTo(cx, cy);
            slice.close();
            paint.setColor(set.getColor(i));
            canvas.drawPath(slice, paint);
            mids[i] = angle + sweep / 2f;
            angle += sweep;
        }
        if (drawHole) {
            float ring = radius * transparentCircleRadius / 100f;
            if (ring > inner) {
                paint.setColor(Color.argb(100, 255, 255, 255));
                Path band = new Path();
                band.setFillType(Path.FillType.EVEN_ODD);
                band.addCircle(cx, cy, ring, Path.Direction.CW);
                band.addCircle(cx, cy, inner, Path.Direction.CW);
                canvas.drawPath(band, paint);
            }
            if (!holeColorTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        float labelRadius = inner > 0 ? (radius + inner) / 2f : radius * 0.6f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            StringBuilder text = new StringBuilder();
            if (e.getXIndex() < mData.getXValCount()) text.append(mData.getXVals().get(e.getXIndex()));
            if (set.isDrawValuesEnabled()) {
                float v = usePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
                if (text.length() > 0) text.append('\n');
                text.append(String.format("%.1f", v)).append(usePercentValues ? " %" : "");
            }
            String[] lines = text.toString().split("\n");
            double rad = Math.toRadians(mids[i]);
            float lx = cx + (float) Math.cos(rad) * labelRadius;
            float ly = cy + (float) Math.sin(rad) * labelRadius - textPaint.getFontSpacing() * (lines.length - 1) / 2f;
            for (String line : lines) {
                canvas.drawText(line, lx, ly, textPaint);
                ly += textPaint.getFontSpacing();
            }
        }
        if (drawCenterText && !centerText.isEmpty()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(12));
            canvas.drawText(centerText, cx, cy + textPaint.getTextSize() / 3f, textPaint);
        }
    }
}
