package journal.Systeme.Grids;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;
import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.IHM.FormSheet;
import journal.IHM.MainClass;
import journal.IHM.MainForm;

/**
 * The grid of a sheet, driven as a user does in the sheet window opened from the Sheets tile: a
 * header click sorts, a dragged header moves its column, a dragged border resizes it, a click on a
 * cell edits it in place. Each test checks the sheet file and data/colwidths.csv.
 */
public class TblSorterTest {

    /** A sheet as the program writes one from a model: one field of each type, required Day and Place */
    public static final String HEADER = "\"Num|A10n$Num\"\t\"Day|E10r$Day\"\t\"Hour|H8$Hour\"\t\"Place|S30r$Place\"\t\"Km|D10$Km\"\t\"Count|I5$Count\"\t\"Done|B1$Done\"";
    public static final String[] ROWS = {
        "1|2024-03-10|08:00:00|Lyon|12.5|3|1",
        "2|2024-01-05|14:30:00|Brest|2.25|10|0",
        "3|2023-12-31|09:15:00|Albi|100.0|-2|1"};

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

    /** The trips sheet, one field of each type, opened */
    public static FormSheet openTrips(MainForm mainForm) throws Exception {
        writeSheet("trips", "My trips", HEADER, ROWS);
        return openSheet(mainForm, "My trips");
    }

