package journal.IHM;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;

/**
 * The Add rows and Remove rows wizards of a sheet, opened from their buttons in the sheet window
 * and driven as a user does; each test checks the sheet file they leave.
 */
public class WizardsTest {

    /** A sheet with no date: autonum, required text, integer, required decimal, boolean */
    private static final String NOTES = "\"Num|A10n$Num\"\t\"Title|S30r$Title\"\t\"Qty|I5$Qty\"\t\"Price|D10r$Price\"\t\"Paid|B1$Paid\"";
    /** A sheet with two dates and a time */
    private static final String DIARY = "\"Num|A10n$Num\"\t\"Start|E10r$Start\"\t\"End|E10$End\"\t\"Hour|H8$Hour\"\t\"Note|S50$Note\"";

    private MainForm mainForm;
    private FormSheet form;

    @Before
    public void setUp() throws Exception {
        mainForm = TestData.start();
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        mainForm.dispose();
    }

    /** A click on the sheet window's button of that tool tip, then the wizard it opens */
    private Window wizard(String tooltip, Class<? extends Window> type) throws Exception {
        later(() -> tip(form, JButton.class, tooltip).doClick());
        return waitFor(type);
    }

    /** The text fields of the window, in their order on screen */
    private static List<JTextField> fields(Window w) {
        return findAll(w, JTextField.class);
    }

    /** A click on OK (the first button), then the sheet window rebuilt */
    private void ok(Window w) throws Exception {
        click(find(w, JButton.class));
        waitGone(w);
    }

    /** The sheet window's Cancel, which must not undo what a wizard wrote */
    private void cancel() throws Exception {
        edt(() -> tip(form, JButton.class, MainClass.bundle.getString("Cancel")).doClick());
    }

