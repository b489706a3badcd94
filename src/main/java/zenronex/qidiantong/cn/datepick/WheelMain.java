/*
 * Sets up and reads the date-time picker. initDateTimePicker clamps the start values and binds
 * whichever wheels the view contains. It also hooks year and month changes to rebuild the day
 * wheel so its length matches the month. getTime combines wheel positions with stored values for
 * absent wheels. screenheight only affects text size if it is set before initDateTimePicker.
 */
package zenronex.qidiantong.cn.datepick;

import android.view.View;

import java.util.Calendar;

import zenronex.qidiantong.cn.R;

/**
 * Binds the wheels of a timepicker layout (ids year, month, day, hour, min; a layout may leave
 * some out) and reads the picked date and time back as "yyyy-MM-dd HH:mm". Wheels the layout
 * lacks keep the value they were started with.
 */
public class WheelMain {
    private static final int START_YEAR = 1990, END_YEAR = 2100;
    private final View view;
    private WheelView wv_year, wv_month, wv_day, wv_hour, wv_min;
    private int year = START_YEAR, month = 1, day = 1, hour, min;
    /**
     * Screen height in pixels; at 0 or below, the text size falls back to 36.
     */
    public int screenheight;

    public WheelMain(View view, int type) {
        this.view = view;
    }

    /** Month is 1-12; values out of range are clamped to the nearest valid one. */
    public void initDateTimePicker(int year, int month, int day, int hour, int min) {
        this.year = clamp(year, START_YEAR, END_YEAR);
        this.month = clamp(month, 1, 12);
        // Day is clamped against the already clamped year and month, so 31 with February 2023
        // becomes 28.
        this.day = clamp(day, 1, daysOf(this.year, this.month));
        this.hour = clamp(hour, 0, 23);
        this.min = clamp(min, 0, 59);
        // Divides before multiplying: a 1920-pixel screen gives 1920/100*3 = 57.
        int textSize = screenheight > 0 ? screenheight / 100 * 3 : 36;
        // Current items are zero-based offsets into each range: year 2024 is item 34, and month 5
        // is item 4.
        wv_year = wheel(R.id.year, START_YEAR, END_YEAR, "%d", this.year - START_YEAR, "年", textSize);
        wv_month = wheel(R.id.month, 1, 12, "%02d", this.month - 1, "月", textSize);
        wv_day = wheel(R.id.day, 1, daysOf(this.year, this.month), "%02d", this.day - 1, "日", textSize);
        wv_hour = wheel(R.id.hour, 0, 23, "%02d", this.hour, "时", textSize);
        wv_min = wheel(R.id.min, 0, 59, "%02d", this.min, "分", textSize);
        OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wv_day != null) {
                    int current = wv_day.getCurrentItem();
                    // Rebuilds the day range for the newly picked year and month, then restores
                    // the old index. setCurrentItem fits that index to the new count as it does
                    // any out-of-range index.
                    wv_day.setAdapter(new NumericWheelAdapter(1, daysOf(getYear(), getMonth()), "%02d"));
                    wv_day.setCurrentItem(current);
                }
            }
        };
        if (wv_year != null) {
            wv_year.addChangingListener(daysFollow);
        }
        if (wv_month != null) {
            wv_month.addChangingListener(daysFollow);
        }
    }

    private WheelView wheel(int id, int from, int to, String format, int current, String label, int textSize) {
        WheelView wheel = (WheelView) view.findViewById(id);
        if (wheel != null) {
            wheel.setAdapter(new NumericWheelAdapter(from, to, format));
            // Every wheel but the year wraps around; the year stops at 1990 and 2100.
            wheel.setCyclic(id != R.id.year);
            wheel.setLabel(label);
            wheel.setTextSize(textSize);
            // Comes after setAdapter because setCurrentItem ignores indexes while the wheel has no
            // items.
            wheel.setCurrentItem(current);
        }
        return wheel;
    }

    private int getYear() {
        return wv_year == null ? year : START_YEAR + wv_year.getCurrentItem();
    }

    private int getMonth() {
        return wv_month == null ? month : wv_month.getCurrentItem() + 1;
    }

    /** The picked date and time, e.g. "2024-05-10 09:30". */
    public String getTime() {
        // Without a day wheel, the stored day is cut to the picked month's length: 31 in April
        // gives 30.
        int d = wv_day == null ? Math.min(day, daysOf(getYear(), getMonth())) : wv_day.getCurrentItem() + 1;
        int h = wv_hour == null ? hour : wv_hour.getCurrentItem();
        int m = wv_min == null ? min : wv_min.getCurrentItem();
        return String.format("%d-%02d-%02d %02d:%02d", getYear(), getMonth(), d, h, m);
    }

    /**
     * Counts days with Calendar. clear() drops the current time fields, so only the year, the
     * zero-based month and day 1 are set: (2024, 2) gives 29.
     */
    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }
}
