/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): the base of the chart views. It holds
 * the data, the legend and the description, and draws them plainly on the canvas; the library's
 * animations are left out (the data shows at once) and it offers no touch interaction.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private final Legend legend = new Legend();
    private String description = "Description";
    private PointF descriptionPosition;
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }

    public Legend getLegend() { return legend; }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
        invalidate();
    }

    /** Where the description's bottom right corner goes, in pixels. */
    public void setDescriptionPosition(float x, float y) {
        descriptionPosition = new PointF(x, y);
        invalidate();
    }

    /** A second line shown under "No chart data available." while there is no data. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    /**
     * The flag is stored but nothing in this stub reads it, so touch stays off whatever is passed;
     * in MPAndroidChart it turns the chart's touch handling on or off.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** Shows the data; the stand-in draws it at once, without the library's animation. */
    public void animateX(int durationMillis) { invalidate(); }

    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** The labels and colours the legend lists. */
    protected abstract void legendEntries(List<String> labels, List<Integer> colors);

    /** Draws the data inside {@code area}, the view less the legend. */
    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getYValCount() <= 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            canvas.drawText("No chart data available.", cx, cy, textPaint);
            if (noDataTextDescription != null && !noDataTextDescription.isEmpty()) {
                canvas.drawText(noDataTextDescription, cx, cy + textPaint.getFontSpacing(), textPaint);
            }
            return;
        }
        RectF area = new RectF(dp(5), dp(5), getWidth() - dp(5), getHeight() - dp(5));
        if (legend.isEnabled()) drawLegend(canvas, area);
        drawData(canvas, area);
        if (!description.isEmpty()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(9));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            if (descriptionPosition != null) {
                canvas.drawText(description, descriptionPosition.x, descriptionPosition.y, textPaint);
            } else {
                canvas.drawText(description, getWidth() - dp(10), getHeight() - dp(10), textPaint);
            }
        }
    }

    /** Draws the legend at its position and takes its room off {@code area}. */
    private void drawLegend(Canvas canvas, RectF area) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        legendEntries(labels, colors);
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize());
        float line = textPaint.getFontSpacing();
        String name = legend.getPosition().name();
        boolean side = name.startsWith("RIGHT") || name.startsWith("LEFT") || name.startsWith("PIECHART");
        float[] widths = new float[labels.size()];
        float[] heights = new float[labels.size()];
        float total = 0, widest = 0, tallest = 0;
        for (int i = 0; i < labels.size(); i++) {
            for (String part : labels.get(i).split("\n")) widths[i] = Math.max(widths[i], textPaint.measureText(part));
            widths[i] += form + dp(3);
            heights[i] = Math.max(form, line * labels.get(i).split("\n").length);
            widest = Math.max(widest, widths[i]);
            tallest = Math.max(tallest, heights[i]);
            total += side ? heights[i] + dp(legend.getYEntrySpace()) : widths[i] + dp(legend.getXEntrySpace());
        }
        float x, y;
        if (side) {
            x = name.startsWith("LEFT") ? area.left : area.right - widest;
            // Every side position is centred vertically here. In the library, RIGHT_OF_CHART and
            // LEFT_OF_CHART sit at the top, and only the _CENTER positions are centred.
            y = area.centerY() - total / 2f;
            // The _INSIDE positions also take their width off the data area here, unlike the
            // library, which draws them over the chart. PIECHART_CENTER takes no room and sits at
            // the right edge rather than in the middle of the pie.
            if (name.startsWith("LEFT")) area.left += widest + dp(5);
            else if (name.startsWith("RIGHT")) area.right -= widest + dp(5);
        } else {
            x = name.endsWith("LEFT") ? area.left : name.endsWith("RIGHT") ? area.right - total : area.centerX() - total / 2f;
            if (name.startsWith("ABOVE")) {
                y = area.top;
                area.top += tallest + dp(5);
            } else {
                y = area.bottom - tallest;
                area.bottom -= tallest + dp(5);
            }
        }
        for (int i = 0; i < labels.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            float fy = y + heights[i] / 2f;
            switch (legend.getForm()) {
                case CIRCLE: canvas.drawCircle(x + form / 2f, fy, form / 2f, paint); break;
                case LINE: canvas.drawRect(x, fy - dp(1), x + form, fy + dp(1), paint); break;
                default: canvas.drawRect(x, fy - form / 2f, x + form, fy + form / 2f, paint);
            }
            textPaint.setColor(legend.getTextColor());
            String[] parts = labels.get(i).split("\n");
            float ty = fy - line * parts.length / 2f - textPaint.ascent();
            for (String part : parts) {
                canvas.drawText(part, x + form + dp(3), ty, textPaint);
                ty += line;
            }
            if (side) y += heights[i] + dp(legend.getYEntrySpace());
            else x += widths[i] + dp(legend.getXEntrySpace());
        }
    }
}
