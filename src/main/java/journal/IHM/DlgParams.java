/*
 * Edits the basic application settings: interface language, date format, time format and whether
 * data is saved automatically or after a question. Each control writes its value straight into
 * MainClass static fields as soon as it is used, and nothing is rolled back on close. Closing
 * writes only the current language code to langue.txt. Both constructors run setDlg, which builds
 * the form, preselects controls from MainClass, centres the dialog and shows it. Unless
 * bFirstLaunch is set, every option carries a tooltip telling the user the change applies on the
 * next launch.
 */
package journal.IHM;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import journal.Systeme.IOFiles.FileAccess;

public class DlgParams extends JDialog {
	private ResourceBundle bundle = MainClass.bundle;
	/**
	 * True while setDlg presets the controls; setSelectedIndex on the combo fires actionPerformed,
	 * and this keeps that preset from being handled as a user choice.
	 */
	private boolean bSetting = true;
	/**
	 * When true, the next-launch warning tooltips are not set.
	 */
	private boolean bFirstLaunch;
	
	public DlgParams(Frame parent, boolean modal, boolean bfirstlaunch) 
	{
		super(parent, modal);
		bFirstLaunch = bfirstlaunch;
		setDlg();
	}

	public DlgParams(Dialog parent, boolean modal, boolean bfirstlaunch) 
	{
		super(parent, modal);
		bFirstLaunch = bfirstlaunch;
		setDlg();
	}
	
	/**
	 * The order matters: bSetting is cleared before setVisible, because a modal setVisible blocks
	 * and nothing after it would run until the dialog closes.
	 */
	private void setDlg()
	{
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		initComponents();
		resetLangue();
		// Combo indices follow the item order in initComponents: 0 is English and 1 is French.
		if (MainClass.locale.getLanguage().equals(Locale.FRENCH.getLanguage()))
				cboLangue.setSelectedIndex(1);
		else if (MainClass.locale.getLanguage().equals(MainClass.spainLocale.getLanguage()))
			cboLangue.setSelectedIndex(-1);
		else
			cboLangue.setSelectedIndex(0);
		// A dateType of 0 selects the first format; any other value selects the second. The time
		// and save options below follow the same rule.
		if (MainClass.dateType == 0)
			optFormatDate1.setSelected(true);
		else
			optFormatDate2.setSelected(true);
		if (MainClass.timeType == 0)
			optFormatTime1.setSelected(true);
		else
			optFormatTime2.setSelected(true);
		// The save flag runs opposite to the button order: askToSave 0 means ask, and any other
		// value means automatic saving.
		if (MainClass.askToSave == 0)
			optAskToSave.setSelected(true);
		else
			optAutomaticSave.setSelected(true);
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        setLocation( (int) ((rect.getWidth() - getWidth()) / 2.0), (int) ((rect.getHeight() - getHeight()) / 2.0));
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        bSetting = false;
  		this.setVisible(true);
	}
	
