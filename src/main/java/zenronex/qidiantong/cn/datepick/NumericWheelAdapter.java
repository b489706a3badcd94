/*
 * Computes wheel items from a closed integer range instead of a stored list, so item i is minValue
 * + i. With "%02d" and range 1..12, index 0 gives "01" and index 11 gives "12". Without a format,
 * the plain number is returned.
 */
package zenronex.qidiantong.cn.datepick;

/**
 * The numbers from minValue to maxValue as wheel items, formatted by a String.format pattern.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null rather than throwing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format == null ? Integer.toString(value) : String.format(format, value);
    }

    @Override
    public int getMaximumLength() {
        // Length of the widest plain number, used for measuring: 4 for 1990..2100. Padding added
        // by the format is not counted.
        return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
    }
}
