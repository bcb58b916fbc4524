/*
 * Asks the user for a range of row numbers in the table held by a ReadSaveData, and whether to
 * erase those rows' content or remove them, then passes that choice to ReadSaveData.removeRows.
 * The constructor builds the widgets, sets the localized texts, centres the dialog and counts the
 * digits of the row count before it shows itself. Both text fields run the same three key
 * handlers: keyPressed stores the key code in kc, keyTyped passes it with the digit count to
 * KTUnsignedInteger, and keyReleased caps the typed value at the row count.
 */
package journal.IHM;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import journal.IHM.components.KeyType.KTUnsignedInteger;
import journal.Persistence.ReadSaveData;

/**
 * Assistant suppression de lignes.
 *
 */

public class DlgRemoveWiz extends javax.swing.JDialog {
	
	private ResourceBundle bundle  = MainClass.bundle;
	
	private Window parentForm;
	/**
	 * nb is the row count and the upper bound for both fields. kc is the last key code pressed in
	 * either field and is shared by both. digits is the number of digits in nb and is passed to
	 * KTUnsignedInteger on each keystroke.
	 */
	private int                nb  = 0,
	                           cp  = 0,
	                           kc  = 0,		// keycode
	                       digits  = 1;		// nombre de chiffres dans nb.
	private ReadSaveData       rsd;
	
    public DlgRemoveWiz(java.awt.Frame parent, boolean modal, ReadSaveData rsd) {
        super(parent, modal);
        parentForm = parent;
        this.rsd = rsd;

        // initComponents calls pack, which gives the dialog the size used for centring below, and
        // it creates the labels that resetLangue fills.
        initComponents();
        
        // fixe le titre et les étiquettes en fonction de la langue.
        resetLangue();
        
        rsd.getFields();

        GraphicsEnvironment ge   = GraphicsEnvironment.getLocalGraphicsEnvironment();
        java.awt.Rectangle         rect = ge.getMaximumWindowBounds();
        // Centres the dialog in the usable screen area, which excludes taskbars. For a 1920 wide
        // area and a 620 wide dialog, x is (1920 - 620) / 2 = 650.
        this.setLocation((int)((rect.getWidth() - getWidth()) / 2.), (int)(rect.getHeight() - getHeight()) / 2);


	    Object[][] datas = rsd.getData();
	    nb = datas.length;						// taille de la table  
	    // The digit count is floor(log10(nb) + 1). For 250 rows this is floor(3.398) = 3, and for
	    // 100 rows it is floor(3.0) = 3.
	    double dl = Math.log10(nb) + 1;			// nombre de digits dans la taille de la table
		dl = Math.floor(dl);
		digits = (int)dl;
		
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // For a modal dialog, setVisible(true) blocks until the dialog is hidden, so nb and digits
        // must be set before this call because the key handlers use them.
        setVisible(true);
    }

    private void resetLangue() {
    	setTitle(bundle.getString("RemoveWiz"));
    	lblLines.setText(bundle.getString("Lines"));
    	optErase.setText(bundle.getString("EraseContent"));
    	optDelete.setText(bundle.getString("Remove"));
    	lblTo.setText(bundle.getString("To"));
    }
    
