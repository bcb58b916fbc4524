/*
 * Lists the fields of a ReadSaveData table as check boxes, one per field, and lets the user show
 * or hide each field and add, remove or edit fields. Field visibility is mirrored in the column
 * widths kept in MainClass.ocolwidths: a hidden field has width 0, a field made visible gets 100,
 * and each change is saved through MainClass.rsColWidths at once. Each structural change replaces
 * the field array and calls setFields, which rebuilds every box and its listeners, while focus
 * tracks the box that Remove and Modify act on. Closing the window returns the fields to
 * ReadSaveData, saves them, and stores the window geometry under the simple class name, which
 * setDlg reads back on the next opening.
 */
package journal.IHM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import journal.Data.GetSetColWidths;
import journal.Data.GetSetWindows;
import journal.IHM.components.Colors;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Field;

/**
 * <p>DlgSelectFields permet la sélection des champs à afficher.</p>
 *
 */

public class DlgSelectFields extends javax.swing.JDialog {
	
	private ResourceBundle bundle = MainClass.bundle;
	
	private JCheckBox[]    chkChamp;
	/**
	 * This field is static, so all instances share it and each new dialog replaces it. The
	 * listeners read this field, not the constructor argument.
	 */
	private static ReadSaveData    rsd;
	private Field[]         field;
	/**
	 * Index of the last box that gained focus, or -1 until one has. Remove and Modify check it
	 * against the current field count before using it.
	 */
	private int             focus    = -1;
	private Window          parentForm;
	private String          classname;
	
    public DlgSelectFields(java.awt.Frame parent, boolean modal, ReadSaveData rsd) {
        super(parent, modal);
        parentForm = parent;
        setDlg(rsd);
    }

    public DlgSelectFields(java.awt.Dialog parent, boolean modal, ReadSaveData rsd) {
        super(parent, modal);
        parentForm = parent;
        setDlg(rsd);
    }

    private void setDlg(ReadSaveData rsd) {
        // This must run first, because setFields fills pnlChamps and resetLangue sets the button
        // texts, and both objects are created here.
        initComponents();
        DlgSelectFields.rsd = rsd;
        
        field = rsd.getFields();

        setFields();

        // Fixe langue des étiquettes.
        resetLangue();
        
        // Allows 24 pixels per field so the scroll range reaches the last box. For example, 10
        // fields give a height of 240.
        pnlChamps.setPreferredSize(new Dimension(300, 24 * field.length));
        
        // récupère les dimensions de la fenêtre
        classname = getClass().getName();
		int pos = classname.lastIndexOf(".");
		if (pos > 0) classname = classname.substring(pos + 1);
		int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
		// A stored width of 0 means no geometry has been saved yet, so the dialog is centred.
		// Otherwise the position and size from the last closing are restored.
		if (params[2] == 0) {				// si première ouverture de la fenêtre
	        GraphicsEnvironment ge   = GraphicsEnvironment.getLocalGraphicsEnvironment();
	        java.awt.Rectangle         rect = ge.getMaximumWindowBounds();
	        setLocation((int)((rect.getWidth() - getWidth()) / 2.), (int)(rect.getHeight() - getHeight()) / 2);
		}
		else setBounds(params[0], params[1], params[2], params[3]);
    }
    
    /**
     * The dialog is modal, so setVisible blocks until it closes. The same ReadSaveData object is
     * returned, and it has been updated through the static rsd in the meantime.
     */
    public static ReadSaveData showDialog(JFrame parent, ReadSaveData rsd) {
    	DlgSelectFields dlg = new DlgSelectFields(parent, true, rsd);
    	dlg.setVisible(true);
    	return rsd;
    }
    
    public static ReadSaveData showDialog(JDialog parent, ReadSaveData rsd) {
    	DlgSelectFields dlg = new DlgSelectFields(parent, true, rsd);
    	dlg.setVisible(true);
    	return rsd;
    }

