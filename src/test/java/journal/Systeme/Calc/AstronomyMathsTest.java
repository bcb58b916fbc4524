/*
 * Checks the Julian day count of calendar dates and rounding to a set number of decimals in
 * AstronomyMaths.
 */
package journal.Systeme.Calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AstronomyMathsTest {

    @Test
    public void julianDaysCountOnAcrossAYearBoundary() {
        assertEquals(2451544.5, AstronomyMaths.gregorianToJulian(1, 1, 2000), 0);
        // Later dates are counted from this one: 29 February 2024 is 31 + 29 = 60 days on, and 31
        // December 2024 is 366 days on since 2024 is a leap year.
        double dec31 = AstronomyMaths.gregorianToJulian(31, 12, 2023);
        assertEquals(dec31 + 1, AstronomyMaths.gregorianToJulian(1, 1, 2024), 0);
        assertEquals(dec31 + 60, AstronomyMaths.gregorianToJulian(29, 2, 2024), 0);
        // same day and month a year later must be later: the year counts
        assertEquals(dec31 + 366, AstronomyMaths.gregorianToJulian(31, 12, 2024), 0);
        // an empty date (0, 0, 0) comes before every real date
        assertTrue(AstronomyMaths.gregorianToJulian(0, 0, 0) < AstronomyMaths.gregorianToJulian(1, 1, 1));
    }

    @Test
    public void getRndRoundsHalfUpToTheDecimalsAsked() {
        assertEquals(2.35, AstronomyMaths.getRnd(2.345, 2), 0);
        // A half is rounded away from zero: -1.25 gives -1.3, not -1.2.
        assertEquals(-1.3, AstronomyMaths.getRnd(-1.25, 1), 0);
        assertEquals(3.0, AstronomyMaths.getRnd(2.96, 1), 0);
        assertTrue(Double.isNaN(AstronomyMaths.getRnd(Double.NaN, 2)));
    }
}
