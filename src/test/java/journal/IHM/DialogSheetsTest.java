/*
 * Drives the Sheets tile as a user would, on a fresh program start with a model written to data,
 * through the shared helpers of TestData and SheetsGui. `later` starts a click that opens a modal
 * window, `waitFor` then picks that window up, and prompts are answered with `answerInput`.
 * Results are checked in the files: the sheet's CSV in data/sheets, its title row in
 * data/resources.csv and its widths in data/colwidths.csv. The title is checked by the file's base
 * name, which is the title with spaces turned into underscores ("My fruits" gives My_fruits).
 */
package journal.IHM;

import static journal.IHM.SheetsGui.*;
import static journal.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;
import journal.Systeme.Calc.FDate;
import journal.Systeme.IOFiles.FileAccess;

/**
 * The Sheets tile from the program's start: a new sheet from a model, open, duplicate in the three
 * modes of DlgNewSheet, rename and remove, checked in data/sheets and the `f` rows of
 * data/resources.csv.
 */
public class DialogSheetsTest {

    /**
     * The main window from the start, which is the parent of each DialogSheets opened here.
     */
    private MainForm mainForm;

    @Before
    public void setUp() throws Exception {
        mainForm = TestData.start();
        // Written after the start, so each test finds the model again whatever the previous test
        // removed.
        writeModel();
    }

    @After
    public void tearDown() throws Exception {
        // Windows left open by a test are closed, so the next test's `waitFor` does not find a
        // window of the same class.
        closeAll();
    }

    @Test(timeout = 60000)
    public void newSheetFromAModel() throws Exception {
        DialogSheets dialog = openSheets(mainForm);
        // Add opens a modal chooser, so it is clicked without waiting, and `waitFor` then takes
        // the chooser.
        later(() -> button(dialog, "Add").doClick());
        DlgSelectModel models = waitFor(DlgSelectModel.class);
        click(list(models), "Journal", 1);
        answerInput("My fruits");
        FormSheet sheet = shown(waitFor(FormSheet.class));

        assertEquals(HEADER, FileAccess.readFile("data/sheets/My_fruits.csv"));
        assertEquals("My fruits", title("My_fruits"));
        assertEquals("My fruits", sheet.getTitle());
        // One width per column of the new sheet, compared as a whole string, so a column added to
        // the model changes the expected text.
        assertEquals("[100, 100, 100, 100, 100, 100, 0]", widths("My_fruits").toString());
        // The list window is gone once the sheet opens.
        assertFalse(dialog.isShowing());
    }

    @Test(timeout = 60000)
    public void openByTheButton() throws Exception {
        writeSheet();
        FormSheet sheet = openSheet(mainForm, "Fruits");

        assertEquals("Fruits", sheet.getTitle());
        // The four rows written by `writeSheet`.
        assertEquals(4, grid(sheet).getRowCount());
        assertEquals("Apple", text(sheet, "Name"));
    }

    @Test(timeout = 60000)
    public void openByADoubleClick() throws Exception {
        writeSheet();
        DialogSheets dialog = openSheets(mainForm);
        click(list(dialog), "Fruits", 2);
        FormSheet sheet = shown(waitFor(FormSheet.class));

        assertEquals("Fruits", sheet.getTitle());
        assertEquals("Pear", grid(sheet).getValueAt(1, 0));
        assertFalse(dialog.isShowing());
    }

    @Test(timeout = 60000)
    public void duplicateTheHeaderOnly() throws Exception {
        writeSheet();
        duplicate("Fruits 2", "JustModel");

        assertEquals(HEADER, FileAccess.readFile("data/sheets/Fruits_2.csv"));
        assertEquals("Fruits 2", title("Fruits_2"));
        assertEquals("Fruits 2", waitFor(FormSheet.class).getTitle());
        // The source sheet keeps its header and rows.
        assertEquals(HEADER.concat(ROWS), FileAccess.readFile(SHEET));
    }

    /** Rows refilled with defaults: a required Decimal gets "0.", and the sheet reads back */
    @Test(timeout = 60000)
    public void duplicateWithRowsRefilled() throws Exception {
        writeSheet();
        duplicate("Fruits 2", "EmptyRows");
        FormSheet sheet = shown(waitFor(FormSheet.class));

        // Read back through the same parser the program uses, so the values come typed.
        Object[][] rows = read("data/sheets/Fruits_2.csv");
        assertEquals(4, rows.length);
        String today = FDate.curDate();
        for (int i = 0; i < 4; i++) {
            // Each refilled row holds defaults and, in its last column, its own index; for
            // example, row 2 is expected as "[?, , 0.0, <today>, 00:00:00, , 2]".
            assertEquals("[?, , 0.0, " + today + ", 00:00:00, , " + i + "]", java.util.Arrays.toString(rows[i]));
        }
        assertEquals("Fruits 2", title("Fruits_2"));
        assertEquals(4, grid(sheet).getRowCount());
    }

