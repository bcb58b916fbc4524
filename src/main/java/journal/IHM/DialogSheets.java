/*
 * Shows the sheets stored as .csv files in the "sheets" directory, each with a display name taken
 * from the resources, and lets the user add one from a model, duplicate, rename, remove or open it
 * in FormSheet. Two lists run in parallel by position: sheets holds the file base names and liste
 * the display names, so every add or remove must touch both at the same index. The list listeners
 * keep index on the current selection and the button handlers act on that index. Window bounds are
 * restored from the window parameters keyed by the simple class name and saved back when the user
 * closes the window.
 */
package journal.IHM;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.Data.GetSetWindows;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Enum.OS;
import journal.Systeme.Field;
import journal.Systeme.IOFiles.FileAccess;

public class DialogSheets extends JDialog {
    /**
     * True while the constructor builds and places the dialog, cleared just before it is shown.
     */
    private boolean bSetting = true;
    private ResourceBundle bundle;
    /**
     * File base names without ".csv"; entry i names the same sheet as entry i of liste and is the
     * key for resources, column widths and the file path.
     */
    private ArrayList sheets = new ArrayList();		// liste des feuilles utilisées dans Data
    private DefaultListModel liste = new DefaultListModel();
    /**
     * -1 means no sheet is selected, and every handler that acts on a sheet then does nothing.
     */
    private int index = -1;
    /**
     * Set by btnAdd so that btnModify creates default column widths for the new sheet once, then
     * reset there.
     */
    private boolean bAdding = false;
    private String classname;
    private String newName;
    /**
     * Read by btnDuplicate: 0 keeps only the header line of the copy, 1 keeps the rows but
     * rewrites their values, and any other value leaves the copy as it is.
     */
    private int creationOption = 0;
       // Variables declaration - do not modify 

    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnDuplicate;
    private javax.swing.JButton btnModify;
    private javax.swing.JButton btnRemove;
    private javax.swing.JButton btnRename;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblExplain;
    private javax.swing.JList lstSheets;
    private javax.swing.JPanel pnlBoutons;
    // End of variables declaration


