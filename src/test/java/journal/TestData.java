package journal;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.IHM.DialogSheets;
import journal.IHM.FormSheet;
import journal.IHM.MainClass;
import journal.IHM.MainForm;
import journal.Persistence.ReadSaveData;

/**
 * Test setup: the working folder (target/work) gets a fresh copy of the repository's data/ and
 * help/, then the program starts through its own main. Then the steps the GUI tests share: windows
 * and components found and awaited, the event thread, a user's clicks and keys, the prompts and
 * message boxes answered, a sheet written and opened.
 */
public class TestData {

    public static File root() {
        return new File(System.getProperty("basedir", ".."));
    }

    public static void fresh() throws IOException {
        File work = new File(".").getAbsoluteFile();
        for (String dossier : new String[] {"data", "help"}) {
            File target = new File(work, dossier);
            if (target.exists()) {
                try (Stream<Path> paths = Files.walk(target.toPath())) {
                    paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
                }
            }
            Path source = new File(root(), dossier).toPath();
            if (source.toFile().exists()) {
                try (Stream<Path> paths = Files.walk(source)) {
                    for (Path p : (Iterable<Path>) paths::iterator) {
                        Path dest = target.toPath().resolve(source.relativize(p).toString());
                        if (p.toFile().isDirectory()) {
                            dest.toFile().mkdirs();
                        } else {
                            Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /** The first component of the type in the container whose text is the one given (any, for null) */
    public static <T> T find(java.awt.Container container, Class<T> type, String text) {
        for (java.awt.Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null
                    || (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText()))
                    || (c instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof java.awt.Container) {
                T found = find((java.awt.Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A fresh working folder in English, then the program's own start; returns the main window */
    public static MainForm start() throws IOException {
        fresh();
        return launch();
    }

    /** The program's own start on the working folder as it is, in English */
    public static MainForm launch() throws IOException {
        Files.writeString(new File("langue.txt").toPath(), "en");
        if (MainForm.mainForm != null) {
            MainForm.mainForm.dispose();
        }
        MainClass.main(new String[0]);
        return MainForm.mainForm;
    }

    // ---- windows and components ----

    /** The first component of the type in the container */
    public static <T> T find(Container container, Class<T> type) {
        return find(container, type, null);
    }

    /** Every component of the type in the container, in their order on screen */
    public static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) list.add(type.cast(c));
            if (c instanceof Container) list.addAll(findAll((Container) c, type));
        }
        return list;
    }

    /** The first component of the type whose tool tip is that text */
    public static <T extends JComponent> T tip(Container container, Class<T> type, String text) {
        for (T c : findAll(container, type)) {
            if (text.equals(c.getToolTipText())) return c;
        }
        return null;
    }

    /** The button whose text is that bundle entry */
    public static AbstractButton button(Container container, String key) {
        AbstractButton b = find(container, AbstractButton.class, MainClass.bundle.getString(key));
        if (b == null) throw new AssertionError("no button ".concat(key));
        return b;
    }

    public static JList list(Container container) {
        return find(container, JList.class);
    }

    /** A component of a form, by its field name */
    @SuppressWarnings("unchecked")
    public static <T> T widget(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The showing window of the type, or null */
    public static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        }
        return null;
    }

    /** The showing window of the type, awaited (10 s at most) */
    public static <T extends Window> T waitFor(Class<T> type) {
        for (int i = 0; i < 200; i++) {
            T w = showing(type);
            if (w != null) return w;
            pause(50);
        }
        throw new AssertionError(type.getSimpleName().concat(" not shown"));
    }

    /** A component of a shown window, such as the JFileChooser or JOptionPane of a modal dialog, awaited */
    public static <T extends Component> T waitForComponent(Class<T> type, Predicate<T> test) {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                for (T c : findAll(w, type)) {
                    if (test.test(c)) return c;
                }
            }
            pause(50);
        }
        throw new AssertionError(type.getSimpleName().concat(" not shown"));
    }

    /** The window's bounds once they have stood still for half a second: a window just shown may yet take, a moment later, the place that the display reported before it was placed */
    public static Rectangle settled(Window w) throws Exception {
        Rectangle seen = null, now;
        while (!(now = get(w::getBounds)).equals(seen)) {
            seen = now;
            pause(500);
        }
        return now;
    }

    /** Until the window is closed (10 s at most) and the code that opened it has gone on to its end */
    public static void waitGone(Window w) {
        for (int i = 0; i < 200 && w.isShowing(); i++) pause(50);
        assertFalse(w.isShowing());
        edt(() -> { });
    }

    /** As the user closes a window: its window listener runs, then it is gone */
    public static void close(Window w) {
        later(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        waitGone(w);
    }

    /** Every window but the main one is closed without its listeners */
    public static void closeAll() {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != MainForm.mainForm && w.isDisplayable()) w.dispose();
            }
        });
    }

    // ---- the event thread ----

    /** Runs on the event thread (at once if already there) and waits */
    public static void edt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs on the event thread and gives back the result */
    public static <T> T get(Callable<T> action) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        edt(() -> {
            try {
                result.set(action.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    /** Runs on the event thread without waiting, as a click that opens a modal dialog must */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits until the condition, checked on the event thread, holds */
    public static void await(Callable<Boolean> condition) throws Exception {
        while (!get(condition)) pause(50);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- a user's clicks and keys, on the event thread ----

    /** A click on the button, awaited */
    public static void click(AbstractButton b) {
        edt(b::doClick);
    }

    public static void select(JList lst, String title) {
        for (int i = 0; i < lst.getModel().getSize(); i++) {
            if (lst.getModel().getElementAt(i).equals(title)) lst.setSelectedIndex(i);
        }
    }

    /** A mouse click on the row of that title, as the lists take it */
    public static void click(JList lst, String title, int count) {
        edt(() -> {
            select(lst, title);
            lst.dispatchEvent(new MouseEvent(lst, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false, MouseEvent.BUTTON1));
        });
    }

    /** A double-click as AWT gives it: a click of count 1, then one of count 2 */
    public static void doubleClick(Component c) {
        edt(() -> {
            for (int count = 1; count <= 2; count++) {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** A mouse press on a component (a click on an editor field or a label) */
    public static void press(Component c, int button) {
        edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, button)));
    }

    /** One key on a component, as AWT delivers it: pressed, typed (for a character), released */
    public static void key(Component c, int kc, char ch) {
        edt(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, kc, ch));
            if (ch != KeyEvent.CHAR_UNDEFINED) c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, kc, ch));
        });
    }

    /** Characters typed one by one */
    public static void type(Component c, String s) {
        for (char ch : s.toCharArray()) key(c, KeyEvent.getExtendedKeyCodeForChar(ch), ch);
    }

    /** Focus leaves the field (its focus listeners, as AWT calls them: a synthetic FOCUS_LOST is dropped by the focus manager) */
    public static void leave(JTextField f) {
        edt(() -> {
            for (java.awt.event.FocusListener l : f.getFocusListeners()) l.focusLost(new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST));
        });
    }

    // ---- prompts, choosers and message boxes ----

    /** Clicks the option pane's button of that text (e.g. UIManager "OptionPane.yesButtonText") */
    public static void answer(JOptionPane pane, String uiKey) {
        AbstractButton b = find(pane, AbstractButton.class, UIManager.getString(uiKey));
        Window dialog = SwingUtilities.getWindowAncestor(pane);
        edt(b::doClick);
        // the rest of the action that opened the pane runs once its modal loop ends
        pause(200);
        waitGone(dialog);
    }

    /** Types the text into the next input prompt and clicks OK; a null text clicks Cancel */
    public static void answerInput(String text) {
        JOptionPane prompt = waitForComponent(JOptionPane.class, JOptionPane::getWantsInput);
        JTextField field = find(prompt, JTextField.class);
        if (text != null) edt(() -> field.setText(text));
        answer(prompt, text == null ? "OptionPane.cancelButtonText" : "OptionPane.okButtonText");
    }

    /** From a helper thread, each text into the next input prompt; join it once the action is done */
    public static Thread answer(String... texts) {
        Thread t = new Thread(() -> {
            for (String text : texts) answerInput(text);
        });
        t.start();
        return t;
    }

    /** From a helper thread: the next window of the type, the first row of its list picked */
    public static Thread pick(Class<? extends Window> type) {
        Thread t = new Thread(() -> {
            JList lst = list(waitFor(type));
            later(() -> lst.setSelectedIndex(0));
        });
        t.start();
        return t;
    }

    /** Answers the next file chooser with that file; returns the chooser */
    public static JFileChooser choose(File file) {
        JFileChooser fc = waitForComponent(JFileChooser.class, c -> true);
        edt(() -> {
            fc.setSelectedFile(file.getAbsoluteFile());
            fc.approveSelection();
        });
        return fc;
    }

    /**
     * Under test the desktop cannot open a book, a PDF or the help: OS.runExplorer then reports it
     * through MainClass.setMessage. Such message boxes (a JOptionPane without a text field) are
     * closed as they come, their texts kept in the list, until the thread returned is interrupted.
     */
    public static Thread closeMessages(List<String> messages) {
        Thread closer = new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        JOptionPane pane = w instanceof javax.swing.JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                        if (pane != null && find(pane, JTextField.class) == null) {
                            messages.add(String.valueOf(pane.getMessage()));
                            later(w::dispose);
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException stop) {
                // stopped
            }
        });
        closer.setDaemon(true);
        closer.start();
        return closer;
    }

    // ---- the program's files and sheets ----

    /** A file of data/ read back as the program reads it */
    public static Object[][] read(String file) {
        return new ReadSaveData(file).readData(false, "\t", "\"", true);
    }

    /**
     * Writes data/sheets/name.csv the way the program saves a sheet (quoted cells, tabs, CRLF) with
     * its title as an "f" resource and its column widths (100 each) as the Sheets dialog sets them
     * on a new sheet.
     */
    public static void writeSheet(String name, String title, String header, String[] rows) throws Exception {
        String content = header.concat("\r\n");
        for (String row : rows) {
            content = content.concat("\"").concat(row.replace("|", "\"\t\"")).concat("\"\r\n");
        }
        Files.writeString(new File("data/sheets/" + name + ".csv").toPath(), content);
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", name, title);
        MainClass.rsResources.saveData(MainClass.oresources);
        Object[] widths = new Object[header.split("\t").length];
        Arrays.fill(widths, 100);
        MainClass.ocolwidths = GetSetColWidths.addColWidth(MainClass.ocolwidths, name, widths);
        MainClass.rsColWidths.saveData(MainClass.ocolwidths);
    }

    /** The cells of a column of the sheet file, row by row */
    public static List<String> column(String name, int index) throws Exception {
        List<String> lines = Files.readAllLines(new File("data/sheets/" + name + ".csv").toPath());
        List<String> values = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            values.add(line.split("\t", -1)[index].replace("\"", ""));
        }
        return values;
    }

    /** The Sheets tile: DialogSheets, modal, from the event thread */
    public static DialogSheets openSheets(MainForm mainForm) {
        later(() -> new DialogSheets(mainForm, true));
        return waitFor(DialogSheets.class);
    }

    /** The sheet of that title opened from DialogSheets by its button, once its grid is built */
    public static FormSheet openSheet(MainForm mainForm, String title) {
        DialogSheets dialog = openSheets(mainForm);
        click(list(dialog), title, 1);
        edt(() -> button(dialog, "Modifier").doClick());
        return shown(waitFor(FormSheet.class));
    }

    /** A FormSheet once its first build (on componentShown) is done */
    public static FormSheet shown(FormSheet sheet) {
        while (grid(sheet) == null) pause(50);
        edt(() -> { });
        return sheet;
    }

    /** The sheet's grid (the first JTable: the row numbers come after it) */
    public static JTable grid(Container sheet) {
        return find(sheet, JTable.class);
    }
}
