/*
 * Drives the Fruits sheet editor through Swing as a user would, then checks both the screen and
 * the file that Save writes. Before each test the model and sheet files are written again from
 * TestData and the sheet is opened from the main form. After each test every window is closed, so
 * each test starts from the same four saved rows. Actions go through the SheetsGui helpers: edt
 * for ordinary actions, and later for clicks that raise a modal dialog, which the test then finds
 * with waitFor or waitForComponent and answers. Checks compare the file with HEADER and ROWS, so
 * any unexpected write shows up as a difference.
 */
package journal.IHM;

import static journal.IHM.SheetsGui.*;
import static journal.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;
import journal.IHM.components.Colors;
import journal.Systeme.Calc.FDate;
import journal.Systeme.IOFiles.FileAccess;

/**
 * The sheet editor on "Fruits" (a field of every type, four rows), opened from DialogSheets as a
 * user opens it: the record editor, its key filters, Save, Cancel, add, remove, Look for, Filter
 * and the choice of fields; checked in data/sheets/Fruits.csv.
 */
public class FormSheetTest {

    /**
     * The editor under test, opened again by setUp for each test.
     */
    private FormSheet sheet;

    @Before
    public void setUp() throws Exception {
        MainForm mainForm = TestData.start();
        // The files are written after start and before openSheet, so the editor loads the known
        // four rows rather than what an earlier test saved.
        writeModel();
        writeSheet();
        sheet = openSheet(mainForm, "Fruits");
    }

    @After
    public void tearDown() throws Exception {
        // Closing every window keeps the windows of one test out of the finders used by the next.
        closeAll();
    }

    /**
     * The JUnit timeout fails the test after sixty seconds instead of letting a dialog nobody
     * answers hang the run.
     */
    @Test(timeout = 60000)
    public void editorFollowsTheSelectedRow() throws Exception {
        // Row 2 is Plum, whose Done box is ticked while Pear's in row 1 is not, so the checkbox
        // must follow the selection both ways.
        select(2);
        assertEquals("Plum", text(sheet, "Name"));
        assertEquals("10", text(sheet, "Qty"));
        assertEquals("0.75", text(sheet, "Price"));
        assertEquals("2024-12-31", text(sheet, "Day"));
        assertEquals("23:15:00", text(sheet, "Hour"));
        assertTrue(((JCheckBox) editor(sheet, "Done")).isSelected());

        select(1);
        assertEquals("Pear", text(sheet, "Name"));
        assertFalse(((JCheckBox) editor(sheet, "Done")).isSelected());
    }

    @Test(timeout = 60000)
    public void requiredFieldsAreColoured() throws Exception {
        // Price is required and Qty is not; the checks on Qty stop a colour given to every field
        // from passing.
        assertEquals(Colors.bksaisieobligatoire, editor(sheet, "Price").getBackground());
        assertEquals(Colors.fgetiquetteobligatoire, label(sheet, "Price").getForeground());
        assertNotEquals(Colors.bksaisieobligatoire, editor(sheet, "Qty").getBackground());
        assertNotEquals(Colors.fgetiquetteobligatoire, label(sheet, "Qty").getForeground());
    }

