/*
 * Asks for the name of a new sheet and for one of three creation modes, then hands both to the
 * parent DialogSheets. The constructor prepares the fields, centres the dialog and shows it
 * itself, so a modal caller is blocked inside the constructor until the window is closed. The only
 * exit is closing the window, and formWindowClosing sends the current name and mode on that close.
 * If the parent is not a DialogSheets, nothing is sent.
 */
package journal.IHM;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DlgNewSheet  extends JDialog 
{
	private ResourceBundle bundle = MainClass.bundle;

	/**
	 * Kept so the closing handler can call back into the dialog that opened this one.
	 */
	private Window parentForm;

	public DlgNewSheet(Dialog parent, boolean modal, String oldname) 
	{
		super(parent, modal);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		parentForm = parent;
		initComponents();
		// A name is proposed from the old one and fully selected so typing replaces it, e.g.
		// "Week" gives "Week 2", selecting chars 0 to 4 + 2 = 6.
		txtName.setText(oldname + " 2");
		txtName.setSelectionStart(0);
		txtName.setSelectionEnd(oldname.length() + 2);
		resetLangue();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        setLocation( (int) ((rect.getWidth() - getWidth()) / 2.0), (int) ((rect.getHeight() - getHeight()) / 2.0));
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Shown last, after layout and placement, because a modal setVisible does not return until
        // the window closes.
        this.setVisible(true);
	}
	
	private void resetLangue()
	{
		setTitle(bundle.getString("SheetCreationOptions"));
		lblName.setText(bundle.getString("NameOfNewSheet"));
		optJustModel.setText(bundle.getString("JustModel"));
		optEmptyRows.setText(bundle.getString("EmptyRows"));
		optKeepData.setText(bundle.getString("KeepData"));
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		grpOptions = new ButtonGroup();
		jPanel1 = new JPanel();
		jPanel3 = new JPanel();
		lblName = new JLabel();
		txtName = new JTextField();
		optJustModel = new JRadioButton();
		optEmptyRows = new JRadioButton();
		optKeepData = new JRadioButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		getContentPane().setLayout(new BorderLayout(0, 5));

		jPanel1.setPreferredSize(new Dimension(620, 130));
		jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));

		jPanel3.setPreferredSize(new Dimension(600, 27));
		jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));

		lblName.setHorizontalAlignment(SwingConstants.CENTER);
		lblName.setOpaque(true);
		lblName.setPreferredSize(new Dimension(300, 22));
		jPanel3.add(lblName);

		txtName.setPreferredSize(new Dimension(300, 22));
		jPanel3.add(txtName);

		jPanel1.add(jPanel3);

		grpOptions.add(optJustModel);
		// Preselected, so an untouched dialog reports option 0.
		optJustModel.setSelected(true);
		optJustModel.setOpaque(true);
		optJustModel.setPreferredSize(new Dimension(600, 23));
		jPanel1.add(optJustModel);

		grpOptions.add(optEmptyRows);
		optEmptyRows.setOpaque(true);
		optEmptyRows.setPreferredSize(new Dimension(600, 23));
		jPanel1.add(optEmptyRows);

		grpOptions.add(optKeepData);
		optKeepData.setOpaque(true);
		optKeepData.setPreferredSize(new Dimension(600, 23));
		jPanel1.add(optKeepData);

		getContentPane().add(jPanel1, BorderLayout.CENTER);
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Closing is the only way a result leaves this dialog, and it always reports the current text
	 * and radio choice.
	 */
	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		// option 0 = just model
		// option 1 = empty rows
		// option 2 = keep data
		int option = 0;
		if (optEmptyRows.isSelected())
			option = 1;
		else if (optKeepData.isSelected())
			option = 2;
		// A parent of any other type gets nothing, and the values are dropped.
		if (parentForm instanceof DialogSheets)
			((DialogSheets) parentForm).setNewSheetParams(txtName.getText(), option);
	}//GEN-LAST:event_formWindowClosing

	private ButtonGroup grpOptions;
	private JLabel lblName;
	private JPanel jPanel1;
	private JPanel jPanel3;
	private JRadioButton optEmptyRows;
	private JRadioButton optJustModel;
	private JRadioButton optKeepData;
	private JTextField txtName;
}
