/*
 * Shows a modal form for defining one table field, either a new one or a copy of an existing one,
 * and hands the result back through the static field that each showDialog returns once setVisible
 * comes back. Each constructor builds the widgets, fills field with a starting value, then lowers
 * bSetting so that user actions count as edits. Listeners on the widgets set bEditing and colour
 * the button panel. Save rebuilds field from the combo box, the size box, the alias box and the
 * three check boxes. Cancel, or closing the window without accepting changes, sets field to null.
 */
package journal.IHM;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import journal.IHM.components.KeyType.KTUnsignedInteger;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Field;

/**
 * Dialogue de paramètrage d'un champ
 * @see Field
 */
public class DlgFieldParam extends javax.swing.JDialog {

    /**
     * Localised texts shared with the rest of the application; resetLangue reads every label and
     * combo entry from it.
     */
    private ResourceBundle bundle = MainClass.bundle;

    /**
     * Static, so every dialog instance shares it and the static showDialog methods can read it
     * after the dialog is gone. setVisible only returns after closing when modal is true, so a
     * non-modal call returns the value as it stands at opening.
     */
    public static Field field;

    /**
     * alias is the label typed by the user; when it is non-empty the dialog is in edit mode, and
     * cboTypeActionPerformed then restores the check boxes from field.
     */
    private String alias = "", tablename = "";

    /**
     * Internal field name; it is fixed in the constructor and never read from a widget, so only
     * the alias can be changed by the user.
     */
    private String nomchamp;

    /**
     * True while code, not the user, is changing widgets; listeners return early so programmatic
     * selections do not mark the dialog as modified.
     */
    private boolean bSetting = true;

    /**
     * Key code from the last keyPressed in the size box, handed to KTUnsignedInteger on the
     * following keyTyped.
     */
    private int kc;

    /**
     * Dirty flags read by askToSave and save; they are cleared after a save or when the user
     * declines to save.
     */
    private boolean bEditing = false, bAdding = false;

    /**
     * Edit mode. A copy of the given field is stored in the static field, which showDialog returns
     * after the dialog closes, so a type changed then cancelled leaves the caller's field alone.
     * The widgets are filled only when the alias is non-empty. bSetting stays true
     * until the end, so listeners fired by setSelectedIndex do not mark the dialog as edited.
     */
    private DlgFieldParam(java.awt.Dialog parent, boolean modal, Field field) {
        super(parent, modal);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        initComponents();

        DlgFieldParam.field = new Field(Field.setHeaderField(field.getFieldName(), field.getType(), field.isVisible(), field.isEditable(), field.isRequired(), field.getSize(), field.getAlias()), field.getTableName(), false);
        // Kept in the instance field before setDlg so that the combo listener, fired by
        // setSelectedIndex below, sees edit mode.
        alias = field.getAlias();
        nomchamp = field.getFieldName();
        tablename = field.getTableName();

        setDlg();

        if (alias != null && !alias.equals("")) {
            txtAlias.setText(alias);
            // Dates, times, booleans and autonumbers overwrite this value when their type is
            // selected just below: 10, 10, 1 and 10.
            txtFieldSize.setText(String.valueOf(field.getSize()));
            
            char type = field.getType();
            
            if (type == DataTypes.TYPE_STRING) // chaîne
            {
                cboType.setSelectedIndex(0);
            } else if (type == DataTypes.TYPE_INTEGER) // entier
            {
                cboType.setSelectedIndex(1);
            } else if (type == DataTypes.TYPE_DOUBLE) // décimal
            {
                cboType.setSelectedIndex(2);
            } else if (type == DataTypes.TYPE_DATE) // date
            {
                cboType.setSelectedIndex(3);
            } else if (type == DataTypes.TYPE_HEURE) // heure
            {
                cboType.setSelectedIndex(4);
            } else if (type == DataTypes.TYPE_BOOLEAN) // boolean
            {
                cboType.setSelectedIndex(5);
            } else if (type == DataTypes.TYPE_AUTONUMBER) // autonumber
            {
                cboType.setSelectedIndex(6);
            } 
            else {
                // An unknown type code leaves the combo empty, and save then falls back to the
                // string type.
                cboType.setSelectedIndex(-1);
            }
        }
        
        bSetting = false;

    }

