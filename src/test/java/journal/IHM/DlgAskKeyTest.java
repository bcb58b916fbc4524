/*
 * Checks that DlgAskKey.showDialog, which does not return until its dialog closes, shows the
 * EnterYourKey label and the lock number it was given, and returns what was typed in the key
 * field. A second thread finds the dialog, fills it on the event thread and sends a window-closing
 * event, while the test thread waits inside showDialog.
 */
package journal.IHM;

import static journal.TestData.findAll;
import static journal.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import journal.TestData;

public class DlgAskKeyTest {

    /** The key dialog shows its texts and the lock number, and returns the key typed */
    @Test(timeout = 30000)
    public void returnsTheKeyTyped() throws Exception {
        // Started before showDialog, because showDialog holds the test thread until the dialog
        // closes.
        Thread typist = new Thread(() -> {
            try {
                Window dlg = waitFor(DlgAskKey.class);
                SwingUtilities.invokeAndWait(() -> {
                    assertNotNull(TestData.find(dlg, JLabel.class, MainClass.bundle.getString("EnterYourKey")));
                    JTextField lock = (JTextField) TestData.find(dlg, JTextField.class, null);
                    assertEquals("1234-5678", lock.getText());
                    List<JTextField> fields = findAll(dlg, JTextField.class);
                    // The key field is the last text field found; the first one holds the lock
                    // number.
                    JTextField key = fields.get(fields.size() - 1);
                    key.setText("ABCD-EFGH");
                    // Closing through the window event, not a button, must still return the typed
                    // key.
                    dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
                });
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        typist.start();
        assertEquals("ABCD-EFGH", DlgAskKey.showDialog(null, true, "1234-5678"));
        typist.join();
    }
}