    private void initComponents() {
        grpOptions = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        optErase = new javax.swing.JRadioButton();
        optDelete = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        lblLines = new javax.swing.JLabel();
        txtMin = new javax.swing.JTextField();
        lblTo = new javax.swing.JLabel();
        txtMax = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        // Closing the window only disposes it, as Cancel does, and never calls removeRows.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new java.awt.BorderLayout(0, 5));

        jPanel1.setPreferredSize(new java.awt.Dimension(620, 150));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        grpOptions.add(optErase);
        // The button group makes the two choices exclusive. Erasing is preselected, so pressing OK
        // without changing the choice erases content.
        optErase.setSelected(true);
        optErase.setOpaque(true);
        optErase.setPreferredSize(new java.awt.Dimension(600, 23));
        jPanel1.add(optErase);

        grpOptions.add(optDelete);
        optDelete.setOpaque(true);
        optDelete.setPreferredSize(new java.awt.Dimension(600, 23));
        jPanel1.add(optDelete);

        jPanel3.setPreferredSize(new java.awt.Dimension(600, 27));
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        jPanel3.add(lblLines);

        txtMin.setPreferredSize(new java.awt.Dimension(50, 22));
        txtMin.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtMinKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMinKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtMinKeyReleased(evt);
            }
        });
        jPanel3.add(txtMin);

        jPanel3.add(lblTo);

        txtMax.setPreferredSize(new java.awt.Dimension(50, 22));
        txtMax.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtMaxKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMaxKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtMaxKeyReleased(evt);
            }
        });
        jPanel3.add(txtMax);

        jPanel1.add(jPanel3);

        jPanel5.setPreferredSize(new java.awt.Dimension(600, 47));

        btnOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/ok.png")));
        btnOK.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnOK.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnOK.setPreferredSize(new java.awt.Dimension(44, 32));
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        jPanel5.add(btnOK);

        btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/cancel.png")));
        btnCancel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnCancel.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnCancel.setPreferredSize(new java.awt.Dimension(44, 32));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel5.add(btnCancel);

        jPanel1.add(jPanel5);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void txtMinKeyTyped(java.awt.event.KeyEvent evt) {
    	// keyPressed runs before keyTyped for the same key, so kc here already holds the code of
    	// the key behind this character.
    	new KTUnsignedInteger(evt, txtMin, digits, kc);
    }

    private void txtMinKeyPressed(java.awt.event.KeyEvent evt) {
    	// Alt is skipped, so while Alt is held kc keeps the code of the previous key.
    	if (evt.getKeyCode() != KeyEvent.VK_ALT) {
    	    kc = evt.getKeyCode();    					// enregistre key code
    	}
    }

    private void txtMinKeyReleased(java.awt.event.KeyEvent evt) {
        String smin = txtMin.getText();
        // An empty field is left alone, which keeps Integer.valueOf away from an empty string. Any
        // larger value is replaced by the row count: with 250 rows, typing 300 leaves 250.
        if (smin.equals("")) return;
        int val = Integer.valueOf(smin);
        if (val > nb) txtMin.setText(String.valueOf(nb));
    }


    private void txtMaxKeyTyped(java.awt.event.KeyEvent evt) {
    	new KTUnsignedInteger(evt, txtMax, digits, kc);
    }

    private void txtMaxKeyPressed(java.awt.event.KeyEvent evt) {
    	if (evt.getKeyCode() != KeyEvent.VK_ALT) {
    	    kc = evt.getKeyCode();    					// enregistre key code
    	}
    }

    private void txtMaxKeyReleased(java.awt.event.KeyEvent evt) {
        String smax = txtMax.getText();
        // Applies the same cap as the lower field, here to the upper end of the range.
        if (smax.equals("")) return;
        int val = Integer.valueOf(smax);
        if (val > nb) txtMax.setText(String.valueOf(nb));
    }


    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        String smin = txtMin.getText();
        String smax = txtMax.getText();
        // An empty field counts as 0, so removeRows always receives two numbers.
        if (smin.equals("")) smin = "0";
        if (smax.equals("")) smax = "0";
        int lmin = Integer.valueOf(smin);
        int lmax = Integer.valueOf(smax);
    	// The first argument is true when Remove is chosen and false for erasing content. The
    	// bounds follow in the order of the two fields.
    	this.rsd.removeRows(optDelete.isSelected(), lmin, lmax);
    	// Hiding the dialog ends the blocking setVisible call in the constructor.
    	setVisible(false);
    	dispose();
    }


    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
    	setVisible(false);
    	dispose();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.ButtonGroup grpOptions;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel lblLines;
    private javax.swing.JLabel lblTo;
    private javax.swing.JRadioButton optDelete;
    private javax.swing.JRadioButton optErase;
    private javax.swing.JTextField txtMax;
    private javax.swing.JTextField txtMin;
    // End of variables declaration

}