    /** Each type through its key filter, then Save writes the file */
    @Test(timeout = 60000)
    public void typedFieldsGoThroughTheirKeyFilters() throws Exception {
        JTextField qty = field("Qty");
        clear(qty);
        // The x is refused, and so is the second minus, which is only taken at the start: -1x2-
        // becomes -12.
        type(qty, "-1x2-");
        assertEquals("-12", qty.getText());

        JTextField price = field("Price");
        clear(price);
        // A second decimal point is dropped, so -3.5.2 keeps only the first one and gives -3.52.
        type(price, "-3.5.2");
        assertEquals("-3.52", price.getText());

        JTextField day = field("Day");
        // Typing from the start overwrites the year with 2022. Backspace then turns the digit
        // before the caret into 0 instead of shortening the text, giving 2020 with month and day
        // left as they were.
        caret(day, 0);
        type(day, "2022");
        key(day, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals("2020-12-30", day.getText());
        // Two steps right and one left must leave the caret at 4, just before the first dash.
        key(day, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        key(day, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        key(day, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        assertEquals(4, day.getCaretPosition());

        JTextField hour = field("Hour");
        caret(hour, 0);
        // Typing 19 over the hours keeps the minutes and seconds already there.
        type(hour, "19");
        assertEquals("19:30:00", hour.getText());

        JTextField name = field("Name");
        edt(() -> name.setText("Apricot"));
        // Focus is taken off the name field before Save, as a user tabbing out would do.
        leave(name);
        // Apple was saved with Done ticked, so this click clears it and the file gets 0 in that
        // column.
        edt(() -> ((JCheckBox) editor(sheet, "Done")).doClick());
        edt(() -> tip(sheet, JButton.class, MainClass.bundle.getString("Save")).doClick());

        // Apple is the first row of the file and keeps Num 1; the columns run Name, Qty, Price,
        // Day, Hour, Done, Num.
        assertEquals("[Apricot, -12, -3.52, 2020-12-30, 19:30:00, 0, 1]", Arrays.toString(read(SHEET)[0]));
        // Only the first row changed, so everything after the first CRLF of ROWS must still end
        // the file.
        assertTrue(FileAccess.readFile(SHEET).endsWith(ROWS.substring(ROWS.indexOf("\r\n") + 2)));
    }

    @Test(timeout = 60000)
    public void escClearsAndAClickFillsAnEmptyDateOrTime() throws Exception {
        // Row 3 is Fig, whose Hour is empty in the saved data.
        select(3);
        JTextField day = field("Day");
        // Esc empties the date completely rather than resetting it to a default.
        key(day, KeyEvent.VK_ESCAPE, (char) 27);
        assertEquals("", day.getText());
        // A left click on an empty date fills in today. On an empty time it fills in midnight, and
        // both values reach grid columns 3 and 4 at once.
        press(day, MouseEvent.BUTTON1);
        assertEquals(FDate.curDate(), day.getText());

        JTextField hour = field("Hour");
        assertEquals("", hour.getText());
        press(hour, MouseEvent.BUTTON1);
        assertEquals("00:00:00", hour.getText());
        assertEquals("00:00:00", grid(sheet).getValueAt(3, 4));
        assertEquals(FDate.curDate(), grid(sheet).getValueAt(3, 3));
    }

    /** The harmless mistake: a required field left empty; Save refuses, then saves once it is filled */
    @Test(timeout = 60000)
    public void saveRefusesAnEmptyRequiredField() throws Exception {
        JTextField price = field("Price");
        edt(price::selectAll);
        key(price, KeyEvent.VK_BACK_SPACE, '\b');
        // later is used because Save raises a modal message here, which the test then finds and
        // answers from its own thread.
        later(() -> tip(sheet, JButton.class, MainClass.bundle.getString("Save")).doClick());
        JOptionPane pane = waitForComponent(JOptionPane.class, p -> true);
        assertEquals(MainClass.bundle.getString("MissingRequiredField").concat(" Price"), String.valueOf(pane.getMessage()));
        answer(pane, "OptionPane.okButtonText");
        // The refused Save must leave the file exactly as setUp wrote it.
        assertEquals(HEADER.concat(ROWS), FileAccess.readFile(SHEET));

        type(price, "4");
        edt(() -> tip(sheet, JButton.class, MainClass.bundle.getString("Save")).doClick());
        // The saved Price comes back as the Double 4.0 for the typed 4.
        assertEquals(4.0, read(SHEET)[0][2]);
    }

    @Test(timeout = 60000)
    public void cancelGoesBackToTheLastSavedState() throws Exception {
        JTextField qty = field("Qty");
        clear(qty);
        type(qty, "7");
        // While it is being edited, the grid cell holds the typed text 7 as a String.
        assertEquals("7", grid(sheet).getValueAt(0, 1));

        // Cancel reloads the last saved state: the editor shows 3 again and the cell is back to
        // the Long 3 from the file, which was never written.
        edt(() -> tip(sheet, JButton.class, MainClass.bundle.getString("Cancel")).doClick());

        assertEquals("3", text(sheet, "Qty"));
        assertEquals(3L, grid(sheet).getValueAt(0, 1));
        assertEquals(HEADER.concat(ROWS), FileAccess.readFile(SHEET));
    }

    @Test(timeout = 60000)
    public void addARecord() throws Exception {
        // Add appends a fifth row, selects it, numbers it 5 and dates it today.
        edt(() -> button(sheet, "Add").doClick());
        assertEquals(5, grid(sheet).getRowCount());
        assertEquals(4, grid(sheet).getSelectedRow());
        assertEquals("5", text(sheet, "Num"));
        assertEquals(FDate.curDate(), text(sheet, "Day"));

        JTextField name = field("Name");
        edt(() -> name.setText("Kiwi"));
        leave(name);
        type(field("Price"), "2.5");
        edt(() -> tip(sheet, JButton.class, MainClass.bundle.getString("Save")).doClick());

        Object[][] rows = read(SHEET);
        assertEquals(5, rows.length);
        // Fields left alone are saved empty, except Day, which keeps its default of today, and
        // Num, which keeps 5.
        assertEquals("[Kiwi, , 2.5, " + FDate.curDate() + ", , , 5]", Arrays.toString(rows[4]));
    }

    @Test(timeout = 60000)
    public void removeARecordAfterWantDeleteThenCancel() throws Exception {
        select(1);
        // Remove asks for confirmation in a modal dialog, so the click is queued with later.
        later(() -> button(sheet, "Remove").doClick());
        JOptionPane pane = waitForComponent(JOptionPane.class, p -> true);
        assertEquals(MainClass.bundle.getString("WantDelete"), String.valueOf(pane.getMessage()));
        answer(pane, "OptionPane.yesButtonText");

        // Answering yes writes the file at once: Pear is gone and the selection moves to Plum, now
        // row 1.
        Object[][] rows = read(SHEET);
        assertEquals(3, rows.length);
        assertEquals("Apple", rows[0][0]);
        assertEquals("Plum", rows[1][0]);
        assertEquals(3, grid(sheet).getRowCount());
        assertEquals("Plum", text(sheet, "Name"));

        // Cancel after an edit goes back to the sheet without it
        type(field("Qty"), "5");
        // Cancel restores the saved state, which no longer holds Pear, so there are still three
        // rows.
        edt(() -> tip(sheet, JButton.class, MainClass.bundle.getString("Cancel")).doClick());
        assertEquals(3, read(SHEET).length);
        assertEquals(3, grid(sheet).getRowCount());
    }

    /** Look for: the field picked by typing its first letters, then each click selects the next row that matches */
    @Test(timeout = 60000)
    public void lookForSelectsTheNextMatchingRow() throws Exception {
        // Key presses on the combo pick the entry that starts with the letters typed: n then a
        // gives Name.
        JComboBox fields = find(sheet, JComboBox.class);
        for (char ch : "na".toCharArray()) {
            edt(() -> fields.dispatchEvent(new KeyEvent(fields, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(ch), ch)));
        }
        assertEquals("Name", fields.getSelectedItem());
        search("Name", MainClass.bundle.getString("Contient"), "P");
        // Apple holds only a lowercase p yet matches, so Contient ignores case. Fig holds no p, so
        // three clicks select rows 0, 1 and 2 in order.
        for (int row : new int[] {0, 1, 2}) {
            edt(() -> button(sheet, "LookFor").doClick());
            assertEquals(row, grid(sheet).getSelectedRow());
        }
        assertEquals("Plum", text(sheet, "Name"));
    }

    /** Times compare as times ("14:00" is 14:00:00), dates as dates across years */
    @Test(timeout = 60000)
    public void lookForComparesDatesAndTimesAsSuch() throws Exception {
        // The text 14:00 is read as 14:00:00 and matches Pear in row 1.
        search("Hour", "=", "14:00");
        edt(() -> button(sheet, "LookFor").doClick());
        assertEquals(1, grid(sheet).getSelectedRow());

        // Searching on from the selected row 1, the next date before 2025-01-01 is Plum's
        // 2024-12-31 in row 2.
        search("Day", "<", "2025-01-01");
        edt(() -> button(sheet, "LookFor").doClick());
        assertEquals(2, grid(sheet).getSelectedRow());
        assertEquals("2024-12-31", text(sheet, "Day"));
    }

    /** Filter on: only the matching rows; released: the whole sheet comes back */
    @Test(timeout = 60000)
    public void filterKeepsTheMatchingRowsUntilReleased() throws Exception {
        // Apple and Plum are the rows with Done 1; a second click on Filter releases the filter.
        search("Done", "=", "1");
        edt(() -> button(sheet, "Filter").doClick());
        assertEquals(2, grid(sheet).getRowCount());
        assertEquals("Apple", grid(sheet).getValueAt(0, 0));
        assertEquals("Plum", grid(sheet).getValueAt(1, 0));

        edt(() -> button(sheet, "Filter").doClick());
        assertEquals(4, grid(sheet).getRowCount());
        assertEquals("Fig", grid(sheet).getValueAt(3, 0));
        // Filtering only hides rows; the file is not rewritten.
        assertEquals(HEADER.concat(ROWS), FileAccess.readFile(SHEET));

        // dates compare as dates, across years
        search("Day", "<", "2024-06-01");
        edt(() -> button(sheet, "Filter").doClick());
        assertEquals(2, grid(sheet).getRowCount());
        assertEquals("Pear", grid(sheet).getValueAt(1, 0));
    }

    /** The empty entry after the last field chooses none: Look for and Filter find nothing */
    @Test(timeout = 60000)
    public void emptyFieldEntrySearchesNothing() throws Exception {
        // With the empty entry chosen, neither button hides a row, so all four stay.
        search("", null, "p");
        edt(() -> button(sheet, "LookFor").doClick());
        edt(() -> button(sheet, "Filter").doClick());
        assertEquals(4, grid(sheet).getRowCount());
    }

    /** Closed while filtered: the file keeps the rows that the filter hid */
    @Test(timeout = 60000)
    public void closeWhileFilteredKeepsEveryRow() throws Exception {
        search("Name", "=", "Fig");
        edt(() -> button(sheet, "Filter").doClick());
        assertEquals(1, grid(sheet).getRowCount());

        // Closing the filtered sheet must leave all four rows in the file, not just Fig.
        close(sheet);
        assertEquals(HEADER.concat(ROWS), FileAccess.readFile(SHEET));
    }

    @Test(timeout = 60000)
    public void selectFieldsHidesAFieldOfTheSheet() throws Exception {
        // The field chooser is modal, so the click is queued and the test waits for the dialog.
        later(() -> button(sheet, "SelectFields").doClick());
        DlgSelectFields dialog = waitFor(DlgSelectFields.class);
        // Unticking Qty hides its column, and closing the dialog stores the choice in the file.
        edt(() -> find(dialog, JCheckBox.class, "Qty").doClick());
        close(dialog);

        // Qty stays in the header after Name. The header written is one character longer than
        // HEADER, and the rows after it are unchanged.
        assertTrue(FileAccess.readFile(SHEET).startsWith("\"Name|S50r$Name\"\t\"Qty|I10i$Qty\"\t"));
        assertEquals(ROWS, FileAccess.readFile(SHEET).substring(HEADER.length() + 1));
        // The hidden column stays in the grid at width 0, while Price beside it keeps 100.
        assertEquals(0, grid(sheet).getColumnModel().getColumn(1).getWidth());
        assertEquals(100, grid(sheet).getColumnModel().getColumn(2).getWidth());
    }

    private JTextField field(String alias) {
        // Every field used with this helper is edited in a text field, which the cast relies on.
        return (JTextField) editor(sheet, alias);
    }

    /** A click on that grid row */
    private void select(int row) throws Exception {
        JTable grid = grid(sheet);
        // Sets the selection directly on the event thread instead of sending a mouse event.
        edt(() -> grid.setRowSelectionInterval(row, row));
    }

    private static void caret(JTextField f, int pos) throws Exception {
        edt(() -> f.setCaretPosition(pos));
    }

    /** Esc empties the field */
    private static void clear(JTextField f) throws Exception {
        // 27 is the Esc character that goes with VK_ESCAPE.
        key(f, KeyEvent.VK_ESCAPE, (char) 27);
    }

    /** The search panel: a field, a condition of its type, a text */
    private void search(String alias, String condition, String text) throws Exception {
        JComboBox fields = find(sheet, JComboBox.class);
        // The condition combo and the text field are found by position, as the second and third
        // children of the panel holding the field combo, so reordering that panel breaks this
        // helper.
        JComboBox conditions = (JComboBox) fields.getParent().getComponent(1);
        JTextField txt = (JTextField) fields.getParent().getComponent(2);
        edt(() -> {
            // The field is set before the condition, because the conditions offered depend on the
            // type of the field.
            fields.setSelectedItem(alias);
            conditions.setSelectedItem(condition);
            txt.setText(text);
        });
    }
}