    /** A click on the header of the column shown at that index */
    private void clickHeader(int viewColumn) throws Exception {
        edt(() -> {
            JTableHeader header = grid(form).getTableHeader();
            Rectangle r = header.getHeaderRect(viewColumn);
            int x = r.x + r.width / 2;
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test(timeout = 60000)
    public void headerClickSortsTheSheetByThatColumn() throws Exception {
        form = openTrips(mainForm);
        clickHeader(4);
        // decimals sort as numbers, not as text ("100.0" < "12.5" < "2.25")
        assertEquals(Arrays.asList("2.25", "12.5", "100.0"), column("trips", 4));
        clickHeader(4);
        assertEquals(Arrays.asList("100.0", "12.5", "2.25"), column("trips", 4));
    }

    @Test(timeout = 60000)
    public void datesInFrenchFormSortAsDatesNotAsText() throws Exception {
        GetSetResources.setResource(MainClass.oresources, "p", "DateType", "1");
        MainClass.rsResources.saveData(MainClass.oresources);
        mainForm = TestData.launch();
        writeSheet("trips", "My trips", HEADER, new String[] {
            "1|10/03/2024|08:00:00|Lyon|12.5|3|1",
            "2|05/01/2024|14:30:00|Brest||10|0",
            "3|31/12/2023|09:15:00|Albi|-2.0|-2|1"});
        form = openSheet(mainForm, "My trips");
        clickHeader(1);
        assertEquals(Arrays.asList("31/12/2023", "05/01/2024", "10/03/2024"), column("trips", 1));
        // a blank decimal sorts before every number, negative ones too
        clickHeader(4);
        assertEquals(Arrays.asList("", "-2.0", "12.5"), column("trips", 4));
    }

    /** A drag with the mouse on the header, from x to x + dx, in small steps */
    private void dragHeader(int x, int dx) throws Exception {
        edt(() -> {
            JTableHeader header = grid(form).getTableHeader();
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
            for (int step = 10; step <= Math.abs(dx); step += 10) {
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x + Integer.signum(dx) * step, 5, 0, false, MouseEvent.BUTTON1));
            }
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x + dx, 5, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test(timeout = 60000)
    public void draggedColumnMovesWithItsDataAndWidth() throws Exception {
        writeSheet("trips", "My trips", HEADER, ROWS);
        MainClass.ocolwidths = GetSetColWidths.setColWidth(MainClass.ocolwidths, "trips", 3, 150);
        MainClass.rsColWidths.saveData(MainClass.ocolwidths);
        form = openSheet(mainForm, "My trips");
        // Place (x 300 to 450) dragged two columns to the right, past Km and Count
        dragHeader(375, 200);
        List<String> header = Arrays.asList(Files.readAllLines(new File("data/sheets/trips.csv").toPath()).get(0).split("\t"));
        assertEquals("\"Place|S30r$Place\"", header.get(5));
        assertEquals("\"Km|D10$Km\"", header.get(3));
        assertEquals(Arrays.asList("Lyon", "Brest", "Albi"), column("trips", 5));
        assertEquals(Arrays.asList("12.5", "2.25", "100.0"), column("trips", 3));
        assertEquals(Arrays.asList("\"trips\"\t\"5\"\t\"150\"", "\"trips\"\t\"3\"\t\"100\""), widthRows(5, 3));
        // the grid shown follows: Place now sixth, its width with it
        assertEquals("Place", get(() -> grid(form).getColumnName(5)));
        assertEquals(150, (int) get(() -> grid(form).getColumnModel().getColumn(5).getWidth()));
    }

    /** The rows of data/colwidths.csv for the trips sheet and these columns */
    private List<String> widthRows(int... columns) throws Exception {
        List<String> lines = Files.readAllLines(new File("data/colwidths.csv").toPath());
        List<String> rows = new ArrayList<>();
        for (int c : columns) {
            for (String line : lines) {
                if (line.startsWith("\"trips\"\t\"" + c + "\"")) rows.add(line);
            }
        }
        return rows;
    }

    @Test(timeout = 60000)
    public void resizedWidthIsKeptForTheNextOpening() throws Exception {
        form = openTrips(mainForm);
        // the right border of Place (x 400) dragged 60 pixels further
        dragHeader(399, 60);
        assertEquals(Arrays.asList("\"trips\"\t\"3\"\t\"160\""), widthRows(3));
        close(form);
        form = openSheet(mainForm, "My trips");
        assertEquals(160, (int) get(() -> grid(form).getColumnModel().getColumn(3).getWidth()));
    }

    /** A click on that cell of the grid: its editor, shown over it */
    private JTextField editCell(int row, int column) throws Exception {
        return get(() -> {
            JTable table = grid(form);
            Rectangle r = table.getCellRect(row, column, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
            }
            for (Component c : table.getComponents()) {
                if (c instanceof JTextField && c.isVisible()) return (JTextField) c;
            }
            return null;
        });
    }

    /** The record editor's field showing that text */
    private JTextField recordField(JTextField editor, String text) throws Exception {
        return get(() -> findAll(form, JTextField.class).stream().filter(c -> text.equals(c.getText()) && c != editor).findFirst().orElse(null));
    }

    @Test(timeout = 60000)
    public void cellEditsInPlaceThroughTheKeyFilterOfItsType() throws Exception {
        form = openTrips(mainForm);
        JTextField editor = editCell(1, 4);
        assertEquals("2.25", editor.getText());
        edt(() -> {
            for (int i = 0; i < 4; i++) key(editor, KeyEvent.VK_BACK_SPACE, '\b');
            type(editor, "-7a.5.1");
        });
        // a letter and a second point are refused; the record editor shows the value
        assertEquals("-7.51", editor.getText());
        assertNotNull(recordField(editor, "-7.51"));
        edt(() -> tip(form, JButton.class, "Save").doClick());
        assertEquals(Arrays.asList("12.5", "-7.51", "100.0"), column("trips", 4));
    }

    /** Escape puts back the value the cell had when clicked, in the grid and in the record editor */
    @Test(timeout = 60000)
    public void escapePutsBackTheCellValue() throws Exception {
        form = openTrips(mainForm);
        JTextField editor = editCell(1, 4);
        edt(() -> {
            type(editor, "7");
            key(editor, KeyEvent.VK_ESCAPE, (char) 27);
        });
        assertEquals("2.25", editor.getText());
        assertEquals("2.25", get(() -> String.valueOf(grid(form).getValueAt(1, 4))));
        assertNotNull(recordField(editor, "2.25"));
    }

    /** Enter ends the edit of its own cell: the row stays selected and its record gets the value */
    @Test(timeout = 60000)
    public void enterEndsTheEditOfItsCell() throws Exception {
        form = openTrips(mainForm);
        JTextField editor = editCell(1, 3);
        edt(() -> {
            editor.selectAll();
            type(editor, "Madrid");
            key(editor, KeyEvent.VK_ENTER, '\n');
        });
        leave(editor);
        assertEquals(1, (int) get(() -> grid(form).getSelectedRow()));
        leave(recordField(editor, "Madrid"));
        edt(() -> tip(form, JButton.class, "Save").doClick());
        assertEquals(Arrays.asList("Lyon", "Madrid", "Albi"), column("trips", 3));
    }
}
