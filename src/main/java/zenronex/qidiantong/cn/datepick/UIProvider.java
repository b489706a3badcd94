package zenronex.qidiantong.cn.datepick;

import java.util.Calendar;

/**
 * Gives the pickers their starting values: the current date and time.
 */
public class UIProvider {
    private static final UIProvider instance = new UIProvider();

    public static UIProvider getInstance() {
        return instance;
    }

    /** {year, month (1-12), day, hour, minute} of now. */
    public int[] getDateArray() {
        Calendar now = Calendar.getInstance();
        return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }
}