    /**
     * Rebuilds the whole list from field: it removes the old boxes, creates an array of the same
     * length, and gives each box listeners that capture its index. Any change to field therefore
     * needs this call before chkChamp is indexed again.
     */
    private void setFields() {
    	pnlChamps.removeAll();
    	scrChamps.paintAll(scrChamps.getGraphics());
        pnlChamps.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 0));
        chkChamp  = new JCheckBox[field.length];
        for(int i = 0; i < field.length; i++) {
        	final int index = i;
        	chkChamp[i] = new JCheckBox();
        	chkChamp[i].setPreferredSize(new Dimension(270, 23));
        	chkChamp[i].setOpaque(true);
        	chkChamp[i].setSelected(field[i].isVisible());
        	String nomtable = rsd.getTableName();
        	// Makes the stored width match the field's visibility before the box is shown. A
        	// visible field with width 0 gets 100, a hidden one with a non-zero width gets 0, and
        	// each correction is saved at once. Fields that already match cause no write.
        	int w = GetSetColWidths.getColWidth(MainClass.ocolwidths, nomtable, i);
        	if (field[i].isVisible()) {
            	if (w == 0) {
            		MainClass.ocolwidths = GetSetColWidths.setColWidth(MainClass.ocolwidths, nomtable, i, 100);
            		MainClass.rsColWidths.saveData(MainClass.ocolwidths);
            	}
        	}
        	else {
        		if (w != 0) {
            		MainClass.ocolwidths = GetSetColWidths.setColWidth(MainClass.ocolwidths, nomtable, i, 0);
            		MainClass.rsColWidths.saveData(MainClass.ocolwidths);
        		}
        	}
        	chkChamp[i].setBorderPainted(false);
        	chkChamp[i].addFocusListener(new FocusAdapter() {
        		public void focusGained(FocusEvent evt) {
        			focus = index;
        			chkChamp[index].setBackground(Colors.getColor("TextField.selectionBackground"));
        		}
        		public void focusLost(FocusEvent evt) {
        			// Its own box: a removed field's box loses the focus once chkChamp is rebuilt.
        			evt.getComponent().setBackground(Colors.getColor("CheckBox.background"));
        		}
            });
            chkChamp[i].addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
                	String nomtable = rsd.getTableName();
        			// The click has already flipped the box, so a selected box was just checked;
        			// if its width is 0, the field gets 100 and is shown. Every other case,
        			// unchecking included, sets the width to 0 and hides the field.
        			if (chkChamp[index].isSelected() && GetSetColWidths.getColWidth(MainClass.ocolwidths, nomtable, index) == 0) {
                		MainClass.ocolwidths = GetSetColWidths.setColWidth(MainClass.ocolwidths, nomtable, index, 100);
        				field[index].setVisible(true);
        			}
        			else {
                		MainClass.ocolwidths = GetSetColWidths.setColWidth(MainClass.ocolwidths, nomtable, index, 0);
        				field[index].setVisible(false);
        			}
        			// Each toggle passes the field array to ReadSaveData and saves the widths.
        			rsd.setFields(field);
        			MainClass.rsColWidths.saveData(MainClass.ocolwidths);
        		}
        	});
            chkChamp[i].addMouseListener(new MouseAdapter() {
            	public void mouseClicked(MouseEvent evt) {
            		// A double click selects this box for Modify and opens the field editor
            		// through pnlChampsMouseClicked.
            		if (evt.getClickCount() == 2) {
            			focus = index;
            			pnlChampsMouseClicked(evt);
            		}
            	}
            });
            chkChamp[i].addKeyListener(new KeyAdapter() {
            	public void keyPressed(KeyEvent evt) {
	        		int kc = evt.getKeyCode();
	        		// Down and Enter move to the next box and Up to the previous one, wrapping at
	        		// both ends. With 3 fields, Down on index 2 goes to index 0, and Up on index 0
	        		// goes to index 2.
	        		if (kc == KeyEvent.VK_DOWN || kc == KeyEvent.VK_ENTER) {
	        			if (index < field.length - 1) chkChamp[index + 1].grabFocus();
	        			else chkChamp[0].grabFocus();
	        		}
	        		else if (kc == KeyEvent.VK_UP) {
	        			if (index > 0) chkChamp[index - 1].grabFocus();
	        			else chkChamp[field.length - 1].grabFocus();
	        		}
            	}
            });
            pnlChamps.add(chkChamp[i]);
        }
        resetFieldCaptions();		// fixe alias pour chaque champ.
    }

    // fixe le titre et les étiquettes en fonction de la langue.
    private void resetLangue() {
    	setTitle(bundle.getString("SelectFields"));
    	btnAdd.setText(bundle.getString("Add"));
    	btnRemove.setText(bundle.getString("Remove"));
    	btnModify.setText(bundle.getString("Modifier"));
    }
    
    /**
     * Each caption is the field's alias. This relies on chkChamp and field having the same length,
     * which setFields ensures.
     */
    private void resetFieldCaptions() {
        for(int i = 0; i < chkChamp.length; i++) {
        	chkChamp[i].setText(field[i].getAlias());
        }    	
    }
    
    private void initComponents() {

        scrChamps = new JScrollPane();
        pnlChamps = new JPanel();
        pnlBoutons = new JPanel();
        btnAdd = new JButton();
        btnRemove = new JButton();
        btnModify = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // With DISPOSE_ON_CLOSE, the dialog is disposed after this listener has run, so
        // formWindowClosing still saves fields and geometry when the window is closed.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
        	public void componentResized(ComponentEvent evt) {
        		formComponentResized(evt);
        	}
        });

        scrChamps.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        scrChamps.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrChamps.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrChamps.setPreferredSize(new Dimension(300, 500));

        pnlChamps.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlChamps.setOpaque(false);
        pnlChamps.setPreferredSize(new Dimension(500, 21));
        // A double click on empty panel space opens Modify for the last focused box.
        pnlChamps.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
        		pnlChampsMouseClicked(evt);
        	}
        });

        pnlChamps.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        scrChamps.setViewportView(pnlChamps);

        getContentPane().add(scrChamps, BorderLayout.CENTER);

        pnlBoutons.setPreferredSize(new Dimension(220, 116));

        btnAdd.setIcon(new ImageIcon(getClass().getResource("/journal/images/add.png")));
        btnAdd.setHorizontalAlignment(SwingConstants.LEFT);
        btnAdd.setMargin(new Insets(0, 0, 0, 0));
        btnAdd.setMaximumSize(new Dimension(31, 31));
        btnAdd.setMinimumSize(new Dimension(29, 29));
        btnAdd.setPreferredSize(new Dimension(150, 32));
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnAdd);

        btnRemove.setIcon(new ImageIcon(getClass().getResource("/journal/images/remove.png")));
        btnRemove.setHorizontalAlignment(SwingConstants.LEFT);
        btnRemove.setMargin(new Insets(0, 0, 0, 0));
        btnRemove.setMaximumSize(new Dimension(31, 31));
        btnRemove.setMinimumSize(new Dimension(29, 29));
        btnRemove.setPreferredSize(new Dimension(150, 32));
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnRemove);

        btnModify.setIcon(new ImageIcon(getClass().getResource("/journal/images/edit.png")));
        btnModify.setHorizontalAlignment(SwingConstants.LEFT);
        btnModify.setMargin(new Insets(0, 0, 0, 0));
        btnModify.setMaximumSize(new Dimension(31, 31));
        btnModify.setMinimumSize(new Dimension(29, 29));
        btnModify.setPreferredSize(new Dimension(150, 32));
        btnModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnModifyActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnModify);

        getContentPane().add(pnlBoutons, BorderLayout.SOUTH);

        pack();
    }

    private void formWindowClosing(WindowEvent evt) {
        rsd.setFields(field);
        rsd.saveData();
        
        // sauve les paramètres (géométrie) de cette fenêtre
        java.awt.Rectangle rct = getBounds();
		// Geometry is stored as x, y, width and height, with 0 in the fifth slot. A non-zero width
		// is what setDlg treats as saved geometry.
		Object[] oparams  = new Object[5];
		oparams[0] = rct.x;
		oparams[1] = rct.y;
		oparams[2] = rct.width;
		oparams[3] = rct.height;
		oparams[4] = 0;
		MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
		MainClass.rsWindows.saveData(MainClass.owindows);
    }

    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
    	Field[] newFields = rsd.addField();
    	// Arrays.equals compares the arrays element by element, so when addField returns the same
    	// fields, nothing is rebuilt.
    	if (Arrays.equals(newFields, field)) return;		// vérifie que les champs ont changé
    	field = newFields;
    	setFields();
    	// The panel grows with the fields, as setDlg sizes it, so the new one can be scrolled to.
    	pnlChamps.setPreferredSize(new Dimension(pnlChamps.getPreferredSize().width, 24 * field.length));
    	scrChamps.paintAll(scrChamps.getGraphics());
        // Giving the new last box focus also sets focus to its index through the focus listener.
        chkChamp[field.length - 1].grabFocus();
    }

    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {
    	boolean bFeuille = false;
    	// bFeuille is passed to removeField and is true only when the parent window is a
    	// FormSheet.
    	if (parentForm instanceof FormSheet) bFeuille = true;
    	if (focus < 0 || focus >= field.length) return;		// aucun champ sélectionné
    	// removeField returns the new array, and setFields then rebuilds the boxes so their
    	// indexes match it.
    	field = rsd.removeField(field, focus, bFeuille);
    	setFields();
    	scrChamps.paintAll(scrChamps.getGraphics());
    	if (field.length == 0) return;		// plus aucun champ
    	// Focus stays on the same index, or moves to the new last box when the removed field was
    	// last. With 5 fields and focus 4, four fields remain and index 3 gets focus.
    	if (focus >= field.length) chkChamp[field.length - 1].grabFocus();
    	else chkChamp[focus].grabFocus();
    }

    private void btnModifyActionPerformed(java.awt.event.ActionEvent evt) {
    	if (focus < 0 || focus >= field.length) return;		// aucun champ sélectionné
        Field result = DlgFieldParam.showDialog(this, true, field[focus]);
     	// A null result leaves the field unchanged. ReadSaveData receives an edit at the next
     	// toggle or when the window closes.
     	if (result == null) return;
     	field[focus] = result;
    	
    	setFields();
    }

    private void formComponentResized(ComponentEvent evt) {
    	int w = getWidth();
    	// Keeps 24 pixels per field, less 4, and makes each box 30 pixels narrower than the
    	// window.
    	pnlChamps.setPreferredSize(new Dimension(w, 24 * field.length - 4));
    	for(int i = 0; i < field.length; i++) {
    		chkChamp[i].setPreferredSize(new Dimension(w - 30, 24));
    	}    	
    	// The shape of the button panel depends on the window width. Above 470 pixels it is 470 by
    	// 47, above 315 it is 315 by 89, and otherwise it is 200 by 131; a 400 pixel window takes
    	// the middle case. Hiding and showing the panel around the change makes its container lay
    	// it out again.
    	pnlBoutons.setVisible(false);
    	if (w > 470) pnlBoutons.setPreferredSize(new Dimension(470, 47));
    	else
    	if (w > 315) pnlBoutons.setPreferredSize(new Dimension(315, 89));
    	else pnlBoutons.setPreferredSize(new Dimension(200, 131));
        pnlBoutons.setVisible(true);
    }

    private void pnlChampsMouseClicked(MouseEvent evt) {
    	// Only a double click opens Modify. The event passed is null, which
    	// btnModifyActionPerformed never reads.
    	if (evt.getClickCount() == 2) btnModifyActionPerformed(null);
    }

    // Variables declaration - do not modify
    private JButton btnAdd;
    private JButton btnModify;
    private JButton btnRemove;
    private JPanel pnlBoutons;
    private JPanel pnlChamps;
    private JScrollPane scrChamps;
    // End of variables declaration

}
