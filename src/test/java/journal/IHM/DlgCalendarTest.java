package journal.IHM;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;

/** The calendar dialog: a month changed with ">", then a day picked by a double-click */
public class DlgCalendarTest {

    private MainForm mainForm;

    @Before
    public void setUp() throws Exception {
        mainForm = TestData.start();
    }

    @After
    public void tearDown() {
        closeAll();
        mainForm.dispose();
    }

    @Test(timeout = 30000)
    public void doubleClickOnADayGivesItsDate() throws Exception {
        Thread user = new Thread(() -> {
            DlgCalendar cal = waitFor(DlgCalendar.class);
            later(() -> {
                find(cal, JButton.class, ">").doClick();
                doubleClick(find(cal, JLabel.class, "15"));
            });
        });
        user.setDaemon(true);
        user.start();
        assertEquals("2024-04-15", DlgCalendar.ShowCalendar("2024-03-09"));
    }
}
