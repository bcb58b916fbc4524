/*
 * Shows one table of records in a Swing window: a sortable grid on top and, below it, one
 * label-and-input row per field for the selected record, with buttons to add, remove, save,
 * cancel, search, filter, export to HTML books and chart. Data comes from the ReadSaveData passed
 * in. refreshRecord rebuilds the TblSorter grid from it and, when no filter is active, the input
 * rows; showRecord then copies one grid row into those inputs. Input listeners write edits back
 * into the grid and switch the button panel to the edit colour. save checks required fields and
 * hands the grid model to rsd, while savedTblModel keeps the content that Cancel and releasing the
 * filter write back. Window bounds and the split divider are stored under the simple class name on
 * closing and read back on opening.
 */
package journal.IHM;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import journal.Data.GetSetDividers;
import journal.Data.GetSetResources;
import journal.Data.GetSetWindows;
import journal.IHM.components.Colors;
import journal.IHM.components.KeyType.KTDate;
import journal.IHM.components.KeyType.KTDecimal;
import journal.IHM.components.KeyType.KTInteger;
import journal.IHM.components.KeyType.KTTime;
import journal.IHM.components.KeyType.MultiKeySelectionManager;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.AstronomyMaths;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Enum.OS;
import journal.Systeme.Field;
import journal.Systeme.Grids.TblSorter;
import journal.Systeme.IOFiles.FileAccess;
import journal.Systeme.IOFiles.HTMLStrings;

/**
 * Sheet form
 *
 */
public class FormSheet extends javax.swing.JFrame {

    private JLabel lblExplain;
    /**
     * Simple class name without the package, computed in the constructor. It is the key under
     * which the window bounds and the divider position are read at opening and stored at closing.
     */
    private String classname;       // WHO I AM
    String listeChampsVisibles;
    String listeTousChamps;
    private ImageIcon picture;
    /**
     * Height in pixels of every field row. It is also the scroll unit. Because pnlChamps has a -1
     * vertical gap, each row adds 21 pixels to that panel's preferred height.
     */
    private final int HAUTEUR_CHAMP = 22;
    /**
     * Width in pixels of each field label. The input beside it gets the scroll pane width minus
     * 219, which is this 200 plus the 19 pixels the row panel already leaves.
     */
    private final int LARGEUR_CHAMP = 200;
    private ResourceBundle bundle;
    /**
     * Parallel arrays indexed like field and the grid columns: for field i, pnlChamp[i] holds
     * lblChamp[i] and either txtChamp[i] or chkChamp[i]. refreshRecord replaces them, except while
     * the filter button is pressed.
     */
    private JLabel[] lblChamp;
    private JTextField[] txtChamp;
    private JPanel[] pnlChamp;
    private JCheckBox[] chkChamp;
    /**
     * Field descriptions from rsd. Entry i is column i of the grid and entry i of cboLookFor, so
     * every per-field array and every search relies on this order.
     */
    Field[] field;
    /**
     * When true, the next showRecord first offers to save pending edits. showRecord sets it back
     * to false once the inputs are filled.
     */
    public boolean bolClickFromGrid = false;
    /**
     * Key code and caret position from the last keyPressed, shared by the key listeners of every
     * input. keyTyped and keyReleased of the same keystroke read them, so they hold meaning only
     * in press, type, release order.
     */
    private int kc;
    private int cp;
    private boolean bAdding = false;    // mode ajout ?
    private boolean bEditing = false;   // mode édition ?
    /**
     * True while the window is being built and around combo resets in refreshRecord. The checkbox
     * handler and cboLookForActionPerformed return at once while it is set, so filling widgets in
     * code is not taken as a user action.
     */
    private boolean bSetting = true;    // mode initialisation ?
    private DefaultTableModel tblModel;
    /**
     * tblModel is the grid's current model. savedTblModel is the baseline: Cancel writes it back
     * through rsd, and releasing the filter restores it. It is retaken after a save, after
     * deletions and wizards, and when the window appears.
     */
    private DefaultTableModel savedTblModel;
    /**
     * Grid wrapper, rebuilt by each refreshRecord. Every row index used in this class is a row of
     * this sorter.
     */
    private TblSorter tblSorter;
    private ReadSaveData rsd;
    /**
     * Row where the next Look for press starts scanning. It moves past each row checked and
     * returns to 0 at the end of the grid.
     */
    private int start = 0;
    /**
     * Sheet title resolved in resetLangue, passed again as the chart title.
     */
    private String titre;
    // Variables declaration - do not modify
    private javax.swing.JButton btnAdd2Book;
    private javax.swing.JButton btnAddRecord;
    private javax.swing.JButton btnAddWiz;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnCreateBook;
    private javax.swing.JToggleButton btnFilter;
    private javax.swing.JButton btnGraph;
    private javax.swing.JButton btnLookFor;
    private javax.swing.JButton btnRemoveRecord;
    private javax.swing.JButton btnRemoveWiz;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnSelectFields;
    private javax.swing.JComboBox cboLookFor;
    private javax.swing.JComboBox cboSearchCondition;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel pnlBoutons;
    private javax.swing.JPanel pnlChamps;
    private javax.swing.JPanel pnlFilter;
    private javax.swing.JPanel pnlGrid;
    private javax.swing.JPanel pnlGridContacts;
    private javax.swing.JPanel pnlInfos;
    private javax.swing.JScrollPane scrChamps;
    private javax.swing.JTextField txtLookFor;
    // End of variables declaration

    /**
     * Sheet constructor
     * @param rsd
     */
    public FormSheet(ReadSaveData rsd) {
        // initComponents must run first so that the panels and buttons exist for positioning and
        // for resetLangue. The field rows are not built here: showing the window fires
        // formComponentShown, which calls refreshRecord.
        initComponents();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        bundle = MainClass.bundle;
        this.rsd = rsd;
        // On determine qui je suis (sans le package)
        classname = this.getClass().getName();
        // lastIndexOf finds the dot before FormSheet, so classname becomes FormSheet; without a
        // dot the full name is kept.
        int pos = classname.lastIndexOf(".");
        if (pos > 0) {
            classname = classname.substring(pos + 1);
        }
        // params holds x, y, width and height as stored by formWindowClosing for this class name.
        int params[] = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        // Si la largeur est nulle c'est que la fenêtre
        // n'a pas de valeurs calculées
        if (params[2] == 0) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rect = ge.getMaximumWindowBounds();
            setLocation((int) (((rect.getWidth() - getWidth()) / 2.0)),
                    (int) (((rect.getHeight() - getHeight()) / 2.0)));
        } else {
            setBounds(params[0], params[1], params[2], params[3]);
        }

        ImageIcon iconImage = new ImageIcon(this.getClass().getResource("/journal/images/sheetsr.png"));
        Image icon = iconImage.getImage();
        this.setIconImage(icon);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        resetLangue();

