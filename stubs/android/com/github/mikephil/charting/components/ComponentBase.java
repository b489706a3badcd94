/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): what axes and legend share.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    /** Text size in dp, kept between 6 and 24 as the library does. */
    public void setTextSize(float dp) { textSize = Math.max(6f, Math.min(24f, dp)); }

    public float getTextSize() { return textSize; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }
}