	private void resetLangue()
	{
		setTitle(bundle.getString("BasicOptions"));
		optFormatDate1.setText(bundle.getString("FormatDate"));
		optFormatDate2.setText(bundle.getString("FormatDate2"));
		optFormatTime1.setText(bundle.getString("FormatTime"));
		optFormatTime2.setText(bundle.getString("FormatTime2"));
		optAutomaticSave.setText(bundle.getString("AutomaticSaveData"));
		optAskToSave.setText(bundle.getString("AskToSaveData"));
		if (!bFirstLaunch)
		{
			// Alors il faut labeliser chaque panel et radio avec le message d'avertissement
			String warningmessage = bundle.getString("ModifDoneNextLaunch");
			// jPanel1 holds the language combo, so the warning covers the language too, through
			// its panel.
			jPanel1.setToolTipText(warningmessage);
			jPanel3.setToolTipText(warningmessage);
			jPanel4.setToolTipText(warningmessage);
			jPanel5.setToolTipText(warningmessage);
			optFormatDate1.setToolTipText(warningmessage);
			optFormatDate2.setToolTipText(warningmessage);
			optFormatTime1.setToolTipText(warningmessage);
			optFormatTime2.setToolTipText(warningmessage);
			optAutomaticSave.setToolTipText(warningmessage);
			optAskToSave.setToolTipText(warningmessage);
		}
		
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		grpFormatDate = new ButtonGroup();
		grpFormatTime = new ButtonGroup();
		grpSaveData = new ButtonGroup();
		pnlParams = new JPanel();
		jPanel1 = new JPanel();
		cboLangue = new JComboBox<>();
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();
		optFormatDate1 = new JRadioButton();
		optFormatDate2 = new JRadioButton();
		jPanel4 = new JPanel();
		optFormatTime1 = new JRadioButton();
		optFormatTime2 = new JRadioButton();
		jPanel5 = new JPanel();
		optAutomaticSave = new JRadioButton();
		optAskToSave = new JRadioButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		getContentPane().setLayout(new BorderLayout(0, 5));

		pnlParams.setLayout(new BorderLayout());

		// The item order is what cboLangueActionPerformed maps to language codes, so adding or
		// moving an entry means updating that switch.
		cboLangue.setModel(new DefaultComboBoxModel<>(new String[] { "US English", "FR Fran\u00e7ais" }));
		cboLangue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cboLangueActionPerformed(evt);
			}
		});
		jPanel1.add(cboLangue);

		pnlParams.add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(470, 210));

		jPanel3.setPreferredSize(new Dimension(470, 60));

		grpFormatDate.add(optFormatDate1);
		optFormatDate1.setPreferredSize(new Dimension(440, 23));
		optFormatDate1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				optFormatDate1ActionPerformed(evt);
			}
		});
		jPanel3.add(optFormatDate1);

		grpFormatDate.add(optFormatDate2);
		optFormatDate2.setPreferredSize(new Dimension(440, 23));
		optFormatDate2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				optFormatDate2ActionPerformed(evt);
			}
		});
		jPanel3.add(optFormatDate2);

		jPanel2.add(jPanel3);

		jPanel4.setPreferredSize(new Dimension(470, 60));

		grpFormatTime.add(optFormatTime1);
		optFormatTime1.setPreferredSize(new Dimension(440, 23));
		optFormatTime1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				optFormatTime1ActionPerformed(evt);
			}
		});
		jPanel4.add(optFormatTime1);

		grpFormatTime.add(optFormatTime2);
		optFormatTime2.setPreferredSize(new Dimension(440, 23));
		optFormatTime2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				optFormatTime2ActionPerformed(evt);
			}
		});
		jPanel4.add(optFormatTime2);

		jPanel2.add(jPanel4);

		jPanel5.setPreferredSize(new Dimension(470, 60));

		grpSaveData.add(optAutomaticSave);
		// This default is replaced by setDlg, which selects one save option from
		// MainClass.askToSave.
		optAutomaticSave.setSelected(true);
		optAutomaticSave.setPreferredSize(new Dimension(440, 23));
		optAutomaticSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				optAutomaticSaveActionPerformed(evt);
			}
		});
		jPanel5.add(optAutomaticSave);

		grpSaveData.add(optAskToSave);
		optAskToSave.setPreferredSize(new Dimension(440, 23));
		optAskToSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				optAskToSaveActionPerformed(evt);
			}
		});
		jPanel5.add(optAskToSave);

		jPanel2.add(jPanel5);

		pnlParams.add(jPanel2, BorderLayout.CENTER);

		getContentPane().add(pnlParams, BorderLayout.CENTER);
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void cboLangueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboLangueActionPerformed
		if (bSetting)
			return;
		// Index 0 gives "en" and 1 gives "fr"; every other index falls to the default branch.
		switch (cboLangue.getSelectedIndex())
		{
			case 0 : MainClass.langue = "en";
						MainClass.locale = Locale.ENGLISH;
						break;
			case 1 : MainClass.langue = "fr";
						MainClass.locale = Locale.FRENCH;
						break;
			default : MainClass.langue = "es";
						MainClass.locale = MainClass.spainLocale;
						break;
		}
		// The new bundle is published to MainClass.bundle so windows built later use it, and this
		// dialog is relabelled at once.
		bundle =  ResourceBundle.getBundle("journal/IHM/Bundle", MainClass.locale);
		MainClass.bundle = bundle;
		resetLangue();
		paintAll(this.getGraphics());
	}//GEN-LAST:event_cboLangueActionPerformed

	private void optFormatDate1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optFormatDate1ActionPerformed
		if (bSetting)
			return;
		// Written straight to the shared setting, so the change holds even if the dialog is then
		// closed.
		MainClass.dateType = 0;		
	}//GEN-LAST:event_optFormatDate1ActionPerformed

	private void optFormatDate2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optFormatDate2ActionPerformed
		if (bSetting)
			return;
		MainClass.dateType = 1;		
	}//GEN-LAST:event_optFormatDate2ActionPerformed

	private void optFormatTime1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optFormatTime1ActionPerformed
		if (bSetting)
			return;
		MainClass.timeType = 0;
	}//GEN-LAST:event_optFormatTime1ActionPerformed

	private void optFormatTime2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optFormatTime2ActionPerformed
		if (bSetting)
			return;
		MainClass.timeType = 1;
	}//GEN-LAST:event_optFormatTime2ActionPerformed

	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		// A relative File resolves against the working directory, so the file's location depends
		// on where the application was started.
		String languefile = new File("langue.txt").getAbsolutePath();
		// Writes the language code in force at closing, even when the user did not change it.
		FileAccess.writeFile(languefile, MainClass.langue);
	}//GEN-LAST:event_formWindowClosing

	private void optAutomaticSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optAutomaticSaveActionPerformed
		if (bSetting)
			return;
		// Automatic saving is stored as 1 and asking as 0, the same codes setDlg reads back.
		MainClass.askToSave = 1;
	}//GEN-LAST:event_optAutomaticSaveActionPerformed

	private void optAskToSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optAskToSaveActionPerformed
		if (bSetting)
			return;
		MainClass.askToSave = 0;
	}//GEN-LAST:event_optAskToSaveActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JComboBox cboLangue;
	private ButtonGroup grpFormatDate;
	private ButtonGroup grpFormatTime;
	private ButtonGroup grpSaveData;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JRadioButton optAskToSave;
	private JRadioButton optAutomaticSave;
	private JRadioButton optFormatDate1;
	private JRadioButton optFormatDate2;
	private JRadioButton optFormatTime1;
	private JRadioButton optFormatTime2;
	private JPanel pnlParams;
	// End of variables declaration//GEN-END:variables

}
