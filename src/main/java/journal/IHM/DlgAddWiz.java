/*
 * Shows a dialog that adds rows to the data held by a ReadSaveData, in one of three modes: a
 * number of empty lines, a number of lines whose date and time are filled in, or copies of an
 * existing range of rows repeated a number of times. The constructor looks at the field types to
 * choose which panels are shown. It also works out from the current row count how many digits the
 * range fields may take, then shows the dialog. The key handlers share two fields: each keyPressed
 * handler stores the key code and sometimes the caret position, and the matching keyTyped handler
 * then uses them. Pressing OK reads the chosen options and calls either addRows or duplicateRows
 * on the data. The dialog is then disposed.
 */
package journal.IHM;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import journal.IHM.components.KeyType.KTDate;
import journal.IHM.components.KeyType.KTTime;
import journal.IHM.components.KeyType.KTUnsignedInteger;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Field;

/**
 * Modal or modeless wizard built by initComponents. All of its work is driven by the Swing
 * listeners wired there.
 */
public class DlgAddWiz extends javax.swing.JDialog {

    /**
     * Shared message bundle from MainClass. resetLangue reads every caption from it.
     */
    private java.util.ResourceBundle bundle=journal.IHM.MainClass.bundle;
    private java.awt.Window parentForm;         // Form parent    
    /**
     * Key code of the last key pressed in any text field, except ALT. The keyTyped handlers need
     * it because a KEY_TYPED event carries VK_UNDEFINED as its key code.
     */
    private int kc;
    /**
     * Largest number of digits accepted in txtMin, txtMax and txtTimes, set from the row count in
     * the constructor.
     */
    private int digits=1;
    /**
     * Number of rows when the dialog opened. The keyReleased handlers use it as the upper limit
     * for txtMin and txtMax.
     */
    private int nb=0;
    /**
     * Caret position saved on keyPressed, before the typed key changes the text. The keyTyped
     * handlers use it to put the caret back after a backspace.
     */
    private int cp=0;//caretposition
    private journal.Persistence.ReadSaveData rsd;
    
    /**
     * The order matters: components must exist before their text and visibility are set, and
     * setVisible comes last. With modal true, setVisible blocks, so the constructor only returns
     * after OK or Cancel has disposed the dialog.
     */
    public DlgAddWiz(java.awt.Frame parent, boolean modal, journal.Persistence.ReadSaveData rsd) {
        super(parent, modal);
		// Wait cursor while setting up. The default cursor is restored just before the dialog is
		// shown.
		setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
		this.parentForm = parent;
        this.rsd=rsd;
        initComponents();
		// Defaults: today's date for the list-of-dates option, and midnight as the default time.
		txtDate.setText(FDate.curDate());
		txtTime.setText("00:00:00");
		resetLangue();
        // ---------------- Recherche si le fichier contient des dates ou des heures ----------
		boolean bFoundDate=false, bFoundTime=false;
		// Scans every field to learn whether any column is a date or a time. Those flags decide
		// which panels are shown.
		Field[] field=rsd.getFields();
		for (int i=0;i<field.length; i++)
        {
			if (field[i].getType()==DataTypes.TYPE_DATE) bFoundDate=true;
            else if (field[i].getType()==DataTypes.TYPE_HEURE) bFoundTime=true;
        }
        // Without a date column, only the plain add panel is shown and optAdd1 is selected. With
        // one, the dated panel replaces it and optAdd2 is selected. Both buttons share grpOptions,
        // so the option on the hidden panel is never left selected.
        if (!bFoundDate) {
            pnlDate.setVisible(false);
            pnlSansDate.setVisible(true);
            optAdd1.setSelected(true);
        }            
        else {
            pnlDate.setVisible(true);
            pnlSansDate.setVisible(false);
            optAdd2.setSelected(true);
        }
        // With no time column the time panel is hidden. txtTime still holds "00:00:00", and OK
        // still passes that value as the default time.
        if (!bFoundTime) pnlTime.setVisible(false);
        // --------------- Centre le formulaire par rapport à l'écran --------------------------
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Maximum window bounds exclude areas such as taskbars. The size used here is the one set
		// by pack in initComponents. For example, 1920×1040 bounds and a 640×340 dialog place it
		// at (640, 350).
		Rectangle rect = ge.getMaximumWindowBounds();
		this.setLocation((int)((rect.getWidth()-this.getWidth())/2),(int)((rect.getHeight()-this.getHeight())/2));
        // --------------- Calcul du nombre de chiffres nécessaires pour les min et max --------
        Object[][] data=rsd.getData();
        nb=data.length;
        // Digit count is floor(log10(nb)) + 1. For example, nb = 250 gives 2.398 + 1, floored to
        // 3; nb = 1000 gives 4. This lets the user type any row number up to nb.
        double dl=Math.log10(nb)+1;
        dl=Math.floor(dl);
        digits=(int)dl;
		// ---------------- Affiche le formulaire ----------------------------------------------
		this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // Must stay the last step, because with a modal dialog nothing after it runs until the
        // dialog closes.
        this.setVisible(true);
    }

