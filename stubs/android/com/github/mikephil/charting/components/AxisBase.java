/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): an axis with its grid lines.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }
}
