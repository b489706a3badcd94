/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): a line's entries and how it is drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleColorHole = Color.WHITE;
    private boolean drawHighlightIndicators = true;
    private int highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * The width is kept as given. The library clamps it to 0.2–10 dp and converts it to pixels.
     */
    public void setLineWidth(float dp) { lineWidth = dp; }

    public float getLineWidth() { return lineWidth; }

    public void setCircleSize(float dp) { circleSize = dp; }

    public float getCircleSize() { return circleSize; }

    public void setCircleColor(int color) { circleColor = color; }

    public int getCircleColor() { return circleColor; }

    public void setCircleColorHole(int color) { circleColorHole = color; }

    public int getCircleHoleColor() { return circleColorHole; }

    public void setDrawHighlightIndicators(boolean enabled) { drawHighlightIndicators = enabled; }

    public void setHighLightColor(int color) { highLightColor = color; }
}
