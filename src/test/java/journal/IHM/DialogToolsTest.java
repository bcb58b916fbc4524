/*
 * Drives the Tools dialog end to end through Swing. Each test starts the program with
 * TestData.start, opens DialogTools, clicks one of its buttons and answers the windows that
 * follow. It then checks the files the program wrote (langue.txt, resources.csv, colors.csv, the
 * style and book files, the sheets and backups folders) or the state of the shown widgets. Clicks
 * that open a dialog are handed to later and then awaited with waitFor, so the test thread keeps
 * running while that dialog is up; quick widget changes go through edt. tearDown closes whatever a
 * test left open.
 */
package journal.IHM;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;
import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.IHM.components.Colors;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Enum.StyleBP;

/**
 * The Tools screens as the user drives them from the program's start: parameters, colours, book
 * styles, CSV import, backup and tips.
 */
public class DialogToolsTest {

    /**
     * Main window returned by TestData.start; it is the owner given to every DialogTools this
     * class opens.
     */
    private MainForm mainForm;

    /**
     * Runs before every test, so each test gets a freshly started program and main window.
     */
    @Before
    public void setUp() throws Exception {
        mainForm = TestData.start();
    }

    /**
     * Closes every window still open, including ones left behind by a failed assertion, so the
     * next test's waitFor cannot find a stale one.
     */
    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    // ---- helpers ----

    private DialogTools openTools() {
        // Built through later so the test thread is not held while the dialog is up; waitFor
        // returns the DialogTools once it shows.
        later(() -> new DialogTools(mainForm, true));
        return waitFor(DialogTools.class);
    }

    /**
     * Reads the whole file as UTF-8 text; a missing file throws and so fails the test.
     */
    private static String readFile(String name) throws Exception {
        return new String(Files.readAllBytes(new File(name).toPath()), "UTF-8");
    }

    // ---- jobs ----

    @Test(timeout = 30000)
    public void parametersSavedAsPRowsAndLanguageWritten() throws Exception {
        DialogTools tools = openTools();
        // The click is posted rather than run, because it leads to DlgParams, which the test must
        // still be able to find and drive.
        later(button(tools, "AppliParams")::doClick);
        DlgParams params = waitFor(DlgParams.class);

        // The first combo box of the parameters dialog is taken as the language choice; index 1 is
        // expected to be French, which the check against the French bundle below confirms.
        JComboBox<?> langue = findAll(params, JComboBox.class).get(0);
        edt(() -> langue.setSelectedIndex(1));
        // The window's texts are French at once
        ResourceBundle fr = ResourceBundle.getBundle("journal/IHM/Bundle", java.util.Locale.FRENCH);
        List<JRadioButton> radios = findAll(params, JRadioButton.class);
        List<String> texts = new ArrayList<>();
        for (JRadioButton r : radios) texts.add(r.getText());
        // The list of radio texts is the failure message, so a missing French label shows what the
        // window held instead.
        assertTrue(texts.toString(), texts.contains(fr.getString("FormatDate2")));

        // Ticks the second date format, the second time format and automatic saving, found by
        // their French labels because the labels have already switched language; each choice is
        // expected to be stored as 1 in its p row.
        edt(() -> {
            for (JRadioButton r : radios) {
                String t = r.getText();
                if (t.equals(fr.getString("FormatDate2")) || t.equals(fr.getString("FormatTime2")) || t.equals(fr.getString("AutomaticSaveData"))) r.doClick();
            }
        });
        // Closing the parameters dialog is the step expected to write langue.txt and
        // resources.csv, and the Tools dialog is expected to close after it.
        close(params);
        waitGone(tools);

        // trim lets langue.txt end with a line break.
        assertEquals("fr", readFile("langue.txt").trim());
        // Rows of resources.csv carry a type in column 0; p rows hold the parameters by key, read
        // back here as strings.
        Object[][] resources = read(MainClass.getStrPath("resources.csv"));
        assertEquals("1", GetSetResources.getResource(resources, "p", "DateType"));
        assertEquals("1", GetSetResources.getResource(resources, "p", "TimeType"));
        assertEquals("1", GetSetResources.getResource(resources, "p", "AskToSave"));
    }

    @Test(timeout = 30000)
    public void colourChangedThroughDialogColorAndSaved() throws Exception {
        DialogTools tools = openTools();
        later(button(tools, "ConfigurationCouleurs")::doClick);
        DialogColorsConfig config = waitFor(DialogColorsConfig.class);

        // Each row of the colours table holds a name, a property and a value; the row for the
        // mandatory-entry background is found by its first two cells, and the last matching row
        // wins.
        JTable table = findAll(config, JTable.class).get(0);
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            if ("SaisieObligatoire".equals(table.getValueAt(i, 0)) && "background".equals(table.getValueAt(i, 1))) row = i;
        }
        // Fails here when no row matches, instead of selecting row -1.
        assertTrue(row >= 0);
        // Copied into a final local so the lambda can use it.
        final int r = row;
        edt(() -> table.setRowSelectionInterval(r, r));
        // Modifier opens DialogColor for the selected row, so the click is posted and the dialog
        // awaited.
        later(button(config, "Modifier")::doClick);

