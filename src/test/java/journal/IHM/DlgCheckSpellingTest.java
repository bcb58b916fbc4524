package journal.IHM;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Highlighter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;

/**
 * The spell check of a sheet's text field: a right-click on the field in the record editor opens
 * the spelling dialog on its text, checked in the program's language; the text as the dialog is
 * closed goes back to the field and is saved with the record.
 */
public class DlgCheckSpellingTest {

    private static final String HEADER = "\"Num|A10n$Num\"\t\"Place|S30r$Place\"\t\"Km|D10$Km\"";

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

    /** A right-click on the record editor's field showing that text; returns the spelling dialog's text */
    private JTextPane rightClickField(String text) throws Exception {
        later(() -> {
            for (JTextField c : findAll(form, JTextField.class)) {
                if (c.isShowing() && text.equals(c.getText())) {
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
                }
            }
        });
        DlgCheckSpelling dlg = waitFor(DlgCheckSpelling.class);
        return get(() -> find(dlg, JTextPane.class));
    }

    /** The words the spell checker marks, as text (on the event thread) */
    private static String marked(JTextPane pane) throws Exception {
        String words = "";
        for (Highlighter.Highlight h : pane.getHighlighter().getHighlights()) {
            words = words.concat(pane.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset())).concat(" ");
        }
        return words.trim();
    }

    @Test(timeout = 60000)
    public void rightClickChecksTheTextAndClosingWritesItBack() throws Exception {
        writeSheet("trips", "My trips", HEADER, new String[] {"1|the citty|12.5", "2|Brest|2.25"});
        form = openSheet(mainForm, "My trips");
        JTextPane pane = rightClickField("the citty");
        assertEquals("the citty", get(pane::getText));
        // checked in English: "the" passes, "citty" is marked
        await(() -> "citty".equals(marked(pane)));
        // the marked word selected and typed again
        edt(() -> {
            pane.select(4, 9);
            type(pane, "city");
        });
        assertEquals("the city", get(pane::getText));
        close(showing(DlgCheckSpelling.class));
        edt(() -> tip(form, JButton.class, MainClass.bundle.getString("Save")).doClick());
        assertEquals(Arrays.asList("the city", "Brest"), column("trips", 1));
    }

    @Test(timeout = 60000)
    public void textIsCheckedInTheProgramsLanguage() throws Exception {
        Files.writeString(new File("langue.txt").toPath(), "fr");
        mainForm.dispose();
        MainClass.main(new String[0]);
        mainForm = MainForm.mainForm;
        writeSheet("trips", "Mes trajets", HEADER, new String[] {"1|Une maisonn|12.5"});
        form = openSheet(mainForm, "Mes trajets");
        JTextPane pane = rightClickField("Une maisonn");
        // in English "Une" would be marked too
        await(() -> "maisonn".equals(marked(pane)));
    }
}
