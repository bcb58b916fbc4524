package journal.IHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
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

    private static volatile boolean closing;
    private MainForm mainForm;
    private FormSheet sheet;
    private DialogBooks dialog;

    /**
     * Under test the desktop cannot open the book or the PDF: OS.runExplorer then reports it
     * through MainClass.setMessage. Such message boxes (a JOptionPane without a text field) are
     * closed as they come, so that no test waits on them; other test classes keep theirs.
     */
    @BeforeClass
    public static void closeMessages() {
        closing = true;
        Thread closer = new Thread(() -> {
            while (closing) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null && find(w, JTextField.class) == null) {
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                pause(100);
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    /** After a grace time for the last runExplorer to report */
    @AfterClass
    public static void stopClosing() {
        pause(2000);
        closing = false;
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

    /** Add to book: a book picked in DlgBooks, a title, and the table goes before the end of the body */
    @Test(timeout = 60000)
    public void addGridToBook() throws Exception {
        createBook("My trip", "Stages");
        Thread picker = new Thread(() -> {
            Window books = null;
            while (books == null) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof DlgBooks && w.isShowing()) books = w;
                }
                pause(50);
            }
            JList lst = find(books, JList.class);
            SwingUtilities.invokeLater(() -> lst.setSelectedIndex(0));
        });
        picker.start();
        Thread prompt = answer("Second table");
        SwingUtilities.invokeAndWait(() -> find(sheet, AbstractButton.class, MainClass.bundle.getString("Add2ExistingBook")).doClick());
        picker.join();
        prompt.join();

        String book = FileAccess.readFile("data/books/My_trip.html");
        assertTrue(book.contains("<caption class=\"doc\">Second table</caption>"));
        assertTrue(book.indexOf("Second table") > book.indexOf("Stages"));
        assertTrue(book.lastIndexOf("Nice") < book.indexOf("</BODY>"));
        assertEquals(2, book.split("<table class=\"bk\"").length - 1);
    }

    @Test(timeout = 60000)
    public void seeOpensTheClickedBook() throws Exception {
        createBook("My trip", "Stages");
        createBook("Other book", "Rows");
        openBooks();

        click("Other book", 2);

        assertEquals(new File("data/books/Other_book.html").getAbsolutePath(), DialogBooks.bookfile);
    }

    @Test(timeout = 60000)
    public void renameChangesTheTitleOnly() throws Exception {
        createBook("My trip", "Stages");
        openBooks();

        click("My trip", 1);
        Thread prompt = answer("Summer trip");
        SwingUtilities.invokeAndWait(() -> button("Rename").doClick());
        prompt.join();

        assertEquals("Summer trip", list().getModel().getElementAt(0));
        assertEquals("Summer trip", GetSetResources.getResource(readResources(), "b", "My_trip"));
        assertTrue(new File("data/books/My_trip.html").isFile());
    }

    /** The book's title row goes, found by its key (the file's base name), and no other row */
    @Test(timeout = 60000)
    public void removeDropsTheTitleRowAndTheFile() throws Exception {
        createBook("My trip", "Stages");
        createBook("Other book", "Rows");
        int rows = MainClass.oresources.length;
        openBooks();

        click("My trip", 1);
        SwingUtilities.invokeAndWait(() -> button("Remove").doClick());

        assertFalse(new File("data/books/My_trip.html").exists());
        assertTrue(new File("data/books/Other_book.html").isFile());
        Object[][] resources = readResources();
        assertEquals(rows - 1, resources.length);
        for (Object[] row : resources) {
            assertFalse(row[0].equals("b") && row[1].equals("My_trip"));
        }
        assertEquals("Other book", GetSetResources.getResource(resources, "b", "Other_book"));
        assertEquals("0", GetSetResources.getResource(resources, "m", "Theme"));
        assertEquals(1, list().getModel().getSize());
    }

    @Test(timeout = 120000)
    public void convertToPdfHoldsTheSheetValues() throws Exception {
        createBook("My trip", "Stages");
        openBooks();

        click("My trip", 1);
        SwingUtilities.invokeAndWait(() -> button("ConvertToPdf").doClick());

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
        SwingUtilities.invokeAndWait(() -> find(sheet, AbstractButton.class, MainClass.bundle.getString("CreateBookFromGrid")).doClick());
        prompts.join();
    }

    /** As the main window opens it: modal, from the event thread */
    private void openBooks() {
        SwingUtilities.invokeLater(() -> new DialogBooks(mainForm, true));
        while (dialog == null) {
            for (Window w : Window.getWindows()) {
                if (w instanceof DialogBooks && w.isShowing()) dialog = (DialogBooks) w;
            }
            pause(50);
        }
    }

    /** A mouse click on the row of that title: DialogBooks acts on the clicked row */
    private void click(String title, int count) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JList lst = list();
            for (int i = 0; i < lst.getModel().getSize(); i++) {
                if (lst.getModel().getElementAt(i).equals(title)) lst.setSelectedIndex(i);
            }
            lst.dispatchEvent(new MouseEvent(lst, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false));
        });
    }

    private JList list() {
        return find(dialog, JList.class);
    }

    private AbstractButton button(String key) {
        return find(dialog, AbstractButton.class, MainClass.bundle.getString(key));
    }

    private Object[][] readResources() {
        return new ReadSaveData(MainClass.getStrPath("resources.csv")).readData(false, "\t", "\"", true);
    }

    /** Types each text into the next input prompt (a JOptionPane with a text field) and clicks OK */
    private static Thread answer(String... texts) {
        Thread t = new Thread(() -> {
            for (String text : texts) {
                JDialog prompt = null;
                while (prompt == null) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && find(w, JTextField.class) != null && find(w, JOptionPane.class) != null) prompt = (JDialog) w;
                    }
                    pause(50);
                }
                JTextField field = find(prompt, JTextField.class);
                AbstractButton ok = find(prompt, AbstractButton.class, javax.swing.UIManager.getString("OptionPane.okButtonText"));
                SwingUtilities.invokeLater(() -> {
                    field.setText(text);
                    ok.doClick();
                });
                while (prompt.isShowing()) pause(50);
            }
        });
        t.start();
        return t;
    }

    private static <T> T find(Component c, Class<T> type) {
        return find(c, type, null);
    }

    /** The first component of that type (and that text, for a button) inside c */
    private static <T> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
