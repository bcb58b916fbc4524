/*
 * Shows the model files of the models folder as a list of display names and lets the user create,
 * derive, edit, rename and delete them. setList fills two parallel lists at start-up: the file
 * names on disk and the names from the "m" group of the shared resources. The button handlers act
 * on the entry whose position is kept in index, and each change saves the resources and writes or
 * deletes the file. The window's bounds are restored in the constructor and stored again when the
 * user closes it.
 */
package journal.IHM;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import journal.Data.GetSetResources;
import journal.Data.GetSetWindows;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.OS;
import journal.Systeme.Field;
import journal.Systeme.IOFiles.FileAccess;

public class DialogModels extends javax.swing.JDialog {

    /**
     * True only while the constructor runs; it is cleared just before the dialog is shown.
     */
    private boolean bSetting = true;

    private ResourceBundle bundle = MainClass.bundle;
    /**
     * Parallel to liste: entry i is the model file name with its extension as on disk, and liste
     * entry i is its display name. Every add and remove touches both lists at the same position.
     */
    private ArrayList models = new ArrayList();
    private DefaultListModel liste = new DefaultListModel();
    /**
     * Position of the entry the handlers act on, or -1 when none; it is set by mouse clicks and by
     * the two add handlers, and reset to -1 after a removal.
     */
    private int index = -1;
    /**
     * Short class name used as the key for this dialog's saved bounds.
     */
    private String classname;

    /**
     * Creates new form DialogModels
     */
    public DialogModels(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        // Must come first: resetLangue and setList both use the components it creates.
        initComponents();
        resetLangue();

        setList();

        // The hint label is shown only while no model file was found.
        lblExplain.setVisible(liste.isEmpty());

        // restauration des positions de la fenêtre :
        classname = this.getClass().getName();
        // Keeps the text after the last dot, so "journal.IHM.DialogModels" becomes "DialogModels";
        // with no dot the full name is kept.
        int pos = classname.lastIndexOf(".");
        if (pos > 0) {
            classname = classname.substring(pos + 1);
        }

        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        // A stored width of 0 means no bounds were saved, so the packed dialog is centred in the
        // usable screen area; for example, 1920 px wide and a 540 px dialog give x = (1920 - 540)
        // / 2 = 690.
        if (params[2] == 0) {
            GraphicsEnvironment ge = GraphicsEnvironment
                    .getLocalGraphicsEnvironment();
            Rectangle rect = ge.getMaximumWindowBounds();
            setLocation((int) ((rect.getWidth() - this.getWidth()) / 2),
                    (int) ((rect.getHeight() - this.getHeight()) / 2));
        }
        else {
            setBounds(params[0], params[1], params[2], params[3]);
        }

        bSetting = false;
        // With modal set, this call blocks until the dialog is closed.
        setVisible(true);

    }

    /**
     * Sets every visible text from the language bundle.
     */
    private void resetLangue() {

        setTitle(bundle.getString("Models"));
        btnAdd.setText(bundle.getString("NewModel"));
        btnAdd2.setText(bundle.getString("ModelDerive"));
        btnRemove.setText(bundle.getString("Remove"));
        btnModify.setText(bundle.getString("Modifier"));
        lblExplain.setText(bundle.getString("ClickOnAddButton2AddModel"));
        btnRename.setText(bundle.getString("Rename"));

    }

