package journal.IHM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.TestData;
import journal.Persistence.ReadSaveData;
import journal.Systeme.IOFiles.FileAccess;

/**
 * Shared steps of DialogSheetsTest and FormSheetTest: the model "Journal" with a field of every
 * type, the sheet "Fruits" made from it, and a user's clicks and keys on the windows the program
 * opens (modal ones are awaited from the test thread, never from the event thread).
 */
class SheetsGui {

    /** Name (String, required), Qty, Price (Decimal, required), Day (Date, required), Hour, Done, Num (AutoNumber) */
    static final String HEADER = "\"Name|S50r$Name\"\t\"Qty|I10$Qty\"\t\"Price|D10r$Price\"\t\"Day|E10r$Day\"\t"
            .concat("\"Hour|H10$Hour\"\t\"Done|B1$Done\"\t\"Num|A10nir$Num\"\r\n");

    static final String ROWS = "\"Apple\"\t\"3\"\t\"1.5\"\t\"2023-12-30\"\t\"08:30:00\"\t\"1\"\t\"1\"\r\n"
            .concat("\"Pear\"\t\"-2\"\t\"2.25\"\t\"2024-01-02\"\t\"14:00:00\"\t\"0\"\t\"2\"\r\n")
            .concat("\"Plum\"\t\"10\"\t\"0.75\"\t\"2024-12-31\"\t\"23:15:00\"\t\"1\"\t\"3\"\r\n")
            .concat("\"Fig\"\t\"\"\t\"3.0\"\t\"2025-01-05\"\t\"\"\t\"0\"\t\"4\"\r\n");

    static final String SHEET = "data/sheets/Fruits.csv";