        // Clearing bSetting before setVisible lets later user actions reach the handlers.
        // setVisible then fires componentShown, which builds the rows and takes the first Cancel
        // baseline.
        bSetting = false;
        setVisible(true);
    }

    /**
     * Function askToSave
     * Sheet is modified, leave options
     *
     * @param bAsking - is asking necessary
     * @return
     */
    private int askToSave(boolean bAsking) {
        // Starts as NO, so when nothing is pending the edit flags are cleared and the panel colour
        // is reset below.
        int result = JOptionPane.NO_OPTION;
        if (bEditing || bAdding) {
            if (bAsking) {
                // A zero MainClass.askToSave makes the user choose; any other value answers YES
                // without a dialog.
                if (MainClass.askToSave == 0) {
                    // Closing this dialog returns CLOSED_OPTION, which is neither YES nor NO. The
                    // flags then stay set and callers do not save.
                    result = JOptionPane.showConfirmDialog(
                            this,
                            bundle.getString("SaveModif"),
                            "DataModified",
                            JOptionPane.YES_NO_OPTION);
                } else {
                    result = JOptionPane.YES_OPTION;
                }
            } else {
                result = JOptionPane.YES_OPTION;
            }
        }
        // Only NO, whether answered or defaulted, drops the pending flags. The values already
        // written into the grid are left as they are.
        if (result == JOptionPane.NO_OPTION) {
            bEditing = false;
            bAdding = false;
            setNormalMode();
        }
        return result;
    }

    /**
     * Show a row of the table
     * @param i - row
     */
    private void showRow(int i) {
        // Displays a match and moves the search start past it. Unlike setRow, reaching the end
        // here only wraps start to 0, without selecting row 0. Example: with 5 rows, a match at
        // row 4 sets start to 5, which wraps to 0, so the next press scans from the top.
        showRecord(i);
        start = i + 1;
        if (start >= tblSorter.getRowCount()) {
            start = 0;
        }
    }

    /**
     * - Moves the search start after the given row
     * - Goes back to the first row at the end of the grid
     *
     * @param i
     * @return true when the end of the grid was reached
     */
    private boolean setRow(int i) {
        // Example with 5 rows: a non-match at i = 4 sets start to 5, which wraps to 0, selects row
        // 0 and returns true, so the caller ends the scan. A non-match at i = 2 just leaves start
        // at 3.
        boolean bReturn = false;
        start = i + 1;
        if (start >= tblSorter.getRowCount()) {
            start = 0;
            tblSorter.setSelectedRow(0);
            bReturn = true;
        }
        return bReturn;
    }

    /**
     * Function refreshRecord (see showRecord ...)
     * @param row - The row of the grid to work on
     */
    public final void refreshRecord(int row) {
        // The grid is rebuilt from rsd's current data and field names on every call, including
        // while the filter is on. The row argument is only used for the final showRecord.
        field = rsd.getFields();
        Object contenu[][] = rsd.getData();
        String champs[] = rsd.getFieldNames();
        tblSorter = new TblSorter(rsd, new DefaultTableModel(contenu, champs), this, pnlGrid, true, true, false, 40);
        tblModel = tblSorter.getDefaultModel();

        // If the lookfor button is'nt pressed
        // We reset the screen display
        if (!btnFilter.isSelected()) {
            // With the filter off, the input rows are rebuilt from scratch. With it on, the
            // existing inputs and their listeners are kept and only the grid is repainted.
            pnlChamp = new JPanel[field.length];
            lblChamp = new JLabel[field.length];
            txtChamp = new JTextField[field.length];
            chkChamp = new JCheckBox[field.length];
            pnlChamps.removeAll();
            // One scroll unit moves exactly one field row; one block is a fifth of the visible
            // height.
            scrChamps.getVerticalScrollBar().setUnitIncrement(HAUTEUR_CHAMP);
            scrChamps.getVerticalScrollBar().setBlockIncrement(scrChamps.getHeight() / 5);
            // With no records no input rows are made and the arrays stay filled with nulls, which
            // showRecord detects through lblChamp[0].
            if (contenu.length > 0) {
                for (int i = 0; i < field.length; i++) {          // Pour tous les champs
                    // Indice pour la fonction anonyme
                    final int index = i;
                    pnlChamp[i] = new JPanel();
                    lblChamp[i] = new JLabel();
                    txtChamp[i] = new JTextField();
                    chkChamp[i] = new JCheckBox();
                    pnlChamp[i].setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                    // Row width follows the scroll pane's current width, so rows are sized for the
                    // layout at the time of the refresh.
                    pnlChamp[i].setPreferredSize(new Dimension(scrChamps.getWidth() - 19, HAUTEUR_CHAMP));
                    lblChamp[i].setHorizontalAlignment(SwingConstants.CENTER);
                    lblChamp[i].setHorizontalTextPosition(SwingConstants.LEADING);
                    lblChamp[i].setOpaque(true);
                    lblChamp[i].setPreferredSize(new Dimension(LARGEUR_CHAMP, HAUTEUR_CHAMP));
                    pnlChamp[i].add(lblChamp[i]);
                    txtChamp[i].setPreferredSize(new Dimension(scrChamps.getWidth() - 219, HAUTEUR_CHAMP));
                    // Read-only fields keep a text field that can't be typed into; their checkbox
                    // is disabled.
                    txtChamp[i].setEditable(field[i].isEditable());
                    chkChamp[i].setPreferredSize(new Dimension(scrChamps.getWidth() - 219, HAUTEUR_CHAMP));
                    chkChamp[i].setSize(new Dimension(scrChamps.getWidth() - 219, HAUTEUR_CHAMP));
                    chkChamp[i].setEnabled(field[i].isEditable());
                    // to allow setBackground on checkbox
                    chkChamp[i].setOpaque(true);
                    // Every field gets both widgets. The checkbox is shown for booleans and the
                    // text field for every other type, and only the shown one is added to the row
                    // below.
                    chkChamp[i].setVisible(false);
                    if (field[i].getType() == DataTypes.TYPE_BOOLEAN) {
                        chkChamp[i].setVisible(true);
                        txtChamp[i].setVisible(false);
                    }
                    // Required fields get the mandatory colours on the label and on both inputs.
                    // save later refuses an empty required non-boolean input.
                    if (field[i].isRequired()) {
                        chkChamp[i].setBackground(Colors.bksaisieobligatoire);
                        txtChamp[i].setBackground(Colors.bksaisieobligatoire);
                        lblChamp[i].setBackground(Colors.bketiquetteobligatoire);
                        chkChamp[i].setForeground(Colors.fgsaisieobligatoire);
                        txtChamp[i].setForeground(Colors.fgsaisieobligatoire);
                        lblChamp[i].setForeground(Colors.fgetiquetteobligatoire);
                    }
                    // Handle checkbox
                    chkChamp[i].addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            // Writes 1 or 0 into the selected grid row at this field's column,
                            // then enters edit mode. It returns while bSetting is set, so
                            // code-driven changes do not count as edits.
                            if (bSetting) {
                                return;
                            }
                            int row = tblSorter.getSelectedRow();
                            if (field[index].getType() == DataTypes.TYPE_BOOLEAN) {
                                if (chkChamp[index].isSelected()) {
                                    tblSorter.setValue("1", row, index);
                                } else {
                                    tblSorter.setValue("0", row, index);
                                }
                            }
                            bEditing = true;
                            setEditMode();
                        }
                    });
                    // Handle focus listener
                    txtChamp[i].addFocusListener(new java.awt.event.FocusAdapter() {
                        public void focusLost(java.awt.event.FocusEvent evt) {
                            // String inputs reach the grid only when focus leaves them, after
                            // being cut to the field size. With size 10, abcdefghijkl becomes
                            // abcdefghij. Other non-boolean types are written on each key release
                            // instead.
                            if (field[index].getType() == DataTypes.TYPE_STRING) {        // Si c'est une chaine de caractères
                                // On limite à la taille prévue
                                int size = field[index].getSize();
                                int row = tblSorter.getSelectedRow();
                                if (txtChamp[index].getText().length() > size) {
                                    txtChamp[index].setText(txtChamp[index].getText().substring(0, size));
                                }
                                tblSorter.setValue(txtChamp[index].getText(), row, index);
                            }
                        }
                    });

                    // Propose spell checking
                    // for string
                    // present current date for date type
                    // present current time for time type
                    txtChamp[i].addMouseListener(new MouseAdapter() {
                        public void mousePressed(MouseEvent e) {
                            // A press in an empty date input fills in FDate.curDate(), and a press
                            // in an empty time input fills in 00:00:00. Either value is written to
                            // the grid at once and counts as an edit.
                            if (field[index].getType() == DataTypes.TYPE_DATE && txtChamp[index].getText().equals("")) {
                                txtChamp[index].setText(FDate.curDate());
                                bEditing = true;
                                setEditMode();
                                int row = tblSorter.getSelectedRow();
                                tblSorter.setValue(txtChamp[index].getText(), row, index);
                            } else if (field[index].getType() == DataTypes.TYPE_HEURE && txtChamp[index].getText().equals("")) {
                                txtChamp[index].setText("00:00:00");
                                bEditing = true;
                                setEditMode();
                                int row = tblSorter.getSelectedRow();
                                tblSorter.setValue(txtChamp[index].getText(), row, index);
                            } else // on demande une correction
                            {
                                // On a string input, a press with any button other than the first
                                // opens the spell check dialog. Its result replaces the text and
                                // is written to the grid.
                                if (field[index].getType() == DataTypes.TYPE_STRING && e.getButton() != MouseEvent.BUTTON1) {
                                    String checkedText = DlgCheckSpelling.showDialog(txtChamp[index].getText());
                                    bEditing = true;
                                    setEditMode();
                                    txtChamp[index].setText(checkedText);
                                    int row = tblSorter.getSelectedRow();
                                    tblSorter.setValue(txtChamp[index].getText(), row, index);
                                }
                            }
                        }
                    });
                    // Date and time filter
                    //   Handle arrow keys (KTDate / KTTime)
                    txtChamp[i].addKeyListener(new KeyAdapter() {
                        public void keyPressed(KeyEvent evt) {
                            // ALT presses leave kc and cp from the previous key. For other keys,
                            // MainClass.checkLR receives the caret, the key and the field size,
                            // and its result replaces cp.
                            if (evt.getKeyCode() != KeyEvent.VK_ALT) {
                                kc = evt.getKeyCode();
                                cp = txtChamp[index].getCaretPosition();
                                // On contrôle les retours éventuels en ligne
                                cp = MainClass.checkLR(cp, kc, field[index].getSize());
                            }
                            // Suppression de champ via touche escape
                            if (kc == KeyEvent.VK_ESCAPE) {
                                txtChamp[index].setText("");
                            } else {
                                if (field[index].getType() == DataTypes.TYPE_DATE) {
                                    // On press, only navigation and deletion keys go to KTDate or
                                    // KTTime; printable characters reach them through keyTyped.
                                    if (kc == KeyEvent.VK_LEFT
                                            || kc == KeyEvent.VK_RIGHT
                                            || kc == KeyEvent.VK_DOWN
                                            || kc == KeyEvent.VK_UP
                                            || kc == KeyEvent.VK_DELETE
                                            || kc == KeyEvent.VK_BACK_SPACE) {
                                        new KTDate(evt, txtChamp[index], kc);
                                    }
                                } else if (field[index].getType() == DataTypes.TYPE_HEURE && (kc == KeyEvent.VK_LEFT
                                        || kc == KeyEvent.VK_RIGHT
                                        || kc == KeyEvent.VK_DOWN
                                        || kc == KeyEvent.VK_UP
                                        || kc == KeyEvent.VK_DELETE
                                        || kc == KeyEvent.VK_BACK_SPACE)) {
                                    new KTTime(evt, txtChamp[index], kc);
                                }
                                // Left and right only move the caret, so they do not mark the
                                // record as edited. Any other key, including up, down, delete and
                                // backspace, does.
                                if ((kc != KeyEvent.VK_LEFT) && (kc != KeyEvent.VK_RIGHT)) {
                                    bEditing = true;
                                    setEditMode();
                                }
                            }
                        }

                        public void keyTyped(KeyEvent evt) {
                            // Each typed character goes through the validator for the field's
                            // type, and KTDecimal and KTInteger also get the field size. String
                            // and boolean inputs are not filtered here.
                            if (field[index].getType() == DataTypes.TYPE_DATE) {
                                new KTDate(evt, txtChamp[index], kc);
                                // After a backspace in a date or time, the caret goes one place
                                // before where it was on press. Example: cp 5 puts it at 4.
                                if (kc == KeyEvent.VK_BACK_SPACE && cp > 0) {
                                    txtChamp[index].setCaretPosition(cp - 1);
                                }
                            } else if (field[index].getType() == DataTypes.TYPE_HEURE) {
                                new KTTime(evt, txtChamp[index], kc);
                                if (kc == KeyEvent.VK_BACK_SPACE && cp > 0) {
                                    txtChamp[index].setCaretPosition(cp - 1);
                                }
                            } else if (field[index].getType() == DataTypes.TYPE_DOUBLE) {
                                new KTDecimal(evt, txtChamp[index], field[index].getSize(), kc);
                            } else if (field[index].getType() == DataTypes.TYPE_INTEGER || field[index].getType() == DataTypes.TYPE_AUTONUMBER) {
                                new KTInteger(evt, txtChamp[index], field[index].getSize(), kc);
                            }
                            // The caret after typing is stored so that keyReleased can put it back
                            // for dates and times.
                            cp = txtChamp[index].getCaretPosition();
                        }

                        public void keyReleased(KeyEvent evt) {
                            // On each release, date, time and numeric text is written to the
                            // selected grid row, so the grid follows the input while typing. For
                            // dates and times the caret is then set back to cp.
                            int row = tblSorter.getSelectedRow();
                            if (field[index].getType() != DataTypes.TYPE_BOOLEAN && field[index].getType() != DataTypes.TYPE_STRING) {
                                tblSorter.setValue(txtChamp[index].getText(), row, index);
                                if (field[index].getType() == DataTypes.TYPE_DATE || field[index].getType() == DataTypes.TYPE_HEURE) {
                                    txtChamp[index].setCaretPosition(cp);
                                }
                            }
                        }
                    });

                    // isVisible reads the flag set above and decides which of the two widgets the
                    // row holds.
                    if (chkChamp[i].isVisible()) {
                        pnlChamp[i].add(chkChamp[i]);
                    } else {
                        pnlChamp[i].add(txtChamp[i]);
                    }

                    pnlChamps.add(pnlChamp[i]);
                }
                // Rows overlap by one pixel (vertical gap of -1)
                pnlChamps.setPreferredSize(new Dimension(scrChamps.getWidth(), (HAUTEUR_CHAMP - 1) * field.length));
                // The search combo lists the aliases in field order, followed by an empty entry at
                // index field.length that stands for no field.
                DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
                for (int i = 0; i < field.length; i++) {
                    comboModel.addElement(field[i].getAlias());
                    lblChamp[i].setText(field[i].getAlias());
                }
                comboModel.addElement("");
                // bSetting is raised around setModel and the reset to no selection, so
                // cboLookForActionPerformed ignores both. It is cleared again after
                // setSelectedIndex(-1).
                bSetting = true;
                cboLookFor.setModel(comboModel);
            } else {    // Le tableau est vide, ajoutez un nouvel enregistrement
                // With an empty table the field panel takes the full visible area, and a label
                // asking to use the add button fills it.
                pnlChamps.setPreferredSize(new Dimension(scrChamps.getWidth(), scrChamps.getHeight()));
                DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
                for (int i = 0; i < field.length; i++) {
                    comboModel.addElement(field[i].getAlias());
                }
                comboModel.addElement("");
                bSetting = true;
                cboLookFor.setModel(comboModel);
                lblExplain = new JLabel();
                lblExplain.setText(bundle.getString("ClickOnAddButton"));
                lblExplain.setPreferredSize(pnlChamps.getPreferredSize());
                lblExplain.setHorizontalAlignment(SwingConstants.CENTER);
                pnlChamps.add(lblExplain);
            }
            cboLookFor.setSelectedIndex(-1);
            bSetting = false;
            setNormalMode();
        } // Un filtre est actif - on ne reconstruit pas les champs de saisie
        else {
            pnlGrid.paintAll(pnlGrid.getGraphics());
        }
        scrChamps.paintAll(scrChamps.getGraphics());
        // Display goes through showRecord, so a set bolClickFromGrid can make this refresh ask
        // about saving too.
        showRecord(row);
    }

    /**
     * Set value in the required field column
     *
     * @param row
     * @param col
     * @param valeur
     */
    public void setValue(int row, int col, String valeur) {
        // Fields that aren't visible are skipped. Every other call counts as an edit and mirrors
        // the value into the input. For booleans, 1 or true checks the box and any other value
        // unchecks it.
        if (!field[col].isVisible()) {
            return;
        }
        bEditing = true;
        setEditMode();
        if (field[col].getType() == DataTypes.TYPE_BOOLEAN) {
            if (valeur.equals("1") || valeur.equals("true")) {
                chkChamp[col].setSelected(true);
            } else {
                chkChamp[col].setSelected(false);
            }
        } else {
            txtChamp[col].setText(valeur);
        }
    }

    /**
     * Return filter if any
     *
     * @return filter as string
     */
    private String getFilter() {
        // Builds the filter description from the chosen alias, the condition and the search text,
        // for example Age < 30. Text is added only when both the alias and the search text are
        // non-empty, so an alias alone is returned when no text is typed.
        String filter = MainClass.null2String(cboLookFor.getSelectedItem());
        if (!filter.equals("") && !txtLookFor.getText().equals("")) {
            filter = filter.concat(" ").concat(MainClass.null2String(cboSearchCondition.getSelectedItem()).concat(" ").concat(txtLookFor.getText()));
        }
        return filter;
    }

    private void setEditMode() {
        // Edit mode is shown through the button panel background, switched here and in
        // setNormalMode.
        pnlBoutons.setBackground(MainClass.colors.getEditColor());
    }

    private void setNormalMode() {
        pnlBoutons.setBackground(MainClass.colors.getNormalColor());
    }

    private void removeRec() {
        // Deletion is refused without any message while a record is being added or edited.
        if (!bAdding && !bEditing) {
            if (JOptionPane.showConfirmDialog(this, bundle.getString("WantDelete"), bundle.getString("DelRecord"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // A pending edit is offered for saving first; if that save fails nothing is
                // deleted.
                if (askToSave(true) == JOptionPane.YES_OPTION) {
                    if (!save()) {
                        return;
                    }
                }
                // get current
                int row = tblSorter.getSelectedRow();
                // get last
                int max = tblSorter.getRowCount() - 1;
                // Suppression dans le tableau
                rsd.removeRow(row);
                // The deletion is already in rsd, so the Cancel baseline is retaken from it.
                // Otherwise Cancel would write the deleted row back.
                keepWritten();
                // Si l'enregistrement en cours était le dernier
                if (row >= max) {
                    row = max - 1;
                }
                refreshRecord(row);
            }
        }
    }

    private boolean save() {
        boolean result = false;
        // Get model from TblSorter
        tblModel = tblSorter.getDefaultModel();
        // check required fields
        for (int i = 0; i < field.length; i++) {
            // Booleans are not checked. For other types, the first empty required input stops the
            // save with a warning naming its label; the flags stay set and false is returned.
            if (field[i].isRequired() && field[i].getType() != DataTypes.TYPE_BOOLEAN) {
                String valeur = txtChamp[i].getText();
                if (valeur.equals("")) {
                    MainClass.setMessage(bundle.getString("MissingRequiredField").concat(" ").concat(lblChamp[i].getText()), JOptionPane.WARNING_MESSAGE);
                    return result;
                }
            }
        }
        // rsd's result is returned, but the flags, the colour and the Cancel baseline are reset
        // whatever that result is.
        result = rsd.saveData(tblModel, field);
        Object contenu[][] = rsd.getData();
        String champs[] = rsd.getFieldNames();
        // The baseline is rebuilt from what rsd holds after saving, so Cancel goes back to this
        // state.
        savedTblModel = new DefaultTableModel(contenu, champs);
        // RAZ des données
        bEditing = false;
        bAdding = false;
        setNormalMode();
        return result;
    }

    public boolean isRecordEditing() {
        return bEditing;
    }

    public void setRecordEditing(boolean data) {
        // Only the flag changes; the button panel colour is left as it is.
        bEditing = data;
    }
    
    public final void showRecord(int row) {
        // No input rows exist when the table was empty at the last refresh, so there is nothing to
        // fill.
        if (lblChamp[0] == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Si une modification est en cours, on demande de sauvegarder les modifications
        // que si l'on a cliqué sur une ligne du tableau pour changer d'enregistrement
        if (bolClickFromGrid) {
            // If the requested save fails, the method returns with the previous record still shown
            // and the grid selection unchanged.
            if (askToSave(true) == JOptionPane.YES_OPTION) {
                if (!save()) {
                    return;
                }
            }
        }
        // Balayage de tous les champs
        for (int i = 0; i < field.length; i++) {
            // Values come from the sorter at the given row. Boolean cells count as checked when
            // they read 1 or true.
            String value = tblSorter.getValueAt(row, i);
            if (chkChamp[i].isVisible()) {
                if (value.equals("1") || value.equals("true")) {
                    chkChamp[i].setSelected(true);
                } else {
                    chkChamp[i].setSelected(false);
                }
            } else {
                txtChamp[i].setText(value);
            }
        }
        // On selectionne la ligne dans le tableau ...
        tblSorter.setSelectedRow(row);
        // ... et on remet l'indicateur à false
        bolClickFromGrid = false;
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Reset language
     */
    private void resetLangue() {
        // Sheet title
        titre = rsd.getTableName();
        // get sheet title from resources
        titre = GetSetResources.getResource(MainClass.oresources, "f", titre);
        // The window title is the f resource looked up by rsd's table name; titre keeps it for the
        // chart.
        setTitle(titre);
        // buttons
        btnLookFor.setText(bundle.getString("LookFor"));
        btnCancel.setToolTipText(bundle.getString("Cancel"));
        btnAddRecord.setText(bundle.getString("Add"));
        btnRemoveRecord.setText(bundle.getString("Remove"));
        btnSave.setToolTipText(bundle.getString("Save"));
        btnSelectFields.setText(bundle.getString("SelectFields"));
        btnFilter.setText(bundle.getString("Filter"));
        btnAdd2Book.setText(bundle.getString("Add2Book"));
        btnAdd2Book.setText(bundle.getString("Add2ExistingBook"));
        btnCreateBook.setText(bundle.getString("CreateBook"));
        btnCreateBook.setText(bundle.getString("CreateBookFromGrid"));
        btnGraph.setText(bundle.getString("CreateGraph"));
        btnGraph.setToolTipText(bundle.getString("CreateGraphDetail"));
        btnAddWiz.setToolTipText(bundle.getString("AddWiz"));
        btnRemoveWiz.setToolTipText(bundle.getString("RemoveWiz"));
        // fields filter
        pnlFilter.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("SearchAndFilter")));
    }
    
    /**
     * The window's graphical components
     */
    private void initComponents() {

        // Builds the fixed layout: a vertical split with the grid panel, framed by thin spacer
        // panels, on top, and below it the button and filter column on the west beside the
        // scrollable field panel.
        jSplitPane1 = new javax.swing.JSplitPane();
        pnlGridContacts = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        pnlGrid = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        pnlInfos = new javax.swing.JPanel();
        pnlBoutons = new javax.swing.JPanel();
        btnAddRecord = new javax.swing.JButton();
        btnRemoveRecord = new javax.swing.JButton();
        btnSave = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        btnAddWiz = new javax.swing.JButton();
        btnRemoveWiz = new javax.swing.JButton();
        btnSelectFields = new javax.swing.JButton();
        pnlFilter = new javax.swing.JPanel();
        cboLookFor = new javax.swing.JComboBox();
        cboSearchCondition = new javax.swing.JComboBox();
        txtLookFor = new javax.swing.JTextField();
        btnLookFor = new javax.swing.JButton();
        btnFilter = new javax.swing.JToggleButton();
        btnCreateBook = new javax.swing.JButton();
        btnAdd2Book = new javax.swing.JButton();
        btnGraph = new javax.swing.JButton();
        jPanel13 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        scrChamps = new javax.swing.JScrollPane();
        pnlChamps = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Closing goes through formWindowClosing, which may switch the close operation to keep the
        // window open.
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Showing the window goes through formComponentShown, where the field rows are first
        // built.
        addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jSplitPane1.setBorder(null);
        // 300 is only the starting divider position; formComponentShown replaces it with the
        // stored value.
        jSplitPane1.setDividerLocation(300);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setPreferredSize(new java.awt.Dimension(900, 700));

        pnlGridContacts.setLayout(new java.awt.BorderLayout());

        jPanel6.setPreferredSize(new java.awt.Dimension(100, 5));
        pnlGridContacts.add(jPanel6, java.awt.BorderLayout.NORTH);

        pnlGrid.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        pnlGrid.setLayout(new java.awt.BorderLayout());
        pnlGridContacts.add(pnlGrid, java.awt.BorderLayout.CENTER);

        jPanel3.setPreferredSize(new java.awt.Dimension(5, 100));
        pnlGridContacts.add(jPanel3, java.awt.BorderLayout.EAST);

        jPanel5.setPreferredSize(new java.awt.Dimension(5, 100));
        pnlGridContacts.add(jPanel5, java.awt.BorderLayout.WEST);

        jSplitPane1.setLeftComponent(pnlGridContacts);

        pnlInfos.setMinimumSize(new java.awt.Dimension(945, 220));
        pnlInfos.setLayout(new java.awt.BorderLayout());

        pnlBoutons.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 5, 5));
        pnlBoutons.setPreferredSize(new java.awt.Dimension(400, 300));
        // A flow layout in a 400-pixel-wide panel makes the buttons and the filter panel wrap into
        // rows.
        pnlBoutons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 1));

        btnAddRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/add.png"))); // NOI18N
        btnAddRecord.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnAddRecord.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnAddRecord.setPreferredSize(new java.awt.Dimension(150, 32));
        btnAddRecord.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddRecordActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnAddRecord);

        btnRemoveRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/remove.png"))); // NOI18N
        btnRemoveRecord.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnRemoveRecord.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnRemoveRecord.setPreferredSize(new java.awt.Dimension(150, 32));
        btnRemoveRecord.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveRecordActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnRemoveRecord);

        btnSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/ok.png"))); // NOI18N
        btnSave.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnSave.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnSave.setPreferredSize(new java.awt.Dimension(44, 32));
        btnSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnSave);

        btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/cancel.png"))); // NOI18N
        btnCancel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnCancel.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnCancel.setPreferredSize(new java.awt.Dimension(44, 32));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnCancel);

        btnAddWiz.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/addwiz.png"))); // NOI18N
        btnAddWiz.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnAddWiz.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnAddWiz.setPreferredSize(new java.awt.Dimension(64, 32));
        btnAddWiz.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddWizActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnAddWiz);

        btnRemoveWiz.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/removewiz.png"))); // NOI18N
        btnRemoveWiz.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnRemoveWiz.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnRemoveWiz.setPreferredSize(new java.awt.Dimension(64, 32));
        btnRemoveWiz.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveWizActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnRemoveWiz);

        btnSelectFields.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/selected.png"))); // NOI18N
        btnSelectFields.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnSelectFields.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnSelectFields.setPreferredSize(new java.awt.Dimension(260, 32));
        btnSelectFields.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSelectFieldsActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnSelectFields);

        pnlFilter.setBorder(javax.swing.BorderFactory.createTitledBorder("Filter"));
        pnlFilter.setPreferredSize(new java.awt.Dimension(386, 190));
        pnlFilter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        cboLookFor.setKeySelectionManager(new MultiKeySelectionManager());
        cboLookFor.setPreferredSize(new java.awt.Dimension(370, 30));
        cboLookFor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboLookForActionPerformed(evt);
            }
        });
        pnlFilter.add(cboLookFor);

        cboSearchCondition.setKeySelectionManager(new MultiKeySelectionManager());
        cboSearchCondition.setPreferredSize(new java.awt.Dimension(200, 30));
        pnlFilter.add(cboSearchCondition);

        txtLookFor.setPreferredSize(new java.awt.Dimension(370, 30));
        pnlFilter.add(txtLookFor);

        btnLookFor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/lookfor.png"))); // NOI18N
        btnLookFor.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnLookFor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnLookFor.setPreferredSize(new java.awt.Dimension(200, 32));
        btnLookFor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLookForActionPerformed(evt);
            }
        });
        pnlFilter.add(btnLookFor);

        btnFilter.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/filtrer.png"))); // NOI18N
        btnFilter.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnFilter.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnFilter.setPreferredSize(new java.awt.Dimension(200, 32));
        btnFilter.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFilterActionPerformed(evt);
            }
        });
        pnlFilter.add(btnFilter);

        pnlBoutons.add(pnlFilter);

        btnCreateBook.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/createbook.png"))); // NOI18N
        btnCreateBook.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnCreateBook.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnCreateBook.setPreferredSize(new java.awt.Dimension(300, 32));
        btnCreateBook.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCreateBookActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnCreateBook);

        btnAdd2Book.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/addto.png"))); // NOI18N
        btnAdd2Book.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnAdd2Book.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnAdd2Book.setPreferredSize(new java.awt.Dimension(300, 32));
        btnAdd2Book.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdd2BookActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnAdd2Book);

        btnGraph.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/rapports2.png"))); // NOI18N
        btnGraph.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnGraph.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnGraph.setPreferredSize(new java.awt.Dimension(300, 32));
        btnGraph.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGraphActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnGraph);

        pnlInfos.add(pnlBoutons, java.awt.BorderLayout.WEST);

        jPanel13.setLayout(new java.awt.BorderLayout());

        jPanel4.setLayout(new java.awt.BorderLayout());

        scrChamps.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Only vertical scrolling is offered, because refreshRecord sizes each row to the pane's
        // width.
        scrChamps.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrChamps.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        pnlChamps.setOpaque(false);
        // The negative vertical gap makes the field rows overlap by one pixel, which refreshRecord
        // allows for in the panel height.
        pnlChamps.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, -1));
        scrChamps.setViewportView(pnlChamps);

        jPanel4.add(scrChamps, java.awt.BorderLayout.CENTER);

        jPanel13.add(jPanel4, java.awt.BorderLayout.CENTER);

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 5));
        jPanel13.add(jPanel1, java.awt.BorderLayout.SOUTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(5, 100));
        jPanel13.add(jPanel2, java.awt.BorderLayout.EAST);

        pnlInfos.add(jPanel13, java.awt.BorderLayout.CENTER);

        jSplitPane1.setRightComponent(pnlInfos);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // pack gives the frame the preferred size of its content, the 900x700 split, which the
        // constructor uses for centring when no bounds are stored.
        pack();
    }

    /**
     * Add a record
     * @param evt
     */
    private void btnAddRecordActionPerformed(java.awt.event.ActionEvent evt) {
        // Ignored while filtered. A pending edit is saved first, and if that save fails no row is
        // added. The new row is appended by rsd and displayed at index length - 1.
        if (btnFilter.isSelected()) {
            return;
        }
        if (askToSave(true) == JOptionPane.YES_OPTION) {
            if (!save()) {
                return;
            }
        }

        rsd.addRow();
        refreshRecord(rsd.getData().length - 1);
    }


    /**
     * Remove a record
     * @param evt
     */
    private void btnRemoveRecordActionPerformed(java.awt.event.ActionEvent evt) {
        if (btnFilter.isSelected()) {
            return;
        }
        removeRec();
    }
    
    /**
     * Save record
     * @param evt
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        // askToSave(false) never shows a dialog. It returns YES when something is pending and
        // otherwise clears the flags, so this button saves only pending changes.
        if (askToSave(false) == JOptionPane.YES_OPTION) {
            save();
        }
    }

    /**
     * Cancel update
     * @param evt
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // On se base sur le tableau sauvegardé en mémoire
        if (savedTblModel != null) {
            // Without a baseline, the grid's current model is what gets written back.
            tblModel = savedTblModel;
        }
        bEditing = false;
        bAdding = false;
        setNormalMode();
        // Cancel also releases the filter and clears the search text before writing the model
        // through rsd and redisplaying from row 0.
        if (btnFilter.isSelected()) {
            btnFilter.setSelected(false);
        }
        txtLookFor.setText("");
        rsd.saveData(tblModel);          // Sauvegarde du contenu du tableau
        refreshRecord(0);
    }
    
    /**
     * Select field to display
     * @param evt
     */
    private void btnSelectFieldsActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog returns the ReadSaveData to use from now on. field is reloaded from it and
        // the whole view is rebuilt at row 0.
        rsd = DlgSelectFields.showDialog(this, rsd);
        field = rsd.getFields();
        refreshRecord(0);
    }

    /**
     * Combo filter in sheet
     * @param evt
     */
    private void cboLookForActionPerformed(java.awt.event.ActionEvent evt) {
        if (bSetting) {
            return;
        }
        // With nothing selected the index is -1. That only happens while bSetting is raised in
        // refreshRecord, so the guard above returns first.
        int index = cboLookFor.getSelectedIndex();
        // The empty entry after the last field chooses no field, and Look for and Filter do nothing
        if (index == field.length) {
            return;
        }
        // The search conditions depend on the field type
        int type = field[index].getType();
        // Each list's order matters, because the search and filter code test the condition by its
        // index. Strings: 0 contains, 1 starts with, 2 ends with, 3 equals. Numbers: 0 =, 1 <, 2
        // <=, 3 >=, 4 >, 5 different. Dates and times: the same six, then 6 contains, 7 starts
        // with, 8 ends with.
        if (type == DataTypes.TYPE_STRING) {
            cboSearchCondition.setModel(new DefaultComboBoxModel(new String[]{bundle.getString("Contient"), bundle.getString("CommencePar"), bundle.getString("FinitPar"), bundle.getString("EgalA")}));
        } else {
            if (type == DataTypes.TYPE_BOOLEAN) {
                // Booleans offer equality only, at index 0.
                cboSearchCondition.setModel(new DefaultComboBoxModel(new String[]{"="}));
            } else {
                if (type == DataTypes.TYPE_DOUBLE || type == DataTypes.TYPE_INTEGER || type == DataTypes.TYPE_AUTONUMBER) {
                    cboSearchCondition.setModel(new DefaultComboBoxModel(new String[]{"=", "<", "<=", ">=", ">", bundle.getString("DifferentFrom")}));
                } else {
                    cboSearchCondition.setModel(new DefaultComboBoxModel(new String[]{"=", "<", "<=", ">=", ">", bundle.getString("DifferentFrom"), bundle.getString("Contient"), bundle.getString("CommencePar"), bundle.getString("FinitPar")}));
                }
            }
        }
        // The first condition is preselected, so a condition index is always set once a field is
        // chosen.
        cboSearchCondition.setSelectedIndex(0);
    }

    /**
     * Lets find something
     * @param evt
     */
    private void btnLookForActionPerformed(java.awt.event.ActionEvent evt) {
        // Nothing chosen (-1), the trailing empty entry or an empty search text ends the search at
        // once.
        int index = cboLookFor.getSelectedIndex();
        if (index < 0 || index == field.length) {
            return;
        }
        String sText = txtLookFor.getText();
        if (sText.equals("")) {
            return;
        }
        // Both sides are compared in lower case, so text matches ignore case: Dupont is found by
        // dup with contains.
        sText = sText.toLowerCase();
        // Scanning resumes at start, the row after the previous match, so repeated presses step
        // through the matches. Each non-matching row moves start past itself through setRow. At
        // the last row this wraps to 0 and ends the press, without a second pass from the top.
        for (int i = start; i < tblSorter.getRowCount(); i++) {
            String valeur = MainClass.null2String(tblSorter.getValueAt(i, index));
            valeur = valeur.toLowerCase();
            int type = field[index].getType();
            // Recherche dans les chaînes de caractères
            if (type == DataTypes.TYPE_STRING) {
                if ((cboSearchCondition.getSelectedIndex() == 0 && (valeur.contains(sText)))
                        || (cboSearchCondition.getSelectedIndex() == 1 && (valeur.startsWith(sText)))
                        || (cboSearchCondition.getSelectedIndex() == 2 && (valeur.endsWith(sText)))
                        || (cboSearchCondition.getSelectedIndex() == 3 && (valeur.equals(sText)))) {
                    showRow(i);
                    return;
                } else {
                    if (setRow(i)) {
                        return;
                    }
                }
            } // Recherche sur les booléen
            else if (type == DataTypes.TYPE_BOOLEAN) {
                // Boolean cells are matched as text, so the search text must equal the stored
                // value, such as 1 or 0 as the checkbox handler writes them.
                if ((cboSearchCondition.getSelectedIndex() == 0 && (valeur.equals(sText)))) {
                    showRow(i);
                    return;
                } else {
                    if (setRow(i)) {
                        return;
                    }
                }
            } // Recherche sur les numériques
            // On tente un cast pour traiter le cas des chaines vides et autres conneries diverses et variées
            else if (type == DataTypes.TYPE_DOUBLE || type == DataTypes.TYPE_INTEGER || type == DataTypes.TYPE_AUTONUMBER) {
                // Cell and search text are parsed. A failure shows the exception message and
                // leaves the variable at 0, and the comparison in finally still decides. Example:
                // searching = 5 over an empty cell fails on the cell, so both sides stay 0 and
                // that row matches.
                long lvaleur = 0;
                long lval = 0;
                if (type == DataTypes.TYPE_DOUBLE) {
                    double dvaleur = 0;
                    double dval = 0;
                    try {
                        dvaleur = Double.valueOf(valeur);
                        dval = Double.valueOf(sText);
                    } catch (NumberFormatException ex) {
                        MainClass.setMessage(ex.getMessage());
                    } finally {
                        if ((cboSearchCondition.getSelectedIndex() == 0 && (dvaleur == dval))
                                || (cboSearchCondition.getSelectedIndex() == 1 && (dvaleur < dval))
                                || (cboSearchCondition.getSelectedIndex() == 2 && (dvaleur <= dval))
                                || (cboSearchCondition.getSelectedIndex() == 3 && (dvaleur >= dval))
                                || (cboSearchCondition.getSelectedIndex() == 4 && (dvaleur > dval))
                                || (cboSearchCondition.getSelectedIndex() == 5 && (dvaleur != dval))) {
                            showRow(i);
                            return;
                        } else {
                            if (setRow(i)) {
                                return;
                            }
                        }
                    }
                } else {
                    // Integer fields are parsed as int; autonumber fields go to the long branch
                    // below.
                    if (type == DataTypes.TYPE_INTEGER) {
                        int ivaleur = 0;
                        int ival = 0;
                        try {
                            ivaleur = Integer.valueOf(valeur);
                            ival = Integer.valueOf(sText);
                        } catch (NumberFormatException ex) {
                            MainClass.setMessage(ex.getMessage());
                        } finally {
                            if ((cboSearchCondition.getSelectedIndex() == 0 && (ivaleur == ival))
                                    || (cboSearchCondition.getSelectedIndex() == 1 && (ivaleur < ival))
                                    || (cboSearchCondition.getSelectedIndex() == 2 && (ivaleur <= ival))
                                    || (cboSearchCondition.getSelectedIndex() == 3 && (ivaleur >= ival))
                                    || (cboSearchCondition.getSelectedIndex() == 4 && (ivaleur > ival))
                                    || (cboSearchCondition.getSelectedIndex() == 5 && (ivaleur != ival))) {
                                showRow(i);
                                return;
                            } else {
                                if (setRow(i)) {
                                    return;
                                }
                            }
                        }
                    } else {
                        try {
                            lvaleur = Long.valueOf(valeur);
                            lval = Long.valueOf(sText);
                        } catch (NumberFormatException ex) {
                            MainClass.setMessage(ex.getMessage());
                        } finally {
                            if ((cboSearchCondition.getSelectedIndex() == 0 && (lvaleur == lval))
                                    || (cboSearchCondition.getSelectedIndex() == 1 && (lvaleur < lval))
                                    || (cboSearchCondition.getSelectedIndex() == 2 && (lvaleur <= lval))
                                    || (cboSearchCondition.getSelectedIndex() == 3 && (lvaleur >= lval))
                                    || (cboSearchCondition.getSelectedIndex() == 4 && (lvaleur > lval))
                                    || (cboSearchCondition.getSelectedIndex() == 5 && (lvaleur != lval))) {
                                showRow(i);
                                return;
                            } else {
                                if (setRow(i)) {
                                    return;
                                }
                            }
                        }
                    }
                }
            } // Recherche sur les dates et les heures
            else {
                // Conditions 0 to 5 turn dates into gregorianToJulian of day, month and year, and
                // times into getDecimalHour. The resulting numbers are compared.
                if (cboSearchCondition.getSelectedIndex() >= 0 && cboSearchCondition.getSelectedIndex() < 6) {
                    double dvaleur = 0;
                    double dval = 0;
                    if (type == DataTypes.TYPE_DATE) {
                        FDate fdvaleur = new FDate(valeur);
                        FDate fdval = new FDate(sText);
                        dvaleur = AstronomyMaths.gregorianToJulian(fdvaleur.getDay(), fdvaleur.getMonth(), fdvaleur.getYear());
                        dval = AstronomyMaths.gregorianToJulian(fdval.getDay(), fdval.getMonth(), fdval.getYear());
                    } else {
                        FTime ftvaleur = new FTime(valeur);
                        FTime ftval = new FTime(sText);
                        dvaleur = ftvaleur.getDecimalHour();
                        dval = ftval.getDecimalHour();
                    }
                    if ((cboSearchCondition.getSelectedIndex() == 0 && (dvaleur == dval))
                            || (cboSearchCondition.getSelectedIndex() == 1 && (dvaleur < dval))
                            || (cboSearchCondition.getSelectedIndex() == 2 && (dvaleur <= dval))
                            || (cboSearchCondition.getSelectedIndex() == 3 && (dvaleur >= dval))
                            || (cboSearchCondition.getSelectedIndex() == 4 && (dvaleur > dval))
                            || (cboSearchCondition.getSelectedIndex() == 5 && (dvaleur != dval))) {
                        showRow(i);
                        return;
                    } else {
                        if (setRow(i)) {
                            return;
                        }
                    }
                } else {
                    // Recherche textuelle (contient, commence par, finit par)
                    if ((cboSearchCondition.getSelectedIndex() == 6 && (valeur.contains(sText)))
                            || (cboSearchCondition.getSelectedIndex() == 7 && (valeur.startsWith(sText)))
                            || (cboSearchCondition.getSelectedIndex() == 8 && (valeur.endsWith(sText)))) {
                        showRow(i);
                        return;
                    } else {
                        if (setRow(i)) {
                            return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * filter display or not
     * @param evt
     */
    private void btnFilterActionPerformed(java.awt.event.ActionEvent evt) {
        // Le bouton n'est plus pressé - on réaffiche le tableau d'origine
        if (!btnFilter.isSelected()) {
            // Releasing the filter writes the baseline kept when it was pressed back through rsd,
            // clears the text, rebuilds the inputs at row 0 and passes both panels to
            // MainClass.setEnabled with true.
            tblModel = savedTblModel;
            rsd.saveData(tblModel);          // Sauvegarde du contenu du tableau
            txtLookFor.setText("");
            refreshRecord(0);
            MainClass.setEnabled(pnlChamps, true, false);
            MainClass.setEnabled(pnlGrid, true, false);
        } // On filtre le tableau
        else {
            // Parse errors are reported once per filter pass, not once per row as in Look for.
            boolean bMessageDone = false;
            // With no field or no text nothing is filtered, and the button is released again
            int index = cboLookFor.getSelectedIndex();
            // No chosen field or no search text releases the button again, so the toggle never
            // stays pressed without a filter.
            if (index < 0 || index == field.length) {
                btnFilter.setSelected(false);
                return;
            }
            String sText = txtLookFor.getText();
            if (sText.equals("")) {
                btnFilter.setSelected(false);
                return;
            }
            // Sauvegarde des données en cours
            rsd.doBackup();
            // Le bouton est pressé - on filtre le tableau d'origine
            // La sauvegarde est réalisée via le RSD
            savedTblModel = tblModel;
            sText = sText.toLowerCase();
            // Collects, as Integer objects, the grid indices of the rows that meet the condition,
            // using the same tests as Look for over every row from 0.
            ArrayList irows = new ArrayList();
            for (int i = 0; i < tblSorter.getRowCount(); i++) {
                String valeur = MainClass.null2String(tblSorter.getValueAt(i, index));
                valeur = valeur.toLowerCase();
                int type = field[index].getType();
                if (type == DataTypes.TYPE_STRING) {
                    if ((cboSearchCondition.getSelectedIndex() == 0 && (valeur.contains(sText)))
                            || (cboSearchCondition.getSelectedIndex() == 1 && (valeur.startsWith(sText)))
                            || (cboSearchCondition.getSelectedIndex() == 2 && (valeur.endsWith(sText)))
                            || (cboSearchCondition.getSelectedIndex() == 3 && (valeur.equals(sText)))) {
                        irows.add(i);
                    }
                } else {
                    if (type == DataTypes.TYPE_BOOLEAN) {
                        if ((cboSearchCondition.getSelectedIndex() == 0 && (valeur.equals(sText)))) {
                            irows.add(i);
                        }
                    } else {
                        // As in Look for, an unparsable value leaves 0 in its variable and the
                        // comparison in finally still decides.
                        if (type == DataTypes.TYPE_DOUBLE || type == DataTypes.TYPE_INTEGER || type == DataTypes.TYPE_AUTONUMBER) {
                            long lvaleur = 0;
                            long lval = 0;
                            if (type == DataTypes.TYPE_DOUBLE) {
                                double dvaleur = 0;
                                double dval = 0;
                                try {
                                    dvaleur = Double.valueOf(valeur);
                                    dval = Double.valueOf(sText);
                                } catch (NumberFormatException ex) {
                                    if (!bMessageDone) {
                                        MainClass.setMessage(ex.getMessage());
                                        bMessageDone = true;
                                    }
                                } finally {
                                    if ((cboSearchCondition.getSelectedIndex() == 0 && (dvaleur == dval))
                                            || (cboSearchCondition.getSelectedIndex() == 1 && (dvaleur < dval))
                                            || (cboSearchCondition.getSelectedIndex() == 2 && (dvaleur <= dval))
                                            || (cboSearchCondition.getSelectedIndex() == 3 && (dvaleur >= dval))
                                            || (cboSearchCondition.getSelectedIndex() == 4 && (dvaleur > dval))
                                            || (cboSearchCondition.getSelectedIndex() == 5 && (dvaleur != dval))) {
                                        irows.add(i);
                                    }
                                }
                            } else {
                                if (type == DataTypes.TYPE_INTEGER) {
                                    int ivaleur = 0;
                                    int ival = 0;
                                    try {
                                        ivaleur = Integer.valueOf(valeur);
                                        ival = Integer.valueOf(sText);
                                    } catch (NumberFormatException ex) {
                                        if (!bMessageDone) {
                                            MainClass.setMessage(ex.getMessage());
                                            bMessageDone = true;
                                        }
                                    } finally {
                                        if ((cboSearchCondition.getSelectedIndex() == 0 && (ivaleur == ival))
                                                || (cboSearchCondition.getSelectedIndex() == 1 && (ivaleur < ival))
                                                || (cboSearchCondition.getSelectedIndex() == 2 && (ivaleur <= ival))
                                                || (cboSearchCondition.getSelectedIndex() == 3 && (ivaleur >= ival))
                                                || (cboSearchCondition.getSelectedIndex() == 4 && (ivaleur > ival))
                                                || (cboSearchCondition.getSelectedIndex() == 5 && (ivaleur != ival))) {
                                            irows.add(i);
                                        }
                                    }
                                } else {
                                    try {
                                        lvaleur = Long.valueOf(valeur);
                                        lval = Long.valueOf(sText);
                                    } catch (NumberFormatException ex) {
                                        if (!bMessageDone) {
                                            MainClass.setMessage(ex.getMessage());
                                            bMessageDone = true;
                                        }
                                    } finally {
                                        if ((cboSearchCondition.getSelectedIndex() == 0 && (lvaleur == lval))
                                                || (cboSearchCondition.getSelectedIndex() == 1 && (lvaleur < lval))
                                                || (cboSearchCondition.getSelectedIndex() == 2 && (lvaleur <= lval))
                                                || (cboSearchCondition.getSelectedIndex() == 3 && (lvaleur >= lval))
                                                || (cboSearchCondition.getSelectedIndex() == 4 && (lvaleur > lval))
                                                || (cboSearchCondition.getSelectedIndex() == 5 && (lvaleur != lval))) {
                                            irows.add(i);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Dates and times use the same numeric comparison as in Look for for
                            // conditions 0 to 5, and text tests for 6 to 8.
                            if (cboSearchCondition.getSelectedIndex() >= 0 && cboSearchCondition.getSelectedIndex() < 6) {
                                double dvaleur = 0;
                                double dval = 0;
                                if (type == DataTypes.TYPE_DATE) {
                                    FDate fdvaleur = new FDate(valeur);
                                    FDate fdval = new FDate(sText);
                                    dvaleur = AstronomyMaths.gregorianToJulian(fdvaleur.getDay(), fdvaleur.getMonth(), fdvaleur.getYear());
                                    dval = AstronomyMaths.gregorianToJulian(fdval.getDay(), fdval.getMonth(), fdval.getYear());
                                } else {
                                    FTime ftvaleur = new FTime(valeur);
                                    FTime ftval = new FTime(sText);
                                    dvaleur = ftvaleur.getDecimalHour();
                                    dval = ftval.getDecimalHour();
                                }
                                if ((cboSearchCondition.getSelectedIndex() == 0 && (dvaleur == dval))
                                        || (cboSearchCondition.getSelectedIndex() == 1 && (dvaleur < dval))
                                        || (cboSearchCondition.getSelectedIndex() == 2 && (dvaleur <= dval))
                                        || (cboSearchCondition.getSelectedIndex() == 3 && (dvaleur >= dval))
                                        || (cboSearchCondition.getSelectedIndex() == 4 && (dvaleur > dval))
                                        || (cboSearchCondition.getSelectedIndex() == 5 && (dvaleur != dval))) {
                                    irows.add(i);
                                }
                            } else if ((cboSearchCondition.getSelectedIndex() == 6 && (valeur.contains(sText)))
                                    || (cboSearchCondition.getSelectedIndex() == 7 && (valeur.startsWith(sText)))
                                    || (cboSearchCondition.getSelectedIndex() == 8 && (valeur.endsWith(sText)))) {
                                irows.add(i);
                            }
                        }
                    }
                }
            } // Fin du balayage : on applique le filtre aux enregistrements
            // The list of matching indices goes to rsd.removeRows. The view is then redone from
            // row 0, keeping the existing inputs because the button is pressed, and both panels
            // are passed to MainClass.setEnabled with false.
            rsd.removeRows(irows);
            refreshRecord(0);
            MainClass.setEnabled(pnlChamps, false, false);
            MainClass.setEnabled(pnlGrid, false, false);
        }
    }

    /**
     * Create book table
     * @param evt
     */
    private void btnCreateBookActionPerformed(java.awt.event.ActionEvent evt) {
        // Demande du titre du livre à créer
        String nomfeuille = JOptionPane.showInputDialog(bundle.getString("EnterBookTitle"));
        // Cancelling either dialog returns null, and an empty answer is treated the same way: no
        // file is made.
        if (nomfeuille == null || nomfeuille.equals("")) {
            return;
        }
        String titretableau = JOptionPane.showInputDialog(bundle.getString("EnterSubtitle4Grid"));
        if (titretableau == null || titretableau.equals("")) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Construction du nom de fichier
        String basefilename = nomfeuille;
        basefilename = MainClass.computeName(basefilename);
        String nomfichier = basefilename.concat(".html");
        // On vérifie que le fichier n'existe pas déjà - sinon
        // on utilise un nom horodaté
        if (FileAccess.isFileIn(MainClass.getStrPath("books"), nomfichier)) {
            basefilename = "book_".concat(FTime.curTimeInMilli());
            nomfichier = basefilename.concat(".html");
        }
        // On sauvegarde le nom du fichier dans les ressources avec le titre de la feuille
        basefilename = MainClass.computeName(basefilename);
        // A b resource maps the base name to the book title typed by the user, and the resources
        // are saved right away.
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "b", basefilename, nomfeuille);
        MainClass.rsResources.saveData(MainClass.oresources);
        // Création de la page du tableau
        String contenu = HTMLStrings.getInitHTML(nomfeuille, MainClass.getDefaultStyleFile());
        // A non-empty filter description is written as a paragraph above the title.
        String filter = getFilter();
        if (!filter.equals("")) {
            contenu = contenu.concat(HTMLStrings.getPString(filter));
        }
        contenu = contenu.concat(HTMLStrings.getTitreString(nomfeuille));
        // Récupération de la mise en forme de la table html à partir du fichier de style en cours
        String contenustylehtmlfile = FileAccess.readFile(MainClass.htmlStyleFile);
        String border = "1";
        String cellspacing = "1";
        // on regarde si un bloc de style est propre aux tables html
        // si oui on lit le border et le cellspacing
        int pos = contenustylehtmlfile.indexOf("<table class=\"bk\"");
        // Example: a style file with <table class="bk" border="2" cellspacing="0"> leaves
        // tablestring as ' border="2" cellspacing="0"'. border=" is found at 1, and its value runs
        // from 1 + 8 (the length of border=") to the next quote, giving 2. cellspacing uses 13,
        // the length of cellspacing=", giving 0. A missing attribute keeps 1.
        if (pos > 0) {
            String tablestring = contenustylehtmlfile.substring(pos + "<table class=\"bk\"".length());
            pos = tablestring.indexOf(">");
            if (pos > 0) {
                tablestring = tablestring.substring(0, pos);
            }
            pos = tablestring.indexOf("border=\"");
            if (pos > 0) {
                int pos2 = tablestring.indexOf("\"", pos + 8);
                if (pos2 > 0) {
                    border = tablestring.substring(pos + 8, pos2);
                }
            }
            pos = tablestring.indexOf("cellspacing=\"");
            if (pos > 0) {
                int pos2 = tablestring.indexOf("\"", pos + 13);
                if (pos2 > 0) {
                    cellspacing = tablestring.substring(pos + 13, pos2);
                }
            }
        }
        // Création de la table
        contenu = contenu.concat(HTMLStrings.getTableString(ReadSaveData.getVisibleFieldNames(rsd.getFields()), ReadSaveData.getVisibleData(rsd.getData(), rsd.getFields()), border, cellspacing, titretableau));
        // On ferme la séquence HTML
        contenu = contenu.concat(HTMLStrings.getEndHTML());
        // The book's path inside the books folder. It is made absolute before OS.runExplorer opens
        // it.
        String bookfile = MainClass.getStrPathSep("books").concat(nomfichier);
        // On sauvegarde le fichier
        FileAccess.writeFile(bookfile, contenu);
        // On copie les styles utilisés par le navigateur
        MainClass.copy(MainClass.getStrPathSep("styles").concat(MainClass.getDefaultStyleFile()), MainClass.getStrPathSep("books").concat(MainClass.getDefaultStyleFile()));
        // Le système doit disposer d'un navigateur web pour lire le fichier
        File file = new File(bookfile);
        bookfile = file.getAbsolutePath();
        OS.runExplorer(bookfile);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Add to book
     * @param evt
     */
    private void btnAdd2BookActionPerformed(java.awt.event.ActionEvent evt) {
        // DlgBooks returns a book base name; the matching .html file in the books folder is the
        // one rewritten.
        String bookfile = DlgBooks.showDialog(this, true);
        if (bookfile == null || bookfile.equals("")) {
            return;
        }
        bookfile = MainClass.getStrPathSep("books").concat(bookfile).concat(".html");
        String nomfeuille = JOptionPane.showInputDialog(bundle.getString("EnterSheetTitle"));
        if (nomfeuille == null || nomfeuille.equals("")) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String contenu = FileAccess.readFile(bookfile);
        // The new content goes just before the closing body tag, in upper or lower case. If
        // neither is found past the first character, the file is left untouched and nothing is
        // opened.
        int pos = contenu.indexOf("</BODY>");
        if (pos < 0) {
            pos = contenu.indexOf("</body>");
        }
        if (pos > 0) {
            String mainpart = contenu.substring(0, pos);
            String lastpart = contenu.substring(pos);
            // contenu now holds everything before the body end tag; the separator, the optional
            // filter and the table are appended, then the tail.
            contenu = mainpart;
            // Récupération de la mise en forme de la table html à partir du fichier de style en cours
            String contenustylehtmlfile = FileAccess.readFile(MainClass.htmlStyleFile);
            String border = "1";
            String cellspacing = "1";
            // on regarde si un bloc de style est propre aux tables html
            // si oui on lit le border et le cellspacing
            pos = contenustylehtmlfile.indexOf("<table class=\"bk\"");
            if (pos > 0) {
                String tablestring = contenustylehtmlfile.substring(pos + "<table class=\"bk\"".length());
                pos = tablestring.indexOf(">");
                if (pos > 0) {
                    tablestring = tablestring.substring(0, pos);
                }
                pos = tablestring.indexOf("border=\"");
                if (pos > 0) {
                    int pos2 = tablestring.indexOf("\"", pos + 8);
                    if (pos2 > 0) {
                        border = tablestring.substring(pos + 8, pos2);
                    }
                }
                pos = tablestring.indexOf("cellspacing=\"");
                if (pos > 0) {
                    int pos2 = tablestring.indexOf("\"", pos + 13);
                    if (pos2 > 0) {
                        cellspacing = tablestring.substring(pos + 13, pos2);
                    }
                }
            }
            // Mise en place d'un séparateur
            contenu = contenu.concat(HTMLStrings.getPString("<br><hr style=\"width: 25%; height: 3px;\"><br>"));
            String filter = getFilter();
            if (!filter.equals("")) {
                contenu = contenu.concat(HTMLStrings.getPString(filter));
            }
            // Unlike creating a book, this table takes all of rsd's field names and data rather
            // than only the visible fields, with the sheet title typed above.
            contenu = contenu.concat(HTMLStrings.getTableString(rsd.getFieldNames(), rsd.getData(), border, cellspacing, nomfeuille));
            contenu = contenu.concat(lastpart);
            FileAccess.writeFile(bookfile, contenu);
            // Le système doit disposer d'un navigateur web pour lire le fichier
            File file = new File(bookfile);
            bookfile = file.getAbsolutePath();
            OS.runExplorer(bookfile);
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Create graphic chart
     * @param evt
     */
    private void btnGraphActionPerformed(java.awt.event.ActionEvent evt) {
        // The chart receives rsd's current data, the fields, the window title and the filter
        // description from getFilter.
        String filter = getFilter();
        Object data[][] = rsd.getData();
        new FormChart(data, field, titre, filter);
    }

    /**
     * Action preformed on sheet opening
     * @param evt
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        // The stored divider position is applied before the first refreshRecord, which reads
        // scrChamps' size for the row widths and the scroll block increment.
        int d = GetSetDividers.getDivider(MainClass.odividers, classname, "jSplitPane1");
        jSplitPane1.setDividerLocation(d);
        refreshRecord(0);
        Object contenu[][] = rsd.getData();
        String champs[] = rsd.getFieldNames();
        // First Cancel baseline: the content as it stands when the window appears.
        savedTblModel = new DefaultTableModel(contenu, champs);
    }

    /**
     * Action preformed on sheet closing
     * @param evt
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // The close operation is chosen here because JFrame applies it after the window listeners
        // return. DO_NOTHING keeps the window open when a requested save fails. Otherwise the
        // window is disposed, including when the user declines or closes the dialog. The steps
        // below run in every case.
        if (askToSave(true) == JOptionPane.YES_OPTION) {
            if (!save()) {
                this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            } else {
                this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            }
        } else {
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
        // A sheet closed while filtered gets back the whole content kept when the filter was pressed
        if (btnFilter.isSelected()) {
            rsd.getBackup();
        }
        //  On sauvegarde la taille et la position de la fenêtre
        Rectangle rct = getBounds();
        // The extended state, such as maximised, is stored as a fifth value; the constructor reads
        // back only the first four.
        int state = getExtendedState();
        // Construction de l'objet à ajouter dans l'objet global
        Object oparams[] = new Object[5];
        oparams[0] = rct.x;
        oparams[1] = rct.y;
        oparams[2] = rct.width;
        oparams[3] = rct.height;
        oparams[4] = state;
        // Ajout de l'objet dans l'objet global
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        // Sauvegarde de l'objet global
        MainClass.rsWindows.saveData(MainClass.owindows);
        // On sauvegarde la position du séparateur 
        int div = jSplitPane1.getDividerLocation();
        // Ajout du diviseur dans le tableau
        MainClass.odividers = GetSetDividers.setDivider(MainClass.odividers, classname, "jSplitPane1", div);
        // Sauvegarde des diviseurs
        MainClass.rsDividers.saveData(MainClass.odividers);
    }

    /**
     * Add wizard
     *
     * @param evt
     */
    private void btnAddWizActionPerformed(ActionEvent evt) {
        // The wizard is given rsd. Afterwards the Cancel baseline is retaken from rsd and the last
        // row is shown.
        new DlgAddWiz(this, true, rsd);
        keepWritten();
        refreshRecord(rsd.getData().length - 1);
    }

    /**
     * Remove Wizard
     *
     * @param evt
     */
    private void btnRemoveWizActionPerformed(ActionEvent evt) {
        // Same sequence as the add wizard: rsd is handed over, then the baseline is retaken and
        // the last row is displayed.
        new DlgRemoveWiz(this, true, rsd);
        keepWritten();
        refreshRecord(rsd.getData().length - 1);
    }

    /**
     * What rsd wrote to the file outside save() becomes the baseline for Cancel. While the filter
     * is on, the baseline stays the whole sheet that releasing the filter puts back.
     */
    private void keepWritten() {
        // Called after a row deletion and after each wizard. While filtered, the baseline taken
        // when the filter was pressed is kept.
        if (!btnFilter.isSelected()) {
            savedTblModel = new DefaultTableModel(rsd.getData(), rsd.getFieldNames());
        }
    }
}
