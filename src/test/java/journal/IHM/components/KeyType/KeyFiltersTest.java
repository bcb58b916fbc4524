package journal.IHM.components.KeyType;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.IHM.MainClass;

/**
 * The key filters of the sheet editors, fed the key events of a JTextField the way FormSheet and
 * TblSorter feed them: for a date or time, the filter on the key press (arrows, Delete, Backspace)
 * and again on the key typed, with the key code of the press.
 */
public class KeyFiltersTest {

    private final JTextField field = new JTextField();
    private int dateType;
    private int timeType;

    @Before
    public void setUp() {
        dateType = MainClass.dateType;
        timeType = MainClass.timeType;
        MainClass.dateType = 0;
        MainClass.timeType = 0;
    }

    @After
    public void tearDown() {
        MainClass.dateType = dateType;
        MainClass.timeType = timeType;
    }

    /** One key on a date (or time) field, as the editors pass it on */
    private void key(boolean bTime, int kc, char ch) {
        if (kc == KeyEvent.VK_BACK_SPACE || kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_UP || kc == KeyEvent.VK_DOWN) {
            KeyEvent pressed = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, kc, ch);
            if (bTime) new KTTime(pressed, field, kc); else new KTDate(pressed, field, kc);
        }
        if (kc == KeyEvent.VK_UP || kc == KeyEvent.VK_DOWN) return;
        KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch);
        if (bTime) new KTTime(typed, field, kc); else new KTDate(typed, field, kc);
    }

    private void set(String text, int caret) {
        field.setText(text);
        field.setCaretPosition(caret);
    }

    @Test(timeout = 10000)
    public void digitsOverwriteDatesAndTimesAndSkipSeparators() {
        set("2024-03-09", 3);
        key(false, KeyEvent.VK_5, '5');
        key(false, KeyEvent.VK_1, '1');
        // the month 13 is brought down to 12
        assertEquals("2025-12-09", field.getText());
        assertEquals(6, field.getCaretPosition());
        // a day past the end of the month typed becomes its last day
        set("2024-01-31", 6);
        key(false, KeyEvent.VK_4, '4');
        assertEquals("2024-04-30", field.getText());
        set("", 0);
        key(false, KeyEvent.VK_2, '2');
        assertEquals("2000-00-00", field.getText());

        set("08:15:00", 3);
        key(true, KeyEvent.VK_4, '4');
        key(true, KeyEvent.VK_5, '5');
        key(true, KeyEvent.VK_3, '3');
        assertEquals("08:45:30", field.getText());
        key(true, KeyEvent.VK_A, 'a');
        assertEquals("08:45:30", field.getText());
    }

    @Test(timeout = 10000)
    public void oneBackspaceClearsOneDigit() {
        set("2024-03-19", 10);
        key(false, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals("2024-03-10", field.getText());
        assertEquals(9, field.getCaretPosition());
        set("12:34:56", 8);
        key(true, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals("12:34:50", field.getText());
        set("", 0);
        key(false, KeyEvent.VK_BACK_SPACE, '\b');
        key(true, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals("", field.getText());
    }

    @Test(timeout = 10000)
    public void twelveHourTimeFlipsAtTwelve() {
        MainClass.timeType = 1;
        set("11:30:00AM", 0);
        key(true, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        assertEquals("12:30:00PM", field.getText());
        key(true, KeyEvent.VK_A, 'a');
        assertEquals("12:30:00AM", field.getText());
    }

    /** The abbreviated time "hh:mmAM": Down on an hour cleared to 00, Delete before the suffix */
    @Test(timeout = 10000)
    public void abbreviatedTwelveHourTimeKeepsItsForm() {
        MainClass.timeType = 1;
        set("00:30AM", 0);
        new KTTimeAbrev(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED), field, KeyEvent.VK_DOWN);
        assertEquals("12:30AM", field.getText());
        set("09:30PM", 5);
        new KTTimeAbrev(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, (char) 127), field, KeyEvent.VK_DELETE);
        assertEquals("09:30PM", field.getText());
    }
}