    /**
     * Enregistre les modifications si nécessaires
     * @param bAsking indique si on demande confirmation à l'utilisateur (selon MainClass.askToSave)
     * @return JOptionPane.YES_OPTION s'il faut enregistrer, JOptionPane.NO_OPTION sinon
     * @see MainClass#askToSave
     */
    private int askToSave(boolean bAsking) {
        // Yes only when something changed and either no question is asked, MainClass.askToSave is
        // non-zero, or the user answers yes. Closing the confirm box gives a value that is neither
        // yes nor no; the flags then stay set, and callers treat it as a refusal.
        int result = JOptionPane.NO_OPTION;
        if (bEditing || bAdding) {
            if (bAsking) {
                if (MainClass.askToSave == 0) {
                    result = JOptionPane.showConfirmDialog(this, bundle.getString("SaveModif"), "DataModified", javax.swing.JOptionPane.YES_NO_OPTION);
                } else {
                    result = JOptionPane.YES_OPTION;
                }
            } else {
                result = JOptionPane.YES_OPTION;
            }
        }
        // A refusal drops the pending edits from the flags and restores the normal colour, so a
        // later save() returns without rebuilding field.
        if (result == JOptionPane.NO_OPTION) {
            bEditing = false;
            bAdding = false;
            setNormalMode();
        }
        return result;
    }

    private void setEditMode() {
        // The button panel colour is the only visual sign that the dialog holds unsaved changes.
        pnlBoutons.setBackground(MainClass.colors.getEditColor());
    }

    private void setNormalMode() {
        pnlBoutons.setBackground(MainClass.colors.getNormalColor());
    }

    /**
     * Create mode: the new field gets the next free name of the form Field followed by a number,
     * and starts as a visible, editable, optional string of size 1 whose alias is that name.
     */
    private DlgFieldParam(java.awt.Frame parent, boolean modal, Field[] fields, String tablename) {
        super(parent, modal);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        initComponents();
        
        this.tablename = tablename;
        nomchamp = "Field";

        ArrayList num = new ArrayList();

        Integer inum;
        Integer nextnum = Integer.valueOf(0);
        String numpart;

        int iFields = fields.length;

        for (int i = 0; i < iFields; i++) {
            String fieldName0 = fields[i].getFieldName();
            // Only names with the prefix count; the suffix after removing the prefix is parsed. A
            // bare "Field" counts as 0, and a suffix that is not a number is logged and also
            // counts as 0.
            if (fieldName0.startsWith(nomchamp)) {
                numpart = fieldName0.replace(nomchamp, "");
                inum = Integer.valueOf(0);
                if (numpart.length() > 0) {
                    try {
                        inum = Integer.valueOf(numpart);
                    } catch (NumberFormatException ex) {
                        MainClass.writelog(ex.getMessage());
                    }
                }
                num.add(inum);
            }
        }

        iFields = num.size();

        // Keeps the largest suffix. For example Field, Field3 and Field7 give 0, 3 and 7, so
        // nextnum stays 7.
        for (int i = 0; i < iFields; i++) {
            inum = (Integer) num.get(i);
            if (inum.intValue() > nextnum.intValue()) {
                nextnum = inum;
            }
        }

        // One past the largest suffix: 7 becomes 8 and the name becomes Field8. With no matching
        // field the maximum is 0, so the first name is Field1.
        nextnum = nextnum.intValue()+1;
        nomchamp = nomchamp.concat(MainClass.null2String(nextnum.intValue()));
        field = new Field(Field.setHeaderField(nomchamp, DataTypes.TYPE_STRING, true, true, false, 1, nomchamp), tablename, false);

        setDlg();

        // Lowered last, after the starting field exists, because listeners read field as soon as
        // edits are allowed.
        bSetting = false;
    }