    @Test(timeout = 60000)
    public void addWizardAddsEmptyLines() throws Exception {
        writeSheet("notes", "Notes", NOTES, new String[] {"1|Bread|2|1.5|1", "2|Milk|1|0.9|0"});
        form = openSheet(mainForm, "Notes");
        Window w = wizard("Add rows", DlgAddWiz.class);
        edt(() -> {
            type(fields(w).get(0), "3");
        });
        ok(w);
        cancel();
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), column("notes", 0));
        // required fields get a default, others stay empty
        assertEquals(Arrays.asList("Bread", "Milk", "?", "?", "?"), column("notes", 1));
        assertEquals(Arrays.asList("2", "1", "", "", ""), column("notes", 2));
        assertEquals(Arrays.asList("1.5", "0.9", "0.0", "0.0", "0.0"), column("notes", 3));
        assertEquals(Arrays.asList("1", "0", "", "", ""), column("notes", 4));
    }

    @Test(timeout = 60000)
    public void addWizardDatesLinesFromADayPickedInTheCalendar() throws Exception {
        writeSheet("diary", "Diary", DIARY, new String[] {"1|2024-03-01|2024-03-02|10:00:00|walk"});
        form = openSheet(mainForm, "Diary");
        Window w = wizard("Add rows", DlgAddWiz.class);
        edt(() -> {
            // three dated rows, 07:30:00 as their time
            type(fields(w).get(1), "3");
            fields(w).get(3).setCaretPosition(0);
            type(fields(w).get(3), "0730");
            JTextField date = fields(w).get(2);
            SwingUtilities.invokeLater(() -> date.dispatchEvent(new MouseEvent(date, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        });
        // the 15th of this month, double-clicked in the calendar
        DlgCalendar cal = waitFor(DlgCalendar.class);
        doubleClick(find(cal, JLabel.class, "15"));
        waitGone(cal);
        LocalDate d = LocalDate.now().withDayOfMonth(15);
        assertEquals(d.toString(), get(() -> fields(w).get(2).getText()));
        ok(w);
        // one day more per row in the first date field only; the other gets today
        assertEquals(Arrays.asList("2024-03-01", d.toString(), d.plusDays(1).toString(), d.plusDays(2).toString()), column("diary", 1));
        String today = LocalDate.now().toString();
        assertEquals(Arrays.asList("2024-03-02", today, today, today), column("diary", 2));
        assertEquals(Arrays.asList("10:00:00", "07:30:00", "07:30:00", "07:30:00"), column("diary", 3));
        assertEquals(Arrays.asList("1", "2", "3", "4"), column("diary", 0));
    }

    @Test(timeout = 60000)
    public void allDateFieldsCountUpFromToday() throws Exception {
        writeSheet("diary", "Diary", DIARY, new String[] {"1|2024-03-01|2024-03-02|10:00:00|walk"});
        form = openSheet(mainForm, "Diary");
        Window w = wizard("Add rows", DlgAddWiz.class);
        edt(() -> {
            type(fields(w).get(1), "2");
        });
        click(find(w, AbstractButton.class, "Count up all date fields"));
        click(find(w, AbstractButton.class, "successive dates from"));
        ok(w);
        LocalDate d = LocalDate.now();
        assertEquals(Arrays.asList("2024-03-01", d.toString(), d.plusDays(1).toString()), column("diary", 1));
        assertEquals(Arrays.asList("2024-03-02", d.toString(), d.plusDays(1).toString()), column("diary", 2));
        assertEquals(Arrays.asList("10:00:00", "00:00:00", "00:00:00"), column("diary", 3));
    }

    @Test(timeout = 60000)
    public void addWizardDuplicatesARangeOfLines() throws Exception {
        writeSheet("notes", "Notes", NOTES, new String[] {"1|Bread|2|1.5|1", "2|Milk|1|0.9|0", "3|Tea|4|3.2|0"});
        form = openSheet(mainForm, "Notes");
        Window w = wizard("Add rows", DlgAddWiz.class);
        edt(() -> {
            type(fields(w).get(4), "1");
            type(fields(w).get(5), "2");
            type(fields(w).get(6), "2");
        });
        ok(w);
        assertEquals(Arrays.asList("Bread", "Milk", "Tea", "Bread", "Milk", "Bread", "Milk"), column("notes", 1));
        // each copy gets its own number
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7"), column("notes", 0));
    }

    private static final String[] FOUR = {"1|Bread|2|1.5|1", "2|Milk|1|0.9|0", "3|Tea|4|3.2|0", "4|Rice|1|2.0|1"};

    @Test(timeout = 60000)
    public void removeWizardRemovesARangeOfLines() throws Exception {
        writeSheet("notes", "Notes", NOTES, FOUR);
        form = openSheet(mainForm, "Notes");
        Window w = wizard("Remove rows", DlgRemoveWiz.class);
        click(find(w, AbstractButton.class, "Remove"));
        edt(() -> {
            type(fields(w).get(0), "2");
            // past the last row: brought back to it
            type(fields(w).get(1), "9");
        });
        assertEquals("4", get(() -> fields(w).get(1).getText()));
        ok(w);
        cancel();
        assertEquals(Arrays.asList("1"), column("notes", 0));
        assertEquals(Arrays.asList("Bread"), column("notes", 1));
    }

    @Test(timeout = 60000)
    public void erasedLinesStayWithTheirNumberAndDefaults() throws Exception {
        writeSheet("notes", "Notes", NOTES, FOUR);
        form = openSheet(mainForm, "Notes");
        Window w = wizard("Remove rows", DlgRemoveWiz.class);
        edt(() -> {
            type(fields(w).get(0), "2");
            type(fields(w).get(1), "3");
        });
        ok(w);
        assertEquals(Arrays.asList("1", "2", "3", "4"), column("notes", 0));
        assertEquals(Arrays.asList("Bread", "?", "?", "Rice"), column("notes", 1));
        assertEquals(Arrays.asList("2", "", "", "1"), column("notes", 2));
        assertEquals(Arrays.asList("1.5", "0.0", "0.0", "2.0"), column("notes", 3));
        assertEquals(Arrays.asList("1", "", "", "1"), column("notes", 4));
    }
}