    /** The model as DialogModels leaves it: its header line, and its title under "m" */
    static void writeModel() {
        FileAccess.writeFile(MainClass.getStrPathSep("models").concat("Journal.csv"), HEADER);
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "m", "Journal", "Journal");
        MainClass.rsResources.saveData(MainClass.oresources);
    }

    /** The model's sheet "Fruits" once four rows were typed in: the file, its title and widths */
    static void writeSheet() {
        FileAccess.writeFile(SHEET, HEADER.concat(ROWS));
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", "Fruits", "Fruits");
        MainClass.rsResources.saveData(MainClass.oresources);
        MainClass.ocolwidths = GetSetColWidths.addColWidth(MainClass.ocolwidths, "Fruits",
                new Object[] {100, 100, 100, 100, 100, 100, 0});
        MainClass.rsColWidths.saveData(MainClass.ocolwidths);
    }

    /** The Sheets tile: DialogSheets, modal, from the event thread */
    static DialogSheets openSheets(MainForm mainForm) {
        SwingUtilities.invokeLater(() -> new DialogSheets(mainForm, true));
        return waitFor(DialogSheets.class);
    }

    /** The sheet of that title opened from DialogSheets by its button */
    static FormSheet openSheet(MainForm mainForm, String title) throws Exception {
        DialogSheets dialog = openSheets(mainForm);
        click(list(dialog), title, 1);
        edt(() -> button(dialog, "Modifier").doClick());
        return shown(waitFor(FormSheet.class));
    }

    /** A FormSheet once its first build (on componentShown) is done */
    static FormSheet shown(FormSheet sheet) throws Exception {
        while (grid(sheet) == null) pause(50);
        edt(() -> { });
        return sheet;
    }

    /** The first showing window of that type, awaited */
    static <T extends Window> T waitFor(Class<T> type) {
        while (true) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            pause(50);
        }
    }

    /** The showing JOptionPane dialog, awaited */
    static JDialog optionPane() {
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, null) != null) return (JDialog) w;
            }
            pause(50);
        }
    }

    static String message(JDialog pane) {
        return String.valueOf(find(pane, JOptionPane.class, null).getMessage());
    }

    /** Clicks the option pane's button of that text (e.g. UIManager "OptionPane.yesButtonText") */
    static void answer(JDialog pane, String uiKey) throws Exception {
        AbstractButton b = find(pane, AbstractButton.class, UIManager.getString(uiKey));
        edt(b::doClick);
        while (pane.isShowing()) pause(50);
        // the rest of the action that opened the pane runs once its modal loop ends
        pause(200);
        edt(() -> { });
    }

    /** Types the text into the next input prompt and clicks OK */
    static void answerInput(String text) throws Exception {
        JDialog prompt = optionPane();
        JTextField field = find(prompt, JTextField.class, null);
        edt(() -> field.setText(text));
        answer(prompt, "OptionPane.okButtonText");
    }

    static JList list(Window w) {
        return find(w, JList.class, null);
    }

    /** A mouse click on the row of that title, as the lists take it */
    static void click(JList lst, String title, int count) throws Exception {
        edt(() -> {
            for (int i = 0; i < lst.getModel().getSize(); i++) {
                if (lst.getModel().getElementAt(i).equals(title)) lst.setSelectedIndex(i);
            }
            lst.dispatchEvent(new MouseEvent(lst, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false, MouseEvent.BUTTON1));
        });
    }

    /** The button whose text is that bundle entry */
    static AbstractButton button(Container c, String key) {
        return find(c, AbstractButton.class, MainClass.bundle.getString(key));
    }

    /** The button whose tooltip is that bundle entry (Save, Cancel) */
    static AbstractButton tip(Container c, String key) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && MainClass.bundle.getString(key).equals(((AbstractButton) child).getToolTipText())) return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = tip((Container) child, key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The sheet's grid (the first JTable: the row numbers come after it) */
    static JTable grid(FormSheet sheet) {
        return find(sheet, JTable.class, null);
    }

    /** The editor row's input of that field: its JTextField, or its JCheckBox for a Boolean */
    static Component editor(FormSheet sheet, String alias) {
        return label(sheet, alias).getParent().getComponent(1);
    }

    /** The editor row's label of that field (a label first in a row panel of two) */
    static JLabel label(Container c, String alias) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && alias.equals(((JLabel) child).getText()) && c instanceof JPanel
                    && c.getComponentCount() == 2 && c.getComponent(0) == child) return (JLabel) child;
            if (child instanceof Container) {
                JLabel found = label((Container) child, alias);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(FormSheet sheet, String alias) {
        return ((JTextField) editor(sheet, alias)).getText();
    }

    /** One key on a component, as AWT delivers it: pressed, typed (for a character), released */
    static void key(Component c, int kc, char ch) throws Exception {
        edt(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, kc, ch));
            if (ch != KeyEvent.CHAR_UNDEFINED) c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, kc, ch));
        });
    }

    /** Characters typed one by one */
    static void type(Component c, String s) throws Exception {
        for (char ch : s.toCharArray()) {
            int kc = KeyEvent.getExtendedKeyCodeForChar(ch);
            if (ch == '.') kc = KeyEvent.VK_PERIOD;
            if (ch == '-') kc = KeyEvent.VK_MINUS;
            key(c, kc, ch);
        }
    }

    /** A mouse press on a component (a click on an editor field) */
    static void press(Component c, int button) throws Exception {
        edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, button)));
    }

    /** The sheet as written in data/sheets, read back as the program reads it */
    static Object[][] rows(String file) {
        ReadSaveData rsd = new ReadSaveData(file);
        return rsd.readData(false, "\t", "\"", true);
    }

    static Object[][] resources() {
        return new ReadSaveData(MainClass.getStrPath("resources.csv")).readData(false, "\t", "\"", true);
    }

    /** The `f` row of that file base name in data/resources.csv, or null */
    static String title(String basename) {
        for (Object[] row : resources()) {
            if ("f".equals(row[0]) && basename.equals(row[1])) return (String) row[2];
        }
        return null;
    }

    static boolean exists(String path) {
        return new File(path).isFile();
    }

    /** Every window but the main one is closed without its listeners */
    static void closeAll() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != MainForm.mainForm && w.isDisplayable()) w.dispose();
            }
        });
    }

    static void edt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeAndWait(r);
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    @SuppressWarnings("unchecked")
    static <T> T find(Container c, Class<T> type, String text) {
        return (T) TestData.find(c, type, text);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
