/*
 * Opens a modal editor where the user reviews a text with spell checking, and returns the text as
 * it stands when the window closes. showDialog builds the dialog on a new hidden frame. The
 * constructor restores saved bounds from MainClass.owindows, loads the text and attaches the spell
 * checker. formWindowClosing stores the edited text in the static checkedText and saves the window
 * bounds, and showDialog returns that text after setVisible unblocks.
 */
package journal.IHM;

import io.github.geniot.jortho.FileUserDictionary;
import io.github.geniot.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import journal.Data.GetSetWindows;

public class DlgCheckSpelling extends JDialog {

    /**
     * Static so showDialog can read it after the window is disposed.
     */
    private static String checkedText = "";
    private ResourceBundle bundle = MainClass.bundle;
    private String classname;
    
    private JScrollPane jScrollPane1;
    private JTextPane txtTexte;

    public DlgCheckSpelling(Frame parent, boolean modal, String texte) {
        super(parent, modal);
        initComponents();
        resetLangue();
        
        // Saved window settings are keyed by the simple class name: "journal.IHM.DlgCheckSpelling"
        // becomes "DlgCheckSpelling".
        classname = getClass().getName();
        int pos = classname.lastIndexOf(".");
        if(pos > 0) {
            classname = classname.substring(pos + 1);
        }
        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        // A saved width of 0 means no bounds were stored, so the dialog is centered at its packed
        // size instead.
        if(params[2] == 0){
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rect = ge.getMaximumWindowBounds();
            setLocation((int)((rect.getWidth() - getWidth()) / 2), (int)((rect.getHeight() - getHeight()) / 2));
        } else {
            setBounds(params[0], params[1], params[2], params[3]);
        }
        // The input text stands as the result until closing replaces it with the edited text.
        checkedText = texte;
        txtTexte.setText(texte);
        // Sets the user dictionary provider and registers the dictionaries for MainClass.langue,
        // then registers the text pane with the checker.
        SpellChecker.setUserDictionaryProvider(new FileUserDictionary());
        SpellChecker.registerDictionaries(null, MainClass.langue);
        SpellChecker.register(txtTexte);
    }

    private void resetLangue() {
        setTitle(bundle.getString("CheckSpelling"));
    }
    
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        txtTexte = new JTextPane();
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent evt) {
               formWindowClosing(evt);
           }
        });
        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new Dimension(700, 450));
        jScrollPane1.setViewportView(txtTexte);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        pack();
   }

    private void formWindowClosing(WindowEvent evt) {
        checkedText = txtTexte.getText();
        Rectangle rct = getBounds();
        Object[] oparams = new Object[5];
        // Stores x, y, width, height and a trailing 0, then writes the whole window table to
        // storage through rsWindows.
        oparams[0] = rct.x;oparams[1] = rct.y;oparams[2] = rct.width;oparams[3] = rct.height;oparams[4] = 0;
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        MainClass.rsWindows.saveData(MainClass.owindows);
    }

    public static String showDialog(String texte) {
        DlgCheckSpelling dialog = new DlgCheckSpelling(new JFrame(), true, texte);
        dialog.setVisible(true);
        dialog.getOwner().dispose();
        return checkedText;
    }

}
