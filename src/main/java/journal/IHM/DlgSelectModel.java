/*
 * Shows a modal list of the model files in the models folder and returns the full path of the one
 * the user clicks. showDialog builds the dialog on a throwaway owner. The constructor fills the
 * list from the .csv files on disk, each shown under a name looked up in the resources, and then
 * restores the saved bounds or centres itself. A click stores the path in the static nomfichier
 * and closes the dialog, which releases showDialog to return that path. The window bounds go back
 * to the shared window settings when the user closes the window.
 */
package journal.IHM;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileSystemView;

import journal.Data.GetSetResources;
import journal.Data.GetSetWindows;

public class DlgSelectModel extends javax.swing.JDialog 
{
    /**
     * Stays true while the constructor runs, so selection events raised while the list and bounds
     * are being set up do not close the dialog; it is cleared as the constructor's last step.
     */
    private boolean bSetting = true;
    private ResourceBundle bundle = MainClass.bundle;

    /**
     * Runs parallel to liste: entry i holds the file name (with its extension) behind display
     * entry i, so a selected index maps back to its file.
     */
    private ArrayList models = new ArrayList();
    private javax.swing.DefaultListModel liste = new javax.swing.DefaultListModel();
    /**
     * Static so showDialog can still read it after the dialog has been disposed; showDialog clears
     * it, so a list closed without a choice gives "".
     */
    private static String nomfichier;

    /**
     * Simple class name, used as the key for this dialog's saved bounds in the shared window
     * settings.
     */
    private String classname;

    /** Creates new form DlgSelectModel */
    public DlgSelectModel(java.awt.Dialog parent, boolean modal) 
    {
        super(parent, modal);
        initComponents();
        resetLangue();

        setList();

        // Strips the package, so "journal.IHM.DlgSelectModel" becomes "DlgSelectModel"; a name
        // without a dot is kept whole.
        classname = getClass().getName();
        int pos = classname.lastIndexOf(".");
        if (pos > 0)
            classname = classname.substring(pos+1);
        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        // A saved width of 0 counts as no saved bounds, so the dialog keeps its packed size and is
        // centred in the usable screen area. For example, a 1920x1040 area and a 520x640 dialog
        // give (700, 200). Otherwise the saved position and size are applied.
        if (params[2] == 0)
        {
            java.awt.GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
            java.awt.Rectangle rect = ge.getMaximumWindowBounds();
            setLocation( (int)((rect.getWidth()-getWidth()) / 2.0), (int)((rect.getHeight()-getHeight()) / 2.0) );
        }
        else
            setBounds(params[0], params[1], params[2], params[3]);

        bSetting = false;
    }

    /** Resets the language of all components */
    private void resetLangue()
    {
        setTitle(bundle.getString("Models"));
    }

    private void setList()
    {
        javax.swing.filechooser.FileSystemView fsv = FileSystemView.getFileSystemView();
        File directory = new File(MainClass.getStrPath("models"));
        // Passing false asks FileSystemView to include hidden files. Of these, only regular files
        // ending in .csv or .CSV are kept, in the order returned.
        File[] files = fsv.getFiles(directory, false);

        for (int i =0 ; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                String filename = files[i].getName();
                if (filename.endsWith(".csv") || filename.endsWith(".CSV"))
                {
                    // The bare name, e.g. "budget" for "budget.CSV", is the key looked up under
                    // "m" to get the shown text, while the full file name goes into models at the
                    // same index.
                    filename = filename.replace(".csv", "").replace(".CSV", "");
                    String modelname = GetSetResources.getResource(MainClass.oresources, "m", filename);
                    models.add(files[i].getName());
                    liste.addElement(modelname);
                }
            }
        }
        lstModels.setModel(liste);
    }
    private void initComponents()
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        lstModels = new javax.swing.JList();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 600));
        lstModels.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        lstModels.setFont(new java.awt.Font("Arial", 0, 12));
        lstModels.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstModels.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt)
            {
                lstModelsValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(lstModels);
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
        pack();
    }
    private void lstModelsValueChanged(javax.swing.event.ListSelectionEvent evt)
    {
        if (bSetting) return;
        // Skips the intermediate events raised while the selection is still being dragged, so the
        // dialog acts once, on the final choice.
        if (evt.getValueIsAdjusting()) return;

        int index = lstModels.getSelectedIndex();
        Object model = models.get(index);
        String smodel = MainClass.null2String(model);
        // models holds the file name with its extension as it is on disk.
        nomfichier = MainClass.getStrPathSep("models").concat(smodel);

        // Hiding the dialog lets the blocked setVisible in showDialog return. Closing through
        // dispose raises no windowClosing, so bounds are saved only when the user closes the
        // window.
        setVisible(false);
        dispose();
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt)
    {
        int w = getWidth();
        // Keeps the list 20 pixels narrower than the dialog at its current height, so with the
        // horizontal scrollbar disabled the entries follow the window width.
        lstModels.setPreferredSize(new java.awt.Dimension(w-20,lstModels.getHeight()));
    }
    private void formWindowClosing(java.awt.event.WindowEvent evt)
    {
        java.awt.Rectangle rct = getBounds();
        Object[] oparams = new Object[5];
        // The fifth value is the extended state, always 0 for this dialog. The updated settings
        // are then written out through rsWindows.
        oparams[0] = rct.x; oparams[1] = rct.y; oparams[2] = rct.width; oparams[3] = rct.height; oparams[4] = 0;
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        MainClass.rsWindows.saveData(MainClass.owindows);
    }

    /** Shows the dialog and returns the chosen model filename */
    public static String showDialog()
    {
        // A new owner dialog is created for each call, and disposed once the dialog is hidden;
        // because the dialog is modal, setVisible blocks until it is hidden.
        nomfichier = "";
        javax.swing.JDialog owner = new javax.swing.JDialog();
        DlgSelectModel dlg = new DlgSelectModel(owner, true);
        dlg.setVisible(true);
        owner.dispose();

        return nomfichier;
    }
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList lstModels;
}
