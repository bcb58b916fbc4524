package journal.IHM;

import static journal.TestData.tip;
import static journal.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import journal.TestData;
import journal.Data.GetSetResources;

public class MainClassTest {

    /** The first start asks the parameters, keeps them, then opens the main window */
    @Test(timeout = 30000)
    public void firstLaunchAsksParametersThenShowsMainWindow() throws Exception {
        TestData.fresh();
        new File("langue.txt").delete();
        if (MainForm.mainForm != null) {
            MainForm.mainForm.dispose();
            MainForm.mainForm = null;
        }
        Thread start = new Thread(() -> MainClass.main(new String[0]));
        start.start();
        Window dlg = waitFor(DlgParams.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JRadioButton) TestData.find(dlg, JRadioButton.class, MainClass.bundle.getString("FormatDate2"))).doClick();
            dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
        });
        start.join();
        assertNotNull(MainForm.mainForm);
        assertTrue(MainForm.mainForm.isShowing());
        assertEquals("en", Files.readString(new File("langue.txt").toPath()));
        assertEquals("1", GetSetResources.getResource(TestData.read("data/resources.csv"), "p", "DateType"));
        MainForm.mainForm.dispose();
    }

    /** A later start opens the main window at once, where it was closed */
    @Test(timeout = 30000)
    public void secondLaunchRestoresBounds() throws Exception {
        MainForm form = TestData.start();
        java.awt.Rectangle moved = new java.awt.Rectangle(20, 30, 700, 710);
        // The bounds are set again until they stand, so that the window is closed where it was moved
        TestData.settled(form);
        do TestData.edt(() -> form.setBounds(moved)); while (!TestData.settled(form).equals(moved));
        // Closing the main window ends the program: the exit is refused here, after the bounds are saved
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            SwingUtilities.invokeAndWait(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
        } catch (java.lang.reflect.InvocationTargetException ex) {
            assertTrue(ex.getCause() instanceof SecurityException);
        } finally {
            System.setSecurityManager(null);
        }
        form.dispose();
        MainForm again = TestData.launch();
        assertEquals(moved, TestData.settled(again));
        again.dispose();
    }

    /** A later start is in the language of langue.txt */
    @Test(timeout = 30000)
    public void startReadsTheLanguage() throws Exception {
        TestData.fresh();
        Files.writeString(new File("langue.txt").toPath(), "fr");
        MainClass.main(new String[0]);
        assertEquals(java.util.Locale.FRENCH, MainClass.bundle.getLocale());
        assertNotNull(tip(MainForm.mainForm, javax.swing.JLabel.class, "Mod\u00e8les"));
        MainForm.mainForm.dispose();
        TestData.launch().dispose();
    }

    /** The four tiles of the main window open the models, sheets, books and tools dialogs */
    @Test(timeout = 60000)
    public void tilesOpenTheirDialogs() throws Exception {
        MainForm form = TestData.start();
        List<Class<? extends Window>> dialogs = List.of(DialogModels.class, DialogSheets.class, DialogBooks.class, DialogTools.class);
        String[] tips = {"Models", "Sheets", "Books", "Tools"};
        for (int i = 0; i < 4; i++) {
            javax.swing.JLabel tile = tip(form, javax.swing.JLabel.class, MainClass.bundle.getString(tips[i]));
            SwingUtilities.invokeLater(() -> tile.dispatchEvent(new java.awt.event.MouseEvent(tile,
                    java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
            Window dlg = waitFor(dialogs.get(i));
            SwingUtilities.invokeAndWait(dlg::dispose);
        }
        form.dispose();
    }
}
