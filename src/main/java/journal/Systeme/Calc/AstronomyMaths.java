package journal.Systeme.Calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers for the sheets and charts: rounding for labels and means, and the Julian day of
 * a Gregorian date, so that dates compare as day numbers.
 */
public class AstronomyMaths {

    /** value rounded half up to the given number of decimals; NaN and infinities pass through. */
    public static double getRnd(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The Julian day at 0 h of a Gregorian date (Meeus): 2000-01-01 gives 2451544.5, and each
     * following day one more. An empty date (0, 0, 0) gives a number before every real date.
     */
    public static double gregorianToJulian(int day, int month, int year) {
        if (month <= 2) {
            year = year - 1;
            month = month + 12;
        }
        int a = (int) Math.floor(year / 100.0);
        int b = 2 - a + (int) Math.floor(a / 4.0);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }
}
