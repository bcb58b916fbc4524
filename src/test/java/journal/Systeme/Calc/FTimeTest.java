/*
 * Checks FTime reading 24-hour and AM/PM times, showing them in the form MainClass.timeType picks,
 * and falling back to midnight on unreadable text; each test puts the shared timeType back
 * afterwards.
 */
package journal.Systeme.Calc;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import journal.IHM.MainClass;

public class FTimeTest {
    private final int timeType = MainClass.timeType;

    @After
    public void restore() {
        MainClass.timeType = timeType;
    }

    private static String t(String s) {
        return new FTime(s).getTime();
    }

    @Test
    public void readsEveryFormInto24Hours() {
        MainClass.timeType = 0;
        assertEquals("07:05:00", t("7:05"));
        assertEquals("19:05:30", t("19:05:30"));
        assertEquals("19:05:00", t("7:05 PM"));
        assertEquals("19:05:09", t("07:05:09pm"));
        // 12 AM is hour 0, while 12 PM stays 12.
        assertEquals("00:10:00", t("12:10 am"));
        assertEquals("12:10:00", t("12:10 PM"));
        assertEquals(19.5, new FTime("7:30 PM").getDecimalHour(), 1e-9);
    }

    @Test
    public void twelveHourFormFitsTheTenCharactersCheckTimeKeeps() {
        MainClass.timeType = 1;
        assertEquals("12:30:00AM", t("00:30"));
        assertEquals("12:00:00PM", t("12:00:00"));
        assertEquals("01:05:09PM", t("13:05:09"));
        // The cut keeps "11:30:00 P", ten characters, and the lone P is still read as PM.
        assertEquals("11:30:00PM", t("11:30:00 PM".substring(0, 10)));
    }

    @Test
    public void unreadableTextGivesMidnightWithoutThrowing() {
        MainClass.timeType = 0;
        // An hour of 25, minutes of 75 and a fourth part are each out of range.
        for (String s : new String[] {"", null, "abc", "25:00", "10:75", "1:2:3:4"}) {
            assertEquals("00:00:00", t(s));
            assertEquals(0.0, new FTime(s).getDecimalHour(), 0);
        }
    }
}
