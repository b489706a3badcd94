/*
 * Stand-in for MPAndroidChart 2.1 (no registry serves it): the legend, one coloured form and
 * label per line (line chart) or per slice (pie chart).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART,
        LEFT_OF_CHART_CENTER, LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT,
        BELOW_CHART_CENTER, ABOVE_CHART_LEFT, ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setPosition(LegendPosition position) { this.position = position; }

    public LegendPosition getPosition() { return position; }

    public void setForm(LegendForm form) { this.form = form; }

    public LegendForm getForm() { return form; }

    /** Size of the coloured form, in dp. */
    public void setFormSize(float dp) { formSize = dp; }

    public float getFormSize() { return formSize; }

    /** Space between entries side by side, in dp. */
    public void setXEntrySpace(float dp) { xEntrySpace = dp; }

    public float getXEntrySpace() { return xEntrySpace; }

    /** Space between entries one above the other, in dp. */
    public void setYEntrySpace(float dp) { yEntrySpace = dp; }

    public float getYEntrySpace() { return yEntrySpace; }
}
