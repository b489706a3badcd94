/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): a y axis with its value labels.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private int labelCount = 6;
    private boolean forceLabels = false;

    /** Number of labels (2 to 25); with force, exactly that many, evenly from min to max. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public boolean isForceLabelsEnabled() { return forceLabels; }
}