    @Test(timeout = 60000)
    public void duplicateWithAllTheData() throws Exception {
        writeSheet();
        duplicate("Fruits 2", "KeepData");

        assertEquals(HEADER.concat(ROWS), FileAccess.readFile("data/sheets/Fruits_2.csv"));
        assertEquals("Fruits 2", title("Fruits_2"));
        assertEquals("[100, 100, 100, 100, 100, 100, 0]", widths("Fruits_2").toString());
    }

    /** A quote and a tab in the new title read back whole from resources.csv */
    @Test(timeout = 60000)
    public void renameChangesTheTitleOnly() throws Exception {
        writeSheet();
        DialogSheets dialog = openSheets(mainForm);
        click(list(dialog), "Fruits", 1);
        later(() -> button(dialog, "Rename").doClick());
        // The quote and the tab are the CSV's quote character and field separator.
        answerInput("Fresh \"fruits\"\t2");

        assertEquals("Fresh \"fruits\"\t2", title("Fruits"));
        assertEquals("Fresh \"fruits\"\t2", list(dialog).getModel().getElementAt(0));
        assertEquals(HEADER.concat(ROWS), FileAccess.readFile(SHEET));
    }

    @Test(timeout = 60000)
    public void removeDropsTheFileTitleAndWidths() throws Exception {
        writeSheet();
        int rows = read("data/resources.csv").length;
        DialogSheets dialog = openSheets(mainForm);
        click(list(dialog), "Fruits", 1);
        // `edt` waits for the click, so the checks below see the finished removal.
        edt(() -> button(dialog, "Remove").doClick());

        assertFalse(exists(SHEET));
        assertNull(title("Fruits"));
        assertEquals(rows - 1, read("data/resources.csv").length);
        assertTrue(widths("Fruits").isEmpty());
        assertEquals(0, list(dialog).getModel().getSize());
        // The hint to add a sheet shows once the list is empty.
        assertTrue(find(dialog, javax.swing.JLabel.class, MainClass.bundle.getString("ClickOnAddButton2AddSheet")).isVisible());
    }

    /** A sheet clicked, then the Down key: Remove takes the sheet the key reached */
    @Test(timeout = 60000)
    public void removeTakesTheSheetReachedByTheKeys() throws Exception {
        writeSheet();
        // A second sheet with a header and no rows, so that the Down key has a row to reach.
        TestData.writeSheet("Figs", "Figs", HEADER.trim(), new String[0]);
        DialogSheets dialog = openSheets(mainForm);
        JList lst = list(dialog);
        // The order is read from the list rather than assumed.
        String first = (String) lst.getModel().getElementAt(0);
        String second = (String) lst.getModel().getElementAt(1);
        click(lst, first, 1);
        key(lst, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        edt(() -> button(dialog, "Remove").doClick());

        assertFalse(exists("data/sheets/" + second + ".csv"));
        assertTrue(exists("data/sheets/" + first + ".csv"));
        assertEquals(first, lst.getModel().getElementAt(0));
    }

    /** A quote and a tab in a cell, saved from the sheet, read back whole */
    @Test(timeout = 60000)
    public void quotesAndTabsReadBackWhole() throws Exception {
        writeSheet();
        FormSheet sheet = openSheet(mainForm, "Fruits");
        JTextField name = (JTextField) editor(sheet, "Name");
        // The text is set directly, then one key is typed, so the last change comes through the
        // editor's key handling; `leave` takes the focus off the editor before Save.
        edt(() -> name.setText("Apple \"red\"\t"));
        type(name, "2");
        leave(name);
        edt(() -> tip(sheet, JButton.class, MainClass.bundle.getString("Save")).doClick());
        Object[] row = read(SHEET)[0];
        assertEquals("Apple \"red\"\t2", row[0]);
        // The second column reads back as a Long, typed by its header.
        assertEquals(3L, row[1]);
    }

    /** Duplicate of "Fruits": DlgNewSheet's name and option, then the window closed */
    private void duplicate(String name, String option) throws Exception {
        DialogSheets dialog = openSheets(mainForm);
        click(list(dialog), "Fruits", 1);
        later(() -> button(dialog, "Duplicate").doClick());
        DlgNewSheet options = waitFor(DlgNewSheet.class);
        // Both the name and the duplicate mode are set on the event thread; closing the window
        // then applies them.
        edt(() -> {
            find(options, JTextField.class).setText(name);
            button(options, option).setSelected(true);
        });
        close(options);
        // Duplicating opens the new sheet, so the helper returns only once it exists.
        waitFor(FormSheet.class);
    }

    /** The widths of that table in data/colwidths.csv */
    private static List<Object> widths(String table) {
        List<Object> widths = new ArrayList<>();
        for (Object[] row : read("data/colwidths.csv")) {
            // Each colwidths row names its table in column 0 and holds one column's width in
            // column 2, so a table's widths are gathered row by row in file order.
            if (table.equals(row[0])) widths.add(row[2]);
        }
        return widths;
    }
}
