/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): the slices of a pie.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** The gap between slices, in degrees. */
    public void setSliceSpace(float degrees) { sliceSpace = Math.max(0f, Math.min(45f, degrees)); }

    public float getSliceSpace() { return sliceSpace; }

    /** How far a selected slice moves out, in pixels; kept free around the pie. */
    public void setSelectionShift(float shift) { selectionShift = shift; }

    public float getSelectionShift() { return selectionShift; }
}