    /**
     * Sets the title and every caption from the bundle. A missing key makes
     * ResourceBundle.getString throw MissingResourceException.
     */
    private void resetLangue()
    {
        this.setTitle(bundle.getString("AddWiz"));
        lblEmptyLines.setText(bundle.getString("NameOfNewSheet"));
        optAdd1.setText(bundle.getString("Add"));
        optAdd2.setText(bundle.getString("Add"));
        optDuplicate.setText(bundle.getString("DuplicateLines"));
        lblTo.setText(bundle.getString("To"));
        lblEmptyLines.setText(bundle.getString("EmptyLines"));
        lblContentLines.setText(bundle.getString("ContentLines"));
        lblTimes.setText(bundle.getString("Times"));
        optFirstDate.setText(bundle.getString("FirstDate"));
        optAllDates.setText(bundle.getString("AllDates"));
        lblFillWith.setText(bundle.getString("FillWith"));
        optCurDate.setText(bundle.getString("CurDate"));
        optListDates.setText(bundle.getString("ListDates"));
        lblFillDefaultTime.setText(bundle.getString("FillDefaultTime"));        
    }
    
    /**
     * Builds the layout: jPanel0 stacks 600-pixel-wide rows with a FlowLayout, in this order:
     * plain add, dated add, default time, duplicate, and buttons. grpOptions holds the three
     * modes, grpDates holds first date or all dates, and grpFillDate holds current date or a list
     * starting at a date. Each listener forwards to a handler below. pack at the end sets the size
     * used for centering.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        grpOptions = new javax.swing.ButtonGroup();
        grpDates = new javax.swing.ButtonGroup();
        grpFillDate = new javax.swing.ButtonGroup();
        jPanel0 = new javax.swing.JPanel();
        pnlSansDate = new javax.swing.JPanel();
        optAdd1 = new javax.swing.JRadioButton();
        txtNbLines1 = new javax.swing.JTextField();
        lblEmptyLines = new javax.swing.JLabel();
        pnlDate = new javax.swing.JPanel();
        optAdd2 = new javax.swing.JRadioButton();
        txtNbLines2 = new javax.swing.JTextField();
        lblContentLines = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        optFirstDate = new javax.swing.JRadioButton();
        optAllDates = new javax.swing.JRadioButton();
        jPanel7 = new javax.swing.JPanel();
        lblFillWith = new javax.swing.JLabel();
        optCurDate = new javax.swing.JRadioButton();
        jPanel8 = new javax.swing.JPanel();
        lblFillWith1 = new javax.swing.JLabel();
        optListDates = new javax.swing.JRadioButton();
        txtDate = new javax.swing.JTextField();
        pnlTime = new javax.swing.JPanel();
        lblFillDefaultTime = new javax.swing.JLabel();
        txtTime = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        optDuplicate = new javax.swing.JRadioButton();
        txtMin = new javax.swing.JTextField();
        lblTo = new javax.swing.JLabel();
        txtMax = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        txtTimes = new javax.swing.JTextField();
        lblTimes = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new java.awt.BorderLayout(0, 5));

        // Fixed preferred size, and the dialog is not resizable, so the nested fixed-width panels
        // keep their arrangement.
        jPanel0.setPreferredSize(new java.awt.Dimension(620, 290));
        jPanel0.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        pnlSansDate.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        pnlSansDate.setPreferredSize(new java.awt.Dimension(600, 31));
        pnlSansDate.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // optAdd1 starts selected here, but the constructor selects optAdd1 or optAdd2 from the
        // field types anyway.
        grpOptions.add(optAdd1);
        optAdd1.setSelected(true);
        optAdd1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optAdd1ActionPerformed(evt);
            }
        });

        pnlSansDate.add(optAdd1);

        txtNbLines1.setPreferredSize(new java.awt.Dimension(50, 22));
        // Every text field gets a keyPressed and keyTyped pair. keyPressed stores kc so keyTyped
        // can hand it to the KeyType helper.
        txtNbLines1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNbLines1KeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNbLines1KeyPressed(evt);
            }
        });

        pnlSansDate.add(txtNbLines1);

        lblEmptyLines.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        pnlSansDate.add(lblEmptyLines);

        jPanel0.add(pnlSansDate);

        pnlDate.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlDate.setPreferredSize(new java.awt.Dimension(600, 155));
        pnlDate.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        grpOptions.add(optAdd2);
        optAdd2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optAdd2ActionPerformed(evt);
            }
        });

        pnlDate.add(optAdd2);

        txtNbLines2.setPreferredSize(new java.awt.Dimension(50, 22));
        txtNbLines2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNbLines2KeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNbLines2KeyPressed(evt);
            }
        });

        pnlDate.add(txtNbLines2);

        lblContentLines.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pnlDate.add(lblContentLines);

        // The 50-pixel horizontal gap indents the date sub-options under the dated add option.
        jPanel6.setPreferredSize(new java.awt.Dimension(590, 112));
        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 50, 5));

        grpDates.add(optFirstDate);
        optFirstDate.setSelected(true);
        optFirstDate.setPreferredSize(new java.awt.Dimension(540, 23));
        jPanel6.add(optFirstDate);

        grpDates.add(optAllDates);
        optAllDates.setPreferredSize(new java.awt.Dimension(540, 23));
        jPanel6.add(optAllDates);

        jPanel7.setPreferredSize(new java.awt.Dimension(540, 23));
        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        lblFillWith.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFillWith.setPreferredSize(new java.awt.Dimension(150, 22));
        jPanel7.add(lblFillWith);

        // Filling with the current date is the default. While it stays selected, OK sends an empty
        // start date.
        grpFillDate.add(optCurDate);
        optCurDate.setSelected(true);
        jPanel7.add(optCurDate);

        jPanel6.add(jPanel7);

        jPanel8.setPreferredSize(new java.awt.Dimension(540, 23));
        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        lblFillWith1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFillWith1.setPreferredSize(new java.awt.Dimension(150, 22));
        jPanel8.add(lblFillWith1);

        grpFillDate.add(optListDates);
        jPanel8.add(optListDates);

        txtDate.setPreferredSize(new java.awt.Dimension(100, 22));
        // Mouse clicks open the calendar picker, and keys edit the date directly.
        txtDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtDateMouseClicked(evt);
            }
        });
        txtDate.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtDateKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDateKeyPressed(evt);
            }
        });

        jPanel8.add(txtDate);

        jPanel6.add(jPanel8);

        pnlDate.add(jPanel6);

        jPanel0.add(pnlDate);

        pnlTime.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        pnlTime.setPreferredSize(new java.awt.Dimension(600, 31));
        pnlTime.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        pnlTime.add(lblFillDefaultTime);

        txtTime.setPreferredSize(new java.awt.Dimension(100, 22));
        // On leaving the time field, its text is rewritten through FTime, so OK reads the form
        // FTime produces.
        txtTime.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtTimeFocusLost(evt);
            }
        });
        txtTime.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtTimeKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTimeKeyPressed(evt);
            }
        });

        pnlTime.add(txtTime);

        jPanel0.add(pnlTime);

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        jPanel3.setPreferredSize(new java.awt.Dimension(600, 31));
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        grpOptions.add(optDuplicate);
        optDuplicate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optDuplicateActionPerformed(evt);
            }
        });

        jPanel3.add(optDuplicate);

        txtMin.setPreferredSize(new java.awt.Dimension(50, 22));
        // txtMin and txtMax also listen for keyReleased. By then the typed character is in the
        // text, so the value can be capped at nb.
        txtMin.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtMinKeyTyped(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtMinKeyReleased(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMinKeyPressed(evt);
            }
        });

        jPanel3.add(txtMin);

        jPanel3.add(lblTo);

        txtMax.setPreferredSize(new java.awt.Dimension(50, 22));
        txtMax.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtMaxKeyTyped(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtMaxKeyReleased(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMaxKeyPressed(evt);
            }
        });

        jPanel3.add(txtMax);

        jPanel3.add(jPanel4);

        txtTimes.setPreferredSize(new java.awt.Dimension(50, 22));
        txtTimes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtTimesKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTimesKeyPressed(evt);
            }
        });

        jPanel3.add(txtTimes);

        jPanel3.add(lblTimes);

        jPanel0.add(jPanel3);

        jPanel5.setPreferredSize(new java.awt.Dimension(600, 47));
        // Button icons are loaded from the classpath under /journal/images.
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

        jPanel0.add(jPanel5);

        getContentPane().add(jPanel0, java.awt.BorderLayout.CENTER);

        // pack computes the dialog size that the constructor uses to centre the window.
        pack();
    }//GEN-END:initComponents

    /**
     * Gathers all inputs, then performs exactly one action chosen by the grpOptions selection,
     * then closes.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        String defaulttime, datefrom, defaultdate, smin, smax;
        String snblignes, stimes;
        int nblignes, lmin, lmax, times;
        rsd.getData();
        rsd.getFields();
        datefrom="";
        defaulttime=txtTime.getText();
        // The start date is only taken from txtDate when the list-of-dates option is chosen.
        // Otherwise datefrom stays empty.
        if (optListDates.isSelected()) 
            datefrom=txtDate.getText();
        boolean bFirstDate=optFirstDate.isSelected();
        // --------------- Verifie les valeurs des TextFields ------------------------------
        smin=txtMin.getText();
        smax=txtMax.getText();
        stimes=txtTimes.getText();
        // Empty fields count as 0. For example, leaving txtTimes blank gives times = 0.
        // Integer.valueOf relies on the fields holding digits only.
        if (smin.equals("")) smin="0";
        if (smax.equals("")) smax="0";
        if (stimes.equals("")) stimes="0";
        lmin=Integer.valueOf(smin).intValue();
        lmax=Integer.valueOf(smax).intValue();
        times=Integer.valueOf(stimes).intValue();
        defaultdate= FDate.curDate();
        // Plain add: today's date and the default time, no start date, and false for the
        // first-date flag. Dated add: the start date (possibly empty) and whether only the first
        // date is filled. Duplicate: rows lmin to lmax repeated times times.
        if (optAdd1.isSelected()) {
            snblignes=txtNbLines1.getText();
            if (snblignes.equals("")) snblignes="0";
            nblignes=Integer.valueOf(snblignes).intValue();
            rsd.addRows(nblignes, defaulttime, "", defaultdate, false);
        }
        else if (optAdd2.isSelected()) {
            snblignes=txtNbLines2.getText();
            if (snblignes.equals("")) snblignes="0";
            nblignes=Integer.valueOf(snblignes).intValue();
            rsd.addRows(nblignes, defaulttime, datefrom, defaultdate, bFirstDate);
        }
        else {
            rsd.duplicateRows(lmin, lmax, times);
        }
        // Hides and then disposes the dialog, which releases the constructor's blocking setVisible
        // call.
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_btnOKActionPerformed

    /**
     * Closes without calling rsd, so the data stays as it was.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * ALT presses are ignored so they do not overwrite kc. The same pattern is used in every
     * keyPressed handler below.
     */
    private void txtNbLines1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNbLines1KeyPressed
        if (evt.getKeyCode()!=KeyEvent.VK_ALT) kc=evt.getKeyCode();
    }//GEN-LAST:event_txtNbLines1KeyPressed

    /**
     * Allows at most 3 digits. setSelected does not fire an ActionEvent, so selecting optAdd1 here
     * does not clear the other mode's fields the way a click would.
     */
    private void txtNbLines1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNbLines1KeyTyped
        new KTUnsignedInteger(evt, txtNbLines1,3,kc);
        optAdd1.setSelected(true);
    }//GEN-LAST:event_txtNbLines1KeyTyped

    private void txtNbLines2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNbLines2KeyPressed
        if (evt.getKeyCode()!=KeyEvent.VK_ALT) kc=evt.getKeyCode();
    }//GEN-LAST:event_txtNbLines2KeyPressed

    /**
     * Same as txtNbLines1KeyTyped, but selects the dated add mode.
     */
    private void txtNbLines2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNbLines2KeyTyped
        new KTUnsignedInteger(evt, txtNbLines2,3,kc);
        optAdd2.setSelected(true);
    }//GEN-LAST:event_txtNbLines2KeyTyped

    private void txtMinKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMinKeyPressed
        if (evt.getKeyCode()!=KeyEvent.VK_ALT) kc=evt.getKeyCode();
    }//GEN-LAST:event_txtMinKeyPressed

    /**
     * The digit limit follows the row count. For example, with 250 rows at most 3 digits can be
     * typed.
     */
    private void txtMinKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMinKeyTyped
        new KTUnsignedInteger(evt,txtMin,digits,kc);
    }//GEN-LAST:event_txtMinKeyTyped

    private void txtMaxKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMaxKeyPressed
        if (evt.getKeyCode()!=KeyEvent.VK_ALT) kc=evt.getKeyCode();
    }//GEN-LAST:event_txtMaxKeyPressed

    private void txtMaxKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMaxKeyTyped
        new KTUnsignedInteger(evt,txtMax,digits,kc);
    }//GEN-LAST:event_txtMaxKeyTyped

    private void txtTimesKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtTimesKeyPressed
        if (evt.getKeyCode()!=KeyEvent.VK_ALT) kc=evt.getKeyCode();
    }//GEN-LAST:event_txtTimesKeyPressed

    /**
     * txtTimes is limited by the row-count digits as well, and typing in it selects the duplicate
     * mode.
     */
    private void txtTimesKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtTimesKeyTyped
        new KTUnsignedInteger(evt,txtTimes,digits,kc);
        optDuplicate.setSelected(true);
    }//GEN-LAST:event_txtTimesKeyTyped

    /**
     * Only a left click opens DlgCalendar, starting from the current text. The result is passed
     * through FDate before display, and the list-of-dates option is selected.
     */
    private void txtDateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_txtDateMouseClicked
        if (evt.getButton()==java.awt.event.MouseEvent.BUTTON1) {
            String sdate=txtDate.getText();
            sdate=DlgCalendar.ShowCalendar(sdate);
            FDate fd=new FDate(sdate);
            sdate=fd.getDate();
            txtDate.setText(sdate);
            optListDates.setSelected(true);
        }
    }//GEN-LAST:event_txtDateMouseClicked

    /**
     * On backspace, puts the caret one place left of where keyPressed saw it. For example, cp = 5
     * leaves the caret at 4. This only happens when cp is above 0.
     */
    private void txtDateKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDateKeyTyped
        new KTDate(evt, txtDate, kc);
        if(kc==KeyEvent.VK_BACK_SPACE && cp>0){
	    txtDate.setCaretPosition(cp - 1);
        }        
    }//GEN-LAST:event_txtDateKeyTyped

    /**
     * Saves kc and cp first so the following keyTyped event sees them. Escape resets the field to
     * today's date. Arrow, Delete and Backspace keys are passed to KTDate at press time.
     */
    private void txtDateKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDateKeyPressed
        if (evt.getKeyCode()!=KeyEvent.VK_ALT) {
            kc=evt.getKeyCode();
    	    cp = txtDate.getCaretPosition();
        }
        // Tests the stored kc, so an ALT press is checked against the previous non-ALT key.
        if (kc==KeyEvent.VK_ESCAPE) txtDate.setText(FDate.curDate());
        else if (kc==KeyEvent.VK_LEFT || kc==KeyEvent.VK_RIGHT || kc==KeyEvent.VK_DOWN || kc==KeyEvent.VK_UP || kc==KeyEvent.VK_DELETE || kc==KeyEvent.VK_BACK_SPACE) {
            new KTDate(evt, txtDate, kc);
        }
    }//GEN-LAST:event_txtDateKeyPressed

    /**
     * Normalizes whatever was typed into FTime's output form on every focus loss.
     */
    private void txtTimeFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtTimeFocusLost
        FTime t=new FTime(txtTime.getText());
        String sText= t.getTime();
        txtTime.setText(sText);
    }//GEN-LAST:event_txtTimeFocusLost

    /**
     * Backspace handling mirrors the date field: the caret goes back to cp - 1 when cp is above 0.
     */
    private void txtTimeKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtTimeKeyTyped
        new KTTime(evt,txtTime,kc);
        txtTime.getCaretPosition();
        if(kc==KeyEvent.VK_BACK_SPACE && cp>0){
	    txtTime.setCaretPosition(cp - 1);
        }        
    }//GEN-LAST:event_txtTimeKeyTyped

    /**
     * Escape restores the default time "00:00:00". The editing and arrow keys go to KTTime at
     * press time, as in the date field.
     */
    private void txtTimeKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtTimeKeyPressed
        if (evt.getKeyCode()!=KeyEvent.VK_ALT) {
            kc=evt.getKeyCode();
	    cp = txtTime.getCaretPosition();
        }        
        if (kc==KeyEvent.VK_ESCAPE) txtTime.setText("00:00:00");
        else if (kc==KeyEvent.VK_LEFT || kc==KeyEvent.VK_RIGHT || kc==KeyEvent.VK_DOWN || kc==KeyEvent.VK_UP || kc==KeyEvent.VK_DELETE || kc==KeyEvent.VK_BACK_SPACE) {
            new KTTime(evt,txtTime,kc);
	}
    }//GEN-LAST:event_txtTimeKeyPressed

    /**
     * Caps the start row at nb. For example, with nb = 120, typing 150 rewrites the field to 120.
     * An empty field returns early and leaves the mode selection unchanged.
     */
    private void txtMinKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMinKeyReleased
        String smin=txtMin.getText();
        if (smin.equals("")) return;
        int val=Integer.valueOf(smin).intValue();
        if (val>nb) txtMin.setText(String.valueOf(nb));
        optDuplicate.setSelected(true);
    }//GEN-LAST:event_txtMinKeyReleased

    /**
     * Same cap for the end row, and the duplicate mode is selected.
     */
    private void txtMaxKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMaxKeyReleased
        String smax=txtMax.getText();
        if (smax.equals("")) return;
        int val=Integer.valueOf(smax).intValue();
        if (val>nb) txtMax.setText(String.valueOf(nb));
        optDuplicate.setSelected(true);
    }//GEN-LAST:event_txtMaxKeyReleased

    /**
     * A click on the plain add option clears the dated add count and all duplicate fields, so
     * later text there cannot be mistaken for this mode's input.
     */
    private void optAdd1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optAdd1ActionPerformed
        txtNbLines2.setText("");
        txtMin.setText("");
        txtMax.setText("");
        txtTimes.setText("");
    }//GEN-LAST:event_optAdd1ActionPerformed

    /**
     * Clears only the duplicate fields. txtNbLines1 sits on the panel hidden when a date field
     * exists.
     */
    private void optAdd2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optAdd2ActionPerformed
        txtMin.setText("");
        txtMax.setText("");
        txtTimes.setText("");
    }//GEN-LAST:event_optAdd2ActionPerformed

    /**
     * Clears the dated add count when the user switches to duplication. The range and repeat
     * fields are left as typed.
     */
    private void optDuplicateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optDuplicateActionPerformed
        txtNbLines2.setText("");
    }//GEN-LAST:event_optDuplicateActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    /**
     * grpDates holds the first-date and all-dates choices. Its selection becomes the bFirstDate
     * flag passed to addRows.
     */
    private javax.swing.ButtonGroup grpDates;
    /**
     * grpFillDate holds current date versus a list from txtDate. It decides whether datefrom is
     * empty.
     */
    private javax.swing.ButtonGroup grpFillDate;
    /**
     * grpOptions holds the three modes, so exactly one of them drives btnOK.
     */
    private javax.swing.ButtonGroup grpOptions;
    private javax.swing.JPanel jPanel0;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JLabel lblContentLines;
    private javax.swing.JLabel lblEmptyLines;
    private javax.swing.JLabel lblFillDefaultTime;
    private javax.swing.JLabel lblFillWith;
    private javax.swing.JLabel lblFillWith1;
    private javax.swing.JLabel lblTimes;
    private javax.swing.JLabel lblTo;
    private javax.swing.JRadioButton optAdd1;
    private javax.swing.JRadioButton optAdd2;
    private javax.swing.JRadioButton optAllDates;
    private javax.swing.JRadioButton optCurDate;
    private javax.swing.JRadioButton optDuplicate;
    private javax.swing.JRadioButton optFirstDate;
    private javax.swing.JRadioButton optListDates;
    /**
     * pnlDate and pnlSansDate are shown one at a time by the constructor, depending on whether a
     * date field exists.
     */
    private javax.swing.JPanel pnlDate;
    private javax.swing.JPanel pnlSansDate;
    /**
     * pnlTime is hidden when no field has the time type.
     */
    private javax.swing.JPanel pnlTime;
    private javax.swing.JTextField txtDate;
    private javax.swing.JTextField txtMax;
    private javax.swing.JTextField txtMin;
    private javax.swing.JTextField txtNbLines1;
    private javax.swing.JTextField txtNbLines2;
    private javax.swing.JTextField txtTime;
    private javax.swing.JTextField txtTimes;
    // End of variables declaration//GEN-END:variables
    
}
