/*
 * Checks FDate reading dates written day/month/year or year-month-day, showing them in the form
 * MainClass.dateType picks (0 year-month-day, 1 day/month/year), converting between the two forms,
 * and giving an empty date for unreadable text. Each test sets the shared dateType itself, and the
 * value found when the test object was built is put back after every test.
 */
package journal.Systeme.Calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

import journal.IHM.MainClass;

public class FDateTest {
    private final int dateType = MainClass.dateType;

    @After
    public void restore() {
        MainClass.dateType = dateType;
    }

    @Test
    public void readsBothFormsAndShowsTheChosenOne() {
        MainClass.dateType = 0;
        // Text with slashes is read day first: 9/3/2024 is 9 March.
        assertEquals("2024-03-09", new FDate("9/3/2024").getDate());
        MainClass.dateType = 1;
        FDate fd = new FDate("2024-03-09");
        assertEquals("09/03/2024", fd.getDate());
        assertEquals("09/03/2024", fd.getFormatedDate());
        assertEquals("2024-03-09", fd.getDateUS());
        Calendar c = Calendar.getInstance();
        c.setTime(fd.getDate2());
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(9, c.get(Calendar.DAY_OF_MONTH));
        // getDate2 carries the day at midnight, with no time part.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void us2frAndFr2usConvertAndLeaveTheTargetFormAlone() {
        assertEquals("09/03/2024", FDate.us2fr("2024-03-09"));
        assertEquals("09/03/2024", FDate.us2fr("09/03/2024"));
        assertEquals("2024-03-09", FDate.fr2us("09/03/2024"));
        assertEquals("2024-03-09", FDate.fr2us("2024-03-09"));
        assertEquals("2024-03-09", FDate.fr2us(FDate.us2fr("2024-03-09")));
    }

    @Test
    public void unreadableTextGivesAnEmptyDateWithoutThrowing() {
        // Each fails in its own way: no date, null, letters, 29 February of a non-leap year, and
        // no year.
        for (String s : new String[] {"0", "", null, "abc", "2023-02-29", "1/2"}) {
            FDate fd = new FDate(s);
            assertEquals("", fd.getDate());
            assertEquals("", fd.getDateUS());
            assertEquals(0, fd.getYear());
        }
        assertEquals("abc", FDate.us2fr("abc"));
        assertEquals("", FDate.fr2us(""));
    }

    @Test
    public void usFormSortsAsTextInDateOrderAcrossFormats() {
        String a = new FDate("31/12/2023").getDateUS();
        String b = new FDate("2024-01-01").getDateUS();
        String c = new FDate("02/01/2024").getDateUS();
        // The year-month-day form sorts as text in date order, and the empty date sorts first,
        // whatever form the input had.
        assertTrue("".compareTo(a) < 0 && a.compareTo(b) < 0 && b.compareTo(c) < 0);
    }

    @Test
    public void todayFollowsTheDisplayFormAndTheStampFitsAFileName() {
        MainClass.dateType = 1;
        assertEquals(FDate.us2fr(FDate.curUsFormDate()), FDate.curDate());
        String stamp = FDate.curUsFormDateTime4File();
        assertFalse(stamp.contains(":") || stamp.contains("/") || stamp.contains(" "));
        // The stamp starts with today's year-month-day date and holds no colon, slash or space.
        assertEquals(FDate.curUsFormDate(), stamp.substring(0, 10));
    }
}