    /**
     * Lists the folder once; only regular files ending in ".csv" or ".CSV" are kept, and the order
     * of the array returned decides the order of both lists.
     */
    private void setList() {

        FileSystemView fsv = FileSystemView.getFileSystemView();
        File directory = new File(MainClass.getStrPath("models"));
        File[] files = fsv.getFiles(directory, false);

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String filename = files[i].getName();
                if (filename.endsWith(".csv") || filename.endsWith(".CSV")) {
                    // Strips the extension to get the resource key, for example "tasks.csv" gives
                    // "tasks", while the models list keeps the full file name.
                    filename = filename.replace(".csv", "");
                    filename = filename.replace(".CSV", "");
                    String modelname = GetSetResources.getResource(
                            MainClass.oresources, "m", filename);
                    models.add(files[i].getName());
                    liste.addElement(modelname);
                }
            }
        }

        // The list view shares liste, so later additions and removals on liste show up directly.
        lstModels.setModel(liste);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlBoutons = new javax.swing.JPanel();
        btnRemove = new javax.swing.JButton();
        btnModify = new javax.swing.JButton();
        btnRename = new javax.swing.JButton();
        btnAdd = new javax.swing.JButton();
        btnAdd2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstModels = new javax.swing.JList<>();
        lblExplain = new javax.swing.JLabel();

        // The window is disposed on close, and the windowClosing listener stores its bounds first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // Starting size only: formComponentResized replaces it on each resize.
        pnlBoutons.setPreferredSize(new java.awt.Dimension(10, 60));

        btnRemove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/remove.png"))); // NOI18N
        btnRemove.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnRemove.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnRemove.setMaximumSize(new java.awt.Dimension(31, 31));
        btnRemove.setMinimumSize(new java.awt.Dimension(29, 29));
        btnRemove.setPreferredSize(new java.awt.Dimension(150, 32));
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnRemove);

        btnModify.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/edit.png"))); // NOI18N
        btnModify.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnModify.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnModify.setMaximumSize(new java.awt.Dimension(31, 31));
        btnModify.setMinimumSize(new java.awt.Dimension(29, 29));
        btnModify.setPreferredSize(new java.awt.Dimension(150, 32));
        btnModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnModifyActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnModify);

        btnRename.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/edit.png"))); // NOI18N
        btnRename.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnRename.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnRename.setMaximumSize(new java.awt.Dimension(31, 31));
        btnRename.setMinimumSize(new java.awt.Dimension(29, 29));
        btnRename.setPreferredSize(new java.awt.Dimension(150, 32));
        btnRename.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRenameActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnRename);

        btnAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/add.png"))); // NOI18N
        btnAdd.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnAdd.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnAdd.setMaximumSize(new java.awt.Dimension(31, 31));
        btnAdd.setMinimumSize(new java.awt.Dimension(29, 29));
        btnAdd.setPreferredSize(new java.awt.Dimension(225, 32));
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnAdd);

        btnAdd2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/add.png"))); // NOI18N
        btnAdd2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnAdd2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnAdd2.setMaximumSize(new java.awt.Dimension(31, 31));
        btnAdd2.setMinimumSize(new java.awt.Dimension(29, 29));
        btnAdd2.setPreferredSize(new java.awt.Dimension(225, 32));
        btnAdd2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdd2ActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnAdd2);

        getContentPane().add(pnlBoutons, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 550));

        lstModels.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        lstModels.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // Single selection keeps one entry matching the one index the handlers use.
        lstModels.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstModels.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lstModelsMouseClicked(evt);
            }
        });
        lstModels.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstModelsValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstModels);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        lblExplain.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblExplain.setPreferredSize(new java.awt.Dimension(450, 30));
        // Sits above the list; its visibility is kept in step with whether liste is empty.
        getContentPane().add(lblExplain, java.awt.BorderLayout.PAGE_START);

        pack();
    }//GEN-END:initComponents

    private void lstModelsValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_lstModelsValueChanged
        // unused
    }//GEN-LAST:event_lstModelsValueChanged

    /**
     * Asks for a display name; Cancel returns null and an empty entry is ignored, so neither
     * creates anything.
     */
    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed

        // Ajout d'un modèle :

        String result = JOptionPane.showInputDialog(this,
                bundle.getString("EnterModelName"),
                bundle.getString("NewModel"), JOptionPane.PLAIN_MESSAGE);
        if (result != null && !result.equals("")) {
            String basefilename = MainClass.computeName(result);
            String nomfichier = basefilename.concat(".csv");
            // If a file with the derived name already exists, a name built from "model_" and
            // FTime.curTimeInMilli() is used instead, so no existing model is overwritten.
            if (FileAccess.isFileIn(MainClass.getStrPath("models"), nomfichier)) {
                basefilename = "model_".concat(FTime.curTimeInMilli());
                nomfichier = basefilename.concat(".csv");
            }
            // The display name is stored under the file's base name in the "m" group and saved at
            // once, which is how setList finds it on the next opening.
            MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "m", basefilename, result);
            MainClass.rsResources.saveData(MainClass.oresources);

            models.add(nomfichier);
            liste.addElement(result);
            lblExplain.setVisible(false);
            // The new entry is last in both lists; index is set here directly because selecting a
            // row by code does not update it.
            index = models.size() - 1;
            lstModels.setSelectedIndex(index);
            // The empty file must exist before btnModifyActionPerformed reads it through index.
            FileAccess.writeFile(MainClass.getStrPathSep("models").concat(nomfichier), "");
            btnModifyActionPerformed(null);
        }

    }//GEN-LAST:event_btnAddActionPerformed

    /**
     * Does nothing unless an entry is selected; the resource entry, the file and both list entries
     * are removed in that order, without asking for confirmation.
     */
    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed

        // Suppression d'un modèle :

        if (index < 0) {
            return;
        }
        Object model = models.get(index);
        String smodel = MainClass.null2String(model);
        MainClass.oresources = GetSetResources.removeResource(MainClass.oresources, "m", smodel.replace(".csv", "").replace(".CSV", ""));
        MainClass.rsResources.saveData(MainClass.oresources);
        FileAccess.deleteFile(MainClass.getStrPathSep("models").concat(smodel));

        liste.removeElementAt(index);
        if (liste.isEmpty()) {
            lblExplain.setVisible(true);
        }
        models.remove(index);
        // Nothing is selected after a removal, so a second click on Remove does nothing until
        // another row is clicked.
        index = -1;
        // Repaints the scroll pane at once so the shortened list is drawn without waiting.
        jScrollPane1.paintAll(jScrollPane1.getGraphics());

    }//GEN-LAST:event_btnRemoveActionPerformed

    /**
     * Reads the selected model file and hands it to DlgSelectFields for editing; with index at -1
     * nothing happens.
     */
    private void btnModifyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnModifyActionPerformed

        // Edition d'un modèle (appel de DlgSelectFields).

        if (index >= 0) {
            Object model = models.get(index);
            String smodel = MainClass.null2String(model);
            ReadSaveData rsModel = new ReadSaveData(
                    MainClass.getStrPath("models").concat(OS.getSeparator()).concat(smodel));
            // Every model read in this class uses these same arguments.
            rsModel.readData(false, "\t", "\"", true);
            DlgSelectFields.showDialog(this, rsModel);
        }

    }//GEN-LAST:event_btnModifyActionPerformed

    /**
     * Like btnAdd, but the new model starts with the fields of an existing one, chosen through
     * DlgModels after the name is entered.
     */
    private void btnAdd2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdd2ActionPerformed

        // Ajout d'un modèle à partir d'un autre :
        // demande def Nouveau nom
        // boîte de choix d'un modèle existant
        // affichage boîte édition Nouveau modèle.

        String result = JOptionPane.showInputDialog(this,
                bundle.getString("EnterModelName"),
                bundle.getString("NewModel"), JOptionPane.PLAIN_MESSAGE);
        if (result != null && !result.equals("")) {
            // An empty name means no source model was chosen, and then nothing is created.
            String smodel = DlgModels.showDialog(this, true);
            if (!smodel.equals("")) {
                String basefilename = MainClass.computeName(result);
                String nomfichier = basefilename.concat(".csv");
                if (FileAccess.isFileIn(MainClass.getStrPath("models"), nomfichier)) {
                    basefilename = "model_".concat(FTime.curTimeInMilli());
                    nomfichier = basefilename.concat(".csv");
                }
                MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "m", basefilename, result);
                MainClass.rsResources.saveData(MainClass.oresources);

                models.add(nomfichier);
                liste.addElement(result);
                index = models.size() - 1;
                // The source is read by the file name of the model picked.
                ReadSaveData rsModel = new ReadSaveData(MainClass.getStrPathSep("models").concat(smodel));
                rsModel.readData(false, "\t", "\"", true);
                Field[] fields = rsModel.getFields();

                lstModels.setSelectedIndex(index);
                // The empty file is written, read back, given the source fields and saved, so the
                // new model is complete on disk before DlgSelectFields opens it.
                FileAccess.writeFile(MainClass.getStrPathSep("models").concat(nomfichier), "");
                if (index >= 0) {
                    Object model = models.get(index);
                    smodel = MainClass.null2String(model);
                    ReadSaveData rsNewModel = new ReadSaveData(MainClass.getStrPathSep(
                            "models").concat(smodel));
                    rsNewModel.readData(false, "\t", "\"", true);
                    rsNewModel.setFields(fields);
                    rsNewModel.saveData();
                    DlgSelectFields.showDialog(this, rsNewModel);
                }

            }
        }

    }//GEN-LAST:event_btnAdd2ActionPerformed

    /**
     * Each click copies the selected row into index; a double click also opens that model for
     * editing.
     */
    private void lstModelsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lstModelsMouseClicked

        // ouvre le modèle en édition

        index = lstModels.getSelectedIndex();
        if (evt.getClickCount() == 2) {
            btnModifyActionPerformed(null);
        }
    }//GEN-LAST:event_lstModelsMouseClicked

    /**
     * Sets the list cell width from the dialog width and picks a button panel size that fits all
     * five buttons.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // Adapte la taille de la liste
        int w = this.getWidth();
        // The width leaves 20 px for borders and the scrollbar (the cells 10 px less, for the
        // list's own border); the height follows the rows, so models added later can be reached.
        lstModels.setFixedCellWidth(w - 30);

        pnlBoutons.setVisible(false);
        // Adapte le panel
        if (w > 930) {
            pnlBoutons.setPreferredSize(new Dimension(930, 47));
        }
        else {
            if (w > 470) {
                pnlBoutons.setPreferredSize(new Dimension(470, 89));
            }
            else {
                if (w > 390) {
                    pnlBoutons.setPreferredSize(new Dimension(390, 131));
                }
                else {
                    if (w > 315) {
                        pnlBoutons.setPreferredSize(new Dimension(315, 173));
                    }
                    else {
                        pnlBoutons.setPreferredSize(new Dimension(235, 215));
                    }
                }
            }
        }
        pnlBoutons.setVisible(true);

    }//GEN-LAST:event_formComponentResized

    /**
     * Runs only when the user closes the window; the bounds stored here are what the constructor
     * restores.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing

        // Sauvegarde les positions de la fenêtre :
        Rectangle rct = this.getBounds();

        Object[] oparams = new Object[5];
        oparams[0] = rct.x;
        oparams[1] = rct.y;
        oparams[2] = rct.width;
        oparams[3] = rct.height;
        // The fifth value is always stored as 0.
        oparams[4] = 0;
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        MainClass.rsWindows.saveData(MainClass.owindows);

    }//GEN-LAST:event_formWindowClosing

    /**
     * Changes only the display name stored in the resources; the file name on disk stays the same,
     * so the model keeps its key.
     */
    private void btnRenameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRenameActionPerformed

        // Renomme un modèle (uniquement son nom présenté dans la liste).

        if (index >= 0) {
            Object model = models.get(index);
            String smodelfile = MainClass.null2String(model);
            String smodelname = MainClass.null2String(liste.getElementAt(index));
            String newname = JOptionPane.showInputDialog(bundle.getString("EnterNewName"),
                    smodelname);
            if (newname != null && !newname.equals("")) {
                // An unchanged name skips the save.
                if (newname.equals(smodelname)) {
                    return;
                }
                // The key is the file name without its extension, the same key that setList and
                // btnAdd use.
                GetSetResources.setResource(MainClass.oresources,
                        "m", smodelfile.replace(".csv", "").replace(".CSV", ""), newname);
                MainClass.rsResources.saveData(MainClass.oresources);
                // Updates the shown row in place, so the selection and index still point to the
                // same model.
                liste.setElementAt(newname, index);
            }
        }

    }//GEN-LAST:event_btnRenameActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnAdd2;
    private javax.swing.JButton btnModify;
    private javax.swing.JButton btnRemove;
    private javax.swing.JButton btnRename;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblExplain;
    private javax.swing.JList lstModels;
    private javax.swing.JPanel pnlBoutons;
    // End of variables declaration//GEN-END:variables

}
