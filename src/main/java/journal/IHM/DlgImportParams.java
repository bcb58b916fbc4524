/*
 * Asks for CSV import options: the field separator, the text delimiter and whether the first line
 * holds column names, with a read-only explanatory text. The dialog is built, centred and shown
 * from its own constructor, and there are no buttons. When the user closes the window, the chosen
 * values are passed to the parent if it is a DialogTools.
 */
package journal.IHM;

import java.awt.Cursor;
import java.util.ResourceBundle;

/**
 * Dialogue de choix des paramètres d'import d'un fichier
 */
public class DlgImportParams extends javax.swing.JDialog {

    //textes en langue
    private ResourceBundle bundle = MainClass.bundle;
    
    /**
     * Kept so the closing handler can hand the chosen options back to the window that opened the
     * dialog.
     */
    private java.awt.Window parentForm;

    /**
     * Creates new form DlgImportParams
     */
    public DlgImportParams(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        parentForm=parent;
        setDlg();
    }

    public DlgImportParams(java.awt.Dialog parent, boolean modal) {
        super(parent,modal);
        parentForm=parent;
        setDlg();
    }
    
    /**
     * Called from both constructors after super. Because the dialog is shown at its end, a modal
     * dialog blocks the constructor until the window is closed. initComponents must come first,
     * since resetLangue needs the widgets and centring needs the packed size.
     */
    private void setDlg()
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        initComponents();
        
        // resetLangue des textes du dialogue
        resetLangue();
        
        // centre le dialogue dans l'écran
        java.awt.GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
        java.awt.Rectangle rect = ge.getMaximumWindowBounds();
        // Centres the dialog in the usable screen area.
        setLocation((int) ((rect.getWidth() - this.getWidth()) / 2), (int) ((rect.getHeight() - this.getHeight()) / 2));
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        // affiche ce dialogue
        this.setVisible(true);
    }
    
    private void resetLangue()
    {
        setTitle(bundle.getString("BasicOptions"));
        
        lblSeparateur.setText(bundle.getString("SeparateurChamps"));
        lblSeparateur2.setText(bundle.getString("SeparateurTexte"));
        chkFirstLineHeader.setText(bundle.getString("FirstLineHeader"));
        txtCsvExplain.setText(bundle.getString("CsvImportExplain"));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // //GEN-BEGIN:initComponents
    private void initComponents() {

        pnlParams = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        lblSeparateur = new javax.swing.JLabel();
        cboSeparateur = new javax.swing.JComboBox<>();
        lblSeparateur2 = new javax.swing.JLabel();
        cboSeparateur2 = new javax.swing.JComboBox<>();
        chkFirstLineHeader = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        txtCsvExplain = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new java.awt.BorderLayout(0, 5));

        pnlParams.setLayout(new java.awt.BorderLayout());

        jPanel1.setPreferredSize(new java.awt.Dimension(440, 100));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        lblSeparateur.setPreferredSize(new java.awt.Dimension(320, 22));
        jPanel1.add(lblSeparateur);

        // The field separator choices are a comma, a semicolon, and the word tab as the list shows
        // it.
        cboSeparateur.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { ",", ";", "tab" }));
        cboSeparateur.setPreferredSize(new java.awt.Dimension(100, 22));
        jPanel1.add(cboSeparateur);

        lblSeparateur2.setPreferredSize(new java.awt.Dimension(320, 22));
        jPanel1.add(lblSeparateur2);

        cboSeparateur2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "\"", "'", " " }));
        cboSeparateur2.setPreferredSize(new java.awt.Dimension(100, 22));
        jPanel1.add(cboSeparateur2);

        // Ticked by default, so by default the first line is read as the column names.
        chkFirstLineHeader.setSelected(true);
        chkFirstLineHeader.setPreferredSize(new java.awt.Dimension(420, 23));
        jPanel1.add(chkFirstLineHeader);

        pnlParams.add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(410, 210));

        txtCsvExplain.setEditable(false);
        txtCsvExplain.setLineWrap(true);
        txtCsvExplain.setWrapStyleWord(true);
        // Disabled and transparent, so the explanation reads like a multi-line label that cannot
        // be edited or focused.
        txtCsvExplain.setEnabled(false);
        txtCsvExplain.setOpaque(false);
        txtCsvExplain.setPreferredSize(new java.awt.Dimension(400, 200));
        jPanel2.add(txtCsvExplain);

        pnlParams.add(jPanel2, java.awt.BorderLayout.CENTER);

        getContentPane().add(pnlParams, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * ferme la fiche en transmettant les paramètres à la fiche parente
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        String separateur, separateur2;
        // The combo texts, after MainClass.null2String, are what the parent receives; interpreting
        // them, such as the word tab, is left to the parent.
        separateur=MainClass.null2String(cboSeparateur.getSelectedItem());
        separateur2=MainClass.null2String(cboSeparateur2.getSelectedItem());
        // Other parent types receive nothing; the options are only passed on when the window
        // closes, never on a button.
        if (parentForm instanceof DialogTools)
            ((DialogTools) parentForm).setImportParams(separateur, separateur2, this.chkFirstLineHeader.isSelected());
    }//GEN-LAST:event_formWindowClosing

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<String> cboSeparateur;
    private javax.swing.JComboBox<String> cboSeparateur2;
    private javax.swing.JCheckBox chkFirstLineHeader;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblSeparateur;
    private javax.swing.JLabel lblSeparateur2;
    private javax.swing.JPanel pnlParams;
    private javax.swing.JTextArea txtCsvExplain;
    // End of variables declaration//GEN-END:variables
}