        DialogColor dialogColor = waitFor(DialogColor.class);
        // Its RGB int is 0xFF0A141E, that is -16116706 with full alpha, which is the value
        // colors.csv must then hold.
        Color chosen = new Color(10, 20, 30);
        JColorChooser chooser = findAll(dialogColor, JColorChooser.class).get(0);
        edt(() -> chooser.setColor(chosen));
        // OK is the first button outside the chooser
        JButton ok = null;
        // The chooser can contain buttons of its own, so the first button found outside it is
        // taken, in findAll's order.
        for (JButton b : findAll(dialogColor, JButton.class)) {
            if (!SwingUtilities.isDescendingFrom(b, chooser)) { ok = b; break; }
        }
        // A null ok throws here, failing the test when the dialog has no button outside the
        // chooser.
        later(ok::doClick);
        waitGone(dialogColor);

        String value = null;
        // Reads the file rather than the table, so the colour must have reached the disk by the
        // time DialogColor closes.
        for (Object[] c : read(MainClass.getStrPath("colors.csv"))) {
            if ("SaisieObligatoire".equals(c[0]) && "background".equals(c[1])) value = String.valueOf(c[2]);
        }
        // Both sides are strings, so the cell matches whether the CSV reader gives a number or
        // text; for (10, 20, 30) it must read -16116706.
        assertEquals(String.valueOf(chosen.getRGB()), value);
        // The static colour is expected to take the new value at once, without a restart.
        assertEquals(chosen, Colors.bksaisieobligatoire);
        close(config);
        waitGone(tools);
    }

    @Test(timeout = 30000)
    public void bookStylesSaved() throws Exception {
        // The default stylesheet under the styles folder; it and the book template are read before
        // the dialog opens so the expected contents can be derived from them.
        String css = MainClass.getStrPathSep("styles").concat(MainClass.getDefaultStyleFile());
        String oldcss = readFile(css);
        String oldhtml = readFile(MainClass.htmlStyleFile);
        DialogTools tools = openTools();
        later(button(tools, "Styles")::doClick);
        FormStyle style = waitFor(FormStyle.class);

        // The element list opens on h1.doc with size 16, which is why the expected stylesheet
        // swaps font-size:16pt for 22pt.
        JList<?> elements = findAll(style, JList.class).get(0);
        assertEquals("h1.doc", elements.getSelectedValue());
        JTextField fontSize = widget(style, "txtFontSize");
        JTextField border = widget(style, "txtTableBorder");
        assertEquals("16", fontSize.getText());
        edt(() -> {
            fontSize.setText("22");
            border.setText("3");
        });
        // Run through edt, not later: Save is expected to write both files without opening another
        // window, so they can be read right after.
        edt(() -> button(style, "Save").doClick());

        // Only the changed property and the table border are different
        assertEquals(oldcss.replace("font-size:16pt;", "font-size:22pt;"), readFile(css));
        // replace changes every bk table tag that has border 1, so each such tag in the template
        // must come back with the border 3 typed in txtTableBorder.
        assertEquals(oldhtml.replace("<table class=\"bk\" border=\"1\"", "<table class=\"bk\" border=\"3\""), readFile(MainClass.htmlStyleFile));
    }

    /** A property is replaced in its own entry, not in a longer one that ends with its name */
    @Test
    public void styleReplacesItsOwnProperty() {
        // Both colours start as #000080 and only the color entry may turn into #ff0000; a match on
        // the color: text inside background-color: would change the wrong line and fail this.
        assertEquals("\nbackground-color:#000080;\ncolor:#ff0000;\n",
                StyleBP.setStyle("\nbackground-color:#000080;\ncolor:#000080;\n", StyleBP.STYLE_FGCOLOR, "#ff0000"));
    }

    /** Imports the file through the chooser, the import options and the two questions */
    private void importCsv(File csv, String title) throws Exception {
        // The chooser is answered with the file, DlgImportParams is closed on its defaults,
        // answerInput gives the sheet title, and the question whose message is the
        // WantImportToModel text is answered No; the new FormSheet then opens and the Tools dialog
        // closes.
        DialogTools tools = openTools();
        later(button(tools, "ImportData")::doClick);
        choose(csv);
        close(waitFor(DlgImportParams.class));
        answerInput(title);
        // Matched on its message so that no other JOptionPane is answered by mistake.
        JOptionPane model = waitForComponent(JOptionPane.class, p -> MainClass.bundle.getString("WantImportToModel").equals(p.getMessage()));
        edt(() -> model.setValue(JOptionPane.NO_OPTION));
        FormSheet sheet = waitFor(FormSheet.class);
        waitGone(tools);
        // Disposing the sheet window keeps the next import's waitFor(FormSheet.class) from finding
        // this one.
        edt(sheet::dispose);
    }

    /**
     * Rows of type f in resources.csv are the sheets; column 2 holds the title, and titles come
     * back in file order.
     */
    private static List<String> sheetTitles() {
        List<String> titles = new ArrayList<>();
        for (Object[] r : read(MainClass.getStrPath("resources.csv"))) {
            if ("f".equals(r[0])) titles.add(String.valueOf(r[2]));
        }
        return titles;
    }

    @Test(timeout = 60000)
    public void csvImportedTwiceGivesTwoSheets() throws Exception {
        // The space in the name matters: the sheet file is expected as my_trips.csv.
        File csv = new File("import", "my trips.csv").getAbsoluteFile();
        csv.getParentFile().mkdirs();
        // CRLF line ends, a header and two data rows.
        Files.write(csv.toPath(), "Date,Place,Km\r\n2024-01-02,Paris,12\r\n2024-01-03,Lyon,30\r\n".getBytes("UTF-8"));

        importCsv(csv, "Trips");
        // The sheet file takes the import's name with its space turned into an underscore.
        File sheetFile = new File(MainClass.getStrPathSep("sheets").concat("my_trips.csv"));
        assertTrue(sheetFile.exists());
        ReadSaveData rsd = new ReadSaveData(sheetFile.getPath());
        // Read with a tab separator and double quotes, the sheet gives its two data rows; the
        // header line becomes the field names.
        assertEquals(2, rsd.readData(false, "\t", "\"", true).length);
        assertEquals(Arrays.asList("Date", "Place", "Km"), Arrays.asList(rsd.getFieldNames()));
        assertEquals(Arrays.asList("Trips"), sheetTitles());
        Object[][] widths = read(MainClass.getStrPath("colwidths.csv"));
        // Each of the three columns must get width 100, stored under the sheet name without .csv.
        for (int i = 0; i < 3; i++) assertEquals(100, GetSetColWidths.getColWidth(widths, "my_trips", i));

        // The same file imported again: the sheets folder must then hold two files, and
        // resources.csv both titles in import order.
        importCsv(csv, "Trips again");
        assertEquals(2, new File(MainClass.getStrPath("sheets")).list().length);
        assertEquals(Arrays.asList("Trips", "Trips again"), sheetTitles());
    }

    /** A quoted cell after a plain one, in the names and in a row, stays a cell of its own */
    @Test(timeout = 60000)
    public void csvQuotedCellAfterAPlainOne() throws Exception {
        File csv = new File("import", "notes.csv").getAbsoluteFile();
        csv.getParentFile().mkdirs();
        // The header and the row each have a plain cell followed by a quoted one that contains a
        // comma; splitting on commas alone would give three cells.
        Files.write(csv.toPath(), "Place,\"Note, long\"\r\nParis,\"a, b\"\r\n".getBytes("UTF-8"));

        importCsv(csv, "Notes");
        ReadSaveData rsd = new ReadSaveData(MainClass.getStrPathSep("sheets").concat("notes.csv"));
        // Row 0 is the first data row: the quotes are gone and the comma stays inside the cell.
        assertEquals(Arrays.asList("Paris", "a, b"), Arrays.asList(rsd.readData(false, "\t", "\"", true)[0]));
        assertEquals(Arrays.asList("Place", "Note, long"), Arrays.asList(rsd.getFieldNames()));
    }

    @Test(timeout = 30000)
    public void csvImportCancelledInChooserDoesNothing() throws Exception {
        // resources.csv is kept as text beforehand to prove that the cancel writes nothing.
        String resources = readFile(MainClass.getStrPath("resources.csv"));
        DialogTools tools = openTools();
        later(button(tools, "ImportData")::doClick);
        // Any JFileChooser matches; its window is kept so its closing can be awaited.
        JFileChooser fc = waitForComponent(JFileChooser.class, c -> true);
        Window chooser = SwingUtilities.getWindowAncestor(fc);
        // cancelSelection is the same call the chooser's Cancel button makes.
        edt(fc::cancelSelection);
        waitGone(chooser);

        // No DlgImportParams may be showing; one that exists but is hidden passes.
        for (Window w : Window.getWindows()) assertFalse(w instanceof DlgImportParams && w.isShowing());
        assertTrue(tools.isShowing());
        // The sheets folder must exist and stay empty; a missing folder makes list() return null
        // and the test fail.
        assertEquals(0, new File(MainClass.getStrPath("sheets")).list().length);
        assertEquals(resources, readFile(MainClass.getStrPath("resources.csv")));
    }

    @Test(timeout = 30000)
    public void backupZipCreated() throws Exception {
        DialogTools tools = openTools();
        later(button(tools, "BackupData")::doClick);
        // The message box is found by its text starting with Backup and given OK, so the Tools
        // dialog can finish and close.
        JOptionPane message = waitForComponent(JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("Backup "));
        edt(() -> message.setValue(JOptionPane.OK_OPTION));
        waitGone(tools);

        // Only names of the form backup_*.zip count, and exactly one must have been made.
        File[] zips = new File(MainClass.getStrPath("backups")).listFiles((d, n) -> n.startsWith("backup_") && n.endsWith(".zip"));
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            // Entry names carry the data/ prefix and keep subfolders such as styles/.
            assertNotNull(zip.getEntry("data/resources.csv"));
            assertNotNull(zip.getEntry("data/styles/style.css"));
        }
    }

    /** Help hands the help page of the program's language to the desktop, which reads it */
    @Test(timeout = 30000)
    public void helpOpensTheHelpPageOfTheLanguage() throws Exception {
        // Synchronized because permission checks can arrive from threads other than the test's.
        List<String> read = java.util.Collections.synchronizedList(new ArrayList<>());
        // Each file permission check on a path ending in help_en.html is recorded; every other
        // check passes, since the override never refuses. This shows the page being opened without
        // waiting on a browser.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
                if (perm instanceof java.io.FilePermission && perm.getName().endsWith("help_en.html")) read.add(perm.getName());
            }
        });
        try {
            DialogTools tools = openTools();
            later(button(tools, "Help")::doClick);
            waitGone(tools);
            // Polls up to 100 times at 50 ms, five seconds in all, for the first read.
            for (int i = 0; i < 100 && read.isEmpty(); i++) Thread.sleep(50);
        } finally {
            // Removed in finally so that a failure does not leave the recorder in place for the
            // rest of the JVM.
            System.setSecurityManager(null);
        }
        // The program runs in English here, so the first path recorded must be the absolute path
        // of help/help_en.html.
        assertEquals(new File("help/help_en.html").getAbsolutePath(), read.get(0));
        assertTrue(new File(read.get(0)).isFile());
        // the desktop's answer, if any, comes within this test
        Thread.sleep(2000);
    }

    @Test(timeout = 30000)
    public void tipsReadATipAndNextShowsAnother() throws Exception {
        // Lines starting with g| are kept without that prefix and blank lines are skipped, giving
        // the texts the dialog may show.
        List<String> tips = new ArrayList<>();
        for (String line : readFile("help/tips_en.txt").split("\r?\n")) {
            if (!line.isEmpty()) tips.add(line.startsWith("g|") ? line.substring(2) : line);
        }
        DialogTools tools = openTools();
        later(button(tools, "Tips")::doClick);
        DlgTips dlg = waitFor(DlgTips.class);
        JTextPane text = findAll(dlg, JTextPane.class).get(0);
        // The dialog opens on one of the tips.
        String first = text.getText();
        assertTrue(first, tips.contains(first));

        // Next is the button outside the text's scroll pane
        for (JButton b : findAll(dlg, JButton.class)) {
            // The text's parent is the viewport and its grandparent the scroll pane; every button
            // outside that pane is clicked.
            if (!SwingUtilities.isDescendingFrom(b, text.getParent().getParent())) edt(b::doClick);
        }
        assertTrue(tips.contains(text.getText()));
        // Next must change the text, so the tips file needs at least two different tips.
        assertNotEquals(first, text.getText());
        close(dlg);
        waitGone(tools);
    }

    /** Without a tips file the dialog still opens, empty, and Next keeps it so */
    @Test(timeout = 30000)
    public void tipsWithoutTipsFileOpenEmpty() throws Exception {
        // delete must succeed, so the file has to exist before this test; the dialog then has no
        // tips to read.
        assertTrue(new File("help/tips_en.txt").delete());
        DialogTools tools = openTools();
        later(button(tools, "Tips")::doClick);
        DlgTips dlg = waitFor(DlgTips.class);
        // Every button, Next included, is clicked; none may close the dialog or put text in it.
        for (JButton b : findAll(dlg, JButton.class)) edt(b::doClick);
        assertEquals("", findAll(dlg, JTextPane.class).get(0).getText());
        close(dlg);
        waitGone(tools);
    }
}
