package journal.IHM;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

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
        for (Window w : Window.getWindows()) {
            if (w instanceof DlgCalendar) w.dispose();
        }
        mainForm.dispose();
    }

    @Test(timeout = 30000)
    public void doubleClickOnADayGivesItsDate() throws Exception {
        Thread user = new Thread(() -> {
            DlgCalendar dlg = null;
            while (dlg == null) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof DlgCalendar && w.isShowing()) dlg = (DlgCalendar) w;
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
            final DlgCalendar cal = dlg;
            SwingUtilities.invokeLater(() -> {
                ((JButton) TestData.find(cal, JButton.class, ">")).doClick();
                JLabel day = (JLabel) TestData.find(cal, JLabel.class, "15");
                for (int count = 1; count <= 2; count++) {
                    day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false, MouseEvent.BUTTON1));
                }
            });
        });
        user.setDaemon(true);
        user.start();
        assertEquals("2024-04-15", DlgCalendar.ShowCalendar("2024-03-09"));
    }
}