    /**
     * Shared end of both constructors. It must run after initComponents, because resetLangue needs
     * the widgets and centring needs the packed size. It also restores the default cursor that the
     * constructor set to wait.
     */
    private void setDlg() {
        resetLangue();

        //centrage de l'écran
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        // Centres the dialog in the usable screen area, which leaves out task bars.
        setLocation((int) ((rect.getWidth() - getWidth()) / 2), (int) ((rect.getHeight() - getHeight()) / 2));

        setNormalMode();

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private boolean save() {
        // Nothing changed: field keeps its current value, which is the copy in edit mode or the
        // default in create mode.
        if (!(bAdding || bEditing)) {
            return true;
        }

        char type;

        // Index order must match the item order set in resetLangue, and the switch in
        // cboTypeActionPerformed.
        switch (cboType.getSelectedIndex()) {
            case 0:
                {
                    type = DataTypes.TYPE_STRING;
                    
                    break;
                }
            case 1:
                {
                    type = DataTypes.TYPE_INTEGER;
                    break;
                }
            case 2:
                {
                    type = DataTypes.TYPE_DOUBLE;
                    break;
                }
            case 3:
                {
                    type = DataTypes.TYPE_DATE;
                    break;
                }

            case 4:
                {
                    type = DataTypes.TYPE_HEURE;
                    break;
                }
            case 5:
                {
                    type = DataTypes.TYPE_BOOLEAN;
                    break;
                }
            case 6:
                {
                    type = DataTypes.TYPE_AUTONUMBER;
                    break;
                }
            default:
                {
                    type = DataTypes.TYPE_STRING;
                }
        }

            String taille = txtFieldSize.getText();
            // An empty size box is stored as size 1.
            if (taille.equals("")) {
                taille = "1";
            }

            int size = Integer.valueOf(taille);

            alias = txtAlias.getText();

            // The field is rebuilt from a header string built from the name, type, flags, size and
            // alias, and then given the table name; the Field type defines that format.
            String nomchampstring = Field.setHeaderField(nomchamp, type, chkVisible.isSelected(), chkEditable.isSelected(), chkRequired.isSelected(), size, alias);

                // Replaces the static field, so showDialog returns a new object rather than the
                // one the edit constructor copied.
                field = new Field(nomchampstring, tablename, false);
                setNormalMode();
        bAdding = false;
        bEditing = false;
        return true;
    }

    private void resetLangue() {
        setTitle(bundle.getString("NewFieldDef"));
        lblFieldName.setText(bundle.getString("FieldName"));
        lblFieldSize.setText(bundle.getString("FieldSize"));
        lblFieldType.setText(bundle.getString("FieldType"));
        chkVisible.setText(bundle.getString("Visible"));
        chkEditable.setText(bundle.getString("Editable"));
        chkRequired.setText(bundle.getString("Required"));

        // Items in this order give indexes 0 to 6: string, integer, decimal, date, time, boolean,
        // autonumber. save, the edit constructor and cboTypeActionPerformed all rely on these
        // positions.
        cboType.setModel(new DefaultComboBoxModel<>(new String[]{bundle.getString("String"), bundle.getString("Integer"), bundle.getString("Decimal"), bundle.getString("Date"), bundle.getString("Time"), bundle.getString("Boolean"), bundle.getString("AutoNumber")}));
        btnSave.setText(bundle.getString("Save"));
        btnCancel.setText(bundle.getString("Cancel"));
    }

    /**
     * Dialogue de paramètrage d'un champ
     * @param parent frame parent
     * @param modal modal=true
     * @param field champ dont on affiche les paramètres
     * @see Field
     */
    public static Field showDialog(java.awt.Dialog parent, boolean modal, Field field) {
        // Edit entry point: returns the rebuilt field after Save, the untouched copy when Save is
        // pressed without changes, and null after Cancel or a window close that does not save.
        new DlgFieldParam(parent, modal, field).setVisible(true);
        return DlgFieldParam.field;
    }

    /**
     * Dialogue de création d'un champ
     * @param parent frame parent
     * @param modal modal=true
     * @param fields liste des champs dont la liste des champ comportant Field comme préfixe du nom du champ
     * @param tablename nom de la table (pour la propriété de même nom de field)
     * @see Field
     */
    public static Field showDialog(java.awt.Frame parent, boolean modal, Field[] fields, String tablename) {
        // Create entry point: same return rules as the edit version, starting from the generated
        // Field name.
        new DlgFieldParam(parent, modal, fields, tablename).setVisible(true);
        return field;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // //GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        lblFieldName = new javax.swing.JLabel();
        txtAlias = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        lblFieldType = new javax.swing.JLabel();
        cboType = new javax.swing.JComboBox<>();
        jPanel4 = new javax.swing.JPanel();
        lblFieldSize = new javax.swing.JLabel();
        txtFieldSize = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        chkVisible = new javax.swing.JCheckBox();
        chkEditable = new javax.swing.JCheckBox();
        chkRequired = new javax.swing.JCheckBox();
        pnlBoutons = new javax.swing.JPanel();
        btnSave = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        // formWindowClosing may change this value. The listener runs before the dialog applies its
        // close operation, so the value it leaves decides whether this close goes ahead.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new java.awt.BorderLayout(0, 5));

        jPanel2.setPreferredSize(new java.awt.Dimension(610, 210));

        jPanel3.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        lblFieldName.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblFieldName.setOpaque(true);
        lblFieldName.setPreferredSize(new java.awt.Dimension(200, 22));
        jPanel3.add(lblFieldName);

        txtAlias.setPreferredSize(new java.awt.Dimension(300, 22));
        txtAlias.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtAliasKeyTyped(evt);
            }
        });
        jPanel3.add(txtAlias);

        jPanel2.add(jPanel3);

        jPanel1.setPreferredSize(new java.awt.Dimension(600, 37));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        lblFieldType.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblFieldType.setOpaque(true);
        lblFieldType.setPreferredSize(new java.awt.Dimension(200, 22));
        jPanel1.add(lblFieldType);

        cboType.setPreferredSize(new java.awt.Dimension(300, 27));
        cboType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboTypeActionPerformed(evt);
            }
        });
        jPanel1.add(cboType);

        jPanel2.add(jPanel1);

        jPanel4.setPreferredSize(new java.awt.Dimension(410, 30));
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        lblFieldSize.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblFieldSize.setOpaque(true);
        lblFieldSize.setPreferredSize(new java.awt.Dimension(200, 22));
        jPanel4.add(lblFieldSize);

        // Starts at 1 to match the default size of a new field.
        txtFieldSize.setText("1");
        txtFieldSize.setPreferredSize(new java.awt.Dimension(60, 22));
        txtFieldSize.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtFieldSizeKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFieldSizeKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtFieldSizeKeyReleased(evt);
            }
        });
        jPanel4.add(txtFieldSize);

        jPanel2.add(jPanel4);

        jPanel5.setPreferredSize(new java.awt.Dimension(470, 120));

        // Visible and editable start ticked and required unticked, matching the flags of a new
        // field.
        chkVisible.setSelected(true);
        chkVisible.setPreferredSize(new java.awt.Dimension(300, 23));
        chkVisible.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkVisibleActionPerformed(evt);
            }
        });
        jPanel5.add(chkVisible);

        chkEditable.setSelected(true);
        chkEditable.setPreferredSize(new java.awt.Dimension(300, 23));
        chkEditable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkEditableActionPerformed(evt);
            }
        });
        jPanel5.add(chkEditable);

        chkRequired.setPreferredSize(new java.awt.Dimension(300, 23));
        chkRequired.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkRequiredActionPerformed(evt);
            }
        });
        jPanel5.add(chkRequired);

        jPanel2.add(jPanel5);

        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        pnlBoutons.setPreferredSize(new java.awt.Dimension(315, 47));

        // Button icons are loaded from the classpath, under the images folder of the journal
        // package.
        btnSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/ok.png"))); // NOI18N
        btnSave.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnSave.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnSave.setMaximumSize(new java.awt.Dimension(31, 31));
        btnSave.setMinimumSize(new java.awt.Dimension(29, 29));
        btnSave.setPreferredSize(new java.awt.Dimension(150, 32));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnSave);

        btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/cancel.png"))); // NOI18N
        btnCancel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnCancel.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnCancel.setMaximumSize(new java.awt.Dimension(31, 31));
        btnCancel.setMinimumSize(new java.awt.Dimension(29, 29));
        btnCancel.setPreferredSize(new java.awt.Dimension(150, 32));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnCancel);

        getContentPane().add(pnlBoutons, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>                        

    /**
     * Closing with accepted changes saves and lets the dialog dispose. Any other answer, including
     * closing with no changes at all, sets field to null, so showDialog returns null just as
     * Cancel does.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {                                  
        if (askToSave(true) == JOptionPane.YES_OPTION) {
            if (!save()) {
                setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            } else {
                setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            }
        } else {
            field = null;
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        }
    }                                 

    private void txtFieldSizeKeyPressed(java.awt.event.KeyEvent evt) {                                        
        // Alt is skipped so that a held Alt does not replace the code of the key actually typed.
        if (evt.getKeyCode() != KeyEvent.VK_ALT) {
            kc = evt.getKeyCode();
        }
    }                                       

    /**
     * keyPressed always comes before keyTyped for the same key, so kc holds the code of this key
     * when it is passed on.
     */
    private void txtFieldSizeKeyTyped(java.awt.event.KeyEvent evt) {                                      
        if (bSetting) {
            return;
        }

        new KTUnsignedInteger(evt, txtFieldSize, 5, kc);

        bEditing = true;
        setEditMode();
    }                                     

    private void cboTypeActionPerformed(java.awt.event.ActionEvent evt) {                                        
        // Made editable first; the type branches below lock it again for autonumber, date, time
        // and boolean.
        txtFieldSize.setEditable(true);
        
                
        // Autonumber forces a hidden, required, read-only field with a locked size of 10.
        if (cboType.getSelectedIndex() == 6) {
            chkVisible.setSelected(false);
            chkRequired.setSelected(true);
            chkEditable.setSelected(false);
            txtFieldSize.setEditable(false);
            txtFieldSize.setText("10");
            }
         else {

            // Edit mode only: leaving autonumber restores the flags of field, the copy whose flags
            // are left unchanged until save.
            if (alias != null && !alias.equals("")) {
                chkVisible.setSelected(field.isVisible());
                chkEditable.setSelected(field.isEditable());
                chkRequired.setSelected(field.isRequired());
            }

        // Date and time lock the size at 10 and boolean locks it at 1, so the user cannot type
        // another length.
        if (cboType.getSelectedIndex() == 3 || cboType.getSelectedIndex() == 4 || cboType.getSelectedIndex() == 5) {
            txtFieldSize.setEditable(false);
            if (cboType.getSelectedIndex() == 3) {
                txtFieldSize.setText("10");
            } else if (cboType.getSelectedIndex() == 4) {
                txtFieldSize.setText("10");
            }
            if (cboType.getSelectedIndex() == 5) {
                txtFieldSize.setText("1");
            }
        }
        }

        // During construction only the widgets are adjusted; field and the dirty flags are left
        // alone.
        if (bSetting) {
            return;
        }

        char type;

        switch (cboType.getSelectedIndex()) {
            case 0:
                {
                    type = DataTypes.TYPE_STRING;
                    
                    break;
                }
            case 1:
                {
                    type = DataTypes.TYPE_INTEGER;

                    break;
                }
            case 2:
                {
                    type = DataTypes.TYPE_DOUBLE;

                    break;
                }
            case 3:
                {
                    type = DataTypes.TYPE_DATE;

                    break;
                }
            case 4:
                {
                    type = DataTypes.TYPE_HEURE;
                    break;
                }
            case 5:
                {
                    type = DataTypes.TYPE_BOOLEAN;
                    break;
                }
            case 6:
                {
                    type = DataTypes.TYPE_AUTONUMBER;
                    break;
                }
            default:
                {
                    type = DataTypes.TYPE_STRING;
                }
        }

            // The type is written to field before the size is clamped, because the clamp reads the
            // type from field and not from the combo.
            field.setType(type);

        // Re-clamps the current size for the new type. For example, a size of 25 becomes 18 when
        // switching to integer.
        txtFieldSizeKeyReleased(null);

        bEditing = true;
        setEditMode();
    }                                       

    private void chkEditableActionPerformed(java.awt.event.ActionEvent evt) {                                            
        if (bSetting) {
            return;
        }
        
        // For autonumber the user's tick is undone at once, so the field stays read-only, yet the
        // dialog still counts as edited.
        if (cboType.getSelectedIndex() == 6) {
               bSetting = true;
               chkEditable.setSelected(false);
               bSetting = false;
        }

        bEditing = true;
        setEditMode();
    }                                           

    private void chkRequiredActionPerformed(java.awt.event.ActionEvent evt) {                                        
        if (bSetting) {
            return;
        }
                
        // For autonumber, unticking is undone, so the field stays required.
        if (cboType.getSelectedIndex() == 6) {
               bSetting = true;
               chkRequired.setSelected(true);
               bSetting = false;
        }
        
        bEditing = true;
        setEditMode();
    }                                       

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {                                        
        // Save does nothing until the constructor has finished.
        if (bSetting) {
            return;
        }

        // Without changes save is skipped and field keeps its starting value; with changes field
        // is rebuilt before the dialog closes.
        if (askToSave(false) == JOptionPane.YES_OPTION) {
            save();
        }

        dispose();
    }                                       

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {                                          
        // Null tells the caller of showDialog that nothing should be applied.
        field = null;
        dispose();
    }                                         

    private void txtAliasKeyTyped(java.awt.event.KeyEvent evt) {                                  
        if (bSetting) {
            return;
        }

        bEditing = true;
        setEditMode();
    }                                 

    private void chkVisibleActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (bSetting) {
            return;
        }

        bEditing = true;
        setEditMode();
    }                                          

    /**
     * Caps the size by the type held in field: integer and autonumber at 18 digits, decimal at 17,
     * and other types unchanged. An empty box counts as 0, and the value is only lowered, never
     * raised. For example, 20 typed for a decimal becomes 17.
     */
    private void txtFieldSizeKeyReleased(java.awt.event.KeyEvent evt) {                                         
        char type = field.getType();
        if (type == DataTypes.TYPE_INTEGER || type == DataTypes.TYPE_AUTONUMBER) {
            String ssize = txtFieldSize.getText();
            if (ssize.equals("")) {
                ssize = "0";
            }
            int is = Integer.valueOf(ssize);
            if (is > 18) {
                txtFieldSize.setText("18");
            }
        } else {
            if (type == DataTypes.TYPE_DOUBLE) {
                String ssize = txtFieldSize.getText();
                if (ssize.equals("")) {
                    ssize = "0";
                }
                int is = Integer.valueOf(ssize);
                if (is > 17) {
                    txtFieldSize.setText("17");
                }
            }
        }
    }                                        

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnSave;
    private javax.swing.JComboBox cboType;
    private javax.swing.JCheckBox chkEditable;
    private javax.swing.JCheckBox chkRequired;
    private javax.swing.JCheckBox chkVisible;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel lblFieldName;
    private javax.swing.JLabel lblFieldSize;
    private javax.swing.JLabel lblFieldType;
    private javax.swing.JPanel pnlBoutons;
    private javax.swing.JTextField txtAlias;
    private javax.swing.JTextField txtFieldSize;
    // End of variables declaration//GEN-END:variables
}
