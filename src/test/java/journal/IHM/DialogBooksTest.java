package journal.IHM;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import journal.TestData;
import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.Persistence.ReadSaveData;
import journal.Systeme.IOFiles.FileAccess;

/**
 * Books from the program's start: a book created from a sheet by FormSheet, then seen, renamed,
 * removed and converted to PDF in DialogBooks.
 */
public class DialogBooksTest {

    private static Thread closer;
    private MainForm mainForm;
    private FormSheet sheet;
    private DialogBooks dialog;

    /**
     * Under test the desktop cannot open the book or the PDF: the message boxes of OS.runExplorer
     * are closed as they come, so that no test waits on them; other test classes keep theirs.
     */
    @BeforeClass
    public static void closeMessages() {
        closer = TestData.closeMessages(new ArrayList<>());
    }

    /** After a grace time for the last runExplorer to report */
    @AfterClass
    public static void stopClosing() {
        pause(2000);
        closer.interrupt();
    }

    /** A fresh start, and the sheet "Trip" of three rows; its column Note is hidden */
    @Before
    public void setUp() throws Exception {
        mainForm = TestData.start();
        FileAccess.writeFile(MainClass.getStrPathSep("sheets").concat("Trip.csv"),
                "\"Town|S50$Town\"\t\"Km|I10$Km\"\t\"Note|S50i$Note\"\r\n"
                .concat("\"Lyon\"\t\"465\"\t\"secret1\"\r\n")
                .concat("\"Grenoble\"\t\"112\"\t\"secret2\"\r\n")
                .concat("\"Nice\"\t\"330\"\t\"secret3\"\r\n"));
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", "Trip", "Trip");
        MainClass.ocolwidths = GetSetColWidths.addColWidth(MainClass.ocolwidths, "Trip", new Object[] {100, 100, 0});
        // As DialogSheets opens a sheet
        ReadSaveData rsSheet = new ReadSaveData(MainClass.getStrPathSep("sheets").concat("Trip.csv"));
        rsSheet.readData(false, "\t", "\"", true);
        SwingUtilities.invokeAndWait(() -> sheet = new FormSheet(rsSheet));
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (dialog != null) dialog.dispose();
            sheet.dispose();
        });
    }

    @Test(timeout = 60000)
    public void createBookFromSheet() throws Exception {
        createBook("My trip", "Stages");

        String book = FileAccess.readFile("data/books/My_trip.html");
        assertTrue(book.contains("<h1 class=\"doc\">My trip</h1>"));
        assertTrue(book.contains("<caption class=\"doc\">Stages</caption>"));
        // border and cellspacing come from data/styles/style.html
        assertTrue(book.contains("<table class=\"bk\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\">"));
        assertTrue(book.contains("<td class=\"titre\">Town</td>\r\n<td class=\"titre\">Km</td>\r\n</tr>"));
        assertTrue(book.contains("<td class=\"cell\">Grenoble</td>\r\n<td class=\"cell\">112</td>\r\n</tr>"));
        assertTrue(book.contains("<td class=\"cell\">Nice</td>"));
        assertFalse(book.contains("secret"));
        assertTrue(new File("data/books/style.css").isFile());
        assertEquals("My trip", GetSetResources.getResource(MainClass.oresources, "b", "My_trip"));
    }

    /**
     * Add to book: a book picked in DlgBooks, a title, and the table goes before the end of the
     * body; the next time, the list closed without a choice adds nothing
     */
    @Test(timeout = 60000)
    public void addGridToBook() throws Exception {
        createBook("My trip", "Stages");
        Thread picker = pick(DlgBooks.class);
        Thread prompt = answer("Second table");
        SwingUtilities.invokeAndWait(() -> button(sheet, "Add2ExistingBook").doClick());
        picker.join();
        prompt.join();

        String book = FileAccess.readFile("data/books/My_trip.html");
        assertTrue(book.contains("<caption class=\"doc\">Second table</caption>"));
        assertTrue(book.indexOf("Second table") > book.indexOf("Stages"));
        assertTrue(book.lastIndexOf("Nice") < book.indexOf("</BODY>"));
        assertEquals(2, book.split("<table class=\"bk\"").length - 1);

        later(() -> button(sheet, "Add2ExistingBook").doClick());
        close(waitFor(DlgBooks.class));
        for (Window w : Window.getWindows()) {
            JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
            assertFalse(pane != null && pane.getWantsInput());
        }
        assertEquals(book, FileAccess.readFile("data/books/My_trip.html"));
    }

    @Test(timeout = 60000)
    public void seeOpensTheClickedBook() throws Exception {
        createBook("My trip", "Stages");
        createBook("Other book", "Rows");
        openBooks();

        click(list(dialog), "Other book", 2);

        assertEquals(new File("data/books/Other_book.html").getAbsolutePath(), DialogBooks.bookfile);
    }

    @Test(timeout = 60000)
    public void renameChangesTheTitleOnly() throws Exception {
        createBook("My trip", "Stages");
        openBooks();

        click(list(dialog), "My trip", 1);
        Thread prompt = answer("Summer trip");
        SwingUtilities.invokeAndWait(() -> button(dialog, "Rename").doClick());
        prompt.join();

        assertEquals("Summer trip", list(dialog).getModel().getElementAt(0));
        assertEquals("Summer trip", GetSetResources.getResource(read("data/resources.csv"), "b", "My_trip"));
        assertTrue(new File("data/books/My_trip.html").isFile());
    }

    /** The book's title row goes, found by its key (the file's base name), and no other row */
    @Test(timeout = 60000)
    public void removeDropsTheTitleRowAndTheFile() throws Exception {
        createBook("My trip", "Stages");
        createBook("Other book", "Rows");
        int rows = MainClass.oresources.length;
        openBooks();

        click(list(dialog), "My trip", 1);
        SwingUtilities.invokeAndWait(() -> button(dialog, "Remove").doClick());

        assertFalse(new File("data/books/My_trip.html").exists());
        assertTrue(new File("data/books/Other_book.html").isFile());
        Object[][] resources = read("data/resources.csv");
        assertEquals(rows - 1, resources.length);
        for (Object[] row : resources) {
            assertFalse(row[0].equals("b") && row[1].equals("My_trip"));
        }
        assertEquals("Other book", GetSetResources.getResource(resources, "b", "Other_book"));
        assertEquals("0", GetSetResources.getResource(resources, "m", "Theme"));
        assertEquals(1, list(dialog).getModel().getSize());
    }

    @Test(timeout = 120000)
    public void convertToPdfHoldsTheSheetValues() throws Exception {
        createBook("My trip", "Stages");
        openBooks();

        click(list(dialog), "My trip", 1);
        // The styled copy is no longer open when it is deleted, as some systems require
        List<String> openAtDelete = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) { }
            @Override
            public void checkDelete(String name) {
                if (!name.endsWith("_tmp.html")) return;
                for (File fd : new File("/proc/self/fd").listFiles()) {
                    try {
                        if (fd.toPath().toRealPath().equals(new File(name).toPath().toRealPath())) openAtDelete.add(name);
                    } catch (IOException e) { }
                }
            }
        });
        try {
            SwingUtilities.invokeAndWait(() -> button(dialog, "ConvertToPdf").doClick());
        } finally {
            System.setSecurityManager(null);
        }

        assertEquals(new ArrayList<>(), openAtDelete);
        assertFalse(new File("data/books/My_trip_tmp.html").exists());
        PdfReader reader = new PdfReader("data/books/My_trip.pdf");
        assertEquals("My trip", reader.getInfo().get("Title"));
        String text = "";
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text = text.concat(new PdfTextExtractor(reader).getTextFromPage(i));
        }
        reader.close();
        for (String value : new String[] {"My trip", "Stages", "Town", "Km", "Lyon", "465", "Grenoble", "112", "Nice", "330"}) {
            assertTrue(value, text.contains(value));
        }
    }

    /** FormSheet's Create book, its two prompts answered */
    private void createBook(String title, String subtitle) throws Exception {
        Thread prompts = answer(title, subtitle);
        SwingUtilities.invokeAndWait(() -> button(sheet, "CreateBookFromGrid").doClick());
        prompts.join();
    }

    /** As the main window opens it: modal, from the event thread */
    private void openBooks() {
        later(() -> new DialogBooks(mainForm, true));
        dialog = waitFor(DialogBooks.class);
    }
}