    /** Creates new form DialogSheets
     */
    public DialogSheets(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // bundle must be set before resetLangue, and initComponents must run first because
        // resetLangue sets texts on the components it creates.
        bundle = MainClass.bundle;
        resetLangue();
        setList();
        // The hint to press Add is shown only when no sheet file was found.
        lblExplain.setVisible(liste.isEmpty());

        classname = this.getClass().getName();
        // Keeps only the simple name, e.g. "journal.IHM.DialogSheets" becomes "DialogSheets", the
        // key for the saved window parameters.
        int pos = classname.lastIndexOf(".");
        if (pos > 0) {
            classname = classname.substring(pos +1);
        }
        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        // A saved width of zero means no bounds are stored yet, so the dialog is centred in the
        // usable screen area: with a 1280 wide area and a 720 wide dialog, x is (1280 - 720) / 2 =
        // 280.
        if (params[2] == 0) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rect =  ge.getMaximumWindowBounds();
             setLocation((int)((rect.getWidth() - getWidth()) / 2), (int)((rect.getHeight() - getHeight()) / 2));
        }
        else {
            setBounds(params[0], params[1], params[2], params[3]);
        }
        bSetting = false;
        // Shown last, once the list and bounds are ready; for a modal dialog this call blocks
        // until the dialog is closed.
        setVisible(true);
    }

    /**
     * Stores the values btnDuplicate reads right after constructing DlgNewSheet, so they hold
     * whatever was last set here.
     */
    public void setNewSheetParams(String newName, int option) {
        this.creationOption = option;
        this.newName = newName;
    }

    // positionne les chaînes dans la langue
    private void resetLangue() {
        setTitle(bundle.getString("Sheets"));
        btnAdd.setText(bundle.getString("Add"));
        btnRemove.setText(bundle.getString("Remove"));
        btnModify.setText(bundle.getString("Modifier"));
        lblExplain.setText(bundle.getString("ClickOnAddButton2AddSheet"));
        btnRename.setText(bundle.getString("Rename"));
        btnDuplicate.setText(bundle.getString("Duplicate"));
    }

    // positionne la liste des feuilles
    private void setList() {
        // getFiles with file hiding off also returns hidden files; directories are skipped below
        // and only names ending in ".csv" or ".CSV" become sheets.
        FileSystemView fsv = FileSystemView.getFileSystemView();
        File directory = new File(MainClass.getStrPath("sheets"));
                File[] files = fsv.getFiles(directory, false);
        String filename, sheetname;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                  filename = files[i].getName();
                  if ((filename.endsWith(".csv")) || (filename.endsWith(".CSV"))) {
                      filename = filename.replace(".csv", "").replace(".CSV", "");
                      // The display name is looked up under resource type "f" with the file base
                      // name as key.
                      sheetname = GetSetResources.getResource(MainClass.oresources, "f", filename);
                      sheets.add(filename);
                      liste.addElement(sheetname);
                      }
                  }
            }
        // Filled in directory order, so position i in the model matches sheets.get(i).
        lstSheets.setModel(liste);
    }

    
    // Generated Code

    private void initComponents() {
        // Lays out the list in the centre, the five buttons in the south panel and the hint label
        // at the top, wires each event to its handler, and pack sizes the dialog from the
        // preferred sizes.
        jScrollPane1 = new javax.swing.JScrollPane();
        lstSheets = new javax.swing.JList();
        pnlBoutons = new javax.swing.JPanel();
        btnAdd = new javax.swing.JButton();
        btnDuplicate = new javax.swing.JButton();
        btnRemove = new javax.swing.JButton();
        btnModify = new javax.swing.JButton();
        btnRename = new javax.swing.JButton();
        lblExplain = new javax.swing.JLabel();

        // windowClosing still fires before disposal, so the bounds are saved when the user closes
        // the window.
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

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 600));
        lstSheets.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        lstSheets.setFont(new java.awt.Font("Arial", 0, 12));
        lstSheets.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // A double click opens the clicked sheet.
        lstSheets.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lstSheetsMouseClicked(evt);
            }
        });
        // Keeps index on the selection when it moves by keyboard as well as by mouse.
        lstSheets.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstSheetsValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(lstSheets);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pnlBoutons.setPreferredSize(new java.awt.Dimension(220, 46));
        btnAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/add.png")));
        btnAdd.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnAdd.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnAdd.setMaximumSize(new java.awt.Dimension(31, 31));
        btnAdd.setMinimumSize(new java.awt.Dimension(29, 29));
        btnAdd.setPreferredSize(new java.awt.Dimension(150, 32));
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        pnlBoutons.add(btnAdd);

        btnDuplicate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/add.png")));
        btnDuplicate.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnDuplicate.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnDuplicate.setMaximumSize(new java.awt.Dimension(31, 31));
        btnDuplicate.setMinimumSize(new java.awt.Dimension(29, 29));
        btnDuplicate.setPreferredSize(new java.awt.Dimension(150, 32));
        btnDuplicate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDuplicateActionPerformed(evt);
            }
        });

        pnlBoutons.add(btnDuplicate);

        btnRemove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/remove.png")));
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

        btnModify.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/edit.png")));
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

        btnRename.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/edit.png")));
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

        getContentPane().add(pnlBoutons, java.awt.BorderLayout.SOUTH);

        lblExplain.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblExplain.setPreferredSize(new java.awt.Dimension(450, 30));
        getContentPane().add(lblExplain, java.awt.BorderLayout.PAGE_START);

        pack();
    }

    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
        // The chosen model path must contain a separator after its first character, otherwise
        // nothing is created.
        String fichiermodele = DlgSelectModel.showDialog();
        int pos = fichiermodele.lastIndexOf(OS.getSeparator());
        if (pos > 0) {
            String nomfeuille = JOptionPane.showInputDialog(this, bundle.getString("NomFeuilleFromModel"), bundle.getString("NouvelleFeuille"), JOptionPane.PLAIN_MESSAGE);
            // Cancelling or entering an empty name stops before any file or resource is written.
            if ((nomfeuille == null) || (nomfeuille.equals(""))) return;

            String nomfichier = MainClass.computeName(nomfeuille).concat(".csv");
            // If the file name derived from the sheet name is taken, a "sheet_" name with the
            // current time in milliseconds is used so the existing file is not overwritten.
            if (FileAccess.isFileIn(MainClass.getStrPath("sheets"), nomfichier)) {
                nomfichier = "sheet_".concat(FTime.curTimeInMilli()).concat(".csv");
            }

            File destination = new File(MainClass.getStrPathSep("sheets").concat(nomfichier));
            MainClass.copy(fichiermodele, destination.getAbsolutePath());
            nomfichier = nomfichier.replace(".csv", "");
            // Maps the file key to the name the user typed and saves the resources at once.
            MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", nomfichier, nomfeuille);
                  MainClass.rsResources.saveData(MainClass.oresources);

            // Set before opening so btnModify writes default column widths for this sheet.
            bAdding = true;
            sheets.add(nomfichier);
            liste.addElement(nomfeuille);
            lblExplain.setVisible(false);
            // The new sheet is last in both lists, so its index is size - 1; selecting it lets
            // btnModify open it and close this dialog.
            index = sheets.size() - 1;
            lstSheets.setSelectedIndex(index);
            btnModifyActionPerformed(null);
            }

    }

    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        // Needs a selected sheet.
        if (index < 0) return;

        Object sheet = sheets.get(index);
        String ssheet = MainClass.null2String(sheet);
        // Clears the column widths and the resource for the sheet's key, saving each, before the
        // file itself is deleted.
        MainClass.ocolwidths = GetSetColWidths.removeAllColWidth(MainClass.ocolwidths, ssheet);
            MainClass.rsColWidths.saveData(MainClass.ocolwidths);
        MainClass.oresources = GetSetResources.removeResource(MainClass.oresources, "f", ssheet);
              MainClass.rsResources.saveData(MainClass.oresources);
        FileAccess.deleteFile(MainClass.getStrPathSep("sheets").concat(ssheet).concat(".csv"));
        liste.removeElementAt(index);
        if (liste.isEmpty()) {
          lblExplain.setVisible(true);
        }
        sheets.remove(index);
        // The removed entry was the selection, so no sheet is selected afterwards.
        index = -1;
        // Repaints the list area at once so the removed entry disappears.
        jScrollPane1.paintAll(jScrollPane1.getGraphics());
    }

    private void btnModifyActionPerformed(java.awt.event.ActionEvent evt) {
        if (index >= 0) {
                  Object sheet = sheets.get(index);
                  String ssheet = MainClass.null2String(sheet);
                // The sheet is read as tab separated text with double quotes as the quote
                // character.
                ReadSaveData rsSheet = new ReadSaveData(MainClass.getStrPathSep("sheets").concat(ssheet).concat(".csv"));
                rsSheet.readData(false, "\t", "\"", true);
                if (bAdding) {
                    // One width per field: 100 for a visible field, 0 for a hidden one.
                    Field[] fields = rsSheet.getFields();
                    Object[] width = new Object[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i].isVisible()) width[i] = 100;
                        else width[i] = 0;
                        }
                    MainClass.ocolwidths = GetSetColWidths.addColWidth(MainClass.ocolwidths, ssheet, width);
                        MainClass.rsColWidths.saveData(MainClass.ocolwidths);
                    bAdding = false;
                    }
                // dispose does not fire windowClosing, so the bounds are saved only when the user
                // closes the window, not when a sheet is opened.
                new FormSheet(rsSheet);
                setVisible(false);
                dispose();
                }
    }

        
        /**
         * Sizes the button panel so its five 150 wide buttons wrap into rows: a dialog wider than
         * 780 gets one row 47 high, wider than 470 two rows 89 high, wider than 315 three rows 131
         * high, otherwise 700 by 215; e.g. a width of 600 gives 470 by 89.
         */
        private void formComponentResized(java.awt.event.ComponentEvent evt) {
            int w = this.getWidth();
            lstSheets.setPreferredSize(new Dimension(w - 20, lstSheets.getHeight()));
            // Hiding and reshowing the panel invalidates the layout so the new preferred size is
            // applied.
            pnlBoutons.setVisible(false);
            if (w > 780) pnlBoutons.setPreferredSize(new Dimension(780, 47));
            else if (w > 470) pnlBoutons.setPreferredSize(new Dimension(470, 89));
            else if (w > 315) pnlBoutons.setPreferredSize(new Dimension(315, 131));
            else pnlBoutons.setPreferredSize(new Dimension(700, 215));
            pnlBoutons.setVisible(true);
        }

        private void lstSheetsMouseClicked(java.awt.event.MouseEvent evt) {
            index = lstSheets.getSelectedIndex();
            // A double click opens the selected sheet, which also closes this dialog.
            if (evt.getClickCount() == 2) {
                btnModifyActionPerformed(null);
            }
        }

        private void lstSheetsValueChanged(javax.swing.event.ListSelectionEvent evt) {
            // The arrow keys move the selection too, so index follows it. A selection emptied by
            // btnRemove's removal leaves index to btnRemove, which still uses it.
            if (lstSheets.getSelectedIndex() >= 0) index = lstSheets.getSelectedIndex();
        }

        private void formWindowClosing(java.awt.event.WindowEvent evt) {

            Rectangle rct = getBounds();
            // Slots 0 to 3 hold x, y, width and height, slot 4 is stored as 0; the constructor
            // reads slot 2 as the width that tells whether bounds were saved.
            Object[] oparams = new Object[5];
            oparams[0] = rct.x;
            oparams[1] = rct.y;
            oparams[2] = rct.width;
            oparams[3] = rct.height;
            oparams[4] = 0;
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
            // Saved right away so the next opening restores these bounds.
            MainClass.rsWindows.saveData(MainClass.owindows);
            }

        // renommage d'une feuille
        private void btnRenameActionPerformed(java.awt.event.ActionEvent evt) {
            // Only the display name changes; the file and its key stay the same, so column widths
            // and the file path are untouched.
            if (index >= 0) {
                Object sheet = sheets.get(index);
                String ssheetfile = MainClass.null2String(sheet);
                String ssheetname = MainClass.null2String(lstSheets.getSelectedValue());
                String newname = JOptionPane.showInputDialog(bundle.getString("EnterNewName"), ssheetname);
                // Cancelling, an empty name or the unchanged name leaves everything as it was.
                if ((newname != null) && (!newname.equals("")) && (!newname.equals(ssheetname))) {
                    GetSetResources.setResource(MainClass.oresources, "f", ssheetfile, newname);
                    MainClass.rsResources.saveData(MainClass.oresources);
                    // Updates the visible entry at the same index so the list matches the saved
                    // resource.
                    liste.setElementAt(newname, index);
                    }
                }
            }

      
        private void btnDuplicateActionPerformed(java.awt.event.ActionEvent evt) {
            if (index >= 0) {
                  Object sheet = sheets.get(index);
                  String oldfichier = MainClass.null2String(sheet);
                  oldfichier = MainClass.getStrPathSep("sheets").concat(oldfichier).concat(".csv");
                  String oldname = MainClass.null2String(lstSheets.getSelectedValue());
                // DlgNewSheet gets the current display name; afterwards the handler reads newName
                // and creationOption.
                new DlgNewSheet(this, true, oldname);
                String nomfeuille = newName;
                // A missing or empty name stops before anything is copied.
                if ((nomfeuille == null) || (nomfeuille.equals(""))) return;

                String nomfichier = MainClass.computeName(nomfeuille);
                // savenom is the key without ".csv", used for the resource and the column widths.
                String savenom = nomfichier;
                nomfichier = nomfichier.concat(".csv");
                // On a name clash a "sheet_" key with the current time in milliseconds is used
                // instead, as in btnAdd.
                if (FileAccess.isFileIn(MainClass.getStrPath("sheets"), nomfichier)) {
                    savenom = "sheet_".concat(FTime.curTimeInMilli());
                    nomfichier = savenom.concat(".csv");
                    }

                nomfichier = MainClass.getStrPathSep("sheets").concat(nomfichier);
                // The whole file is copied first; the options below then trim or rewrite the copy.
                MainClass.copy(oldfichier, nomfichier);

                if (creationOption == 0) {
                    String contenu = FileAccess.readFile(nomfichier);
                    // Keeps the text up to and including the first CRLF, the header line; a file
                    // without CRLF, or one starting with it, is left whole.
                    int pos = contenu.indexOf("\r\n");
                    if (pos > 0) {
                        contenu = contenu.substring(0, pos).concat("\r\n");
                        FileAccess.writeFile(nomfichier, contenu);
                    }
                }
                 // ajout du nouveau nom aux resources
                ReadSaveData rsSheet = new ReadSaveData(nomfichier);
                // Read back after the trim so fields and data describe the new file.
                rsSheet.readData(false, "\t", "\"", true);
                MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", savenom, nomfeuille);
                      MainClass.rsResources.saveData(MainClass.oresources);
                // Default widths as in btnModify: 100 for a visible field, 0 for a hidden one.
                Field[] fields = rsSheet.getFields();
                Object[] width = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].isVisible()) width[i] = 100;
                    else width[i] = 0;
                    }
                MainClass.ocolwidths = GetSetColWidths.addColWidth(MainClass.ocolwidths, savenom, width);
                    MainClass.rsColWidths.saveData(MainClass.ocolwidths);
                String curdate = FDate.curDate();
                // Time fields are reset to midnight, while date fields get today's date.
                String curtime = "00:00:00";
                // Each row keeps its position but its values are replaced: dates with today, times
                // with 00:00:00, auto numbers with the row index from 0 (the third row gets 2),
                // required boolean or integer fields with "0", required doubles with "0.", other
                // required fields with "?", and all others with an empty string.
                if (creationOption == 1) {
                    Object[][] data = rsSheet.getData();
                    for (int i = 0; i < data.length; i++) {
                        for (int j = 0; j < fields.length; j++) {
                            if (fields[j].getType() == DataTypes.TYPE_DATE) {
                                data[i][j] = curdate;
                                }
                            else if (fields[j].getType() == DataTypes.TYPE_HEURE) {
                                data[i][j] = curtime;
                                }
                            else if (fields[j].getType() == DataTypes.TYPE_AUTONUMBER) {
                                data[i][j] = new Long(i);
                                }
                            else if (fields[j].isRequired()) {
                                if ((fields[j].getType() == DataTypes.TYPE_BOOLEAN) || (fields[j].getType() == DataTypes.TYPE_INTEGER)) {
                                    data[i][j] = "0";
                                    }
                                else if (fields[j].getType() == DataTypes.TYPE_DOUBLE) {
                                    data[i][j] = "0.";
                                    }
                                else {
                                    data[i][j] = "?";
                                    }
                                }
                            else {
                                data[i][j] = "";
                                }
                            }
                        }
                    // Writes the rewritten rows to the copy before it is opened.
                    rsSheet.saveData(data);
                    }

                // The copy opens in FormSheet and this dialog closes, so the new sheet is not
                // added to the lists here.
                new FormSheet(rsSheet);
                setVisible(false);
                dispose();
                }
            }
}
