package journal.IHM;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;
import journal.Data.GetSetResources;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Field;
import journal.Systeme.IOFiles.FileAccess;

/**
 * Models from the program's start: DialogModels as the main window's Models tile opens it, with
 * DlgModels, DlgSelectFields and DlgFieldParam; checked on the files of data/models and the "m"
 * rows of data/resources.csv.
 */
public class DialogModelsTest {

    private static final String TRIP = "\"Town|S50$Town\"\t\"Km|I10$Km\"\t\"Note|S100$Note\"\r\n";

    private MainForm mainForm;
    private DialogModels dialog;

    /** A fresh start holding the model "Trip" (Town, Km, Note) */
    @Before
    public void setUp() throws Exception {
        mainForm = TestData.start();
        FileAccess.writeFile("data/models/Trip.csv", TRIP);
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "m", "Trip", "Trip");
        MainClass.rsResources.saveData(MainClass.oresources);
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    // ---- one test per job ----

    @Test(timeout = 60000)
    public void newModelWritesAnEmptyFileAndItsTitleThenOpensItsFields() throws Exception {
        openModels();
        Thread prompt = answer("My trips");
        SwingUtilities.invokeLater(() -> button(dialog, "NewModel").doClick());
        prompt.join();
        DlgSelectFields fields = waitFor(DlgSelectFields.class);

        assertTrue(new File("data/models/My_trips.csv").isFile());
        assertEquals("", FileAccess.readFile("data/models/My_trips.csv"));
        assertEquals("My trips", GetSetResources.getResource(read("data/resources.csv"), "m", "My_trips"));
        assertNull(TestData.find(fields, JCheckBox.class, null));
        close(fields);
        assertTrue(listed("My trips"));
    }

    /**
     * Derived twice in one window: the chooser lists the folder in the file system's order, while
     * the window lists the model derived first at its end
     */
    @Test(timeout = 60000)
    public void derivedModelGetsTheFieldsOfThePickedModel() throws Exception {
        FileAccess.writeFile("data/models/Contacts.csv", "\"Name|S50$Name\"\r\n");
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "m", "Contacts", "Contacts");
        openModels();
        Thread prompt = answer("Trip copy");
        SwingUtilities.invokeLater(() -> button(dialog, "ModelDerive").doClick());
        prompt.join();
        DlgModels pick = waitFor(DlgModels.class);
        later(() -> select(list(pick), "Trip"));
        DlgSelectFields fields = waitFor(DlgSelectFields.class);

        assertEquals(TRIP, FileAccess.readFile("data/models/Trip_copy.csv"));
        assertEquals("Trip copy", GetSetResources.getResource(read("data/resources.csv"), "m", "Trip_copy"));
        assertTrue(TestData.find(fields, JCheckBox.class, "Km") != null);
        // the copy gets a header of its own: Note hidden
        edt(() -> box(fields, "Note").doClick());
        close(fields);
        assertEquals(TRIP.replace("S100$", "S100i$"), FileAccess.readFile("data/models/Trip_copy.csv"));
        assertEquals(TRIP, FileAccess.readFile("data/models/Trip.csv"));

        prompt = answer("Second");
        SwingUtilities.invokeLater(() -> button(dialog, "ModelDerive").doClick());
        prompt.join();
        JList chooser = list(waitFor(DlgModels.class));
        // the chooser's first row that the window lists at another place, if the folder has one
        int row = 0;
        while (row < 2 && chooser.getModel().getElementAt(row).equals(list(dialog).getModel().getElementAt(row))) row++;
        String title = chooser.getModel().getElementAt(row).toString();
        later(() -> select(chooser, title));
        close(waitFor(DlgSelectFields.class));
        assertEquals(FileAccess.readFile("data/models/" + title.replace(" ", "_") + ".csv"), FileAccess.readFile("data/models/Second.csv"));
    }

    /** Opened by a double-click; a Date field and an AutoNumber field added through Add */
    @Test(timeout = 60000)
    public void addedFieldsAreSavedInTheHeaderOnClose() throws Exception {
        DlgSelectFields fields = openTripByDoubleClick();

        addField(fields, "Start", 3, null);
        addField(fields, "Id", 6, null);
        assertTrue(TestData.find(fields, JCheckBox.class, "Id") != null);
        close(fields);

        assertEquals("\"Town|S50$Town\"\t\"Km|I10$Km\"\t\"Note|S100$Note\"\t\"Field1|E10$Start\"\t\"Field2|A10nir$Id\"\r\n",
                FileAccess.readFile("data/models/Trip.csv"));
    }

    /** Opened by its button: Note unticked (hidden), Town renamed City through Modify, Km removed */
    @Test(timeout = 60000)
    public void shownModifiedAndRemovedFieldsAreSavedOnClose() throws Exception {
        openModels();
        click(list(dialog), "Trip", 1);
        SwingUtilities.invokeLater(() -> button(dialog, "Modifier").doClick());
        DlgSelectFields fields = waitFor(DlgSelectFields.class);

        SwingUtilities.invokeAndWait(() -> box(fields, "Note").doClick());
        focus(box(fields, "Town"));
        SwingUtilities.invokeLater(() -> button(fields, "Modifier").doClick());
        DlgFieldParam param = waitFor(DlgFieldParam.class);
        type(alias(param), "City");
        SwingUtilities.invokeAndWait(() -> button(param, "Save").doClick());
        waitGone(param);
        focus(box(fields, "Km"));
        SwingUtilities.invokeAndWait(() -> button(fields, "Remove").doClick());
        close(fields);

        assertEquals("\"Town|S50$City\"\t\"Note|S100i$Note\"\r\n", FileAccess.readFile("data/models/Trip.csv"));
    }

    @Test(timeout = 60000)
    public void renameChangesTheTitleOnly() throws Exception {
        openModels();
        click(list(dialog), "Trip", 1);
        Thread prompt = answer("Long trip");
        SwingUtilities.invokeLater(() -> button(dialog, "Rename").doClick());
        prompt.join();
        SwingUtilities.invokeAndWait(() -> { });

        assertTrue(listed("Long trip"));
        assertEquals("Long trip", GetSetResources.getResource(read("data/resources.csv"), "m", "Trip"));
        assertEquals(TRIP, FileAccess.readFile("data/models/Trip.csv"));
    }

    @Test(timeout = 60000)
    public void removeDropsTheTitleRowAndTheFile() throws Exception {
        int rows = read("data/resources.csv").length;
        openModels();
        click(list(dialog), "Trip", 1);
        SwingUtilities.invokeAndWait(() -> button(dialog, "Remove").doClick());

        assertFalse(new File("data/models/Trip.csv").exists());
        Object[][] resources = read("data/resources.csv");
        assertEquals(rows - 1, resources.length);
        for (Object[] row : resources) {
            assertFalse(row[0].equals("m") && row[1].equals("Trip"));
        }
        assertEquals("0", GetSetResources.getResource(resources, "m", "Theme"));
        assertFalse(listed("Trip"));
    }

    // ---- the rules the jobs rest on ----

    /** An empty name, or a cancelled prompt, creates nothing, for a new or a derived model */
    @Test(timeout = 60000)
    public void emptyOrCancelledNameDoesNothing() throws Exception {
        int rows = read("data/resources.csv").length;
        openModels();
        for (String key : new String[] {"NewModel", "ModelDerive"}) {
            Thread prompt = answer("");
            SwingUtilities.invokeLater(() -> button(dialog, key).doClick());
            prompt.join();
            prompt = answer((String) null);
            SwingUtilities.invokeLater(() -> button(dialog, key).doClick());
            prompt.join();
        }
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(Arrays.asList("Trip.csv"), Arrays.asList(new File("data/models").list()));
        assertEquals(rows, read("data/resources.csv").length);
        assertEquals(1, list(dialog).getModel().getSize());
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && (w instanceof DlgSelectFields || w instanceof DlgModels));
        }
    }

    /** A name whose file exists gets model_<millis>, and the existing model is left as it was */
    @Test(timeout = 60000)
    public void takenNameGetsATimedFileName() throws Exception {
        openModels();
        Thread prompt = answer("Trip");
        SwingUtilities.invokeLater(() -> button(dialog, "NewModel").doClick());
        prompt.join();
        close(waitFor(DlgSelectFields.class));

        String[] files = new File("data/models").list();
        Arrays.sort(files);
        assertEquals(2, files.length);
        assertEquals("Trip.csv", files[0]);
        assertTrue(files[1], files[1].matches("model_\\d+\\.csv"));
        assertEquals(TRIP, FileAccess.readFile("data/models/Trip.csv"));
        assertEquals("Trip", GetSetResources.getResource(read("data/resources.csv"), "m", files[1].replace(".csv", "")));
    }

    /**
     * Each type's letter and size in DlgFieldParam (opened as ReadSaveData.addField opens it), a
     * size of 25 typed after the type: Integer caps it at 18, Decimal at 17, Date and Time fix 10,
     * Boolean 1, AutoNumber 10 and its flags. The static field starts null, as at the program's start.
     */
    @Test(timeout = 60000)
    public void fieldTypesGiveTheirLetterAndSize() throws Exception {
        DlgFieldParam.field = null;
        String[] expected = {"S25", "I18", "D17", "E10", "H10", "B1", "A10nir"};
        for (int i = 0; i < expected.length; i++) {
            Field[] added = new Field[1];
            Thread t = new Thread(() -> added[0] = DlgFieldParam.showDialog(new java.awt.Frame(), true, new Field[0], "trip"));
            t.start();
            DlgFieldParam param = waitFor(DlgFieldParam.class);
            setType(param, i);
            type(alias(param), "Col");
            type(sizeField(param), "25");
            SwingUtilities.invokeAndWait(() -> button(param, "Save").doClick());
            t.join();
            assertEquals("Field1|".concat(expected[i]).concat("$Col"), header(added[0]));
        }
    }

    /** With AutoNumber, Editable stays unticked and Required ticked whatever is clicked */
    @Test(timeout = 60000)
    public void autoNumberKeepsItsFlags() throws Exception {
        Field[] added = new Field[1];
        Thread t = new Thread(() -> added[0] = DlgFieldParam.showDialog(new java.awt.Frame(), true, new Field[0], "trip"));
        t.start();
        DlgFieldParam param = waitFor(DlgFieldParam.class);
        setType(param, 6);
        type(alias(param), "Id");
        SwingUtilities.invokeAndWait(() -> {
            button(param, "Editable").doClick();
            button(param, "Required").doClick();
            assertFalse(sizeField(param).isEditable());
            button(param, "Save").doClick();
        });
        t.join();

        assertEquals("Field1|A10nir$Id", header(added[0]));
    }

    /**
     * A field edited, its type changed then cancelled, then saved unchanged, is not retyped, nor by
     * the next new field's type; a new field saved untouched is Field<n>, a one-letter text
     */
    @Test(timeout = 60000)
    public void newFieldLeavesTheFieldEditedBeforeAlone() throws Exception {
        DlgSelectFields fields = openTripByDoubleClick();
        focus(box(fields, "Town"));
        for (String end : new String[] {"Cancel", "Save"}) {
            SwingUtilities.invokeLater(() -> button(fields, "Modifier").doClick());
            DlgFieldParam param = waitFor(DlgFieldParam.class);
            if (end.equals("Cancel")) setType(param, 1);
            SwingUtilities.invokeAndWait(() -> button(param, end).doClick());
            waitGone(param);
        }
        addField(fields, "Nights", 1, "7");
        SwingUtilities.invokeLater(() -> button(fields, "Add").doClick());
        DlgFieldParam added = waitFor(DlgFieldParam.class);
        SwingUtilities.invokeAndWait(() -> button(added, "Save").doClick());
        waitGone(added);
        close(fields);

        assertEquals("\"Town|S50$Town\"\t\"Km|I10$Km\"\t\"Note|S100$Note\"\t\"Field1|I7$Nights\"\t\"Field2|S1$Field2\"\r\n",
                FileAccess.readFile("data/models/Trip.csv"));
    }

    /** Remove down to the last field, then once more with none left */
    @Test(timeout = 60000)
    public void removeDownToNoFieldLeavesAnEmptyModel() throws Exception {
        DlgSelectFields fields = openTripByDoubleClick();
        for (String alias : new String[] {"Town", "Km", "Note"}) {
            focus(box(fields, alias));
            SwingUtilities.invokeAndWait(() -> button(fields, "Remove").doClick());
        }
        SwingUtilities.invokeAndWait(() -> button(fields, "Remove").doClick());
        close(fields);

        assertEquals("", FileAccess.readFile("data/models/Trip.csv"));
    }

    /** With more models than the window shows, one more added can still be scrolled to */
    @Test(timeout = 60000)
    public void modelAddedToAFullListCanBeReached() throws Exception {
        for (int i = 10; i < 50; i++) FileAccess.writeFile("data/models/M" + i + ".csv", "");
        openModels();
        Thread prompt = answer("Last");
        later(() -> button(dialog, "NewModel").doClick());
        prompt.join();
        close(waitFor(DlgSelectFields.class));

        JList lst = list(dialog);
        int last = lst.getModel().getSize() - 1;
        assertTrue(get(() -> lst.getCellBounds(last, last).getMaxY() <= lst.getPreferredSize().height));
    }

    /** A field added to a model with more fields than the window shows can still be scrolled to */
    @Test(timeout = 60000)
    public void fieldAddedToAFullModelCanBeReached() throws Exception {
        String header = "\"F0|S10$F0\"";
        for (int i = 1; i < 21; i++) header = header.concat("\t\"F" + i + "|S10$F" + i + "\"");
        FileAccess.writeFile("data/models/Trip.csv", header.concat("\r\n"));
        DlgSelectFields fields = openTripByDoubleClick();
        addField(fields, "Last", 0, null);

        javax.swing.JPanel panel = widget(fields, "pnlChamps");
        assertTrue(get(() -> box(fields, "Last").getBounds().getMaxY() <= panel.getPreferredSize().height));
    }

    /** A model file named with ".CSV" is read from that file: for a new sheet, Modify and a derived model */
    @Test(timeout = 60000)
    public void upperCaseExtensionModelIsReadFromItsFile() throws Exception {
        assertTrue(new File("data/models/Trip.csv").renameTo(new File("data/models/Trip.CSV")));
        String[] path = new String[1];
        Thread t = new Thread(() -> path[0] = DlgSelectModel.showDialog());
        t.start();
        DlgSelectModel chooser = waitFor(DlgSelectModel.class);
        later(() -> select(list(chooser), "Trip"));
        t.join();
        assertEquals(TRIP, FileAccess.readFile(path[0]));

        DlgSelectFields fields = openTripByDoubleClick();
        assertTrue(TestData.find(fields, JCheckBox.class, "Km") != null);
        close(fields);
        Thread prompt = answer("Copy");
        later(() -> button(dialog, "ModelDerive").doClick());
        prompt.join();
        DlgModels pick = waitFor(DlgModels.class);
        later(() -> select(list(pick), "Trip"));
        close(waitFor(DlgSelectFields.class));
        assertEquals(TRIP, FileAccess.readFile("data/models/Copy.csv"));
    }

    // ---- helpers ----

    /** As the main window's Models tile opens it: modal, so from a helper thread */
    private void openModels() throws Exception {
        Thread t = new Thread(() -> new DialogModels(mainForm, true));
        t.setDaemon(true);
        t.start();
        dialog = waitFor(DialogModels.class);
    }

    private DlgSelectFields openTripByDoubleClick() throws Exception {
        openModels();
        later(() -> click(list(dialog), "Trip", 2)); // opens a modal dialog
        return waitFor(DlgSelectFields.class);
    }

    /** DlgSelectFields' Add, then DlgFieldParam: alias, type (combo index), size if given, Save */
    private static void addField(DlgSelectFields fields, String alias, int typeIndex, String size) throws Exception {
        SwingUtilities.invokeLater(() -> button(fields, "Add").doClick());
        DlgFieldParam param = waitFor(DlgFieldParam.class);
        type(alias(param), alias);
        setType(param, typeIndex);
        if (size != null) type(sizeField(param), size);
        SwingUtilities.invokeAndWait(() -> button(param, "Save").doClick());
        waitGone(param);
        while (TestData.find(fields, JCheckBox.class, alias) == null) pause(50);
    }

    private static void setType(DlgFieldParam param, int index) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JComboBox) TestData.find(param, JComboBox.class, null)).setSelectedIndex(index));
    }

    private static JTextField alias(DlgFieldParam param) {
        return (JTextField) TestData.find(param, JTextField.class, null);
    }

    private static JTextField sizeField(DlgFieldParam param) {
        JLabel label = (JLabel) TestData.find(param, JLabel.class, MainClass.bundle.getString("FieldSize"));
        return (JTextField) TestData.find(label.getParent(), JTextField.class, null);
    }

    /** The header a model file holds for that field */
    private static String header(Field f) {
        return Field.setHeaderField(f.getFieldName(), f.getType(), f.isVisible(), f.isEditable(), f.isRequired(), f.getSize(), f.getAlias());
    }

    /** Typed key by key over the selected text, as a user replaces a field's content */
    private static void type(JTextField field, String text) throws Exception {
        edt(() -> {
            field.selectAll();
            TestData.type(field, text);
        });
    }

    /**
     * As a user brings the window up and moves to a box (Tab, arrows): DlgSelectFields' Modify and
     * Remove act on it
     */
    private static void focus(JCheckBox box) throws Exception {
        while (!box.isFocusOwner()) {
            SwingUtilities.invokeAndWait(() -> {
                SwingUtilities.getWindowAncestor(box).toFront();
                box.requestFocus();
            });
            pause(100);
        }
    }

    private static JCheckBox box(Window w, String alias) {
        return (JCheckBox) TestData.find(w, JCheckBox.class, alias);
    }

    private boolean listed(String title) {
        JList list = list(dialog);
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (list.getModel().getElementAt(i).equals(title)) return true;
        }
        return false;
    }
}
